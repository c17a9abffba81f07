/*
 * Shows one project's funding summary. It reads the project id stored by newInstance and requests
 * that project's fund data when the fragment first lazily initializes. The response fills a list
 * of contract items, plus a header and a footer of amount, date and day rows. The adapter is
 * created on first access inside the success callback, and its initializer inflates the header and
 * footer and binds every lateinit view field. Those fields therefore cannot be read before that
 * point. Tapping a list item opens a sub-fragment, and the header's tip icon shows a small popup.
 */
package com.jalrevio.erp.engineer.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.adapter.FundOverViewItemAdapter
import com.jalrevio.erp.engineer.entity.FundOverViewItem
import com.jalrevio.erp.engineer.entity.FundOverViewObject
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomShowInfoLayout
import com.jalrevio.erp.widget.FundingOverviewIn2080
import com.lzy.okgo.model.Response

import api.ApiRequest
import callback.JsonCallback

/**
 * Header, footer and popup layouts are all inflated with a null root, which this annotation keeps
 * lint from flagging.
 */
@SuppressLint("InflateParams")
class FundingOverviewFragment : BaseFragment() {
    /**
     * Assigned only in onSuccess, and the lazy adapter reads it, so touching itemAdapter before a
     * successful response throws UninitializedPropertyAccessException.
     */
    private lateinit var fundItemList: List<FundOverViewItem>
    /**
     * Filled from arguments in onLazyInitView; a blank value stops the request.
     */
    lateinit var projectId: String

    // Built on first use, after fundItemList has been filled from the response
    private val itemAdapter: FundOverViewItemAdapter by lazy {
        // The lazy block runs once, so the adapter keeps the list object it was given here;
        // assigning fundItemList again on a later success does not reach it.
        FundOverViewItemAdapter(_mActivity, fundItemList).apply {
            val view = LayoutInflater.from(_mActivity).inflate(R.layout.head_fund_overview_layout,null)
            addHeaderView(view)
            fundingOverviewIn2080 = view.findViewById(R.id.fund_overview)
            contractAmount = view.findViewById(R.id.csil_contract_amount)
            validateAmount = view.findViewById(R.id.csil_validated_amount)
            completedValue = view.findViewById(R.id.csil_completed_value)
            entitledReceivable = view.findViewById(R.id.csil_entitled_receivable)
            surplusEntitledReceivable = view.findViewById(R.id.csil_surplus_entitled_receivable)
            planReceipt = view.findViewById(R.id.csil_plan_receipt)
            planPayment = view.findViewById(R.id.tv_plan_payment)
            actualPayment = view.findViewById(R.id.tv_actual_payment)
            tvAmount = view.findViewById(R.id.tvAmount)
            tvTitle = view.findViewById(R.id.tvTitle)
            ivTip = view.findViewById(R.id.ivTip)
            // The popup is anchored below tvTitle and always shows the same fixed text.
            ivTip.setOnClickListener{
                showTipPopup(activity, "资金结余=可用资金-垫资", tvTitle)
            }
            // The footer holds the advance, ageing, completion and warranty rows, which are filled
            // at the end of onSuccess.
            val footView = LayoutInflater.from(_mActivity).inflate(R.layout.foot_fund_overview_layout,null)
            addFooterView(footView)
            borrowAmount = footView.findViewById(R.id.csil_advance_amount)
            advanceStartDate = footView.findViewById(R.id.csil_advance_start_date)
            advanceEndDate = footView.findViewById(R.id.csil_advance_end_date)
            accountAge = footView.findViewById(R.id.csil_account_age)
            ageingDate = footView.findViewById(R.id.csil_ageing_date)
            completionTime = footView.findViewById(R.id.csil_completion_time)
            validationTime = footView.findViewById(R.id.csil_validation_time)
            warrantyDays = footView.findViewById(R.id.csil_warranty_days)
            waterWarrantyDays = footView.findViewById(R.id.csil_waterproof_warranty_days)
        }
    }
    /**
     * Every lateinit view field from here down is bound only inside the itemAdapter initializer.
     */
    lateinit var fundingOverviewIn2080: FundingOverviewIn2080
    lateinit var contractAmount: CustomShowInfoLayout
    lateinit var validateAmount: CustomShowInfoLayout
    lateinit var completedValue: CustomShowInfoLayout
    lateinit var entitledReceivable: CustomShowInfoLayout
    lateinit var surplusEntitledReceivable: CustomShowInfoLayout
    lateinit var planReceipt: CustomShowInfoLayout
    lateinit var planPayment: TextView
    lateinit var actualPayment: TextView
    lateinit var tvTitle: TextView
    lateinit var tvAmount: TextView
    lateinit var ivTip: ImageView
    lateinit var borrowAmount: CustomShowInfoLayout
    lateinit var advanceStartDate: CustomShowInfoLayout
    lateinit var advanceEndDate: CustomShowInfoLayout
    lateinit var accountAge: CustomShowInfoLayout
    lateinit var ageingDate: CustomShowInfoLayout
    lateinit var completionTime: CustomShowInfoLayout
    lateinit var validationTime: CustomShowInfoLayout
    lateinit var warrantyDays: CustomShowInfoLayout
    lateinit var waterWarrantyDays: CustomShowInfoLayout

    companion object {
        /**
         * A null projectId is stored as is; onLazyInitView then reads it back as an empty string
         * and stops with a toast.
         */
        fun newInstance(projectId: String?): FundingOverviewFragment {
            return FundingOverviewFragment().apply {
                arguments = Bundle().apply {
                    putString("ENGINEER_PROJECT_ID", projectId)
                }
            }
        }
    }

    private fun formatAmount(source: String?): String {
        return if (source.isNullOrBlank()) "--" else NumberUtils.formatGroupedInteger(source.toDouble())
    }

    /**
     * The popup is focusable and outside-touchable and has a background drawable set, so a touch
     * outside it dismisses it. Each tap builds a new window.
     */
    fun showTipPopup(activity: Activity?, displayText: String?, anchorView: View?) {
        //分解：1、拿到PopupWindow的实例 2、给PopupWindow弹窗设置一个布局
        //3、确定用PopupWindow弹窗的宽度 4、PopupWindow如果要响应事件，要使展示PopupWindow后PopupWindow获得焦点
        val view = LayoutInflater.from(activity).inflate(R.layout.tip_text, null)
        val popupWindow = PopupWindow(view, WRAP_CONTENT, WRAP_CONTENT)
        val tv = view.findViewById<TextView>(R.id.tv_tip)
        tv.text = displayText
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        // The popup is placed just below the anchor's bottom-left corner.
        popupWindow.showAsDropDown(anchorView)
    }

    override fun getLayoutId(): Int = R.layout.fragment_funding_overview

    override fun initView(view: View, savedInstanceState: Bundle?) {}

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // getString with a default covers a missing key or a null value, and the elvis covers null
        // arguments, so projectId always ends up as a non-null string.
        projectId = arguments?.getString("ENGINEER_PROJECT_ID", "") ?: ""

        if (projectId.isBlank()) {
            ToastUtil.toastBottom("未获取到工程的id！")
            return
        }

        ApiRequest.getProjectFunds(this, projectId, object :
            JsonCallback<ObjectDataBase<FundOverViewObject>>(_mActivity) {
            // The error message is taken from the response's exception, which may be null.
            override fun onError(response: Response<ObjectDataBase<FundOverViewObject>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
            }

            override fun onSuccess(response: Response<ObjectDataBase<FundOverViewObject>>?) {
                // When data is null, the else branch shows the server's message instead.
                val body = response?.body()?.data
                if (body != null) {
                    // A null or empty contractList becomes a fresh empty list, so the adapter
                    // never receives null.
                    fundItemList = body.contractList?.takeIf { it.isNotEmpty() } ?: ArrayList()
                    // Assumes the fragment's view still exists when the callback runs. If it does
                    // not, the !! throws.
                    RecyclerViewUtil.initRecyclerView(view!!.findViewById(R.id.rcv_fund_over_view))
                    // Reading itemAdapter here creates it, which binds the header and footer
                    // fields that the following lines write to, so this assignment must come
                    // before them.
                    view!!.findViewById<RecyclerView>(R.id.rcv_fund_over_view).apply { adapter = itemAdapter }
                    contractAmount.setRightText(formatAmount(body.contractTotalAmount))
                    validateAmount.setRightText(formatAmount(body.auditAmount))
                    completedValue.setRightText(formatAmount(body.completeAmount))
                    entitledReceivable.setRightText(formatAmount(body.receivables))
                    surplusEntitledReceivable.setRightText(formatAmount(body.arAmount))
                    planReceipt.setRightText(formatAmount(body.plannedReceiptAmount))
                    tvAmount.text = formatAmount(body.projectAmount)

                    // Builds two-line text: the formatted amount at 18sp in the primary color,
                    // then a fixed label at 14sp in the secondary color.
                    val plan: SpannableStringBuilder = SpanTextBuilder.buildOptionalBoldText(
                        true,
                        formatAmount(body.plannedPayAmount) + "\n", R.color.primary_color,
                        ScreenUtils.spToPx(18f),
                        "本月计划付款", R.color.main_secondary_color,
                        ScreenUtils.spToPx(14f)
                    )
                    planPayment.text = plan

                    val actual: SpannableStringBuilder = SpanTextBuilder.buildOptionalBoldText(
                        true,
                        formatAmount(body.monthPay) + "\n", R.color.primary_color,
                        ScreenUtils.spToPx(18f),
                        "本月实际付款", R.color.main_secondary_color,
                        ScreenUtils.spToPx(14f)
                    )
                    actualPayment.text = actual

                    // Seven raw values go to the funding widget unformatted.
                    fundingOverviewIn2080.setFundingData(
                        body.manageCostAmount, body.receiveAmount, body.borrowAmount,
                        body.payAmount, body.usableAmount, body.specialReceipt, body.taxBonus
                    )

                    // The tapped item and the project id are passed to the sub-fragment under
                    // fixed keys. This listener is set again on every successful response.
                    itemAdapter.setOnItemClickListener { adapter, _, position ->
                        val item = adapter.getItem(position) as FundOverViewItem
                        startInParent(FundingOverviewSubFragment.newInstance(Bundle().apply {
                            putString("ENGINEER_PROJECT_ID", projectId)
                            putParcelable("FUND_ITEM_SUB_OBJECT", item)
                        }))
                    }
                    // An exact zero leaves the row showing whatever its layout already had; any
                    // other value is formatted with decimals rather than as a whole number.
                    if (body.borrowAmount!=0.00){
                        borrowAmount.setRightText(NumberUtils.formatGroupedDecimal(body.borrowAmount))
                    }
                    // Date and day fields are shown exactly as received, without the "--" fallback
                    // used for amounts.
                    advanceStartDate.setRightText(body.advanceStartDate)
                    advanceEndDate.setRightText(body.advanceEndDate)
                    accountAge.setRightText(body.accountAge)
                    ageingDate.setRightText(body.ageingDate)
                    completionTime.setRightText(body.completionTime)
                    validationTime.setRightText(body.validationTime)
                    warrantyDays.setRightText(body.warrantyDays)
                    waterWarrantyDays.setRightText(body.waterWarrantyDays)
                } else {
                    ToastUtil.toastBottom(response?.body()?.message)
                }
            }

        })
    }
}
