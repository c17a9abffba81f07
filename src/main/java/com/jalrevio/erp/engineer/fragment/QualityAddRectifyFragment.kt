/*
 * Collects a quality or safety rectification order, checks it, uploads its photos and posts it.
 * onEnterAnimationEnd reads the arguments, chooses the safety or quality labels and inflates the
 * optional problem and location blocks. onEventReceived takes the choices carried by events 232,
 * 267, 268 and 289 into the fields and ids. On submit, RectifyClickListener validates the fields
 * in a fixed order, compresses and uploads the photos, then builds the request for mode 1, 2 or 3
 * of qualityIsFirst and posts it. After a successful mode 1 submission, RectifyDialogCallback
 * either leaves the page or calls resetForm for another entry.
 */
package com.jalrevio.erp.engineer.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiRequest
import callback.JsonCallback
import com.bilibili.boxing.model.entity.BaseMedia
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.LocationChild
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.QualityRequestJson
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.entity.TaskType
import com.jalrevio.erp.market.manager.DataListFragment
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EmojiManager
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.StringUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.UploadHelper
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.SingleSelectLayout
import com.lzy.okgo.model.Response
import util.PhoneUtil
import java.util.Calendar

/** 质量整改或安全整改的提交页面，复检(qualityIsFirst == 2)时不显示问题类别与风险等级 */
class QualityAddRectifyFragment : BaseSwipeBackFragment() {

    /**
     * Read once, on first access, and empty when the fragment has no arguments. It is sent as the
     * project id both to the request builders and to the person, data list and location pickers.
     */
    val projectId by lazy { arguments?.getString("ENGINEER_PROJECT_ID") ?: "" }

    /** 此参数在跳转时（给值） */
    private val qualityIsFirst by lazy { arguments?.getInt("ENGINEER_QUALITY_IS_FIRST") ?: 1 }

    /** 此参数在跳转时（给值）  */
    private val disclosureId by lazy {
        // Only modes 1 and 2 send this value; mode 3 sends "0" in its place.
        arguments?.getString("QUALITY_DISCLOSURE_ID") ?: "0"
    }

    /**
     * Set from the arguments in onEnterAnimationEnd, with "0" as the default. Event 289 replaces
     * it with the chosen node, so in mode 3 the picked location is what gets submitted.
     */
    private lateinit var locationId: String

    /**
     * Set only by event 232: from SearchBase.id when targetType is 0, otherwise from
     * SimpleBean.id. Changing targetType clears the shown name but not this id, so the submit
     * check on the empty name forces a new pick first.
     */
    lateinit var targetId: String

    /** 整改对象的选择位置，0 时按人员搜索 */
    var targetType: Int = 0

    /** 风险等级的选择位置 */
    var riskLevel: Int = 0

    /**
     * 1 for safety rectification, 0 for quality. It is decided in onEnterAnimationEnd and passed
     * to every picker and request, so they all follow the same mode.
     */
    var rectifySecurity: Int = 0
        private set

    /**
     * Inflated from view_stub_problem only when qualityIsFirst is not 2, so every use must sit
     * behind that same condition.
     */
    private lateinit var cecProblemCategory: CustomEditTextClearView
    private lateinit var cecProblemDesc: CustomEditTextClearView
    /**
     * Initialized only in mode 3, from view_stub_location.
     */
    private lateinit var cecProjectLocation: CustomEditTextClearView

    /**
     * Holds the last description picked through event 268; its name is what cecProblemDesc shows.
     */
    private var selectedBean: SimpleBean? = null
    /**
     * Set by event 267. Its id becomes the parent id for the description picker, which is why a
     * description can only be chosen after a category.
     */
    lateinit var problemCategory: SimpleBean


    /**
     * Built on first show. The picked year, month and day go through DateUtil.formatYmd, and the
     * result is written into the deadline field.
     */
    private val datePickerDialog: DatePickerDialog by lazy {
        val c = Calendar.getInstance()
        val dp = DatePickerDialog(mActivity, R.style.MyDatePickerDialog,
                DatePickerDialog.OnDateSetListener
                { _, y, m, d ->
                    val DATE_FORMAT = DateUtil.formatYmd(y, m, d)
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_problem_deadline).setTextViewString(DATE_FORMAT)
                },
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
        // The lower bound is taken first, then the same Calendar is moved forward 15 days for the
        // upper bound, so these lines must stay in this order. For example, if the dialog is built
        // on day 10 of a month, days 10 to 25 can be picked.
        dp.datePicker.minDate = c.timeInMillis
        c.add(Calendar.DAY_OF_MONTH, 15)
        dp.datePicker.maxDate = c.timeInMillis
        dp
    }

    /**
     * One shared listener serves every clickable view and dispatches by view id in
     * RectifyClickListener.onThrottledClick.
     */
    private val clickListener: ThrottledClickListener by lazy {
        RectifyClickListener(this)
    }

    override fun usesEventBus(): Boolean = true

    override fun getLayoutId(): Int = R.layout.fragment_quality_add_rectify

    /**
     * Setup runs only after the enter animation ends. Safety mode applies when the task type is
     * either security rectify type or NEW_QUALITY_OR_SECURITY is 1; only then are the labels
     * replaced, and quality mode changes just the title.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        val workTypes = arguments?.getInt("ENGINEER_WORK_TAKS_TYPE") ?: 0
        val isQAOrSecurity = arguments?.getInt("NEW_QUALITY_OR_SECURITY") ?: 0
        locationId = arguments?.getString("ENGINEER_LOCATION_ID") ?: "0"
        if (workTypes == TaskType.SECURITY_RECTIFY_TARGET || workTypes == TaskType.SECURITY_RECTIFY_CREATOR || isQAOrSecurity == 1) {
            rectifySecurity = 1
            requireView().findViewById<TextView>(R.id.tv_title).text = "安全整改"
            requireView().findViewById<TextView>(R.id.tv_assign_target).text = "整改责任人"
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_problem_deadline).setTvLeftLabel("整改期限")
            requireView().findViewById<TextView>(R.id.tv_assign_picture).text = "上传隐患照片"
            requireView().findViewById<TextView>(R.id.tv_assign_method).text = "整改措施"
        } else {
            rectifySecurity = 0
            requireView().findViewById<TextView>(R.id.tv_title).text = "质量整改"
        }
        // Mode 2 never inflates the problem block and hides the risk level. The other modes
        // inflate it, start the risk level at position 0 and keep riskLevel in step with each
        // change.
        if (qualityIsFirst != 2) {
            val inflate = requireView().findViewById<ViewStub>(R.id.view_stub_problem).inflate()
            cecProblemCategory = inflate.findViewById(R.id.cec_problem_type)
            cecProblemDesc = inflate.findViewById(R.id.cec_problem_desc)
            if (rectifySecurity == 1) {
                cecProblemCategory.setTvLeftLabel("隐患类别")
                cecProblemDesc.setTvLeftLabel("隐患描述")
            }
            cecProblemCategory.setOnClickListener(clickListener)
            cecProblemDesc.setOnClickListener(clickListener)
            requireView().findViewById<SingleSelectLayout>(R.id.ssl_risk_level).setPositionSelect(0)
            requireView().findViewById<SingleSelectLayout>(R.id.ssl_risk_level).setButtonSelectListener { position ->
                onRiskLevelSelected(position)
            }
        } else requireView().findViewById<LinearLayout>(R.id.ll_risk_level).visibility = View.GONE
        // Only mode 3 lets the user choose the location; the other modes keep the id from the
        // arguments.
        if (qualityIsFirst == 3) {
            val inflateLocation = requireView().findViewById<ViewStub>(R.id.view_stub_location).inflate()
            cecProjectLocation = inflateLocation.findViewById(R.id.cec_project_location)
            cecProjectLocation.setOnClickListener(clickListener)
        }
        // Blocks emoji and limits the requirement text to 300 characters.
        requireView().findViewById<EditText>(R.id.et_rectify_require).filters = arrayOf(EmojiManager.INSTANCE.emojiFilter, InputFilter.LengthFilter(300))
        val pictureSelectRecyclerView = requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_rectify)
        // Up to 9 pictures, the same limit passed to requestPickImages in initView.
        pictureSelectRecyclerView.initView(currentFragment, 9,
                LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false))
        // The target starts at position 0, the person search, which matches targetType's initial
        // value of 0.
        requireView().findViewById<SingleSelectLayout>(R.id.ssl_target_people).setPositionSelect(0)
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_target_people).setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_problem_deadline).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_add_quality).setOnClickListener(clickListener)
        // Switching the target kind clears the shown target, so a name chosen for the other kind
        // cannot be submitted.
        requireView().findViewById<SingleSelectLayout>(R.id.ssl_target_people).setButtonSelectListener { position ->
            this@QualityAddRectifyFragment.onTargetPersonSelected(position)
        }
    }

    /**
     * The payload type of event 232 depends on targetType when the event arrives: SearchBase for
     * the person search, SimpleBean for the data list. The shown name is two fields joined by
     * StringUtil.concat.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            232 -> if (targetType == 0) {
                //查找人页面
                val base = event.date as SearchBase
                targetId = base.id
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_target_people).setTextViewString(StringUtil.concat(base.extraOne, base.extraThree))
            } else {
                val pro = event.date as SimpleBean
                targetId = pro.id
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_target_people).setTextViewString(StringUtil.concat(pro.name, pro.info1))
            }
            267 -> { // 问题类别
                // Kept whole because the description picker needs its id.
                problemCategory = event.date as SimpleBean
                cecProblemCategory.setTextViewString(problemCategory.name)
            }
            268 -> { // 问题描述
                selectedBean = event.date as SimpleBean
                cecProblemDesc.setTextViewString(selectedBean!!.name)
            }
            289 -> { //选择节点
                val localBean = event.date as LocationChild
                cecProjectLocation.setTextViewString(localBean.locationName)
                // Overrides the location from the arguments, so the chosen node is submitted.
                locationId = localBean.locationId
            }
        }
    }

    /**
     * Only stores the position; which picker opens is decided at click time from targetType.
     */
    private fun onTargetPersonSelected(position: Int) {
        targetType = position
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_target_people).setTextViewString("")
    }

    private fun onRiskLevelSelected(position: Int) {
        riskLevel = position
    }


    /**
     * Called from RectifyDialogCallback.onNegative so another problem can be entered on the same
     * page. It clears the visible fields and resets the target selector to position 0, and the
     * risk selector too outside mode 2. targetId, problemCategory and locationId keep their
     * values, but the emptied fields make the submit checks ask for new choices.
     */
    fun resetForm() {
        cecProblemCategory.setTextViewString("")
        cecProblemDesc.setTextViewString("")
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_target_people).setTextViewString("")
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_problem_deadline).setTextViewString("")
        requireView().findViewById<EditText>(R.id.et_rectify_require).text.clear()
        requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_rectify).clear()
        requireView().findViewById<SingleSelectLayout>(R.id.ssl_target_people).setPositionSelect(0)
        if (qualityIsFirst != 2) {
            requireView().findViewById<SingleSelectLayout>(R.id.ssl_risk_level).setPositionSelect(0)
        }
    }

    /**
     * The !! requires the picker to deliver a list; the grid's current list is replaced, not
     * appended to.
     */
    private fun onPicturesPicked(resultList: ArrayList<BaseMedia>?) {
        requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_rectify).setMediaList(resultList!!)
    }

    /**
     * Registers the image picker with a maximum of 9 images and routes its result into the picture
     * grid.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        requestPickImages(true, 9) { images ->
            onPicturesPicked(
                images
            )
        }
    }

    /**
     * A nested class, not an inner one. It reaches the fragment's private members through the
     * reference it holds, and it handles every click registered in onEnterAnimationEnd.
     */
    private class RectifyClickListener(private val fragment: QualityAddRectifyFragment) : ThrottledClickListener(300) {

        /**
         * Runs only after the photos have uploaded, with their attachments. Mode 1 sends
         * disclosureId, category, description and risk level. Mode 2 sends no category or
         * description and -1 as the risk level. Mode 3 sends "0" as the disclosure, together with
         * the chosen location. Any other mode throws.
         */
        private fun submitRectify(fragment: QualityAddRectifyFragment,
                                  rectifyEnd: String, rectifyDesc: String, picList: List<Attachment>) {
            val s: String = when (fragment.qualityIsFirst) {
                1 -> QualityRequestJson.qualityInspectFirstSubmit(fragment.projectId, fragment.disclosureId,
                        fragment.locationId, fragment.cecProblemCategory.getTextViewString(), fragment.cecProblemDesc.getTextViewString(),
                        fragment.targetType, fragment.targetId, rectifyEnd, rectifyDesc, picList, fragment.rectifySecurity, fragment.riskLevel)
                2 -> {
                    QualityRequestJson.qualityInspectReSubmit(fragment.projectId, fragment.disclosureId, fragment.locationId,
                            fragment.targetType, fragment.targetId, rectifyEnd, rectifyDesc, picList, fragment.rectifySecurity, -1)
                }
                3 -> QualityRequestJson.qualityInspectFirstSubmit(fragment.projectId, "0", fragment.locationId,
                        fragment.cecProblemCategory.getTextViewString(), fragment.cecProblemDesc.getTextViewString(),
                        fragment.targetType, fragment.targetId, rectifyEnd, rectifyDesc, picList, fragment.rectifySecurity, fragment.riskLevel)
                else -> throw IllegalStateException("类型不对，需要重新传参数")
            }

            // Response code "0" means success. Any other code, a missing body or a request error
            // shows the message and leaves the page.
            ApiRequest.postBasicCheck(fragment.currentFragment, s, object : JsonCallback<ObjectDataBase<Any>>(fragment.mActivity) {
                override fun onError(response: Response<ObjectDataBase<Any>>?) {
                    super.onError(response)
                    ToastUtil.toastBottom(response?.exception?.message)
                    fragment.mActivity.onBackPressed()
                }

                override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                    val data = response?.body()
                    if (data != null && data.code == "0") {
                        // Mode 1 asks whether the work is finished, and the dialog callback then
                        // chooses between leaving and resetForm. Modes 2 and 3 leave at once; mode
                        // 2 also calls upDateTaskList and sends events 278 and 274.
                        when (fragment.qualityIsFirst) {
                            1 -> {
                                val contentText = if (fragment.rectifySecurity == 1) "安全" else "质量"
                                DialogUtils.showPositiveNegativeDialog(fragment.mActivity, "是否完成", "完成", "继续提交问题", "该区域"
                                        + contentText + "整改提交成功,请确认是否完成?", false, RectifyDialogCallback(data, fragment))
                            }
                            2 -> {
                                PhoneUtil.quiteCurrentPage()
                                PhoneUtil.upDateTaskList()
                                EventBusUtil.sendEvent(Event<Any?>(278))
                                EventBusUtil.sendEvent(Event<Any?>(274))
                                ToastUtil.toastBottom(data.message)
                                fragment.mActivity.onBackPressed()
                            }
                            3 -> {
                                PhoneUtil.quiteCurrentPage()
                                ToastUtil.toastBottom(data.message)
                                fragment.mActivity.onBackPressed()
                            }
                        }
                    } else {
                        ToastUtil.toastBottom(data?.message)
                        fragment.mActivity.onBackPressed()
                    }
                }

            })
        }

        /**
         * Dispatches by view id; ids with no branch are ignored.
         */
        override fun onThrottledClick(v: View) {
            when (v.id) {
                R.id.cec_problem_type -> { // 问题类别
                    val bundleProblem = Bundle()
                    // Categories use SIMPLE_BEAN_TYPE 1; descriptions below use 2 and also carry
                    // the category id as the parent.
                    bundleProblem.putInt("SIMPLE_BEAN_TYPE", 1)
                    bundleProblem.putInt("RECTIFY_SECURITY_QUALITY", fragment.rectifySecurity)
                    fragment.start(SimpleBeanFragment.newInstance(bundleProblem))
                }
                R.id.cec_project_location -> { // 区位选择
                    val localationBundle = Bundle()
                    localationBundle.putString("ENGINEER_PROJECT_ID", fragment.projectId)
                    fragment.start(ProjectLocationListFragment.newInstance(localationBundle))
                }
                R.id.cec_problem_desc -> {
                    // problemCategory is lateinit and only set by event 267, so the shown category
                    // text is checked before its id is read.
                    if (TextUtils.isEmpty(fragment.cecProblemCategory.getTextViewString())) {
                        if (fragment.rectifySecurity == 1) ToastUtil.toastBottom("请先选择隐患类别")
                        else ToastUtil.toastBottom("请先选择问题类别")
                        return
                    }
                    val bundle = Bundle()
                    bundle.putInt("SIMPLE_BEAN_TYPE", 2)
                    bundle.putString("QUALITY_PROBLEM_PARENT_ID", fragment.problemCategory.id)
                    bundle.putInt("RECTIFY_SECURITY_QUALITY", fragment.rectifySecurity)
                    fragment.start(SimpleBeanFragment.newInstance(bundle))
                }
                R.id.cec_target_people -> { // 选择位置为 0 时搜索人员，否则打开数据列表
                    // Position 0 opens the person search with the quality and security search
                    // type. Any other position opens DataListFragment with list type 14 and the
                    // project id under SALES_MANAGER_INFO_ID.
                    if (fragment.targetType == 0) {
                        val searchPersonBundle = Bundle()
                        searchPersonBundle.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_QUALITY_SECURITY)
                        searchPersonBundle.putInt("ENGINEER_RECTIFY_TARGET_PERSON", fragment.targetType)
                        searchPersonBundle.putString("ENGINEER_PROJECT_ID", fragment.projectId)
                        searchPersonBundle.putInt("RECTIFY_SECURITY_QUALITY", fragment.rectifySecurity)
                        fragment.start(SearchRecyclerviewFragment.newInstance(searchPersonBundle))
                    } else {
                        val searchCompanyBundle = Bundle()
                        searchCompanyBundle.putInt("DATA_LIST_TYPE", 14)
                        searchCompanyBundle.putInt("ENGINEER_RECTIFY_TARGET_PERSON", fragment.targetType)
                        searchCompanyBundle.putString("SALES_MANAGER_INFO_ID", fragment.projectId)
                        searchCompanyBundle.putInt("RECTIFY_SECURITY_QUALITY", fragment.rectifySecurity)
                        fragment.start(DataListFragment.newInstanceFromBundle(searchCompanyBundle))
                    }
                }
                R.id.img_back -> fragment.mActivity.onBackPressed()
                R.id.sb_add_quality -> {
                    // The error labels follow rectifySecurity. For example, with no target, safety
                    // mode shows 请选择整改责任人 and quality mode shows 请选择整改对象.
                    val reason: String?
                    val freeTime: String?
                    val require: String?
                    val theManPerson: String?
                    val picture: String?

                    if (fragment.rectifySecurity == 1) {
                        reason = "隐患"
                        freeTime = "整改期限"
                        require = "措施"
                        theManPerson = "责任人"
                        picture = "隐患图片"
                    } else {
                        reason = "问题"
                        freeTime = "截止日期"
                        require = "要求"
                        theManPerson = "对象"
                        picture = "图片"
                    }
                    // The checks stop at the first failure, in this order: location (mode 3 only),
                    // category and description (not in mode 2), target, deadline, pictures, then
                    // the requirement text.
                    if (fragment.qualityIsFirst == 3 && TextUtils.isEmpty(fragment.cecProjectLocation.getTextViewString())) {
                        ToastUtil.toastBottom("请选择区位")
                        return
                    }
                    if (fragment.qualityIsFirst != 2) {
                        if (TextUtils.isEmpty(fragment.cecProblemCategory.getTextViewString())) {
                            ToastUtil.toastBottom("请选择" + reason + "类别")
                            return
                        }
                        if (TextUtils.isEmpty(fragment.cecProblemDesc.getTextViewString())) {
                            ToastUtil.toastBottom("请选择" + reason + "描述")
                            return
                        }
                    }
                    if (TextUtils.isEmpty(fragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_target_people).getTextViewString())) {
                        ToastUtil.toastBottom("请选择整改" + theManPerson)
                        return
                    }
                    val rectifyEnd = fragment.requireView().findViewById<CustomEditTextClearView>(R.id.cec_problem_deadline).getTextViewString()
                    if (TextUtils.isEmpty(rectifyEnd)) {
                        ToastUtil.toastBottom("请选择" + freeTime)
                        return
                    }

                    // A null or empty list stops the submit, so at least one picture is required.
                    val mediaList = fragment.requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_rectify).getMediaList()
                    if (mediaList.isNullOrEmpty()) {
                        ToastUtil.toastBottom("请上传" + picture)
                        return
                    }
                    val rectifyDesc = fragment.requireView().findViewById<EditText>(R.id.et_rectify_require).text.toString()
                    if (TextUtils.isEmpty(rectifyDesc)) {
                        ToastUtil.toastBottom("请填写整改$require")
                        return
                    }
                    //上传图片
                    val uploadHelper = UploadHelper.Builder(fragment.currentFragment)
                            .setType(0)
                            .setAttachmentCallback({ picList ->
                                submitRectify(fragment, rectifyEnd, rectifyDesc, picList)
                            })
                            .build()
                    // Compresses and uploads the pictures. The attachment callback then calls
                    // submitRectify with the deadline and text read above, so later edits to the
                    // form do not reach this request.
                    uploadHelper!!.compressAndUpload(mediaList)
                }
                // Opens the lazily built date picker, limited to 15 days ahead.
                R.id.cec_problem_deadline -> fragment.datePickerDialog.show()
                else -> {}
            }
        }

    }

    companion object {
        /**
         * The bundle supplies the project, mode, disclosure, location and task type keys that this
         * fragment reads lazily or in onEnterAnimationEnd.
         */
        fun newInstance(bundle: Bundle?): QualityAddRectifyFragment {
            val fragment = QualityAddRectifyFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
