/*
 * Edits the payment terms of the opportunity passed in the arguments: contract type, tax type,
 * payment methods, five payment-stage percentages and a memo. onLazyInitView wires the click
 * listener and the numeric inputs, then fillPayInfo prefills the form from the opportunity's
 * csOpportunityPay, turning stored fractions into percentages. The fields contractType, taxType
 * and payMethodIds are shared by the picker dialogs, the tag layout and submitPayType.
 * submitPayType checks the percentages, converts them back to fractions, sends them as JSON
 * through ApiRequest.editOpportunityPay and, on code "200", posts an event and goes back.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.market.ClueTagAdapter
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.market.entity.ClueOpportunity
import com.jalrevio.erp.market.entity.ClueTagNet
import com.jalrevio.erp.market.entity.CsOpportunityPay
import com.jalrevio.erp.utils.DecimalInputWatcher
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.setupTagFlowLayout
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.CustomMemoLayout
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.flowlayout.TagAdapter
import com.jalrevio.erp.widget.flowlayout.TagFlowLayout
import com.lzy.okgo.model.Response

class PayTypeEditFragment : BaseSwipeBackFragment() {
    /**
     * Read lazily from the fragment arguments; it is null when there are no arguments or nothing
     * under that key, so every use below is null-safe.
     */
    private val opportunity by lazy {
        arguments?.getParcelable<ClueOpportunity>("MARKET_CLUE_OPPORTUNITY_BEAN")
    }

    /**
     * The list position doubles as the stored code minus one: position i is saved as code i + 1,
     * and code k is shown as contractTypeNames[k - 1].
     */
    private val contractTypeNames = arrayOf(
        "固定总价", "固定单价", "可调价格（费率）"
    )
    private val taxTypeNames = arrayOf(
        "一般计税", "简易计税"
    )

    /**
     * Stays null until a dialog pick or the prefill sets it, and is then submitted as it stands.
     */
    private var contractType: Int? = null //1固定总价 2 固定单价 3 可调价格（费率）
    private var taxType: Int? = null // 1 一般计税 2 简易计税
    /**
     * Null until the tag layout reports a selection or the prefill assigns it; each selection
     * change rebuilds the whole list.
     */
    var payMethodIds: MutableList<Int>? = null // ids of the selected payment methods

    companion object {
        /**
         * Alias of newInstance; both only attach the given bundle as arguments.
         */
        fun create(bundle: Bundle?) = newInstance(bundle)
        fun newInstance(bundle: Bundle?): PayTypeEditFragment {
            val fragment = PayTypeEditFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Routes clicks from the back arrow, the two picker fields and the submit button by view id,
     * hiding the keyboard first so it does not stay over a dialog.
     */
    private val clickListener: ThrottledClickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            hideSoftInput()
            when (v?.id) {
                R.id.iv_title_left -> {
                    _mActivity.onBackPressed()
                }
                R.id.cec_type_of_contract -> {
                    DialogUtils.showSimpleItemsDialog(
                        _mActivity,
                        getString(R.string.customer_contract_type),
                        contractTypeNames
                    ) { _, i ->
                        val customEditTextClearView =
                            requireView().findViewById<CustomEditTextClearView>(R.id.cec_type_of_contract)
                        customEditTextClearView.setTextViewString(contractTypeNames[i])
                        // Example: picking the second entry gives i = 1, so contractType becomes
                        // 2, matching the codes noted on the field.
                        contractType = i + 1
                    }
                }
                R.id.cec_tax_calculation_method -> {
                    DialogUtils.showSimpleItemsDialog(
                        _mActivity,
                        getString(R.string.customer_tax_calculation_method),
                        taxTypeNames
                    ) { _, i ->
                        val customEditTextClearView =
                            requireView().findViewById<CustomEditTextClearView>(R.id.cec_tax_calculation_method)
                        customEditTextClearView.setTextViewString(taxTypeNames[i])
                        // Same mapping as the contract type: position 0 is saved as 1 and position
                        // 1 as 2.
                        taxType = i + 1
                    }
                }
                R.id.sb_submit -> {
                    submitPayType()
                }
            }
        }
    }

    /**
     * Fills the payment-method tags and prefills all inputs from the opportunity's saved payment
     * data; it needs the view, so it runs only from onLazyInitView.
     */
    private fun fillPayInfo() {
        // These three ids are the same ones matched in the prefill below, and their list order
        // gives tag positions 0, 1 and 2.
        val dataList = arrayListOf(
            ClueTagNet(3276, "现金"),
            ClueTagNet(3754, "银行承兑"),
            ClueTagNet(3755, "商业承兑")
        )
        val adapter: TagAdapter<ClueTagNet> = ClueTagAdapter(_mActivity, dataList)
        requireView().findViewById<TagFlowLayout>(R.id.tf_pay_style)
            .setupTagFlowLayout(adapter) { item: List<ClueTagNet> ->
                if (payMethodIds == null) payMethodIds = arrayListOf()
                payMethodIds?.clear()
                if (item.isNotEmpty()) {
                    item.forEach {
                        payMethodIds?.add(it.id)
                    }
                }
            }
        // Runs only when both the opportunity and its csOpportunityPay are non-null. Inside apply,
        // bare names resolve to the csOpportunityPay properties, which is why the this@ qualifier
        // is needed to write the fragment's own fields.
        opportunity?.csOpportunityPay?.apply {
            this@PayTypeEditFragment.contractType = contractType
            this@PayTypeEditFragment.taxType = taxType
            // A code of 0 counts as unset and leaves the field blank; otherwise code k shows entry
            // k - 1, so taxType 2 shows taxTypeNames[1].
            contractType?.takeIf { it != 0 }?.let {
                val customEditTextClearView =
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_type_of_contract)
                customEditTextClearView.setTextViewString(contractTypeNames[it - 1])
            }
            taxType?.takeIf { it != 0 }?.let {
                val customEditTextClearView =
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_tax_calculation_method)
                customEditTextClearView.setTextViewString(taxTypeNames[it - 1])
            }
            // Maps known ids to tag positions; for example payMethod [3755, 3276] gives {2, 0}.
            // Any other id is not shown as selected.
            payMethod?.takeIf { it.isNotEmpty() }?.let {
                val indexSet = mutableSetOf<Int>()
                if (it.contains(3276)) { // 3276 现金
                    indexSet.add(0)
                }
                if (it.contains(3754)) { //3754 银行承兑
                    indexSet.add(1)
                }
                if (it.contains(3755)) { //3755 商业承兑
                    indexSet.add(2)
                }
                adapter.setSelectedPositions(indexSet)
            }
            // Assigned after the tags are selected, so payMethodIds matches the stored list
            // exactly, including ids with no tag, whatever the selection listener wrote before.
            payMethodIds = payMethod?.toMutableList()
            // Ratios are kept as fractions and are multiplied by 100 for display as percentages,
            // the inverse of the division by 100 in submitPayType.
            if (!TextUtils.isEmpty(advancePayment)) {
                val value = NumberUtils.multiply(advancePayment!!, "100")
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_prepayment_ratio)
                    .editText.setText(value)
            }

            if (!TextUtils.isEmpty(progressPayment)) {
                val value = NumberUtils.multiply(progressPayment!!, "100")
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_progress_payment_ratio)
                    .setText(value)
            }

            if (!TextUtils.isEmpty(completePayment)) {
                val value = NumberUtils.multiply(completePayment!!, "100")
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_proportion_of_completed_payment)
                    .setText(value)
            }

            if (!TextUtils.isEmpty(auditPayment)) {
                val value = NumberUtils.multiply(auditPayment!!, "100")
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_proportion_of_settlement_payment)
                    .setText(value)
            }

            if (!TextUtils.isEmpty(repairPayment)) {
                val value = NumberUtils.multiply(repairPayment!!, "100")
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_proportion_of_warranty_payment)
                    .setText(value)
            }
            // Restores the free-text payment description into the memo field.
            requireView().findViewById<CustomMemoLayout>(R.id.cm_other_payment_description)
                .setMemoContext(paymentDescribe)
        }
    }

    /**
     * Reads the five percentage fields as strings, checks them, converts them to fractions and
     * posts the edited payment terms.
     */
    private fun submitPayType() {
        var prepaymentRatio =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_prepayment_ratio).editTextString
        var progressPaymentRatio =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_progress_payment_ratio).editTextString

        var proportionOfCompletedPayment =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_proportion_of_completed_payment).editTextString

        var proportionOfSettlementPayment =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_proportion_of_settlement_payment).editTextString

        var proportionOfWarrantyPayment =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_proportion_of_warranty_payment).editTextString

        // The five ratios must be all empty or all filled. The concatenation is empty only when
        // every field is empty, so filling just the prepayment with "30" shows the toast and
        // returns, while leaving all five blank passes and sends empty strings.
        if ((TextUtils.isEmpty(prepaymentRatio) || TextUtils.isEmpty(progressPaymentRatio) || TextUtils.isEmpty(
                proportionOfCompletedPayment
            ) || TextUtils.isEmpty(proportionOfSettlementPayment) || TextUtils.isEmpty(
                proportionOfWarrantyPayment
            )) && !TextUtils.isEmpty(
                prepaymentRatio + progressPaymentRatio + proportionOfCompletedPayment + proportionOfSettlementPayment + proportionOfWarrantyPayment
            )
        ) {
            ToastUtil.showShort("请填写所有比例！")
            return
        }
        if (!TextUtils.isEmpty(prepaymentRatio)) {
            // A percentage becomes a fraction string, for example "30" becomes "0.3".
            prepaymentRatio = (prepaymentRatio.toDouble() / 100).toString()
        }
        if (!TextUtils.isEmpty(progressPaymentRatio)) {
            progressPaymentRatio = (progressPaymentRatio.toDouble() / 100).toString()
        }
        if (!TextUtils.isEmpty(proportionOfCompletedPayment)) {
            proportionOfCompletedPayment =
                (proportionOfCompletedPayment.toDouble() / 100).toString()
        }
        if (!TextUtils.isEmpty(proportionOfSettlementPayment)) {

            // The settlement and warranty percentages must add up to exactly 100.0 while still in
            // percent form, so 95 and 5 pass and 95 and 4 are rejected. The all-or-none rule above
            // means that the warranty is also filled whenever this runs. No sum is enforced on the
            // other three ratios.
            if (NumberUtils.add(
                    proportionOfSettlementPayment,
                    proportionOfWarrantyPayment
                ) != 100.0
            ) {
                ToastUtil.showShort("结算款、质保款比例不等于100%，请重新输入！")
                return
            }
            proportionOfSettlementPayment =
                (proportionOfSettlementPayment.toDouble() / 100).toString()
        }
        // The warranty field is converted only after the sum check, because that check reads it in
        // percent.
        if (!TextUtils.isEmpty(proportionOfWarrantyPayment)) {
            proportionOfWarrantyPayment = (proportionOfWarrantyPayment.toDouble() / 100).toString()
        }
        val memoContent =
            requireView().findViewById<CustomMemoLayout>(R.id.cm_other_payment_description).memoContent
        // The first four arguments are positional and the rest are named. The ratios are fraction
        // strings or empty, and contractType, taxType and payMethodIds may still be null.
        val csOpportunityPay = CsOpportunityPay(
            prepaymentRatio,
            proportionOfSettlementPayment,
            proportionOfCompletedPayment,
            contractType,
            payMethodIds,
            paymentDescribe = memoContent,
            progressPayment = progressPaymentRatio,
            repairPayment = proportionOfWarrantyPayment,
            taxType = taxType,
            opportunityId = opportunity?.opportunityId
        )
        val json = GsonUtil.toJson(csOpportunityPay)
        ApiRequest.editOpportunityPay(currentFragment, json, object : JsonCallback<ObjectDataBase<Any>>(_mActivity) {
            override fun onError(response: Response<ObjectDataBase<Any>>?) {
                super.onError(response)
                // Shows the exception message from the failed request.
                ToastUtil.showShort(response?.exception?.message)
            }

            override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                // The server message is shown for any response, but only code "200" posts event
                // 377 through EventBusUtil and closes the page.
                ToastUtil.showShort(response?.body()?.message)
                if (response?.body()?.code == "200") {
                    EventBusUtil.sendEvent(Event<Any>(377))
                    _mActivity.onBackPressed()
                }
            }
        })
    }

    /**
     * Layout inflated by the base fragment.
     */
    override fun getLayoutId(): Int =
         R.layout.market_fragment_pay_type_edit

    /**
     * Left empty, because all view setup happens in onLazyInitView.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
    }

    /**
     * Sets the title, attaches one shared click listener and configures the five ratio inputs
     * before fillPayInfo, so the prefilled values go into inputs that already have their decimal
     * watchers.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text =
            getString(R.string.customer_pay_method)

        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_type_of_contract)
            .setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_tax_calculation_method)
            .setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_submit).setOnClickListener(clickListener)

        val editTextPrepayment =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_prepayment_ratio)
                .editText
        // Numeric keyboard with a decimal point. Each field also gets its own DecimalInputWatcher
        // instance bound to that EditText.
        editTextPrepayment.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        editTextPrepayment.addTextChangedListener(DecimalInputWatcher(editTextPrepayment))

        val editTextProgressPayment =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_progress_payment_ratio)
                .editText
        editTextProgressPayment.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        editTextProgressPayment.addTextChangedListener(DecimalInputWatcher(editTextProgressPayment))

        val editTextCompletedPayment =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_proportion_of_completed_payment)
                .editText
        editTextCompletedPayment.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        editTextCompletedPayment.addTextChangedListener(
            DecimalInputWatcher(
                editTextCompletedPayment
            )
        )

        val editTextSettlementPayment =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_proportion_of_settlement_payment)
                .editText
        editTextSettlementPayment.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        editTextSettlementPayment.addTextChangedListener(DecimalInputWatcher(editTextSettlementPayment))

        val editTextWarrantyPayment =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_proportion_of_warranty_payment)
                .editText
        editTextWarrantyPayment.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        editTextWarrantyPayment.addTextChangedListener(DecimalInputWatcher(editTextWarrantyPayment))
        // Prefill runs last, after all listeners and input types are in place.
        fillPayInfo()
    }
}
