/*
 * Lets the user type a reason to request cooperation on a market clue, then submits it as two
 * chained network calls. applyClueCooperation creates a bill from the clue id and reason, and only
 * on code "200" does submitFlow start an approval flow aimed at the clue owner, using the returned
 * bill id and code. The commit button is disabled while a request runs and re-enabled on every
 * failure path. Both ids come from the arguments given to newInstance, and a successful flow posts
 * an event and closes the screen.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.BillFlowEntity
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.market.entity.CooporationResult
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback

class ApplyCooperationFragment : BaseFragment() {

    companion object {
        /**
         * The bundle should carry "MARKET_CLUE_ID" and "CLUE_OWNER_ID"; with a null bundle both
         * ids stay null and are still passed to the requests.
         */
        fun newInstance(bundle: Bundle?): ApplyCooperationFragment {
            val fragment = ApplyCooperationFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Read from the arguments once, on first access, and fixed from then on.
     */
    private val marketClueId by lazy {
        arguments?.getString("MARKET_CLUE_ID")
    }

    private val clueOwnerId by lazy {
        arguments?.getString("CLUE_OWNER_ID")
    }

    override fun getBindLayout(): Int {
        return R.layout.fragment_apply_cooperation
    }

    override fun initView(inflatedView: View?, savedInstanceState: Bundle?) {

    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = "求合作"
        // Hides the keyboard before leaving so it does not stay open over the previous screen.
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(object :
            ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                hideSoftInput()
                mActivity.onBackPressed()
            }
        })
        initListeners()
    }

    private fun initListeners() {
        // This shared listener also checks the view id, so only this button's id triggers a
        // submit.
        requireView().findViewById<ShapeButton>(R.id.sb_commit).setOnClickListener(commitClickListener)
        requireView().findViewById<EditText>(R.id.et_advice)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                // The button is enabled only when the text has non-whitespace content, so "   "
                // leaves it disabled.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    requireView().findViewById<ShapeButton>(R.id.sb_commit).isEnabled =
                        s.toString().trim().isNotEmpty()
                }

                override fun afterTextChanged(s: Editable) {
                    // the counter turns red once the 500 character limit is reached
                    val sp = if (s.toString().length==500){
                        SpanTextBuilder.buildColoredText(
                            s.toString().length.toString(), R.color.errorRed, ScreenUtils.spToPx(14f),
                            "/500", R.color.text_gray_1, ScreenUtils.spToPx(14f)
                        )
                    }else{
                        SpanTextBuilder.buildColoredText(
                            s.toString().length.toString(), R.color.text_gray_1, ScreenUtils.spToPx(14f),
                            "/500", R.color.text_gray_1, ScreenUtils.spToPx(14f)
                        )
                    }
                    requireView().findViewById<TextView>(R.id.tv_advice_text_num).text = sp

                }
            })
    }

    private val commitClickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            when (v?.id) {
                R.id.sb_commit -> {
                    // The reason is checked again here because a tap can arrive without going
                    // through the text watcher.
                    val reason = requireView().findViewById<EditText>(R.id.et_advice).editableText.toString().trim()
                    if (TextUtils.isEmpty(reason)) {
                        ToastUtil.showShort("合作理由不能为空！")
                        return
                    }
                    // The button is disabled before the request so repeated taps cannot submit
                    // twice while loading.
                    requireView().findViewById<ShapeButton>(R.id.sb_commit).isEnabled = false
                    showLoading()
                    submitCooperation(reason)
                }
            }
        }
    }

    // first step: create the cooperation bill; on success the approval flow is started for it
    private fun submitCooperation(reason: String?) {
        ApiRequest.applyClueCooperation(currentFragment, marketClueId, reason, object :
            JsonCallback<ObjectDataBase<CooporationResult>>() {

            override fun onSuccess(response: Response<ObjectDataBase<CooporationResult>>?) {
                val o = response?.body()?.code
                // The code is compared as the string "200". Any other value, including null from a
                // missing body, takes the else branch, which shows the server message.
                if (o == "200") {
                    val cooportionResult = response!!.body().data
                    // The loading indicator stays on here, because submitFlow dismisses it when
                    // the second request finishes.
                    submitFlow(cooportionResult.billId, cooportionResult.billCode)
                } else {
                    dismissLoadingDialog()
                    ToastUtil.showShort(response?.body()?.message)
                    requireView().findViewById<ShapeButton>(R.id.sb_commit).isEnabled = true
                }
            }

            override fun onError(response: Response<ObjectDataBase<CooporationResult>>?) {
                // The button is re-enabled so the user can retry after a network failure.
                super.onError(response)
                requireView().findViewById<ShapeButton>(R.id.sb_commit).isEnabled = true
                dismissLoadingDialog()
                ToastUtil.showShort(response?.exception?.message)
            }
        })
    }

    private fun submitFlow(billId: String?, billCode: String?) {
        val url = "https://sales.example/sales/#/wf/checkin/edit?id=${billId}"
        // Stored user values with an empty default, cast to String. They fill the bill name and
        // operator fields of the flow request.
        val billName = SpUtil.get("USER_CHINESE_NAME", "") as String
        val operatorId = SpUtil.get("USER_ID", "") as String
        // The arguments are positional. The title joins the bill code with a fixed suffix, and
        // clueOwnerId is sent as the person asked to confirm.
        val billFlowEntity = BillFlowEntity(
            billCode, billId, url, billName, operatorId,
            "${billCode}，线索合作申请", "线索持有人确认", clueOwnerId, "1"
        )
        val json = GsonUtil.toJson(billFlowEntity)
        ApiRequest.startBillFlow(currentFragment, json, object : JsonCallback<ObjectDataBase<Any>>() {
            override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                // The loading indicator is dismissed and the server message shown whether the flow
                // started or was rejected.
                dismissLoadingDialog()
                ToastUtil.showShort(response?.body()?.message)
                if (response?.body()?.code == "200") {
                    // The event is posted before the screen closes.
                    EventBusUtil.post(Event<Any>(339))
                    mActivity.onBackPressed()
                } else {
                    requireView().findViewById<ShapeButton>(R.id.sb_commit).isEnabled = true
                }

            }

            // A network failure leaves the bill created by the first request in place, and
            // re-enabling the button lets a retry run both requests again.
            override fun onError(response: Response<ObjectDataBase<Any>>?) {
                super.onError(response)
                dismissLoadingDialog()
                requireView().findViewById<ShapeButton>(R.id.sb_commit).isEnabled = true
                ToastUtil.showShort(response?.exception?.message)
            }
        })
    }
}
