/*
 * Collects a new customer contact's details on a form and saves them for the customer whose id
 * arrives in the fragment arguments. Position and relationship weight are not typed in but picked
 * in a SimpleBeanFragment. The chosen SimpleBean comes back as an event, where onEventReceived
 * shows its name and keeps its info1 id for the request. The gender selector updates genderCode on
 * each tap. On submit, the form is checked field by field, then one CrmConnection is sent as a
 * JSON list on the IO dispatcher; on success event 437 is posted before leaving the page.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.market.entity.CrmConnection
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.SingleSelectLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 新增客户联系人
 */

class AddCustomerContactFragment : BaseFragment() {
    /**
     * Stays -1 until a gender button is tapped; submit refuses to send while it is -1 and
     * otherwise sends it as sex.
     */
    var genderCode = -1
    /**
     * Read from the MARKET_CUSTOMER_ID argument in onLazyInitView; null when there are no
     * arguments or no such key, and then sent as a null crmId.
     */
    var customerId: String? = null
        private set
    /**
     * Ids taken from info1 of the picked SimpleBean in onEventReceived; the request sends these
     * ids, not the names shown on screen.
     */
    private var positionId: String? = null
    private var weightId: String? = null
    override fun initView(view: View, savedInstanceState: Bundle?) {}
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = "新增客户联系人"
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        customerId = arguments?.getString("MARKET_CUSTOMER_ID")
        // The phone input type makes the keyboard offer a phone keypad for this field.
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_phone)
            .editText.inputType = InputType.TYPE_CLASS_PHONE
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_relationship_weight)
            .setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_position)
            .setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_submit).setOnClickListener(clickListener)
        // Selector indexes start at 0 while genderCode is stored from 1, so index 0 gives 1 and
        // index 1 gives 2.
        requireView().findViewById<SingleSelectLayout>(R.id.ssl_contact_gender)
            .setButtonSelectListener { index ->
                genderCode = index + 1
            }
    }

    override fun getLayoutId() = R.layout.fragment_add_customer_contact

    private val clickListener: ThrottledClickListener = object : ThrottledClickListener() {
        // Every tap handled here first hides the soft keyboard, then dispatches on the view id.
        override fun onThrottledClick(v: View?) {
            hideSoftInput()
            when (v?.id) {
                R.id.iv_title_left -> {
                    // 标题栏左侧图标
                    EventBusUtil.post(Event<Any>(437))
                    mActivity.onBackPressed()
                }
                R.id.cec_contact_position -> {
                    // 职位
                    val bundle = Bundle()
                    // Picker type 350 matches the event code that onEventReceived handles for this
                    // field; 351 below pairs the same way with the weight field.
                    bundle.putInt("SIMPLE_BEAN_TYPE", 350)
                    start(SimpleBeanFragment.newInstance(bundle))
                }
                R.id.cec_contact_relationship_weight -> {
                    // 关系权重
                    val bundle = Bundle()
                    bundle.putInt("SIMPLE_BEAN_TYPE", 351)
                    start(SimpleBeanFragment.newInstance(bundle))
                }
                R.id.sb_submit -> {
                    submit()
                }
                else -> {}
            }
        }
    }

    /**
     * 保存客户联系人信息
     */
    private fun submit() {
        // The checks run in screen order and stop at the first failure with a toast, so only one
        // message shows per tap.
        val name =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_contact).editTextString
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort("姓名不能为空！")
            return
        }
        if (genderCode == -1) {
            ToastUtil.showShort("请选择联系人性别！")
            return
        }
        val contactPhone =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_phone).editTextString
        if (TextUtils.isEmpty(contactPhone)) {
            ToastUtil.showShort("手机不能为空！")
            return
        }
        // Accepts only 11 characters starting with 1: 13812345678 passes, while 1381234567 (10
        // characters) or 23812345678 fails.
        if (!contactPhone.startsWith("1") || contactPhone.length != 11) {
            ToastUtil.showShort("手机号格式不正确！")
            return
        }
        val jobTitle = requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_job_title)
            .editTextString
        if (TextUtils.isEmpty(jobTitle)) {
            ToastUtil.showShort("职务不能为空！")
            return
        }
        // Position and weight are read from the text view part of the field, which onEventReceived
        // fills from the picker.
        val position =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_position).textViewString
        if (TextUtils.isEmpty(position)) {
            ToastUtil.showShort("职位不能为空！")
            return
        }
        val competentField = requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_competent_field)
            .editTextString
        if (TextUtils.isEmpty(competentField)) {
            ToastUtil.showShort("主管领域不能为空！")
            return
        }
        val weight = requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_relationship_weight)
            .textViewString
        if (TextUtils.isEmpty(weight)) {
            ToastUtil.showShort("关系权重不能为空！")
            return
        }
        // Disabled before the request so it cannot be tapped again while the save runs; only a
        // failed response enables it again.
        requireView().findViewById<ShapeButton>(R.id.sb_submit).isEnabled = false
        // The remark is optional and trimmed; it is not validated.
        val remark = requireView().findViewById<EditText>(R.id.et_int).text.toString().trim()
        lifecycleScope.launch {
            showLoading()
            withContext(Dispatchers.IO) {
                val crmConnection = CrmConnection(
                    crmId = customerId,
                    competentArea = competentField,
                    phoneNumber = contactPhone,
                    position = jobTitle,
                    positionLevel = positionId,
                    realName = name,
                    relationDegree = weightId,
                    remark = remark,
                    sex = genderCode
                )
                // The request body is a JSON array holding the single contact.
                val connections: MutableList<CrmConnection> = ArrayList()
                connections.add(crmConnection)
                val jsonParams = GsonUtil.toJson(connections)
                // Called on the IO dispatcher; its result is then handled back on the main thread.
                val dataBaseInfo = ApiRequests.saveCustomerConnection(mFragment, jsonParams, false)
                withContext(Dispatchers.Main) {
                    dismissLoadingDialog()
                    ToastUtil.showShort(dataBaseInfo.message)
                    // Only code "200" counts as success; for any other code the message is still
                    // shown and the button is enabled again so the user can retry.
                    if (dataBaseInfo.code == "200") {
                        EventBusUtil.post(Event<Any>(437))
                        mActivity.onBackPressed()
                    } else {
                        // Uses safe calls because the fragment's view may be gone by the time the
                        // response arrives.
                        view?.findViewById<ShapeButton>(R.id.sb_submit)?.isEnabled = true
                    }
                }
            }
        }
    }

    /**
     * event.date is cast without a check, so events 350 and 351 must carry a SimpleBean.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            350 -> {
                // 职位
                val bean = event.date as SimpleBean
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_position).setTextViewString(
                    bean.name
                )
                positionId = bean.info1
            }
            351 -> {
                // 关系权重
                val bean = event.date as SimpleBean
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_relationship_weight)
                    .setTextViewString(bean.name)
                weightId = bean.info1
            }
            else -> {}
        }
    }

    override fun usesEventBus() = true

    companion object FACTORY {
        /**
         * The bundle becomes the fragment's arguments, where onLazyInitView looks up
         * MARKET_CUSTOMER_ID.
         */
        fun newInstance(bundle: Bundle?): AddCustomerContactFragment {
            val addCustomerContactFragment = AddCustomerContactFragment()
            addCustomerContactFragment.arguments = bundle
            return addCustomerContactFragment
        }
    }
}
