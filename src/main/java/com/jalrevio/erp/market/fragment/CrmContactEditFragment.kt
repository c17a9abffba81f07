/*
 * Lets a user view, create, edit or delete one customer contact: onLazyInitView wires the form
 * and, when a contact id argument is present, loads that contact through initData and fills the
 * fields with fillConnection. Position and relationship values come from a picker screen that is
 * started with a type code. The picked item returns through onEventReceived under the same code,
 * which sets the shown name and the id fields positionId and relationId. Submitting runs
 * checkData, which validates the required fields in order, uploads the selected card pictures,
 * then saves the contact and posts two events before leaving. gender, positionId and relationId
 * are shared state read at submit time.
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
import com.jalrevio.erp.R
import api.ApiRequests
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.market.entity.CrmConnection
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.uploadMediaAsPictures
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.SingleSelectLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 客户联系人维护Fragment
 */
class CrmContactEditFragment : BaseFragment() {
    /**
     * -1 means no gender has been chosen yet, and checkData refuses to submit while it stays -1.
     * The selector sets it as position + 1, so the first button gives 1.
     */
    private var gender = -1
    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_crm_contact_edit
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    /**
     * Defaults to "" when the argument is absent, so callers check isNullOrEmpty. A non-empty id
     * means an existing contact is being edited.
     */
    private val contactIdArg:String? by lazy{ arguments?.getString("CRM_CONTACT_ID","") }
    /**
     * Passed as the first CrmConnection field when saving, and is null if the caller gave none.
     */
    private val marketCrmIdArg:String? by lazy{ arguments?.getString("MARKET_CRM_ID")}

    /** 职位ID*/
    private var positionId: String? = null
    /**
     * Like positionId, this is set from a loaded contact and when a picker result arrives in
     * onEventReceived.
     */
    private var relationId: String? = null
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        requireView().findViewById<TextView>(R.id.tv_page_title).text = getString(R.string.crm_contact_person_info)
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(mNoDoubleClickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_position).setOnClickListener(mNoDoubleClickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_relationship_weight).setOnClickListener(mNoDoubleClickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_submit).setOnClickListener(mNoDoubleClickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_delete).setOnClickListener(mNoDoubleClickListener)

        //图片选择框
        requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).initView(this, 2, null, false, 48f, 0)
        // Builds the title for the picture area with both parts at 15dp converted to pixels: the
        // first part in white and the second, which marks the pictures as required, in a dimmer
        // white.
        val text = SpanTextBuilder.buildColoredText(
            "上传名片",
            R.color.white,
            ScreenUtils.dpToPx(15f),
            "(必填，至少上传一张)",
            R.color.white_60,
            ScreenUtils.dpToPx(15f)
        )

        requireView().findViewById<TextView>(R.id.tv_pic_title).text = text
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_phone).editText.inputType = InputType.TYPE_CLASS_PHONE

        // Maps a zero-based button position to a one-based gender, so position 0 gives 1.
        // fillConnection does the reverse with sex - 1.
        requireView().findViewById<SingleSelectLayout>(R.id.ssl_contact_gender).setButtonSelectListener { position -> gender = position + 1 }

        // Only an existing contact shows the delete button and loads its data. A new contact
        // starts with an empty form.
        if (!contactIdArg.isNullOrEmpty())
        {
            requireView().findViewById<ShapeButton>(R.id.sb_delete).visibility = View.VISIBLE
            //获取数据
            initData();
        }
    }

    /**
     * One listener serves every clickable view and dispatches by id. hideSoftInput runs first so
     * the keyboard is closed before navigation, submit or delete.
     */
    private val mNoDoubleClickListener:ThrottledClickListener = object :ThrottledClickListener(){
        override fun onThrottledClick(v: View?) {
            hideSoftInput()
            when(v?.id)
            {
                R.id.iv_title_left -> activity?.onBackPressed()
                R.id.cec_contact_position -> {
                    val arg = Bundle()
                    // The picker receives this type code, and onEventReceived handles code 350 to
                    // take the picked position back. The relationship picker below works the same
                    // way with 351.
                    arg.putInt("SIMPLE_BEAN_TYPE", 350)
                    start(SimpleBeanFragment.newInstance(arg))
                }
                R.id.cec_contact_relationship_weight -> {
                    val arg = Bundle()
                    arg.putInt("SIMPLE_BEAN_TYPE", 351)
                    start(SimpleBeanFragment.newInstance(arg))
                }
                R.id.sb_submit -> checkData()

                // Deletion runs the request on IO and returns to the main thread for the dialog
                // and toast. With a null id it sends "". Only a code of "200" closes the page; any
                // other code just shows the server message.
                R.id.sb_delete -> lifecycleScope.launch {
                    showLoading()
                    val response = withContext(Dispatchers.IO) {
                        ApiRequests.deleteCustomerConnection(mFragment,contactIdArg?:"")
                    }
                    dismissLoadingDialog()
                    ToastUtil.showShort(response.message)
                    if (response.code == "200") activity?.onBackPressed()
                }
            }
        }

    }

    /**
     * Copies a loaded contact into the form, and a null contact leaves the form untouched.
     * positionId and relationId are set alongside the names shown, so submitting without reopening
     * the pickers keeps the loaded ids.
     */
    private fun fillConnection(customerConnection: CrmConnection?) {
        if (customerConnection == null) {
            return
        }

        requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_contact).editText.setText(customerConnection.realName)
        // sex is one-based while the selector is zero-based, so sex 2 selects position 1.
        if (customerConnection.sex != null) {
            requireView().findViewById<SingleSelectLayout>(R.id.ssl_contact_gender).setPositionSelect(customerConnection.sex!! - 1)
        }
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_phone).editText.setText(customerConnection.phoneNumber)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_job_title).editText.setText(customerConnection.position)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_position).setTextViewString(customerConnection.positionLevelName)
        positionId = customerConnection.positionLevel
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_competent_field).editText.setText(customerConnection.competentArea)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_relationship_weight).setTextViewString(customerConnection.relationDegreeName)
        relationId = customerConnection.relationDegree

        // Pictures are set only when the list has at least one item, so an empty or null list
        // leaves the picker as it was.
        customerConnection.infoFiles?.takeIf { it.isNotEmpty() }?.let {
            // infoFiles 列表不为空时执行的操作
            requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).setPictures(customerConnection.infoFiles)
        }

        requireView().findViewById<EditText>(R.id.et_int).setText(customerConnection.remark)

    }

    /**
     * 后台提交数据
     * **/
    private fun checkData() {
        // The checks run in a fixed order and stop at the first empty field, so one message is
        // shown at a time. Position and relationship are read from the text view because the
        // picker fills them rather than the user typing them.
        val userName = requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_contact).editTextString
        if (TextUtils.isEmpty(userName))
        {
            ToastUtil.showShort("姓名不能为空！")
            return
        }
        if (gender == -1)
        {
            ToastUtil.showShort("请选择联系人性别！")
            return
        }
        val phone = requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_phone).editTextString
        if (TextUtils.isEmpty(phone))
        {
            ToastUtil.showShort("手机不能为空！")
            return
        }
        val job = requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_job_title).editTextString
        if (TextUtils.isEmpty(job))
        {
            ToastUtil.showShort("职务不能为空！")
            return
        }
        val worth = requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_position).textViewString
        if (TextUtils.isEmpty(worth))
        {
            ToastUtil.showShort("职位不能为空！")
            return
        }
        val field = requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_competent_field).editTextString
        if (TextUtils.isEmpty(field))
        {
            ToastUtil.showShort("主管领域不能为空！")
            return
        }

        val relation = requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_relationship_weight).textViewString
        if (TextUtils.isEmpty(relation))
        {
            ToastUtil.showShort("关系评价不能为空！")
            return
        }

        // At least one card picture is required before any network call is made.
        val selectMedia = requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).getMediaList()
        if (selectMedia.isNullOrEmpty())
        {
            ToastUtil.showShort("至少上传一张名片！")
            return
        }

        val intro = requireView().findViewById<EditText>(R.id.et_int).text.toString().trim()
        // True when a contact id was passed. It controls both the JSON shape and the flag handed
        // to saveCustomerConnection.
        val addData = !TextUtils.isEmpty(contactIdArg)
        lifecycleScope.launch {
            showLoading()

            withContext(Dispatchers.IO) {
                // The upload happens before the save. If it yields no pictures, the save is
                // skipped, and the dialog is closed and an error toast shown on the main thread.
                val pictures = uploadMediaAsPictures(mFragment, requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_pic_list).getMediaList())
                if (pictures.isNullOrEmpty()) {
                    withContext(Dispatchers.Main) {
                        dismissLoadingDialog()
                        ToastUtil.showShort("上传名片失败！")
                    }
                    return@withContext
                }

                // Position and relationship go in as the ids held in positionId and relationId,
                // not as the displayed names. The two "" arguments fill slots that are left empty
                // here.
                val connection = CrmConnection(
                    marketCrmIdArg,
                    contactIdArg,
                    field,
                    phone,
                    job,
                    positionId,
                    "",
                    userName,
                    relationId,
                    "",
                    intro,
                    gender,
                    pictures
                )

                val contactList = ArrayList<CrmConnection>()
                contactList.add(connection)
                // 编辑时提交单个联系人，新增时提交列表
                val json = if (addData) GsonUtil.toJson(connection) else GsonUtil.toJson(contactList)

                // 执行异步请求
                val response = ApiRequests.saveCustomerConnection(
                    mFragment,
                    json,
                    addData
                )
                // UI work moves back to the main thread. On "200", events 409 and 411 are posted
                // for other listeners and then the page closes. Any other code only shows the
                // server message.
                withContext(Dispatchers.Main) {
                    dismissLoadingDialog()
                    ToastUtil.showShort(response.message)
                    if (response.code == "200") {
                        EventBusUtil.post(Event<Any>(409))
                        EventBusUtil.post(Event<Any>(411))
                        activity?.onBackPressed()
                    }
                }
            }


        }

    }

    /**
     * Receives picker results. The codes match the SIMPLE_BEAN_TYPE values sent when the pickers
     * were started. event.date is cast to SimpleBean, whose name is shown and whose info1 is kept
     * as the id used on submit.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code){
            350 -> {
                val position = event.date as SimpleBean
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_position).setTextViewString(position.name)
                positionId = position.info1
            }
            351 -> {
                val relation = event.date as SimpleBean
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_contact_relationship_weight).setTextViewString(relation.name)
                relationId = relation.info1

            }
        }
    }

    /**
     * Loads the contact named by contactIdArg off the main thread. On any code other than "200" it
     * shows the message and leaves the page instead of keeping an empty form.
     */
    private fun initData() {

        lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) {
                ApiRequests.getCustomerConnection(mFragment, contactIdArg?:"")
            }
            if (response.code == "200") {
                fillConnection(response.data)
            } else {
                ToastUtil.showShort(response.message)
                activity?.onBackPressed()
            }

        }
    }


    /**
     * Sets the gender value directly, without touching the selector. checkData uses the value as
     * it is.
     */
    fun setGender(sex:Int)
    {
        gender = sex
    }
    fun getGender() : Int
    {
        return gender
    }

    companion object {
        /**
         * The arguments should carry CRM_CONTACT_ID to edit an existing contact and MARKET_CRM_ID
         * for the owning customer. Both are read lazily on first use.
         */
        fun newInstance(arg: Bundle):CrmContactEditFragment
        {
            val fragment = CrmContactEditFragment()
            fragment.arguments = arg
            return fragment
        }


    }
}
