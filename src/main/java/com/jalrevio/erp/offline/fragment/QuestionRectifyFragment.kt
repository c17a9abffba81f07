/*
 * Shows an offline form for a quality or safety rectification record and saves it to the local
 * GreenDao database. The category, description and responsible person are picked on
 * OfflineDataBeanFragment screens, and the picks come back as events with codes 284 to 286. The
 * problem views come from a ViewStub that is inflated in onEnterAnimationEnd, so the lateinit view
 * fields exist only after that call. One throttled click listener sends each tap to a picker, the
 * date dialog, going back or submit. Submit checks the fields in a fixed order, writes an
 * OfflineRectify row and the location status on the IO dispatcher, and then asks whether to finish
 * or to clear the form for another entry.
 */
package com.jalrevio.erp.offline.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.greendao.GreenDaoManager
import com.jalrevio.erp.greendao.offline.OfflineDataBean
import com.jalrevio.erp.greendao.offline.OfflineRectify
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EmojiManager
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.StringUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.SingleSelectLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import phone.PhoneUtil
import java.util.Calendar

/**
 * 离线模式的整改单提交
 */
class QuestionRectifyFragment : BaseSwipeBackFragment() {
    //项目ID，进入的时候需要传递,工地的id
    val projectId by lazy { arguments?.getString("ENGINEER_PROJECT_ID") ?: "" }
    /**
     * Falls back to "0" when the argument is missing. Submit passes it to getCheckAreaId and
     * updateLocationById, together with engineerLocationId.
     */
    private val qualityDisclosureId by lazy {
        arguments?.getString("QUALITY_DISCLOSURE_ID") ?: "0"
    }
    private val engineerLocationId by lazy {
        arguments?.getString("ENGINEER_LOCATION_ID") ?: "0"
    }

    /**
     * getInt returns 0 when the key is absent. Only the value 1 picks the safety wording and the
     * 3-day deadline window; every other value uses the quality wording. The value is also stored
     * as the record type and sent as the picker type for the category.
     */
    private val checkType by lazy { arguments?.getInt("ENGINEER_CHECK_TYPE") ?: 0 }
    /**
     * Holds the selected position of ssl_target_people. The person picker receives it as
     * assignerType + 4, so position 0 gives type 4 and position 1 gives type 5.
     */
    var assignerType: Int = 0//整改负责人类别
    /**
     * Holds the selected position of ssl_risk_level. It starts at 0, which matches
     * setPositionSelect(0), and is copied into the saved record.
     */
    var seriousLevel: Int = 0
    private lateinit var cecProblemCategory: CustomEditTextClearView
    lateinit var cecProblemDesc: CustomEditTextClearView
    /**
     * Nullable, unlike the other picked beans, and only read here to show its name.
     */
    private var problemDescBean: OfflineDataBean? = null
    /**
     * Set only by event 284. The description picker reads its id after checking that the category
     * text is not empty, and that text is filled by the same event.
     */
    lateinit var problemCategory: OfflineDataBean
    /**
     * Set only by event 286. Submit reads targetBean.id only after checking that cec_target_people
     * has text, and that text is written by the same event.
     */
    lateinit var targetBean: OfflineDataBean
    override fun getLayoutId(): Int = R.layout.fragment_offline_question_rectify
    override fun usesEventBus(): Boolean = true
    /**
     * Built once on first use, so its range is fixed from that moment for the life of the
     * fragment. If it is first opened on day X, the range runs from X to X+3 for safety checks and
     * from X to X+15 otherwise. DatePickerDialog reports a zero-based month, and that value goes
     * straight to DateUtil.formatYmd.
     */
    private val deadlineDialog by lazy {
        val calendar = Calendar.getInstance()
        DatePickerDialog(
            activity,
            R.style.MyDatePickerDialog,
            { _, year, monthOfYear, dayOfMonth ->
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_problem_deadline)
                    .setTextViewString(DateUtil.formatYmd(year, monthOfYear, dayOfMonth))
            }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
        ).apply {
            // minDate must be read before calendar.add moves the same Calendar forward, or the
            // minimum would equal the maximum.
            datePicker.minDate = calendar.timeInMillis
            calendar.add(Calendar.DAY_OF_MONTH, if (checkType == 1) 3 else 15)
            datePicker.maxDate = calendar.timeInMillis
        }
    }

    companion object {
        fun newInstance(bundle: Bundle?): QuestionRectifyFragment {
            val fragment = QuestionRectifyFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Casts event.date to OfflineDataBean for each handled code, so a payload of another type
     * throws ClassCastException. The view fields used here are set in onEnterAnimationEnd, so an
     * event that arrives before then throws UninitializedPropertyAccessException.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            //问题类别
            284 -> {
                problemCategory = event.date as OfflineDataBean
                cecProblemCategory.setTextViewString(problemCategory.name)
            }
            //问题描述
            285 -> {
                problemDescBean = event.date as OfflineDataBean
                cecProblemDesc.setTextViewString(problemDescBean?.name)
            }
            //整改目标
            286 -> {
                // The field shows the name and the phone joined by StringUtils.concat. Only the
                // text is checked at submit, and the id comes from targetBean.
                targetBean = event.date as OfflineDataBean
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_target_people)
                    .setTextViewString(
                        StringUtils.concat(
                            targetBean.name,
                            targetBean.phone
                        )
                    )
            }
            else -> {
            }
        }
    }

    /**
     * A ViewStub can be inflated once, because it leaves the hierarchy after inflate, so a second
     * run of this method would find no stub. cecProblemCategory and cecProblemDesc are assigned
     * only here.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        val inflatedView = requireView().findViewById<ViewStub>(R.id.view_stub_problem)
        val inflated = inflatedView.inflate()
        cecProblemCategory = inflated.findViewById(R.id.cec_problem_type)
        cecProblemDesc = inflated.findViewById(R.id.cec_problem_desc)
        // Safety checks relabel the title and fields, while quality checks keep the labels from
        // the layout and change only the title.
        if (checkType == 1) {
            requireView().findViewById<TextView>(R.id.tv_center_title).text = "安全整改"
            requireView().findViewById<TextView>(R.id.tv_assign_target).text = "整改责任人"
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_problem_deadline)
                .setTvLeftLabel("整改期限")
            requireView().findViewById<TextView>(R.id.tv_assign_picture).text = "上传隐患照片"
            requireView().findViewById<TextView>(R.id.tv_assign_method).text = "整改措施"
            cecProblemCategory.setTvLeftLabel("隐患类别")
            cecProblemDesc.setTvLeftLabel("隐患描述")
        } else {
            requireView().findViewById<TextView>(R.id.tv_center_title).text = "质量整改"
        }
        requireView().findViewById<TextView>(R.id.tv_right_label)
            .setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_offline_status, 0, 0, 0)
        cecProblemCategory.setOnClickListener(noDoubleClickListener)
        cecProblemDesc.setOnClickListener(noDoubleClickListener)
        // Blocks emoji and caps the rectification text at 300 characters.
        requireView().findViewById<EditText>(R.id.et_rectify_require).apply {
            filters =
                arrayOf(EmojiManager.INSTANCE.emojiFilter, InputFilter.LengthFilter(300))
        }
        // Allows 9 pictures in a horizontal list, the same limit as requestPickImages in initView.
        requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_rectify).initView(
            mFragment,
            9,
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        )
        requireView().findViewById<SingleSelectLayout>(R.id.ssl_target_people).setPositionSelect(0)
        requireView().findViewById<ImageView>(R.id.img_left_back)
            .setOnClickListener(noDoubleClickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_target_people)
            .setOnClickListener(noDoubleClickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_problem_deadline)
            .setOnClickListener(noDoubleClickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_add_quality)
            .setOnClickListener(noDoubleClickListener)
        // Picking another category of responsible person clears the shown name, so submit asks for
        // a new person that fits that category.
        requireView().findViewById<SingleSelectLayout>(R.id.ssl_target_people)
            .setButtonSelectListener { position: Int ->
                assignerType = position
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_target_people)
                    .setTextViewString("")
            }
        requireView().findViewById<SingleSelectLayout>(R.id.ssl_risk_level).setPositionSelect(0)
        requireView().findViewById<SingleSelectLayout>(R.id.ssl_risk_level)
            .setButtonSelectListener { position: Int ->
                seriousLevel = position
            }
    }

    /**
     * The picked media fill psv_rectify, which submit later reads back with getMediaList.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        //申请读取照片
        requestPickImages(true, 9) {
            requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_rectify)
                .setMediaList(it)
        }
    }

    /**
     * One instance serves every clickable view and dispatches on the view id. Taps closer together
     * than 300 ms are filtered by ThrottledClickListener.
     */
    private val noDoubleClickListener: ThrottledClickListener by lazy {
        object : ThrottledClickListener(300) {
            override fun onThrottledClick(v: View?) {
                when (v?.id) {
                    R.id.sb_add_quality -> {
                        //提交数据
                        val projectQCName = if (checkType == 1) "隐患" else "问题"
                        val projectQCP = if (checkType == 1) "整改期限" else "截止日期"
                        val projectQCT = if (checkType == 1) "措施" else "要求"
                        val personTypeT = if (checkType == 1) "责任人" else "对象"
                        val picT = if (checkType == 1) "隐患图片" else "图片"
                        // The checks run in order: category, description, person, deadline,
                        // photos, then text. The first empty field shows a toast and returns, so
                        // nothing is saved.
                        if (TextUtils.isEmpty(cecProblemCategory.getTextViewString())) {
                            ToastUtil.toastBottom("请选择${projectQCName}类别")
                            return
                        }
                        if (TextUtils.isEmpty(cecProblemDesc.getTextViewString())) {
                            ToastUtil.toastBottom("请选择${projectQCName}描述")
                            return
                        }
                        if (TextUtils.isEmpty(
                                requireView().findViewById<CustomEditTextClearView>(R.id.cec_target_people)
                                    .getTextViewString()
                            )
                        ) {
                            ToastUtil.toastBottom("请选择整改${personTypeT}")
                            return
                        }
                        val deadline =
                            requireView().findViewById<CustomEditTextClearView>(R.id.cec_problem_deadline)
                                .getTextViewString()
                        if (TextUtils.isEmpty(deadline)) {
                            ToastUtil.toastBottom("请选择${projectQCP}")
                            return
                        }
                        val mediaList = requireView().findViewById<PictureSelectRecyclerView>(
                            R.id.psv_rectify
                        ).getMediaList()
                        if (mediaList.isNullOrEmpty()) {
                            ToastUtil.toastBottom("请上传${picT}")
                            return
                        }
                        val rectifyDesc = requireView().findViewById<EditText>(R.id.et_rectify_require).text.toString()
                        if(TextUtils.isEmpty(rectifyDesc)){
                            ToastUtil.toastBottom("请填写整改${projectQCT}")
                            return
                        }
                        //协程启动
                        val scope = CoroutineScope(Dispatchers.Main)
                        scope.launch {
                            showLoading()
                            withContext(Dispatchers.IO) {
                                val offlineRectify = OfflineRectify()
                                offlineRectify.projectId = projectId //工程ID
                                offlineRectify.problemCategory = cecProblemCategory.getTextViewString()//问题类别
                                offlineRectify.problemDesc = cecProblemDesc.getTextViewString()//问题描述
                                offlineRectify.assignerType = assignerType//被分配的类别
                                // targetBean is guaranteed to be set here because the person text
                                // check passed.
                                offlineRectify.assignId = targetBean.id
                                offlineRectify.deadLine = deadline
                                offlineRectify.rectifyDesc = rectifyDesc
                                offlineRectify.type = checkType
                                // The same status 2 is written to the record and passed to
                                // updateLocationById.
                                offlineRectify.status = 2
                                offlineRectify.checkAreaId =
                                    GreenDaoManager.INSTANCE.getDaoHelper().getCheckAreaId(
                                        engineerLocationId,
                                        qualityDisclosureId
                                    )
                                // The selected media list is stored as one JSON string.
                                offlineRectify.photoStringPath =
                                    GsonUtil.toJson(mediaList)
                                offlineRectify.seriousLevel = seriousLevel
                                // Saves the record first and then updates the location by its
                                // disclosure and location ids; both writes run one after the other
                                // on the IO thread.
                                GreenDaoManager.INSTANCE.getDaoHelper().saveOfflineRectify(offlineRectify)
                                GreenDaoManager.INSTANCE.getDaoHelper().updateLocationById(
                                    qualityDisclosureId,
                                    engineerLocationId,
                                    2
                                )
                            }
                            dismissLoadingDialog()
                            PhoneUtil.vibrate()
                            // Confirm shows a toast and leaves the screen. Cancel keeps the screen
                            // open and clears the form through resetForm.
                            DialogUtils.showPositiveNegativeDialog(activity,
                                "是否完成",
                                "完成", "继续提交问题", "该区域${if (checkType == 1) "安全" else "质量"}整改提交成功,请确认是否完成?", false,
                                object : DialogUtils.ContactDialogListener {
                                    override fun onConfirm() {
                                        ToastUtil.toastBottom("保存成功")
                                        activity.onBackPressed()
                                    }

                                    override fun onCancel() {
                                        resetForm()
                                    }
                                })
                        }
                    }
                    R.id.img_left_back -> {
                        activity.onBackPressed()
                    }
                    // The description picker needs the chosen category's id, which it receives
                    // under ENGINEER_PROJECT_ID, so it refuses to open until a category is shown.
                    R.id.cec_problem_desc -> {
                        if (TextUtils.isEmpty(cecProblemCategory.getTextViewString())) {
                            ToastUtil.toastBottom("请先选择${if (checkType == 1) "隐患" else "问题"}类别")
                            return
                        }
                        val bundle = Bundle()
                        bundle.putString(
                            "ENGINEER_PROJECT_ID",
                            problemCategory.id
                        )
                        // checkType 0 sends type 2 and any other value sends 3; for example, a
                        // safety check (1) opens type 3.
                        bundle.putInt(
                            "ENGINEER_OFFLINE_TYPE",
                            if (checkType == 0) 2 else 3
                        )
                        start(
                            OfflineDataBeanFragment.newInstance(bundle)
                        )
                    }
                    R.id.cec_problem_deadline -> {
                        deadlineDialog.show()
                    }
                    // Sends assignerType + 4 together with the project id and checkType, so the
                    // picker gets the selected person category.
                    R.id.cec_target_people -> {
                        //选择整改人
                        val bundle = Bundle()
                        bundle.putInt(
                            "ENGINEER_OFFLINE_TYPE",
                            assignerType + 4
                        )
                        bundle.putString("ENGINEER_PROJECT_ID", projectId)
                        bundle.putInt("RECTIFY_SECURITY_QUALITY", checkType)
                        start(OfflineDataBeanFragment.newInstance(bundle))
                    }
                    // For checkType 0 or 1 the category picker gets type 0 or 1, apart from the
                    // description types 2 and 3 and the person types from 4 upward.
                    R.id.cec_problem_type -> {
                        //问题类别
                        val bundle = Bundle()
                        bundle.putInt(
                            "ENGINEER_OFFLINE_TYPE",
                            checkType
                        )
                        start(
                            OfflineDataBeanFragment.newInstance(
                                bundle
                            )
                        )
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * 清空表单,以便继续提交下一条问题
     */
    fun resetForm() {
        // Clears the shown texts, the photos and the rectification text, and sets both selectors
        // back to position 0. assignerType, seriousLevel, problemCategory and targetBean are not
        // assigned here; the two Int fields change only through the selectors' listeners, and the
        // empty texts make submit ask for new picks.
        cecProblemCategory.setTextViewString("")
        cecProblemDesc.setTextViewString("")
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_target_people)
            .setTextViewString("")
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_problem_deadline)
            .setTextViewString("")
        requireView().findViewById<EditText>(R.id.et_rectify_require).text.clear()
        requireView().findViewById<PictureSelectRecyclerView>(R.id.psv_rectify).clear()
        requireView().findViewById<SingleSelectLayout>(R.id.ssl_target_people).setPositionSelect(0)
        requireView().findViewById<SingleSelectLayout>(R.id.ssl_risk_level).setPositionSelect(0)
    }
}
