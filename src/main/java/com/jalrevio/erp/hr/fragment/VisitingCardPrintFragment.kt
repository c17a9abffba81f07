/*
 * A business card print request screen. On entry it asks the server for the stored user's card via
 * loadCardView. If a card comes back, the form is filled, locked read-only and switched to an
 * approval-history view. Otherwise the user fills the form: event-bus picks of a person, an
 * organisation or a version come into onEventReceived, which calls loadUserInfo or loadVersions to
 * fill fields and settle the template version. The fields versionId, picAddType, orgId, type and
 * userInfo are shared by these callbacks and by the submit path, which validates the form, builds
 * JSON and posts it on the IO dispatcher.
 */
package com.jalrevio.erp.hr.fragment

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import api.ApiRequest
import api.ApiRequests
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.greendao.UserInfo
import com.jalrevio.erp.hr.entity.BusinessCardUserInfo
import com.jalrevio.erp.hr.entity.BusinessCardVersionInfoBean
import com.jalrevio.erp.hr.entity.BusinessCardViewBean
import com.jalrevio.erp.hr.entity.OrgHrBean
import com.jalrevio.erp.market.entity.ClueSaveResult
import com.jalrevio.erp.utils.NewSimpleBeanFragment
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.work.fragment.SinglePeopleFragment
import com.google.gson.Gson
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.fragment_visiting_card_print_new.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class VisitingCardPrintFragment : BaseFragment() {
    /**
     * Set only by a successful loadUserInfo; its userId is sent on submit, so it is null there
     * until a person has been loaded.
     */
    private var userInfo: BusinessCardUserInfo? = null
    /**
     * Version list handed to the version picker; replaced only when a load returns a null list or
     * a list whose size is not one, and left unchanged when exactly one version comes back.
     */
    var versions: ArrayList<BusinessCardVersionInfoBean.VersionsBean>? = null
    /**
     * Set only by the organisation event (code 433) and used as the query key in loadVersions.
     */
    private var orgHrId: String = ""
    /**
     * Id of the chosen template, sent on submit; cleared whenever the user must pick a version
     * again.
     */
    private var versionId: String = ""
    var cardViewBean: BusinessCardViewBean? = null

    /**
     * Image of the chosen version; preview refuses to open while it is empty and passes it on
     * under PIC_ADD_TYPE.
     */
    private var picAddType: String = ""

    /**
     * Print type sent on submit, kept as selector position plus one, so the default 1 matches
     * position 0 selected at setup.
     */
    private var type = 1
    /**
     * Filled from loadUserInfo or the organisation event; in loadUserInfo a null user or null
     * orgHrId becomes the text "null" through toString.
     */
    private var orgId: String = ""

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?): VisitingCardPrintFragment {
            val fragment = VisitingCardPrintFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView(inflatedView: View, savedInstanceState: Bundle?) {
    }

    /**
     * Setup runs here, after the enter animation, rather than in initView; every clickable view
     * shares one listener, and the last step loads any existing card.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        tv_page_title.text = "名片印制"
        iv_title_left.setOnClickListener(noDoubleClickListener)
        tv_title_right.text = "审批意见"
        tv_title_right.setOnClickListener(noDoubleClickListener)
        sltName.setOnClickListener(noDoubleClickListener)
        sltDepartmentName.setOnClickListener(noDoubleClickListener)
        tvVersion.setOnClickListener(noDoubleClickListener)
        sbPreview.setOnClickListener(noDoubleClickListener)
        sbSubmit.setOnClickListener(noDoubleClickListener)
        // Telephone and branch postal code use the phone keypad, fax takes digits only.
        etTelePhone.editText.inputType = InputType.TYPE_CLASS_PHONE
        etChildCompanyPassport.editText.inputType = InputType.TYPE_CLASS_PHONE
        etFax.editText.inputType = InputType.TYPE_CLASS_NUMBER
        // Position 0 matches the initial type value of 1.
        sslPrintType.setPositionSelect(0)
        sslPrintType.setButtonSelectListener { position -> onPositionChanged(position) }
        etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Counter only displays the length, e.g. 12 characters shows "12/500"; this
                // watcher does not cut the text at 500.
                val textLength: Int = etContent.text.toString().length
                tvContentSize.text = "$textLength/500"
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        // USER_ID comes from preferences with "" as default; the reply decides whether the form
        // stays editable.
        loadCardView(SpUtil.getValue("USER_ID", "").toString())

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_visiting_card_print_new
    }

    /**
     * Returning true subscribes this fragment to the event bus so picker results reach
     * onEventReceived.
     */
    override fun registerEventBus(): Boolean {
        return true
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            // info1 carries the version id and info2 the image that preview needs, so both must be
            // set together.
            5 -> {
                //NewSimpleBeanFragment选择版本回调
                val simpleBean = event.date as SimpleBean
                tvVersion.setTextAuto(simpleBean.name)
                versionId = simpleBean.info1
                picAddType = simpleBean.info2
            }
            216 -> {
                //人力资源树--选中人员
                val userInfo = event.date as UserInfo
                // A pick without a name or key is dropped so loadUserInfo never runs with an empty
                // id.
                if (TextUtils.isEmpty(userInfo.Name) || TextUtils.isEmpty(userInfo.KeyID)) {
                    return
                }
                sltName.setTextViewString(userInfo.Name)
                // Email shows at once from the picked user; a successful loadUserInfo then
                // overwrites it with the server value.
                etEmail.setTextAuto(userInfo.Email)
                loadUserInfo(userInfo.KeyID)
            }
            433 -> {
                //OrgHrBean.ListBean 人力资源目录树选择后回调
                val bean = event.date as OrgHrBean.ListBean
                // A new organisation resets the version, since templates are fetched per
                // organisation; orgId and orgHrId take the same id before loadVersions refetches.
                orgId = bean.id.toString()
                tvVersion.setTextAuto("")
                orgHrId = bean.id.toString()
                versionId = ""
                tvAddress.setTextAuto(bean.address)
                tvCompany.setTextAuto(bean.companyName)
                tvPassport.setTextAuto(bean.postalCode)
                sltDepartmentName.setTextAuto(bean.orgHrName)
                etPrintDepartmentName.setTextAuto(bean.orgHrName)
                loadVersions();
            }
        }
    }

    /**
     * Position 1 makes the position field editable and writes back the text read before the
     * toggle; type becomes position plus one, e.g. position 1 gives type 2.
     */
    private fun onPositionChanged(position: Int) {
        val s = tvPosition.getTextStringAuto()
        tvPosition.setEtEnable(position == 1)
        if (position == 1) {
            tvPosition.setTextAuto(s)
        }
        type = position + 1
    }

    /**
     * 根据用户查找对应信息
     */
    fun loadUserInfo(userId: String) {
        // On code "200" fills the form and settles the version; any other code only dismisses the
        // loading dialog, with no message, unlike loadVersions.
        showLoading()
        ApiRequest.getBusinessCardUserInfo(
            mActivity,
            userId,
            object : JsonCallback<ObjectDataBase<BusinessCardUserInfo>>() {
                override fun onSuccess(result: Response<ObjectDataBase<BusinessCardUserInfo>>) {
                    dismissLoadingDialog()
                    val base = result.body()
                    if ("200" == base?.code) {
                        userInfo = base.data
                        orgId = userInfo?.orgHrId.toString()
                        tvCompany.setTextViewString(userInfo?.companyName)
                        sltName.setTextViewString(userInfo?.userName)
                        sltDepartmentName.setTextAuto(userInfo?.orgHrName)
                        etPrintDepartmentName.setTextAuto(userInfo?.orgHrName)
                        tvPosition.setTextAuto(userInfo?.posName)
                        tvAddress.setTextAuto(userInfo?.address)
                        etEmail.setTextAuto(userInfo?.email)
                        tvPassport.setTextAuto(userInfo?.postalCode)
                        val versionList = userInfo?.versions
                        // A null list, an empty list or several versions clear the choice and
                        // unlock the picker with that list (e.g. three versions give a picker of
                        // three); exactly one is selected and locked, and its image must be
                        // non-null since !! throws otherwise.
                        if (versionList == null || versionList.size != 1) {
                            versionId = ""
                            picAddType = ""
                            tvVersion.setTextAuto("")
                            tvVersion.setEnabled(true)
                            tvVersion.setDrawableRightShow(true)
                            versions = versionList
                        } else {
                            val versionsBean = versionList[0]
                            versionId = versionsBean.id.toString()
                            picAddType = versionsBean.image!!
                            tvVersion.setTextAuto(versionsBean.version)
                            tvVersion.setEnabled(false)
                            tvVersion.setDrawableRightShow(false)
                        }
                    }
                }

                override fun onError(result: Response<ObjectDataBase<BusinessCardUserInfo>>?) {
                    super.onError(result)
                    dismissLoadingDialog()
                    ToastUtil.showShort(result?.message())
                }
            })
    }

    /**
     * 根据组织Id查询对应的模本
     */
    fun loadVersions() {
        // Fetches templates for orgHrId and applies the same one-or-many version rule as
        // loadUserInfo, also refreshing address and postal code; a non-200 code shows the server
        // message.
        showLoading()
        ApiRequest.getBusinessCardVersion(
            mActivity, orgHrId,
            object : JsonCallback<ObjectDataBase<BusinessCardVersionInfoBean>>() {
                override fun onSuccess(result: Response<ObjectDataBase<BusinessCardVersionInfoBean>>) {
                    dismissLoadingDialog()
                    val base = result.body()
                    if ("200" == base?.code) {
                        val info = base.data
                        val versionList = info.versions
                        tvAddress.setTextAuto(info.address)
                        tvPassport.setTextAuto(info.postalCode)
                        if (versionList == null || versionList.size != 1) {
                            versionId = ""
                            picAddType = ""
                            tvVersion.setTextAuto("")
                            tvVersion.setEnabled(true)
                            tvVersion.setDrawableRightShow(true)
                            versions = versionList
                        } else {
                            val versionsBean = versionList[0]
                            versionId = versionsBean.id.toString()
                            picAddType = versionsBean.image!!
                            tvVersion.setTextAuto(versionsBean.version)
                            tvVersion.setEnabled(false)
                            tvVersion.setDrawableRightShow(false)
                        }
                    } else {
                        ToastUtil.toastBottom(base?.message)
                    }
                }

                override fun onError(result: Response<ObjectDataBase<BusinessCardVersionInfoBean>>?) {
                    super.onError(result)
                    dismissLoadingDialog()
                    ToastUtil.showShort(result?.message())
                }
            })
    }

    /**
     * 点击事件的监听
     */
    private val noDoubleClickListener: ThrottledClickListener by lazy {
        // One listener for all clickable views, dispatching on the view id.
        object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                when (view.id) {
                    R.id.iv_title_left -> {
                        activity!!.onBackPressed()
                    }
                    // Checks name, then version text, then mobile in that order, stopping at the
                    // first empty one with a toast; every other field may be empty.
                    R.id.sbSubmit -> {
                        val name = sltName.getTextStringAuto()
                        if (name.isNullOrEmpty()) {
                            ToastUtil.showShort("请选择姓名")
                            return
                        }
                        val version = tvVersion.getTextStringAuto()
                        if (version.isNullOrEmpty()) {
                            ToastUtil.showShort("请选择版本")
                            return
                        }
                        val phone = etPhone.getTextStringAuto()
                        if (phone.isNullOrEmpty()) {
                            ToastUtil.showShort("请输入手机号")
                            return
                        }
                        // Loading is shown on the main thread, the JSON is built and the request
                        // sent on IO, and the result is handled back on Main.
                        lifecycleScope.launch {
                            showLoading()
                            withContext(Dispatchers.IO) {
                                val obj = JSONObject()
                                obj.put("address", tvAddress.getTextStringAuto())
                                obj.put("branchAddress", etChildCompanyAddress.getTextStringAuto())
                                obj.put("branchPostalCode", etChildCompanyPassport.getTextStringAuto())
                                obj.put("cardOrgName", etPrintDepartmentName.getTextStringAuto())
                                // Key is spelled "emaill", the same as the field loadCardView
                                // reads back.
                                obj.put("emaill", etEmail.getTextStringAuto())
                                obj.put("mobile", etPhone.getTextStringAuto())
                                // Count is always sent as "1"; the count field is never read here.
                                obj.put("number", "1")
                                obj.put("orgId", orgId)
                                obj.put("orgName", sltDepartmentName.getTextStringAuto())
                                obj.put("posName", tvPosition.getTextStringAuto())
                                obj.put("postalCode", tvPassport.getTextStringAuto())
                                obj.put("reason", etContent.text.toString())
                                obj.put("socialFunction", etSocialPosition.getTextStringAuto())
                                obj.put("telephone", etTelePhone.getTextStringAuto())
                                obj.put("fax", etFax.getTextStringAuto())
                                obj.put("type", type)
                                obj.put("userId", userInfo?.userId)
                                obj.put("versionId", versionId)

                                // saveBusinessCard returns its result directly, so it is called
                                // inside the IO context rather than with a callback.
                                val data =
                                    ApiRequests.saveBusinessCard(mFragment, obj.toString())
                                withContext(Dispatchers.Main) {
                                    dismissLoadingDialog()
                                    // Code "200" shows the message and leaves the screen; any
                                    // other code shows the message and keeps the form for another
                                    // try.
                                    if ("200" == data.code) {
                                        ToastUtil.showShort(data.message)
                                        mActivity.onBackPressed()
                                    } else {
                                        ToastUtil.showShort(data.message)
                                    }
                                }

                            }
                        }

                    }
                    // picAddType is set only once a version is settled, so preview is blocked
                    // until then; apply writes into the shared arguments bundle, and a null bundle
                    // reaches newInstance as null.
                    R.id.sbPreview -> {
                        //预览
                        if (picAddType.isNullOrEmpty()) {
                            ToastUtil.showShort("请选择版本！")
                            return
                        }
                        start(BusinessCardPreviewFragment.newInstance(arguments.apply {
                            this?.putString(
                                "PIC_ADD_TYPE",
                                picAddType
                            )
                        }))
                    }
                    R.id.tvVersion //版本
                    -> {
                        // Passes the current list and type 5 so the picker can send its choice
                        // back as event code 5.
                        arguments?.putParcelableArrayList("version_list", versions)
                        arguments?.putInt("SIMPLE_BEAN_TYPE", 5)
                        start(NewSimpleBeanFragment.newInstance(arguments))
                    }
                    R.id.sltName -> {
                        start(SinglePeopleFragment.newInstance())
                    }
                    R.id.sltDepartmentName -> {
                        start(OrgHrListFragment.newInstance(arguments))
                    }
                    R.id.tv_title_right -> {
                        // cardViewBean's id, department fields and status are turned into JSON and
                        // read back with Gson as ClueSaveResult so they can travel as a
                        // Parcelable; with no loaded card all four values are null.
                        val map2 = JSONObject()
                        map2.put("keyID", cardViewBean?.id)
                        map2.put("deptID", cardViewBean?.wFDeptID)
                        map2.put("deptHR", cardViewBean?.wFDeptHR)
                        map2.put("checkStatus", cardViewBean?.checkStatus)
                        val wf = Gson().fromJson(
                            map2.toString(),
                            ClueSaveResult::class.java
                        )
                        arguments?.putParcelable(
                            ApprovalHistoryFragment.workFlowerArgKey,
                            wf
                        )
                        // Menu path used by the approval history screen for this workflow.
                        arguments?.putString(
                            ApprovalHistoryFragment.menuUrlArgKey,
                            "/wf/businessCard"
                        )
                        start(ApprovalHistoryFragment.newInstance(arguments))
                    }

                }
            }
        }
    }


    /**
     * 查询名片详情
     */
    fun loadCardView(userId: String) {
        // When the server returns a card with code "200", the form becomes a read-only display of
        // it; a null card or another code leaves the form editable for a new request.
        showLoading()
        ApiRequest.getBusinessCardView(mActivity, userId,
            object : JsonCallback<ObjectDataBase<BusinessCardViewBean>>() {
                override fun onSuccess(result: Response<ObjectDataBase<BusinessCardViewBean>>) {
                    dismissLoadingDialog()
                    val data = result.body()
                    if ("200" == data?.code) {
                        cardViewBean = data.data

                        cardViewBean?.let {
                            // Reverses the type = position + 1 rule, e.g. stored type 2 selects
                            // position 1.
                            sslPrintType.setPositionSelect(it.type - 1)
                            sslPrintType.disableAll()
                            // Reason field is disabled and its hint cleared so only the stored
                            // text shows.
                            etContent.isEnabled = false
                            etContent.setText(it.reason)
                            etContent.hint = ""

                            // Name and department pickers lose their arrow and are disabled, so no
                            // new selection events can change the shown card.
                            sltName.isEnabled = false
                            sltName.setDrawableRightShow(false)
                            sltName.setTextAuto(it.userName)
                            sltName.setTvHint("")

                            tvCompany.setTextAuto(it.companyName)
                            tvCompany.setTvHint("")

                            sltDepartmentName.isEnabled = false
                            sltDepartmentName.setDrawableRightShow(false)
                            sltDepartmentName.setTextAuto(it.curOrgHrName)
                            sltDepartmentName.setTvHint("")

                            etPrintDepartmentName.setEtEnable(false)
                            etPrintDepartmentName.setTextAuto(it.orgName)
                            etPrintDepartmentName.setTvHint("")

                            tvPosition.setTextAuto(it.posName)
                            tvPosition.setTvHint("")

                            // Version picker is locked the same way, so no new version can be
                            // chosen.
                            tvVersion.isEnabled = false
                            tvVersion.setDrawableRightShow(false)
                            tvVersion.setTextAuto(it.versionName)
                            tvVersion.setTvHint("")

                            sltCount.isEnabled = false
                            // Count is shown from the stored number as text.
                            sltCount.setTextAuto(it.number.toString())
                            sltCount.setTvHint("")

                            etPhone.setEtEnable(false)
                            etPhone.setTextAuto(it.mobile)
                            etPhone.setTvHint("")

                            tvAddress.setTextAuto(it.address)
                            tvAddress.setTvHint("")

                            etEmail.setEtEnable(false)
                            etEmail.setTextAuto(it.emaill)
                            etEmail.setTvHint("")

                            tvPassport.setTextAuto(it.postalCode)
                            tvPassport.setTvHint("")

                            etTelePhone.setEtEnable(false)
                            etTelePhone.setTextAuto(it.telephone)
                            etTelePhone.setTvHint("")

                            etFax.setEtEnable(false)
                            etFax.setTextAuto(it.fax)
                            etFax.setTvHint("")

                            etSocialPosition.setEtEnable(false)
                            etSocialPosition.setTextAuto(it.socialFunction)
                            etSocialPosition.setTvHint("")
                            etChildCompanyAddress.setEtEnable(false)
                            etChildCompanyAddress.setTextAuto(it.branchAddress)
                            etChildCompanyAddress.setTvHint("")
                            etChildCompanyPassport.setEtEnable(false)
                            etChildCompanyPassport.setTextAuto(it.branchPostalCode)
                            etChildCompanyPassport.setTvHint("")
                            // Hiding the bottom bar and showing the approval-history link marks
                            // this as view mode.
                            llBottom.visibility = View.GONE
                            tv_title_right.visibility = View.VISIBLE

                        }
                    }
                }

                // Network failure only dismisses the loading dialog and shows the response
                // message; the form stays as set in onEnterAnimationEnd.
                override fun onError(result: Response<ObjectDataBase<BusinessCardViewBean>>?) {
                    super.onError(result)
                    dismissLoadingDialog()
                    ToastUtil.showShort(result?.message())
                }
            })
    }
}
