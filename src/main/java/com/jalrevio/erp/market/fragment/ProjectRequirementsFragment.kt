/*
 * Shows the requirement details of one market opportunity in read-only form, and offers an edit
 * entry when the opportunity permits it. The opportunity id comes from the fragment arguments.
 * onLazyInitView sets up the title bar and calls loadOpportunity, which fetches the detail through
 * ApiRequest and passes the payload to renderOpportunity. renderOpportunity fills each labelled
 * row from the csOpportunityExtend data. An event with code 376 on the event bus runs the same
 * load again, so the screen can refresh after the edit screen it opens.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.market.entity.ClueOpportunity
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomMemoLayout
import com.jalrevio.erp.widget.CustomShowInfoLayout
import com.lzy.okgo.model.Response
import java.math.BigDecimal

/**
 * Every lookup below goes through getView() with safe calls, so each step does nothing if the view
 * is not attached.
 */
class ProjectRequirementsFragment : BaseSwipeBackFragment() {
    /**
     * Read lazily on first use, so newInstance must set the arguments before the first load; a
     * missing key leaves the id null, and that null is passed to the request unchanged.
     */
    private val opportunityId: String? by lazy { arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID") }

    /**
     * Returning true is what lets onEventReceived below get events, and with it the reload on code
     * 376.
     */
    override fun usesEventBus(): Boolean =
         true

    override fun getLayoutId(): Int =
         R.layout.fragment_market_project_requirements

    /**
     * Title text, back handling and the first request are set up here rather than in initView,
     * which is left empty.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        getView()?.findViewById<TextView>(R.id.tv_page_title)?.text = getString(R.string.approve_review_project_requirements)
        getView()?.findViewById<ImageView>(R.id.iv_title_left)?.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                hostActivity.onBackPressed()
            }
        })
        // The first fetch runs only after the title bar is wired, so the edit button that
        // renderOpportunity may add goes into an initialised bar.
        loadOpportunity()
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    /**
     * The base handling runs first; only code 376 triggers a fresh request, and every other code
     * is left to the base class.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        if (event.code == 376) {
            loadOpportunity()
        }
    }

    /**
     * Each call starts a new request tagged with currentFragment; the rows are rewritten in place,
     * so a reload replaces the earlier values instead of adding to them.
     */
    private fun loadOpportunity() {
        ApiRequest.getOpportunityDetail(currentFragment, opportunityId, object : JsonCallback<ObjectDataBase<ClueOpportunity>>() {
            // On a failed request the screen is left first, then the server message is shown,
            // taken from the body if one was parsed.
            override fun onError(response: Response<ObjectDataBase<ClueOpportunity>>?) {
                super.onError(response)
                hostActivity.onBackPressed()
                ToastUtil.showShort(response?.body()?.message)
            }

            override fun onSuccess(response: Response<ObjectDataBase<ClueOpportunity>>?) {
                // The status is compared as the string "200"; any other code only shows the
                // message and leaves the rows as they were.
                if (response?.body()?.code == "200") {
                    renderOpportunity(response.body().data)
                } else {
                    ToastUtil.showShort(response?.body()?.message)
                }
            }
        })
    }

    /**
     * Each row follows the same pattern: set the text when the field has a value, or call the
     * two-argument setRightText with an empty string and true when it does not.
     */
    private fun renderOpportunity(opportunity: ClueOpportunity?) {
        opportunity.let {
            val authority = it?.authority
            val opportunityStatus = it?.opportunityStatus
            // An opportunityStatus of -1 is treated as ended; a null status counts as not ended.
            val isEnded = opportunityStatus == -1

            // The edit button appears only if all three hold: not ended, commonOpportunityMember
            // is true, and isReview is not true (null passes).
            if (!isEnded && authority?.commonOpportunityMember == true && authority.isReview != true) {
                val tv_title_right = getView()?.findViewById<TextView>(R.id.tv_title_right)
                tv_title_right?.text = getString(R.string.edit)
                tv_title_right?.setTextColor(ContextCompat.getColor(hostActivity, R.color.opportunity_users_text_color))
                tv_title_right?.visibility = View.VISIBLE
                tv_title_right?.setOnClickListener(object : ThrottledClickListener() {
                    override fun onThrottledClick(v: View?) {
                        val args = Bundle()
                        // The whole opportunity object goes to the edit fragment as a Parcelable
                        // under this key, so the editor starts from the data shown here.
                        args.putParcelable("MARKET_CLUE_OPPORTUNITY_BEAN", it)
                        start(ProjectRequirementsEditFragment.newInstance(args))
                    }

                })
            }

            // A null extension makes every field below read as null, so each row falls into its
            // empty branch.
            val extendField = it?.csOpportunityExtend

            //招标文件
            val csi_has_bid_files = getView()?.findViewById<CustomShowInfoLayout>(R.id.csi_has_bid_files)
            // isBidDoc is a string flag, where "1" and "0" map to fixed labels and any other
            // value, including null, leaves the row empty.
            if (extendField?.isBidDoc == "1") {
                csi_has_bid_files?.setRightText("有")
            } else if (extendField?.isBidDoc == "0") {
                csi_has_bid_files?.setRightText("无")
            } else {
                csi_has_bid_files?.setRightText("", true)
            }

            //大标形式
            val mulDbybfs = extendField?.mulDbybfs
            val csi_big_label_sample_house = getView()?.findViewById<CustomShowInfoLayout>(R.id.csi_big_label_sample_house)
            // The list is checked for the codes 1 and 2 in a fixed order. For example, [2, 1]
            // gives "大标;样板房", [2] gives "样板房", and [3] gives an empty string set through the
            // one-argument setRightText.
            if (mulDbybfs?.isNotEmpty() == true) {

                var tempStr = ""
                if (mulDbybfs.contains(1)) {
                    tempStr = "大标"
                }
                // The separator is added only when an earlier label exists, so the text never
                // starts with ";".
                if (mulDbybfs.contains(2)) {
                    tempStr = if (TextUtils.isEmpty(tempStr)) {
                        "样板房"
                    } else {
                        tempStr + ";样板房"
                    }
                }
                csi_big_label_sample_house?.setRightText(tempStr)
            } else {
                csi_big_label_sample_house?.setRightText("", true)
            }

            //是否后续
            val csi_has_next = getView()?.findViewById<CustomShowInfoLayout>(R.id.csi_has_next)
            if (extendField?.isFollow == "1") {
                csi_has_next?.setRightText("有后续")
            } else if (extendField?.isFollow == "0") {
                csi_has_next?.setRightText("无后续")
            } else {
                csi_has_next?.setRightText("", true)
            }


            //合约经营款(%)
            val zbAmount = extendField?.zbAmount
            val csi_contract_management_fee = getView()?.findViewById<CustomShowInfoLayout>(R.id.csi_contract_management_fee)
            if (!TextUtils.isEmpty(zbAmount)) {
                // Text that BigDecimal cannot parse throws here; only null and empty strings are
                // kept out by the check above.
                csi_contract_management_fee?.setRightText("${BigDecimal(zbAmount!!).movePointRight(2).toDouble()}%")
            } else {
                csi_contract_management_fee?.setRightText("", true)
            }


            //项目总造价(万元)
            val projectTotalAmount = extendField?.projectTotalAmount
            val csi_total_project_cost = getView()?.findViewById<CustomShowInfoLayout>(R.id.csi_total_project_cost)
            // The total is shown in units of 10,000 yuan (万元). For example, "1250000" becomes
            // 125.0万元.
            if (!TextUtils.isEmpty(projectTotalAmount)) {
                val tempAmount = projectTotalAmount?.toDouble()!!
                csi_total_project_cost?.setRightText("${tempAmount / 10000}万元")
            } else {
                csi_total_project_cost?.setRightText("", true)
            }

            //招标方式
            val csi_bidding_type = getView()?.findViewById<CustomShowInfoLayout>(R.id.csi_bidding_type)
            // The display names come straight from the server and are passed as-is, null included,
            // in the two-argument form.
            csi_bidding_type?.setRightText(extendField?.bidTypeName, true)

            //保证金形式
            val csi_recognizance_type = getView()?.findViewById<CustomShowInfoLayout>(R.id.csi_recognizance_type)
            csi_recognizance_type?.setRightText(extendField?.bidAmountTypeName, true)

            val bidAmountType = extendField?.bidAmountType

            // The amount and return-time rows and their dividers are made visible here when
            // bidAmountType is present and not 16482, and hidden otherwise.
            if (bidAmountType != null && bidAmountType != 16482) {
                //保证金金额
                val csi_recognizance_amount = getView()?.findViewById<CustomShowInfoLayout>(R.id.csi_recognizance_amount)
                csi_recognizance_amount?.visibility = View.VISIBLE
                //保证金退回时间
                val cm_reback_time = getView()?.findViewById<CustomMemoLayout>(R.id.cm_reback_time)
                cm_reback_time?.visibility = View.VISIBLE

                //保证金形式分割线
                val view_recognizance_type = getView()?.findViewById<View>(R.id.view_recognizance_type)
                view_recognizance_type?.visibility = View.VISIBLE
                //退还时间分割线
                val view_reback_time = getView()?.findViewById<View>(R.id.view_reback_time)
                view_reback_time?.visibility = View.VISIBLE

                // A null bidAmount is passed as null, which shows the empty value.
                csi_recognizance_amount?.setRightText(extendField?.bidAmount?.let { "${it}元" }, true)
                //保证金退回时间
                cm_reback_time?.setMemoContext(extendField?.bidAmountReturnTime)
            } else {
                // When bidAmountType is null or equals 16482, both amount rows and their two
                // dividers are hidden together, so no divider stays without its row.
                getView()?.findViewById<CustomShowInfoLayout>(R.id.csi_recognizance_amount)?.visibility = View.GONE
                getView()?.findViewById<CustomMemoLayout>(R.id.cm_reback_time)?.visibility = View.GONE
                getView()?.findViewById<View>(R.id.view_recognizance_type)?.visibility = View.GONE
                getView()?.findViewById<View>(R.id.view_reback_time)?.visibility = View.GONE
            }

            //标定规则
            val csi_calibration_rules = getView()?.findViewById<CustomShowInfoLayout>(R.id.csi_calibration_rules)
            csi_calibration_rules?.setRightText(extendField?.bidRuleName, true)

            //主要竞争对手
            val cm_competitor = getView()?.findViewById<CustomMemoLayout>(R.id.cm_competitor)
            cm_competitor?.setMemoContext(extendField?.competitor)


            // The period row is empty only when both dates are empty. If just one is present, it
            // shows the other side as blank, for example "X 至 ".
            val csi_duration_requirements = getView()?.findViewById<CustomShowInfoLayout>(R.id.csi_duration_requirements)
            //工期要求
            if (TextUtils.isEmpty(extendField?.csPeriodStartDate) && TextUtils.isEmpty(extendField?.csPeriodEndDate)) {
                csi_duration_requirements?.setRightText("", true)
            } else {
                csi_duration_requirements?.setRightText("${extendField?.csPeriodStartDate
                        ?: ""} 至 ${extendField?.csPeriodEndDate ?: ""}", true)
            }

            //项目内容
            val mulProjectContentIdsName = extendField?.mulProjectContentIdsName
            val csi_proejct_content = getView()?.findViewById<CustomShowInfoLayout>(R.id.csi_proejct_content)
            // Each name gets ";" appended and the final character is then cut off. For example,
            // ["A", "B"] builds "A;B;" and shows "A;B". The emptiness check keeps substring away
            // from an empty string.
            if (mulProjectContentIdsName != null && mulProjectContentIdsName.isNotEmpty()) {
                var tempStr = ""
                mulProjectContentIdsName.forEach {
                    tempStr += "$it;"
                }
                tempStr = tempStr.substring(0, tempStr.length - 1)
                csi_proejct_content?.setRightText(tempStr)
            } else {
                csi_proejct_content?.setRightText("", true)
            }

            //赶工情况
            val csi_job_rush_situation = getView()?.findViewById<CustomShowInfoLayout>(R.id.csi_job_rush_situation)
            csi_job_rush_situation?.setRightText(extendField?.periodRequirementsName, true)

            //质量和奖项要求
            val cm_qualit_and_award_requirements = getView()?.findViewById<CustomMemoLayout>(R.id.cm_qualit_and_award_requirements)
            cm_qualit_and_award_requirements?.setMemoContext(extendField?.qualityStandard)

            //经理及项目经理要求
            val cm_manager_requirements = getView()?.findViewById<CustomMemoLayout>(R.id.cm_manager_requirements)
            cm_manager_requirements?.setMemoContext(extendField?.managerRequirements)

            //土建情况
            val cm_civil_construction_situation = getView()?.findViewById<CustomMemoLayout>(R.id.cm_civil_construction_situation)
            cm_civil_construction_situation?.setMemoContext(extendField?.civilEngineering)

            //有无供货情况
            val cm_supply_situation = getView()?.findViewById<CustomMemoLayout>(R.id.cm_supply_situation)
            cm_supply_situation?.setMemoContext(extendField?.jgcSituation)

            //是否供货合作
            if (extendField?.isJgc == "1") {
                // The amount memo is visible only for "1" and hidden for "0". For any other value
                // the amount memo's visibility is left untouched, and only the label row is
                // blanked.
                val csi_supply_cooperation = getView()?.findViewById<CustomShowInfoLayout>(R.id.csi_supply_cooperation)
                csi_supply_cooperation?.setRightText("有")

                val cm_supply_cooperation_amount = getView()?.findViewById<CustomMemoLayout>(R.id.cm_supply_cooperation_amount)
                cm_supply_cooperation_amount?.visibility = View.VISIBLE
                cm_supply_cooperation_amount?.setMemoContext(extendField?.jgcAmount)

            } else if (extendField?.isJgc == "0") {
                val csi_supply_cooperation = getView()?.findViewById<CustomShowInfoLayout>(R.id.csi_supply_cooperation)
                csi_supply_cooperation?.setRightText("无")

                val cm_supply_cooperation_amount = getView()?.findViewById<CustomMemoLayout>(R.id.cm_supply_cooperation_amount)
                cm_supply_cooperation_amount?.visibility = View.GONE
            } else {
                // No other value touches cm_supply_cooperation_amount, so its visibility stays as
                // the layout or an earlier render left it.
                val csi_supply_cooperation = getView()?.findViewById<CustomShowInfoLayout>(R.id.csi_supply_cooperation)
                csi_supply_cooperation?.setRightText("", true)
            }


            //业主控材情况
            val cm_control_material_situation = getView()?.findViewById<CustomMemoLayout>(R.id.cm_control_material_situation)
            cm_control_material_situation?.setMemoContext(extendField?.jkcSituation)

            //控材是否合作
            if (extendField?.isJkc == "1") {
                //控材有无供货
                val csi_control_material_coperation = getView()?.findViewById<CustomShowInfoLayout>(R.id.csi_control_material_coperation)
                csi_control_material_coperation?.setRightText("有")


                //控材部分内容
                val cm_control_material_coperation_amount = getView()?.findViewById<CustomMemoLayout>(R.id.cm_control_material_coperation_amount)
                // The same has/has-not pattern as the supply rows. Here the memo text is set
                // before the row is made visible, while the order is reversed above.
                cm_control_material_coperation_amount?.setMemoContext(extendField?.jkcAmount)
                cm_control_material_coperation_amount?.visibility = View.VISIBLE

            } else if (extendField?.isJkc == "0") {
                //控材有无供货
                val csi_control_material_coperation = getView()?.findViewById<CustomShowInfoLayout>(R.id.csi_control_material_coperation)
                csi_control_material_coperation?.setRightText("无")

                //控材部分内容
                val cm_control_material_coperation_amount = getView()?.findViewById<CustomMemoLayout>(R.id.cm_control_material_coperation_amount)
                cm_control_material_coperation_amount?.visibility = View.GONE
            } else {
                // As with the supply rows, the material amount memo keeps its current visibility
                // when isJkc is neither "1" nor "0".
                val csi_control_material_coperation = getView()?.findViewById<CustomShowInfoLayout>(R.id.csi_control_material_coperation)
                csi_control_material_coperation?.setRightText("", true)
            }


            //其他说明
            val cm_something_else = getView()?.findViewById<CustomMemoLayout>(R.id.cm_something_else)
            // The last memo is filled from otherDescribe. Passing null here relies on
            // setMemoContext accepting a nullable value, like the other memo rows do.
            cm_something_else?.setMemoContext(extendField?.otherDescribe)

        }
    }

    companion object {
        /**
         * The caller's bundle is attached as-is, so it must hold MARKET_CLUE_OPPORTUNITY_ID for
         * the load to send an id. A null bundle leaves the id null.
         */
        fun newInstance(args: Bundle?): ProjectRequirementsFragment {
            val fragment = ProjectRequirementsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
