/*
 * Edits the project-requirement fields of one opportunity. onLazyInitView copies
 * csOpportunityExtend into nine memo boxes, four switches, two amount fields and two date fields.
 * submit reads the same controls back into a JSON body for updateOpportunityRequest. The MEMOS and
 * FLAGS tables drive both directions, so a field added to a table must also get an entry in the
 * values map to be prefilled. On a "200" reply the page posts event 376 and closes; on any other
 * reply it stays open so the input can be sent again.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.market.entity.ClueOpportunity
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomMemoLayout
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import org.json.JSONObject
import java.math.BigDecimal

/**
 * 编辑项目需求：从 ProjectRequirementsFragment 带入商机（MARKET_CLUE_OPPORTUNITY_BEAN），保存后发出 376
 * 让查看页重新加载。Amounts are shown in the viewer's units (管理费 %, 总造价 万元) and sent back in the
 * stored ones (fraction, 元); the fields this page does not show are not sent.
 */
class ProjectRequirementsEditFragment : BaseSwipeBackFragment() {

    companion object {
        fun newInstance(args: Bundle?): ProjectRequirementsEditFragment {
            val fragment = ProjectRequirementsEditFragment()
            fragment.arguments = args
            return fragment
        }

        /** 备注项：控件 id 与 csOpportunityExtend 字段名 */
        private val MEMOS = mapOf(
            R.id.cm_competitor to "competitor",
            R.id.cm_qualit_and_award_requirements to "qualityStandard",
            R.id.cm_manager_requirements to "managerRequirements",
            R.id.cm_civil_construction_situation to "civilEngineering",
            R.id.cm_supply_situation to "jgcSituation",
            R.id.cm_supply_cooperation_amount to "jgcAmount",
            R.id.cm_control_material_situation to "jkcSituation",
            R.id.cm_control_material_coperation_amount to "jkcAmount",
            R.id.cm_something_else to "otherDescribe"
        )

        /** 有/无 开关：控件 id 与字段名（isJgc、isJkc 在接口里叫 isJgcAmount、isJkcAmount），值为 "1"/"0" */
        private val FLAGS = mapOf(
            R.id.switch_has_bid_files to "isBidDoc",
            R.id.switch_has_next to "isFollow",
            R.id.switch_supply_cooperation to "isJgcAmount",
            R.id.switch_control_material_coperation to "isJkcAmount"
        )
    }

    /**
     * Read once from the arguments. When it is missing, every control starts empty and csId and
     * opportunityId are null.
     */
    private val opportunity: ClueOpportunity? by lazy { arguments?.getParcelable<ClueOpportunity>("MARKET_CLUE_OPPORTUNITY_BEAN") }

    override fun getLayoutId(): Int = R.layout.fragment_market_project_requirements_edit

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = getString(R.string.approve_review_project_requirements)
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener { hostActivity.onBackPressed() }

        val extend = opportunity?.csOpportunityExtend
        // Keyed by the request field names so both tables can look values up. isJgc and isJkc are
        // renamed here to isJgcAmount and isJkcAmount.
        val values = mapOf(
            "competitor" to extend?.competitor, "qualityStandard" to extend?.qualityStandard,
            "managerRequirements" to extend?.managerRequirements, "civilEngineering" to extend?.civilEngineering,
            "jgcSituation" to extend?.jgcSituation, "jgcAmount" to extend?.jgcAmount,
            "jkcSituation" to extend?.jkcSituation, "jkcAmount" to extend?.jkcAmount,
            "otherDescribe" to extend?.otherDescribe, "isBidDoc" to extend?.isBidDoc, "isFollow" to extend?.isFollow,
            "isJgcAmount" to extend?.isJgc, "isJkcAmount" to extend?.isJkc
        )
        MEMOS.forEach { (id, field) -> requireView().findViewById<CustomMemoLayout>(id).setMemoContext(values[field]) }
        // A switch is on only for the exact string "1"; null, "0" or any other text leaves it off.
        FLAGS.forEach { (id, field) -> requireView().findViewById<SwitchCompat>(id).isChecked = values[field] == "1" }
        // Converts the stored fraction to a percent: "0.035" becomes "3.5" after moving the point
        // two places and dropping trailing zeros. A null or unparseable value leaves the field as
        // laid out.
        extend?.zbAmount?.toDoubleOrNull()?.let {
            requireView().findViewById<EditText>(R.id.et_contract_management_fee).setText(it.toBigDecimal().movePointRight(2).stripTrailingZeros().toPlainString())
        }
        extend?.projectTotalAmount?.toDoubleOrNull()?.let {
            // Converts 元 to 万元 by plain division, so "1250000" shows as "125.0".
            requireView().findViewById<EditText>(R.id.et_total_project_cost).setText((it / 10000).toString())
        }
        requireView().findViewById<EditText>(R.id.et_period_start).setText(extend?.csPeriodStartDate)
        requireView().findViewById<EditText>(R.id.et_period_end).setText(extend?.csPeriodEndDate)

        requireView().findViewById<ShapeButton>(R.id.sb_submit).setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                submit()
            }
        })
    }

    private fun submit() {
        val json = JSONObject()
        // org.json drops a key whose value is null, so these ids are not sent when no opportunity
        // was passed in.
        json.put("csId", opportunity?.csId)
        json.put("opportunityId", opportunity?.opportunityId)
        MEMOS.forEach { (id, field) -> json.put(field, requireView().findViewById<CustomMemoLayout>(id).memoContent) }
        // Switches are always sent, as "1" or "0".
        FLAGS.forEach { (id, field) -> json.put(field, if (requireView().findViewById<SwitchCompat>(id).isChecked) "1" else "0") }
        // Converts the percent back to a fraction, so "3.5" is sent as "0.035". Empty or
        // non-numeric text gives null, and zbAmount is then left out of the body.
        val fee = requireView().findViewById<EditText>(R.id.et_contract_management_fee).text.toString().toDoubleOrNull()
        json.put("zbAmount", fee?.let { (it / 100).toString() })
        val total = requireView().findViewById<EditText>(R.id.et_total_project_cost).text.toString().toDoubleOrNull()
        // Converts 万元 back to 元, multiplying in decimal from the number's string form. For
        // example, "125" becomes 125.0 and is sent as "1250000.0". Empty input leaves the key out.
        json.put("projectTotalAmount", total?.let { BigDecimal(it.toString()).multiply(BigDecimal(10000)).toDouble().toString() })
        // Dates are sent as typed, including an empty string when a field is cleared.
        json.put("csPeriodStartDate", requireView().findViewById<EditText>(R.id.et_period_start).text.toString())
        json.put("csPeriodEndDate", requireView().findViewById<EditText>(R.id.et_period_end).text.toString())

        ApiRequest.updateOpportunityRequest(currentFragment, json.toString(), object : JsonCallback<ObjectDataBase<Any?>>(hostActivity) {
            override fun onSuccess(response: Response<ObjectDataBase<Any?>>?) {
                // The server's message is shown for every reply, whether it succeeded or not.
                ToastUtil.showShort(response?.body()?.message)
                if ("200" == response?.body()?.code) {
                    EventBus.post(Event<Any>(376))
                    hostActivity.onBackPressed()
                }
            }

            override fun onError(response: Response<ObjectDataBase<Any?>>?) {
                super.onError(response)
                ToastUtil.showShort(response?.exception?.message)
            }
        })
    }
}
