/*
 * Shows the payment terms of one opportunity read-only, with an optional edit button in the title
 * bar. The opportunity id comes from the fragment arguments. onLazyInitView sets up the title bar
 * and calls loadOpportunity, which fetches the detail and hands its data to showPayInfo to fill
 * every row. An event with code 377 repeats the load, so all rows are redrawn. The edit button
 * pushes PayTypeEditFragment with the whole opportunity in its bundle.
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
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomMemoLayout
import com.jalrevio.erp.widget.CustomShowInfoLayout
import com.lzy.okgo.model.Response

/**
 * 功能描述：支付类型
 */
class PayTypeFragment : BaseSwipeBackFragment() {

    /**
     * Read from the arguments on first use and then kept. It is null when there are no arguments
     * or the key is missing, and it is passed to the request unchanged.
     */
    private val opportunityIdLazy = lazy { arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID") }
    private val opportunityId: String? by opportunityIdLazy

    override fun getLayoutId(): Int = R.layout.market_fragment_pay_type

    companion object {

        /**
         * The bundle should carry MARKET_CLUE_OPPORTUNITY_ID; a null bundle leaves opportunityId
         * null.
         */
        fun create(bundle: Bundle?): PayTypeFragment {
            return PayTypeFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Opts into the event delivery that onEventReceived handles.
     */
    override fun usesEventBus(): Boolean = true

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    /**
     * The first load and the title setup happen here, not in the empty initView.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = getString(R.string.stage_payment_mode)
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                mActivity.onBackPressed()
            }
        })
        loadOpportunity()
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            // Only code 377 triggers a reload; any other code is left to the superclass.
            377 -> loadOpportunity()
        }
    }

    private fun loadOpportunity() {
        ApiRequest.getOpportunityDetail(currentFragment, opportunityId, object : JsonCallback<ObjectDataBase<ClueOpportunity>>() {
            // A failed request closes the page first and then toasts the body's message, which may
            // be null when there is no body.
            override fun onError(response: Response<ObjectDataBase<ClueOpportunity>>?) {
                super.onError(response)
                mActivity.onBackPressed()
                ToastUtil.showShort(response?.body()?.message)
            }

            override fun onSuccess(response: Response<ObjectDataBase<ClueOpportunity>>?) {
                // A delivered response still counts as failed unless its code is "200"; otherwise
                // only the message is shown and the rows keep their previous text.
                if (response?.body()?.code == "200") {
                    showPayInfo(response.body()!!.data)
                } else {
                    ToastUtil.showShort(response?.body()?.message)
                }
            }
        })
    }

    private fun showPayInfo(clueOpportunity: ClueOpportunity?) {
        val clueOpportunityBean = clueOpportunity?.authority
        // Status -1 never gets an edit button. Otherwise the button needs authority present,
        // commonOpportunityMember true and isReview not true, so a null isReview still allows
        // editing. Once shown, the button is not hidden by a later reload.
        if (clueOpportunity?.opportunityStatus != -1) {
            if (clueOpportunityBean != null && clueOpportunityBean.commonOpportunityMember == true && clueOpportunityBean.isReview != true) {
                val tvTitleRight = requireView().findViewById<TextView>(R.id.tv_title_right)
                tvTitleRight.text = getString(R.string.edit)
                tvTitleRight.setTextColor(ContextCompat.getColor(mActivity, R.color.white))
                tvTitleRight.visibility = View.VISIBLE
                // The listener holds this load's opportunity; each qualifying reload installs a
                // new one with fresh data.
                tvTitleRight.setOnClickListener(EditClickListener(clueOpportunity, this))
            }
        }
        //合同类型
        val csOpportunityPay = clueOpportunity?.csOpportunityPay
        // Codes 1 to 3 map to fixed labels; any other value, including a null pay block, clears
        // the row through the second form of setRightText.
        when (csOpportunityPay?.contractType) {
            1 -> requireView().findViewById<CustomShowInfoLayout>(R.id.csi_type_of_contract).setRightText("固定总价")
            2 -> requireView().findViewById<CustomShowInfoLayout>(R.id.csi_type_of_contract).setRightText("固定单价")
            3 -> requireView().findViewById<CustomShowInfoLayout>(R.id.csi_type_of_contract).setRightText("可调价格（费率）")
            else -> requireView().findViewById<CustomShowInfoLayout>(R.id.csi_type_of_contract).setRightText("", true)
        }
        //计税方式
        when (csOpportunityPay?.taxType) {
            // Only tax types 1 and 2 have labels; anything else clears the row.
            1 -> requireView().findViewById<CustomShowInfoLayout>(R.id.csi_tax_calculation_method).setRightText("一般计税")
            2 -> requireView().findViewById<CustomShowInfoLayout>(R.id.csi_tax_calculation_method).setRightText("简易计税")
            else -> requireView().findViewById<CustomShowInfoLayout>(R.id.csi_tax_calculation_method).setRightText("", true)
        }
        //支付方式
        val payMethodName = csOpportunityPay?.payMethodName
        // Entries are joined with "/" and the trailing slash is cut. For example, ["A", "B"]
        // builds "A/B/" and shows "A/B". The isNotEmpty check guarantees there is a slash to
        // remove.
        if (payMethodName?.isNotEmpty() == true) {
            var payMethod = ""
            payMethodName.forEach { payMethodStr ->
                payMethod = if (payMethod.isEmpty()) {
                    payMethodStr + "/"
                } else {
                    payMethod + payMethodStr + "/"
                }
            }
            requireView().findViewById<CustomShowInfoLayout>(R.id.csi_pay_style).setRightText(payMethod.substring(0, payMethod.length - 1))
        } else {
            requireView().findViewById<CustomShowInfoLayout>(R.id.csi_pay_style).setRightText("", true)
        }
        //预付款比例
        if (!TextUtils.isEmpty(csOpportunityPay?.advancePayment)) {
            // The ratio is multiplied by 100 and formatted to two decimals with a percent sign, so
            // a stored 0.3 appears as 30 in percent. A null or empty value clears the row instead.
            // The same pattern repeats for the four ratios below.
            requireView().findViewById<CustomShowInfoLayout>(R.id.csi_prepayment_ratio)
                .setRightText(NumberUtils.formatTwoDecimalsString(NumberUtils.multiply2(csOpportunityPay?.advancePayment!!, "100")) + "%")
        } else {
            requireView().findViewById<CustomShowInfoLayout>(R.id.csi_prepayment_ratio).setRightText("", true)
        }
        //进度款比例
        if (!TextUtils.isEmpty(csOpportunityPay?.progressPayment)) {
            // Progress payment ratio, handled like the prepayment ratio.
            requireView().findViewById<CustomShowInfoLayout>(R.id.csi_progress_payment_ratio)
                .setRightText(NumberUtils.formatTwoDecimalsString(NumberUtils.multiply2(csOpportunityPay?.progressPayment!!, "100")) + "%")
        } else {
            requireView().findViewById<CustomShowInfoLayout>(R.id.csi_progress_payment_ratio).setRightText("", true)
        }
        //竣工款比例
        if (!TextUtils.isEmpty(csOpportunityPay?.completePayment)) {
            // Completion payment ratio, handled like the prepayment ratio.
            requireView().findViewById<CustomShowInfoLayout>(R.id.csi_proportion_of_completed_payment)
                .setRightText(NumberUtils.formatTwoDecimalsString(NumberUtils.multiply2(csOpportunityPay?.completePayment!!, "100")) + "%")
        } else {
            requireView().findViewById<CustomShowInfoLayout>(R.id.csi_proportion_of_completed_payment).setRightText("", true)
        }
        //决算款比例
        if (!TextUtils.isEmpty(csOpportunityPay?.auditPayment)) {
            // Final settlement ratio, handled like the prepayment ratio.
            requireView().findViewById<CustomShowInfoLayout>(R.id.csi_proportion_of_settlement_payment)
                .setRightText(NumberUtils.formatTwoDecimalsString(NumberUtils.multiply2(csOpportunityPay?.auditPayment!!, "100")) + "%")
        } else {
            requireView().findViewById<CustomShowInfoLayout>(R.id.csi_proportion_of_settlement_payment).setRightText("", true)
        }
        //质保款比例
        if (!TextUtils.isEmpty(csOpportunityPay?.repairPayment)) {
            // Warranty payment ratio, handled like the prepayment ratio.
            requireView().findViewById<CustomShowInfoLayout>(R.id.csi_proportion_of_warranty_payment)
                .setRightText(NumberUtils.formatTwoDecimalsString(NumberUtils.multiply2(csOpportunityPay?.repairPayment!!, "100")) + "%")
        } else {
            requireView().findViewById<CustomShowInfoLayout>(R.id.csi_proportion_of_warranty_payment).setRightText("", true)
        }
        // 其他款项支付描述
        requireView().findViewById<CustomMemoLayout>(R.id.cm_other_payment_description).setMemoContext(csOpportunityPay?.paymentDescribe)
    }

    /**
     * Keeps the opportunity as loaded, not a fresh copy, and the fragment used to push the edit
     * page.
     */
    private class EditClickListener(private val data: ClueOpportunity?, private val fragment: PayTypeFragment) : ThrottledClickListener() {
        override fun onThrottledClick(view: View) {
            val bundle = Bundle()
            // The whole opportunity goes under this key, so ClueOpportunity must be Parcelable.
            bundle.putParcelable("MARKET_CLUE_OPPORTUNITY_BEAN", data)
            fragment.start(PayTypeEditFragment.create(bundle))
        }

    }
}
