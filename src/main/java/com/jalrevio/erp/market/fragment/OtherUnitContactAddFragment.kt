/*
 * Collects a contact's name and phone, plus a relation rating in some modes, then either uploads
 * the contact or hands it back to the page that opened this one. The ADD_CONTACT_TYPE argument
 * picks the path: 0 posts through saveContact, 2 through saveCrmContact, and 1 sends the edited
 * contact in a code 404 event and goes back. The rating is picked in SimpleBeanFragment and comes
 * back as a code 351 event. Views are wired and prefilled in onLazyInitView, so submitting depends
 * on that having run first.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.market.entity.CrmConnection
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.ShapeButton
import api.ApiRequests
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

//新增其他单位联系人
class OtherUnitContactAddFragment : BaseFragment() {

    //cid
    private val crmId: String? by lazy {
        // Read once, on first use. It is null when there are no arguments or the key is absent,
        // and it is copied unchanged into each submitted contact.
        arguments?.getString("MARKET_CRM_ID")
    }

    //关系评价
    private var relationId: String? = null

    //0:提交联系人   1:回传编辑结果   2:提交参与联系人
    private val contactType: Int by lazy {
        // getInt already returns 0 for a missing key, so `?: 0` only covers null arguments; either
        // way a missing mode falls through to the saveContact upload.
        arguments?.getInt("ADD_CONTACT_TYPE") ?: 0
    }

    //联系人index
    private var contactIndex = -1

    /**
     * One throttled listener serves the back icon, the relation field and submit, and it hides the
     * soft keyboard before any of them acts.
     */
    private val clickListener: ThrottledClickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            hideSoftInput()
            when (v?.id) {
                R.id.iv_title_left -> {
                    mActivity.onBackPressed()
                }

                R.id.cec_relationship_degree -> {//选择关系评价
                    val bundle = Bundle()
                    // 351 is the list type asked of SimpleBeanFragment, and onEventReceived
                    // matches the same code to take the picked item.
                    bundle.putInt("SIMPLE_BEAN_TYPE", 351)
                    start(SimpleBeanFragment.newInstance(bundle))
                }

                R.id.sb_submit -> {//提交
                    validateAndSubmit()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_other_unit_contact_add
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    /**
     * Fields are read at submit time, and validation stops at the first empty one with a toast. A
     * relation rating is required only in mode 1. In mode 2 the field is shown but may stay empty,
     * leaving relationId null.
     */
    private fun validateAndSubmit() {
        //姓名
        val name = requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_contact).editTextString
        //电话
        val phone = requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_phone).editTextString
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort("姓名不能为空！")
            return
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort("电话不能为空！")
            return
        }
        if (contactType == 1) {
            //关系评价
            val relationDegree = requireView().findViewById<CustomEditTextClearView>(R.id.cec_relationship_degree).textViewString
            if (TextUtils.isEmpty(relationDegree)) {
                ToastUtil.showShort("关系评价不能为空！")
                return
            }
        }
        // relationDegree comes from relationId, which a 351 event or a prefilled contact sets.
        // relationDegreeName is read from the field text.
        val contact = CrmConnection(
            crmId = crmId,
            phoneNumber = phone,
            realName = name,
            relationDegree = relationId,
            relationDegreeName = requireView().findViewById<CustomEditTextClearView>(R.id.cec_relationship_degree).textViewString,
            index = contactIndex
        )
        // The upload calls take a JSON array, so the single contact is wrapped in a one-element
        // list.
        val contacts = mutableListOf<CrmConnection>()
        contacts.add(contact)
        if (contactType == 0) {
            uploadContacts(contacts)
        } else if (contactType == 1) {
            // Mode 1 makes no network call. The contact carries the prefilled bean's index, or -1
            // when no bean was passed.
            val event = Event<CrmConnection>()
            event.code = 404
            event.date = contact
            EventBus.sendEvent(event)
            mActivity.onBackPressed()
        } else if (contactType == 2) {
            uploadParticipateContacts(contacts)
        }
    }

    /**
     * relationId is restored along with the display text, so resubmitting without picking again
     * keeps the original rating id.
     */
    private fun fillContactForm(contactBean: CrmConnection) {
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_contact).editText.setText(contactBean.realName)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_phone).editText.setText(contactBean.phoneNumber)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_relationship_degree).textViewString = contactBean.relationDegreeName
        relationId = contactBean.relationDegree
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = getString(R.string.add_contacts)
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_submit).setOnClickListener(clickListener)
        // Switches the phone field to a phone keypad.
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_phone).editText.inputType = InputType.TYPE_CLASS_PHONE
        // Only mode 1 prefills from MARKET_CONTACT_BEAN. Modes 1 and 2 show the relation field and
        // make it open the picker, while mode 0 leaves it as the layout defines it.
        if (contactType == 1) {
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_relationship_degree).visibility = View.VISIBLE
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_relationship_degree).setOnClickListener(clickListener)
            val contactBean = arguments?.getParcelable<CrmConnection>("MARKET_CONTACT_BEAN")
            if (contactBean != null) {
                contactIndex = contactBean.index
                fillContactForm(contactBean)
            }
        } else if (contactType == 2) {
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_relationship_degree).visibility = View.VISIBLE
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_relationship_degree).setOnClickListener(clickListener)
        }
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        if (event.code == 351) {
            // The cast assumes every 351 event carries a SimpleBean. Its name fills the field text
            // and its info1 becomes the rating id.
            val simpleBean = event.date as SimpleBean
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_relationship_degree).textViewString = simpleBean.name
            relationId = simpleBean.info1
        }
    }

    /**
     * The loading dialog spans the IO call, and the server message is toasted whatever the
     * outcome. Only code "200" sends event 400 and closes the page, so on any other code the form
     * stays filled for another try.
     */
    private fun uploadContacts(data: MutableList<CrmConnection>) {
        // 使用协程处理异步操作，并返回结果
        lifecycleScope.launch {
            showLoading()
            val response = withContext(Dispatchers.IO) {
                ApiRequests.saveContact(mFragment, GsonUtil.toJson(data))
            }
            dismissLoadingDialog()
            ToastUtil.showShort(response.message)
            if (response.code == "200") {
                val event = Event<String>(400)
                EventBus.sendEvent(event)
                mActivity.onBackPressed()
            }
        }
    }

    /**
     * Follows the same steps as uploadContacts, but posts through saveCrmContact and signals
     * success with event 410.
     */
    private fun uploadParticipateContacts(data: MutableList<CrmConnection>) {
        // 使用协程处理异步操作，并返回结果
        lifecycleScope.launch {
            showLoading()
            val response = withContext(Dispatchers.IO) {
                ApiRequests.saveCrmContact(mFragment, GsonUtil.toJson(data))
            }
            dismissLoadingDialog()
            ToastUtil.showShort(response.message)
            if (response.code == "200") {
                val event = Event<String>(410)
                EventBus.sendEvent(event)
                mActivity.onBackPressed()
            }
        }
    }

    companion object {
        /**
         * Same as newInstance; the bundle becomes the fragment's arguments as given, and null is
         * allowed.
         */
        fun getInstance(bundle: Bundle?) = newInstance(bundle)
        fun newInstance(args: Bundle?): OtherUnitContactAddFragment {
            val fragment = OtherUnitContactAddFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
