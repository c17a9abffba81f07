/*
 * Runs a chest-card application screen: it either shows an existing application read-only or lets
 * the user fill in and submit a new one. onEnterAnimationEnd wires every clickable view to one
 * shared click listener and then calls loadCardData. loadCardData fills a read-only view from the
 * returned record when there is one; otherwise it calls loadUserInfo for the current user. Picker
 * screens opened from the click handler, and the applicant picker, report choices back through
 * onEventReceived, which stores them in the fragment's fields. The submit branch validates those
 * fields, uploads the photo, builds a CardSubmitBean from them and from userInfo, and posts it off
 * the main thread.
 */
package com.jalrevio.erp.hr.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.JavaPicture
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.greendao.UserInfo
import com.jalrevio.erp.hr.entity.CardApplyUserInfo
import com.jalrevio.erp.hr.entity.CardSubmitBean
import com.jalrevio.erp.market.entity.ClueSaveResult
import com.jalrevio.erp.utils.uploadMediaAsPictures
import com.jalrevio.erp.utils.NewSimpleBeanFragment
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.SingleSelectLayout
import com.jalrevio.erp.work.fragment.SinglePeopleFragment
import com.google.gson.Gson
import com.lzy.okgo.model.Response
import api.ApiRequest
import api.ApiRequests
import callback.JsonCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Most state lives in nullable fields that are filled in later by network callbacks and bus
 * events, so each one may still be null or empty when a click is handled.
 */
class CardApplyFragment : BaseFragment() {
    /**
     * Holds the applicant profile from the latest successful loadUserInfo; the submit branch
     * copies most of its fields into the request, so the submitted person is whoever was loaded
     * last.
     */
    private var userInfo: CardApplyUserInfo? = null
    /**
     * Copied from userInfo in loadUserInfo and passed to the preview screen together with
     * jobNumber.
     */
    var companyName: String? = null
    var jobNumber: String? = null
    /**
     * Set from SimpleBean.info1 by event 3. The submit check reads the displayed location name
     * instead, while this field is what goes into submitBean.getLocation.
     */
    private var location: String? = ""
    /**
     * Set from SimpleBean.id by event 2; values "1" to "3" pick the job title text in
     * onEventReceived, and "4" makes submit read the typed title.
     */
    private var postType: String? = ""
    /**
     * Set from SimpleBean.id by event 1; submit requires it non-empty and parses it with toInt, so
     * a non-numeric id would throw there.
     */
    private var cardType: String? = ""
    /**
     * Starts at "1", which equals what onCostTypeSelected stores for position 0, the position
     * selected by default in onEnterAnimationEnd.
     */
    private var costType: String? = "1"
    /**
     * Holds the existing application from loadCardData, or null when there is none; only the
     * approval-history branch reads it.
     */
    var submitBean: CardSubmitBean? = null
    /**
     * Created lazily on first use in onEnterAnimationEnd, so all wired views share this single
     * listener instance.
     */
    private val noDoubleClickListener by lazy { CardApplyClickListener(this@CardApplyFragment) }

    /**
     * Dispatches clicks by view id. The picker branches write SIMPLE_BEAN_TYPE into the fragment's
     * own arguments Bundle and hand that same Bundle to the next screen, so keys written by
     * earlier clicks stay in it. If arguments is null, the puts do nothing and null is passed on.
     */
    private inner class CardApplyClickListener(private val fragment: CardApplyFragment) :
        ThrottledClickListener() {
        override fun onThrottledClick(v: View) {
            when (v.id) {
                R.id.iv_title_left -> {
                    // activity!! throws if the fragment is no longer attached when the click
                    // arrives.
                    fragment.activity!!.onBackPressed()
                }
                R.id.sltGetLocation -> {
                    // The values 1, 2 and 3 used for SIMPLE_BEAN_TYPE in these branches are the
                    // same numbers that onEventReceived handles for apply content, post type and
                    // pick-up location.
                    fragment.arguments?.putInt("SIMPLE_BEAN_TYPE", 3)
                    fragment.start(NewSimpleBeanFragment.newInstance(fragment.arguments))
                }
                R.id.sltApplyName -> {
                    fragment.start(SinglePeopleFragment.newInstance())
                }
                R.id.sltApplyContent -> {
                    fragment.arguments?.putInt("SIMPLE_BEAN_TYPE", 1)
                    fragment.start(NewSimpleBeanFragment.newInstance(fragment.arguments))
                }
                R.id.sltPostType -> {
                    fragment.arguments?.putInt("SIMPLE_BEAN_TYPE", 2)
                    fragment.start(NewSimpleBeanFragment.newInstance(fragment.arguments))
                }
                R.id.tv_title_right -> {
                    // Builds a JSON object from the loaded record and lets Gson map it onto
                    // ClueSaveResult, which yields the Parcelable that the approval-history screen
                    // takes. Android's JSONObject.put removes the key for a null value, so fields
                    // missing from submitBean are simply absent. Gson leaves keys it cannot match
                    // to a ClueSaveResult field unset.
                    val instance = JSONObject()
                    instance.put("keyID",fragment.submitBean?.id)
                    instance.put("deptID",fragment.submitBean?.wFDeptID)
                    instance.put("deptHR",fragment.submitBean?.wFDeptHR)
                    instance.put("checkStatus",fragment.submitBean?.checkStatus)
                    var resultData = Gson().fromJson<ClueSaveResult>(instance.toString(), ClueSaveResult::class.java)
                    fragment.arguments?.putParcelable(ApprovalHistoryFragment.workFlowerArgKey, resultData)
                    // The menu path is passed alongside the record so the history screen knows
                    // which workflow to query.
                    fragment.arguments?.putString(ApprovalHistoryFragment.menuUrlArgKey, "/wf/chestCard")
                    fragment.start(ApprovalHistoryFragment.newInstance(fragment.arguments))
                }
                R.id.sbPreview -> {
                    // Preview needs at least one picture; only the first picture's path is used as
                    // the head image.
                    val pictures = fragment.requireView().findViewById<PictureSelectRecyclerView>(R.id.personalPic).getMediaList()
                    if(pictures.isNullOrEmpty()){
                        ToastUtil.showShort("请上传照片")
                        return
                    }
                    val headPicUrl = pictures[0].path
                    // 获取当前姓名
                    val name = fragment.requireView().findViewById<CustomEditTextClearView>(R.id.sltApplyName).textViewString
                    // 获取当前职位
                    val posName = fragment.requireView().findViewById<CustomEditTextClearView>(R.id.sltPostName).textStringAuto
                    // 获取当前部门
                    val deptName = fragment.requireView().findViewById<CustomEditTextClearView>(R.id.sltDepartmentName).textViewString
                    // These keys are added to the shared arguments Bundle, so they also remain
                    // there for any screen started later from this fragment.
                    fragment.arguments?.putString("HEAD_IMAGE", headPicUrl)
                    fragment.arguments?.putString("NAME", name)
                    fragment.arguments?.putString("POS_NAME", posName)
                    fragment.arguments?.putString("DEPARTMENT", deptName)
                    fragment.arguments?.putString("JOB_NUMBER", fragment.jobNumber)
                    fragment.arguments?.putString("COMPANY_NAME", fragment.companyName)
                    fragment.start(CardPreviewFragment.newInstance(fragment.arguments))
                }
                // The checks run in a fixed order and the first failure shows its own toast and
                // stops: apply content, cost type, post type (when required), pick-up location,
                // then photo.
                R.id.sbSubmit -> {
                    val cardType = fragment.cardType
                    if (cardType.isNullOrEmpty()) {
                        ToastUtil.showShort("请选择申请内容")
                        return
                    }

                    val costType = fragment.costType
                    if (costType.isNullOrEmpty()) {
                        ToastUtil.showShort("请选择费用分摊")
                        return
                    }

                    // A post type is required only for users where isManageFivePlus() returns 1,
                    // and only while the post type row is shown.
                    // Those are the users for whom the post type row is made visible.
                    if (fragment.userInfo?.isManageFivePlus == 1 &&
                        fragment.requireView().findViewById<CustomEditTextClearView>(R.id.sltPostType).visibility == View.VISIBLE) {
                        val postType = fragment.postType
                        if (postType.isNullOrEmpty()) {
                            ToastUtil.showShort("请选择职务类型")
                            return
                        }
                    }

                    // The location check reads the name shown in the row, not the location field
                    // that gets submitted.
                    val location = fragment.requireView().findViewById<CustomEditTextClearView>(R.id.sltGetLocation).textViewString
                    if (location.isNullOrEmpty()) {
                        ToastUtil.showShort("请选择领取地点")
                        return
                    }

                    // The media list is read again here rather than reused from preview, so it
                    // reflects the current selection.
                    val pictures = fragment.requireView().findViewById<PictureSelectRecyclerView>(R.id.personalPic).getMediaList()
                    if(pictures.isNullOrEmpty()){
                        ToastUtil.showShort("请上传照片")
                        return
                    }
                    // Runs on lifecycleScope, so the coroutine starts on the main thread and is
                    // cancelled if the fragment's lifecycle is destroyed. Upload and save run on
                    // IO, and each UI step switches back to Main.
                    fragment.lifecycleScope.launch {
                        fragment.showLoading()
                        withContext(Dispatchers.IO) {
                            // The upload returns the uploaded pictures; a null or empty result is
                            // treated as failure, and the form stays open for a retry.
                            val result = async { fragment.mFragment.uploadMediaAsPictures(pictures) }.await()
                            if(result.isNullOrEmpty()){
                                withContext(Dispatchers.Main) {
                                    ToastUtil.showShort("图片上传失败！")
                                    fragment.dismissLoadingDialog()
                                }
                            }else{
                                // The upload result is copied into an ArrayList before it is
                                // assigned to headImgFiles.
                                val headImgFiles = ArrayList<JavaPicture>(result)

                                val submitBean = CardSubmitBean()
                                // The earlier checks ensure cardType and costType are non-empty,
                                // so the !! cannot fail here; for example, a cardType of "2"
                                // becomes cardAll 2.
                                submitBean.cardAll = fragment.cardType!!.toInt()
                                submitBean.costType = fragment.costType!!.toInt()
                                // The creator fields come from SharedPreferences-backed SpUtil
                                // with "" as the default. The casts require the stored values to
                                // be Strings.
                                submitBean.createUser = SpUtil.get("USER_ID", "") as String
                                submitBean.createUserName =
                                    SpUtil.get("USER_CHINESE_NAME", "") as String
                                // Numeric ids default to 0 when no profile has been loaded; the
                                // string fields stay null in that case.
                                submitBean.deptId = fragment.userInfo?.deptId ?: 0
                                submitBean.deptName = fragment.userInfo?.deptName
                                submitBean.deptTopName = fragment.userInfo?.deptTopName
                                submitBean.deptTopName = fragment.userInfo?.deptTopName
                                submitBean.getLocation = fragment.location
                                submitBean.headImgFiles = headImgFiles
                                submitBean.jobLevel = fragment.userInfo?.jobLevel
                                submitBean.jobLevelName = fragment.userInfo?.jobLevelName
                                submitBean.orgId = fragment.userInfo?.orgId ?: 0
                                submitBean.orgName = fragment.userInfo?.orgName
                                submitBean.parttimePos = fragment.userInfo?.parttimePos
                                submitBean.phone = fragment.userInfo?.phone
                                submitBean.posId = fragment.userInfo?.posId ?: 0
                                submitBean.posName = fragment.userInfo?.posName
                                submitBean.printDeptName = fragment.userInfo?.printDeptName
                                // For post type "4", the post-name row was made editable in
                                // onEventReceived, so the typed text is read. For the other types,
                                // the text set by onEventReceived or loadUserInfo is used.
                                if(fragment.postType == "4") { // 其他
                                    submitBean.printPosName = fragment.requireView().findViewById<CustomEditTextClearView>(R.id.sltPostName).text.toString()
                                }else{
                                    submitBean.printPosName = fragment.requireView().findViewById<CustomEditTextClearView>(R.id.sltPostName).textViewString
                                }
                                submitBean.printPosType = fragment.postType
                                submitBean.remark = fragment.requireView().findViewById<EditText>(R.id.etContent).text.toString()
                                submitBean.resumeId = fragment.userInfo?.resumeId ?: 0
                                submitBean.userId = fragment.userInfo?.userId ?: 0
                                submitBean.userName = fragment.userInfo?.userName
                                // The whole bean is serialized with Gson's default field naming
                                // and sent as the request body.
                                val json = Gson().toJson(submitBean)

                                // Called synchronously inside the IO context; its code and message
                                // drive the result shown below.
                                val response = ApiRequests.saveChestCard(fragment.mFragment, json)

                                withContext(Dispatchers.Main) {
                                    fragment.dismissLoadingDialog()
                                    // The code is compared as the string "200". On success, the
                                    // message is shown and the screen closes; otherwise only the
                                    // message is shown, and the form stays for editing.
                                    if ("200" == response.code) {
                                        ToastUtil.showShort(response?.message)
                                        fragment.mActivity.onBackPressed()
                                    } else {
                                        ToastUtil.showShort(response?.message)
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_card_apply
    }

    /**
     * Does all setup after the enter animation instead of in initView, which is empty. Listeners
     * are therefore attached, and loading starts, only once the transition has finished.
     */
    @SuppressLint("SetTextI18n")
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = "胸卡补办"
        val clickListener = noDoubleClickListener
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_title_right).setText("审批意见")
        requireView().findViewById<TextView>(R.id.tv_title_right).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.sltApplyName).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.sltApplyContent).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.sltPostType).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sbPreview).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sbSubmit).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.sltGetLocation).setOnClickListener(clickListener)
        // Only afterTextChanged does work: it redraws the counter, for example 37 characters shows
        // "37/500". The counter does not limit the input.
        requireView().findViewById<EditText>(R.id.etContent).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val currentLength = requireView().findViewById<EditText>(R.id.etContent).text.toString().length
                requireView().findViewById<TextView>(R.id.tvContentSize).text = "${currentLength}/500"
            }
        })
        // The listener is attached before setPositionSelect(0), so any callback from that call
        // already reaches onCostTypeSelected. Either way, costType stays at "1".
        requireView().findViewById<SingleSelectLayout>(R.id.sslPay).setButtonSelectListener(object : SingleSelectLayout.ButtonSelectListener {
            override fun onSelect(position: Int) {
                onCostTypeSelected(position)
            }
        })
        requireView().findViewById<SingleSelectLayout>(R.id.sslPay).setPositionSelect(0)

        // Must run after the listeners are attached, because it may disable views and set texts
        // that the branches above rely on.
        loadCardData()
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    /**
     * Sets the picture limit to 2 on every resume, which also reapplies it after returning from a
     * child screen.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<PictureSelectRecyclerView>(R.id.personalPic).maxSize = 2
    }

    /**
     * Returning true opts this fragment into bus events, which are delivered to onEventReceived.
     */
    override fun usesEventBus(): Boolean {
        return true
    }

    /**
     * Each branch casts event.date to the type that its code carries: SimpleBean for codes 1 to 3,
     * and UserInfo for 216. Other codes are ignored.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            // 申请内容
            1 -> {
                val simpleBean = event.date as SimpleBean
                val name = simpleBean.name
                cardType = simpleBean.id
                requireView().findViewById<CustomEditTextClearView>(R.id.sltApplyContent).setTextViewString(name)
                // The label compared here is the same one loadCardData shows for cardAll 3.
                // Choosing it hides the department, post type and post name rows and the preview
                // button. Any other choice shows the department, post name and preview again, and
                // the post type row only when isManageFivePlus is 1.
                if (name == "电子卡") {
                    requireView().findViewById<CustomEditTextClearView>(R.id.sltDepartmentName).visibility = View.GONE
                    requireView().findViewById<View>(R.id.lineDepartmentName).visibility = View.GONE
                    requireView().findViewById<CustomEditTextClearView>(R.id.sltPostType).visibility = View.GONE
                    requireView().findViewById<View>(R.id.linePostType).visibility = View.GONE
                    requireView().findViewById<CustomEditTextClearView>(R.id.sltPostName).visibility = View.GONE
                    requireView().findViewById<View>(R.id.linePostName).visibility = View.GONE
                    requireView().findViewById<ShapeButton>(R.id.sbPreview).visibility = View.GONE
                } else {
                    if(userInfo?.isManageFivePlus == 1){
                        requireView().findViewById<CustomEditTextClearView>(R.id.sltPostType).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.linePostType).visibility = View.VISIBLE
                    }
                    requireView().findViewById<CustomEditTextClearView>(R.id.sltDepartmentName).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.lineDepartmentName).visibility = View.VISIBLE
                    // 职位
                    requireView().findViewById<CustomEditTextClearView>(R.id.sltPostName).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.linePostName).visibility = View.VISIBLE
                    requireView().findViewById<ShapeButton>(R.id.sbPreview).visibility = View.VISIBLE
                }
            }
            // 职务类型
            2 -> {
                val simpleBean = event.date as SimpleBean
                val name = simpleBean.name
                postType = simpleBean.id

                requireView().findViewById<CustomEditTextClearView>(R.id.sltPostType).setTextViewString(name)
                // Fills the post name from the profile: "1" uses posName, "2" uses parttimePos,
                // and "3" joins both, for example "Engineer/Lead". Other ids leave the current
                // text unchanged.
                when (postType) {
                    "1" -> {
                        requireView().findViewById<CustomEditTextClearView>(R.id.sltPostName).setTextViewString(userInfo?.posName)
                    }
                    "2" -> {
                        requireView().findViewById<CustomEditTextClearView>(R.id.sltPostName).setTextViewString(userInfo?.parttimePos)
                    }
                    "3" -> {
                        requireView().findViewById<CustomEditTextClearView>(R.id.sltPostName).setTextViewString("${userInfo?.posName}/${userInfo?.parttimePos}" )
                    }
                }
                // The name compared here is the one loadCardData shows for printPosType "4". Only
                // that choice makes the post name editable; every other choice locks it.
                if (name == "其他") {
                    requireView().findViewById<CustomEditTextClearView>(R.id.sltPostName).setEtEnable(true)
                }else{
                    requireView().findViewById<CustomEditTextClearView>(R.id.sltPostName).setEtEnable(false)
                }
            }
            // 领取地点
            3 -> {
                // The shown name and the stored value come from different SimpleBean fields: name
                // is displayed and info1 is kept for submission.
                val simpleBean = event.date as SimpleBean
                val name = simpleBean.name
                location = simpleBean.info1

                requireView().findViewById<CustomEditTextClearView>(R.id.sltGetLocation).setTextViewString(name)
            }
            // 选择申请人
            216 -> {
                val userInfo = event.date as UserInfo
                // A selection without a name or key is dropped, leaving the current applicant and
                // userInfo unchanged.
                if(userInfo.Name.isNullOrEmpty() || userInfo.KeyID.isNullOrEmpty()){
                    return
                }
                requireView().findViewById<CustomEditTextClearView>(R.id.sltApplyName).setTextViewString(userInfo.Name)
                // Replaces userInfo with the chosen person's profile, which the submit branch then
                // sends.
                loadUserInfo(userInfo.KeyID)
            }
        }
    }

    /**
     * Fetches the current user's existing application. A 200 response with data puts the screen
     * into read-only mode, while a 200 response with null data starts a new application. A non-200
     * response or a network error shows a toast and leaves the screen.
     */
    fun loadCardData() {
        showLoading()
        ApiRequest.getChestCardView(mActivity, SpUtil.get("USER_ID", "").toString(),object : JsonCallback<ObjectDataBase<CardSubmitBean>>(){
            override fun onSuccess(response: Response<ObjectDataBase<CardSubmitBean>>?) {
                dismissLoadingDialog()
                // response!! throws if the callback receives no response object.
                val serverRsp = response!!.body()
                if ("200" == serverRsp?.code) {
                    submitBean = serverRsp?.data

                    submitBean?.let {user->
                        // personalPic
                        requireView().findViewById<PictureSelectRecyclerView>(R.id.personalPic).initView(mFragment, 1, GridLayoutManager(context, 3), true, 48.0f, 0)
                        var headImgFiles = user.headImgFiles
                        if(!headImgFiles.isNullOrEmpty()){
                            requireView().findViewById<PictureSelectRecyclerView>(R.id.personalPic).setPictures(arrayListOf(headImgFiles[0]))
                        }
                        // isManageFivePlus is compared with the string "1" on this record, while
                        // loadUserInfo compares the profile's field with the number 1.
                        if("1" == user.isManageFivePlus){
                            requireView().findViewById<CustomEditTextClearView>(R.id.sltPostType).visibility = View.VISIBLE
                            requireView().findViewById<View>(R.id.linePostType).visibility = View.VISIBLE
                        }else{
                            requireView().findViewById<CustomEditTextClearView>(R.id.sltPostType).visibility = View.GONE
                            requireView().findViewById<View>(R.id.linePostType).visibility = View.GONE
                        }
                        // 员工姓名
                        requireView().findViewById<CustomEditTextClearView>(R.id.sltApplyName).isEnabled = false
                        requireView().findViewById<CustomEditTextClearView>(R.id.sltApplyName).setTextViewString(user.userName)
                        requireView().findViewById<CustomEditTextClearView>(R.id.sltApplyName).setDrawableRightShow(false)
                        // 手机号
                        requireView().findViewById<CustomEditTextClearView>(R.id.etPhone).setTextViewString(user.phone)
                        requireView().findViewById<CustomEditTextClearView>(R.id.etPhone).setEtEnable(false)
                        // 申请内容
                        requireView().findViewById<CustomEditTextClearView>(R.id.sltApplyContent).isEnabled = false
                        requireView().findViewById<CustomEditTextClearView>(R.id.sltApplyContent).setDrawableRightShow(false)
                        // Maps the stored card code to its label: for example, 2 shows the
                        // card-face label and 3 shows the electronic-card label that
                        // onEventReceived checks. Any code outside 1 to 4 shows an empty row.
                        val applyContentValue = user.cardAll
                        requireView().findViewById<CustomEditTextClearView>(R.id.sltApplyContent).setTextViewString(
                        when(applyContentValue){
                                1 -> "全面（卡面、电子卡、卡套、卡绳）"
                                2 -> "卡面"
                                3 -> "电子卡"
                                4 -> "卡面/电子卡"
                                else -> "" // 处理未知值
                            })
                        // 费用分摊
                        requireView().findViewById<SingleSelectLayout>(R.id.sslPay).setPositionSelect(user.costType-1)
                        requireView().findViewById<SingleSelectLayout>(R.id.sslPay).disableAll()
                        // 部门
                        requireView().findViewById<CustomEditTextClearView>(R.id.sltDepartmentName).setTextViewString(user.printDeptName)
                        // 职务类型
                        val printPosType = user.printPosType
                        // Codes "1" to "4" map to the same post-type labels the picker offers. Any
                        // other value shows an empty row.
                        requireView().findViewById<CustomEditTextClearView>(R.id.sltPostType).setTextViewString(
                            when(printPosType){
                                "1" -> "主岗位"
                                "2" -> "兼职岗位"
                                "3" -> "主岗位和兼职岗位"
                                "4" -> "其他"
                                else -> ""
                            })
                        requireView().findViewById<CustomEditTextClearView>(R.id.sltPostType).setDrawableRightShow(false)
                        requireView().findViewById<CustomEditTextClearView>(R.id.sltPostType).isEnabled = false
                        // 职位
                        requireView().findViewById<CustomEditTextClearView>(R.id.sltPostName).setTextViewString(user.printPosName)
                        // 领取地点
                        requireView().findViewById<CustomEditTextClearView>(R.id.sltGetLocation).setTextViewString(user.getLocationName)
                        requireView().findViewById<CustomEditTextClearView>(R.id.sltGetLocation).setDrawableRightShow(false)
                        requireView().findViewById<CustomEditTextClearView>(R.id.sltGetLocation).isEnabled = false
                        // 申请说明
                        requireView().findViewById<EditText>(R.id.etContent).setText(user.remark)
                        requireView().findViewById<EditText>(R.id.etContent).isEnabled = false

                        // Hiding preview and submit leaves the approval history button on the
                        // title bar as the only action on an existing record.
                        requireView().findViewById<ShapeButton>(R.id.sbPreview).visibility = View.GONE
                        requireView().findViewById<ShapeButton>(R.id.sbSubmit).visibility = View.GONE

                        requireView().findViewById<TextView>(R.id.tv_title_right).visibility = View.VISIBLE
                    } ?: run {
                        // 尚无申请记录，加载当前用户信息
                        requireView().findViewById<PictureSelectRecyclerView>(R.id.personalPic).initView(mFragment, 1, GridLayoutManager(context, 3), false, 48.0f, 0)
                        loadUserInfo(SpUtil.get("USER_ID", "").toString())
                    }

                }else{
                    ToastUtil.showShort(response?.message())
                    mActivity.onBackPressed()
                }
            }

            override fun onError(response: Response<ObjectDataBase<CardSubmitBean>>?) {
                super.onError(response)
                dismissLoadingDialog()
                ToastUtil.showShort(response?.message())
                mActivity.onBackPressed()
            }
        })
    }

    /**
     * Loads the applicant profile used to prefill the form and to build the submission. It is
     * called for the current user when there is no record, and for a picked person by event 216. A
     * non-200 response leaves the fields and userInfo unchanged, with no toast; an error shows a
     * toast but keeps the screen open.
     */
    fun loadUserInfo(userId:String){
        showLoading()
        ApiRequest.getChestCardUserInfo(mActivity, userId,
            object : JsonCallback<ObjectDataBase<CardApplyUserInfo>>() {
                override fun onSuccess(response: Response<ObjectDataBase<CardApplyUserInfo>>?) {
                    dismissLoadingDialog()
                    val serverRsp = response!!.body()
                    if ("200" == serverRsp?.code) {
                        userInfo = serverRsp.data
                        companyName = userInfo?.companyName
                        jobNumber = userInfo?.jobNumber
                        //设置头像
                        var headImgFiles = userInfo?.headImgFiles
                        if(!headImgFiles.isNullOrEmpty()){
                            requireView().findViewById<PictureSelectRecyclerView>(R.id.personalPic).setPictures(arrayListOf(headImgFiles[0]))
                        }else{
                            requireView().findViewById<PictureSelectRecyclerView>(R.id.personalPic).clear()
                        }
                        // 修改申请人
                        requireView().findViewById<CustomEditTextClearView>(R.id.sltApplyName).setTextViewString(userInfo?.userName)
                        // The phone row is filled with setText here, while loadCardData uses
                        // setTextViewString for the same row.
                        requireView().findViewById<CustomEditTextClearView>(R.id.etPhone).setText(userInfo?.phone)
                        requireView().findViewById<CustomEditTextClearView>(R.id.sltDepartmentName).setTextViewString(userInfo?.printDeptName)
                        requireView().findViewById<CustomEditTextClearView>(R.id.sltPostName).setTextViewString(userInfo?.posName)
                        // Shows the post type row only for profiles where isManageFivePlus is 1,
                        // which the submit check also requires before it asks for a post type.
                        if(userInfo?.isManageFivePlus == 1){
                            requireView().findViewById<CustomEditTextClearView>(R.id.sltPostType).visibility = View.VISIBLE
                            requireView().findViewById<View>(R.id.linePostType).visibility = View.VISIBLE
                        }else{
                            requireView().findViewById<CustomEditTextClearView>(R.id.sltPostType).visibility = View.GONE
                            requireView().findViewById<View>(R.id.linePostType).visibility = View.GONE
                        }
                    }
                }

                override fun onError(response: Response<ObjectDataBase<CardApplyUserInfo>>?) {
                    super.onError(response)
                    dismissLoadingDialog()
                    ToastUtil.showShort(response?.message())
                }
            })
    }

    /**
     * Converts the 0-based selector position to the 1-based cost code stored as text, for example
     * position 1 gives "2".
     */
    private fun onCostTypeSelected(position: Int) {
        costType = (position + 1).toString()
    }

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?): CardApplyFragment {
            val fragment = CardApplyFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
