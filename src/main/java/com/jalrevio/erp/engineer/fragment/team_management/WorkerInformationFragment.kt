/*
 * Shows one worker's profile: ID card photos, personal, bank and relative fields, leader data,
 * qualification cards and past project performance. loadWorkerInfo fetches the profile with
 * getWorkerDetailByCard, and showWorkerInfo renders it. onLazyInitView sets up the header labels
 * and the bottom action button from a stored auth flag and editType, connects the header and
 * button clicks to one throttled listener, then starts the first load. That listener opens child
 * fragments or a web page, or sends leave and return requests that post EventBus codes and go
 * back. Event 446 reloads the profile, and event 453 saves a chosen leader, then reloads; each
 * load refills workerInfo, realName and bankNo, which later handlers read.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.WorkerProjectAdapter
import com.jalrevio.erp.engineer.adapter.WorkerQaShowCardAdapter
import com.jalrevio.erp.engineer.entity.WorkerInProject
import com.jalrevio.erp.engineer.entity.WorkerInfoBean
import com.jalrevio.erp.engineer.entity.WorkerItem
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.JavaPicture
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.createBackReasonDialog
import com.jalrevio.erp.utils.createLeaveTimeDialog
import com.jalrevio.erp.utils.setupLinearLayout
import com.jalrevio.erp.utils.setupNoScroll
import com.jalrevio.erp.widget.photoBrowse.PhotoBrowseActivity
import com.jalrevio.erp.widget.webview.WebViewLauncher
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback
import imageloader.ImageLoader
import kotlinx.android.synthetic.main.fragment_worker_information.*
import org.json.JSONObject
import java.util.Date

class WorkerInformationFragment : BaseSwipeBackFragment() {
    //工程项目id
    private val engineerProjectId by lazy {
        // Sent with the detail request and passed to the apply-info and attendance screens and the
        // entry web page.
        arguments?.getString("ENGINEER_PROJECT_ID")
    }
    //个人信息id
    val workerId: String? by lazy {
        // Uses TEAM_WORKER_ID when it is non-empty, otherwise the parcelable worker's workerId. It
        // is resolved once, on first read; if both are absent it stays null.
        var personId = arguments?.getString("TEAM_WORKER_ID")
        if (TextUtils.isEmpty(personId)) {
            personId = workerItem?.workerId
        }
        personId
    }

    //进退场id
    val workerBackId: String? by lazy {
        // Used as the id in the return request and as Person_Id in the leader save, and passed
        // under TEAM_WORKER_ID to the attendance and bank-card screens.
        arguments?.getString("WORKER_BACK_ID")
    }
    
    val workerItem: WorkerItem? by lazy {
        // Supplies personId and entryTime for leader selection and the leave request; when the
        // extra is absent those values are sent as null.
        arguments?.getParcelable("EXTRA_WORKER_ENTITY")
    }

    /**
     * Starts empty and is replaced only by a non-empty bankNo from a load, so a later response
     * without one keeps the earlier value.
     */
    var bankNo: String? = ""
    //姓名
    var realName:String? = null

    /**
     * Latest loaded profile; the leader save reads isLeader, leaderType and workerType from it, so
     * a 453 event before the first load sends nulls for them.
     */
    private var workerInfo: WorkerInfoBean? = null
    /**
     * Set from the chosen SimpleBean in the 453 handler and sent as Leader_Id.
     */
    private var leaderId: String = ""

    /**
     * The values "out", "detail", "in" and "approve" pick the bottom button's text, visibility and
     * click action. Any other value leaves the button with its layout text, and clicking it does
     * nothing.
     */
    val editType: String? by lazy {
        arguments?.getString("WORKER_INFO_EDIT_TYPE")
    }

    /**
     * Shared with performanceAdapter; showWorkerInfo refills it in place, so click positions index
     * the same list the adapter shows.
     */
    val workerProjectList: MutableList<WorkerInProject> by lazy { mutableListOf() }

    /**
     * Built lazily over workerProjectList, so it holds the list instance rather than a snapshot of
     * it.
     */
    val performanceAdapter: WorkerProjectAdapter by lazy { WorkerProjectAdapter(workerProjectList) }


    companion object {
        /**
         * Arguments are attached as-is; the lazy fields read them on first access.
         */
        fun newInstance(args: Bundle?): WorkerInformationFragment {
            val fragment = WorkerInformationFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Clicks inside the throttle window of 500 are ignored. The keyboard is hidden before the view
     * id is dispatched.
     */
    private val clickListener: ThrottledClickListener by lazy {
        object : ThrottledClickListener(500) {
            override fun onThrottledClick(v: View) {
                hideSoftInput()
                when (v.id) {
                    R.id.img_left_back -> {
                        _mActivity.onBackPressed()
                    }
                    R.id.sb_back -> {
                        // The dialog supplies the reason as it, and the request returns the record
                        // identified by workerBackId.
                        createBackReasonDialog(_mActivity) {
                            ApiRequest.deleteWorkerWait(currentFragment, workerBackId, it, object :
                                JsonCallback<ObjectDataBase<Any?>>(_mActivity) {
                                override fun onError(response: Response<ObjectDataBase<Any?>>?) {
                                    super.onError(response)
                                    ToastUtil.toastBottom(response?.exception?.message)
                                }

                                override fun onSuccess(response: Response<ObjectDataBase<Any?>>?) {
                                    val body = response?.body()
                                    // This request treats code "0" as success; the detail load and
                                    // the leader save check for "200".
                                    if (body?.code == "0") {
                                        ToastUtil.toastBottom("退回成功！")
                                        val event = Event<Any>()
                                        // After a successful return, codes 298 and then 300 are
                                        // posted before the screen closes.
                                        event.code = 298
                                        EventBusUtil.post(event)
                                        EventBusUtil.post(Event<Any>(300))
                                        _mActivity.onBackPressed()
                                    } else
                                        ToastUtil.toastBottom(body?.message)
                                }
                            })
                        }.show()

                    }
                    R.id.tvLeaderEdit -> {
                        val bundle = Bundle()
                        // Leader selection is opened with type 29 and the workerItem personId; a
                        // selection that arrives as event 453 is saved in onEventReceived.
                        bundle.putInt("SIMPLE_BEAN_TYPE", 29)
                        bundle.putString("TEAM_PERSON_ID", workerItem?.personId)
                        start(SimpleBeanFragment.newInstance(bundle))
                    }
                    R.id.tvBankEdit -> {
                        val bundle = Bundle()
                        // The bank name and number are read back from the displayed rows, not from
                        // workerInfo.
                        bundle.putString("BANK_NAME",csi_bank_name.getRightContent())
                        bundle.putString("BANK_NO",csi_bank_number.getRightContent())
                        bundle.putString("BANK_NUM",bankNo)
                        bundle.putString("WORKER_BACK_ID",workerBackId)
                        bundle.putString("TEAM_WORKER_ID",workerId)
                        start(BankCardEditFragment.newInstance(bundle))
                    }
                    R.id.tv_right_label -> {
                        val bundle = Bundle()
                        bundle.putString("ENGINEER_PROJECT_ID", engineerProjectId)
                        bundle.putString("TEAM_WORKER_ID", workerId)
                        // The apply-info screen receives workerId under TEAM_WORKER_ID.
                        start(WorkerApplyInfoFragment.newInstance(bundle))
                    }
                    R.id.tv_right_label_two -> {
                        val bundle = Bundle()
                        bundle.putString("ENGINEER_PROJECT_ID", engineerProjectId)
                        // Unlike apply info, attendance receives workerBackId under the same
                        // TEAM_WORKER_ID key, plus the loaded realName.
                        bundle.putString("TEAM_WORKER_ID", workerBackId)
                        bundle.putString("WORKER_PERSON_NAME",realName)
                        start(WorkerAttendanceFragment.newInstance(bundle))
                    }
                    R.id.sb_entry_apply -> {
                        // The action follows editType: "in" requests leave, while "out" and
                        // "approve" open the entry web page with a token. "detail" never reaches
                        // this branch because onLazyInitView hides the button.
                        when (editType) {
                            "in" -> {
                                //离场
                                createLeaveTimeDialog(_mActivity) {
                                    // Start_Date is the worker's entryTime, and End_Date is the
                                    // dialog's date with midnight appended; a picked value d
                                    // becomes "d 00:00:00".
                                    val json = JSONObject()
                                    json.put("Person_Id", workerItem?.personId)
                                    json.put("Start_Date", workerItem?.entryTime)
                                    json.put("End_Date", "$it 00:00:00")

                                    ApiRequest.saveExit(currentFragment, json.toString(), object :
                                        JsonCallback<ObjectDataBase<Any?>>(_mActivity) {
                                        override fun onError(response: Response<ObjectDataBase<Any?>>?) {
                                            super.onError(response)
                                            ToastUtil.toastBottom(response?.exception?.message)
                                        }

                                        override fun onSuccess(response: Response<ObjectDataBase<Any?>>?) {
                                            val body = response?.body()
                                            // Success here is code "0", as in the return request.
                                            if (body?.code == "0") {
                                                ToastUtil.toastBottom("申请离场成功")
                                                // The events post in the order 293, 300, then 303;
                                                // event 303 is created first but posted last.
                                                EventBusUtil.post(Event<Any?>(293))
                                                val event = Event<Any?>(303)
                                                EventBusUtil.post(Event<Any?>(300))
                                                EventBusUtil.post(event)
                                                _mActivity.onBackPressed()
                                            } else
                                                ToastUtil.toastBottom(body?.message)
                                        }
                                    })
                                }.show()
                            }
                            "out", "approve" -> {
                                //进场
                                WebViewLauncher.RouterBuilder()
                                    .url(
                                        "https://erp.example/webcs/#/workerEntryApply?projectId=" +
                                                engineerProjectId + "&workerId=" + workerId
                                    )
                                    .title("")
                                    .fragment(currentFragment)
                                    .mainPage(true)
                                    .build()
                                    .launchWithToken()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The layout supplies every synthetic view reference used below.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_worker_information
    }

    /**
     * Empty; all view setup runs in onLazyInitView instead.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    /**
     * Returning true is what routes posted events into onEventReceived.
     */
    override fun usesEventBus(): Boolean {
        return true
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when(event.code){
            // Event 446 refetches the whole profile and redraws it.
            446 ->{
                loadWorkerInfo()
            }
            //选择的带班人员
            453->{
                // The loading dialog is dismissed in both callbacks. The leader row changes before
                // the server answers, so after a failure it shows the unsaved name until the next
                // reload.
                showLoading()
                val bean = event.date as SimpleBean
                csi_worker_leader.setRightText(bean.info2)
                leaderId = bean.id
                val json = JSONObject()
                // Person_Id takes workerBackId here, while the other fields keep their loaded
                // values and only Leader_Id changes.
                json.put("Person_Id", workerBackId)
                json.put("Is_Leader", workerInfo?.isLeader)
                json.put("Leader_Type", workerInfo?.leaderType)
                json.put("Leader_Id", leaderId)
                json.put("Worker_Type", workerInfo?.workerType)
                ApiRequest.saveEditLeader(currentFragment, json.toString(),object :JsonCallback<ObjectDataBase<Any?>>(_mActivity){
                    override fun onError(response: Response<ObjectDataBase<Any?>>?) {
                        super.onError(response)
                        dismissLoadingDialog()
                        ToastUtil.toastBottom(response?.exception?.message)
                    }

                    override fun onSuccess(response: Response<ObjectDataBase<Any?>>?) {
                        dismissLoadingDialog()
                        val data = response?.body()
                        // The server message is shown on every response, but the profile reloads
                        // only on code "200".
                        ToastUtil.showShort(data?.message)
                        if(data?.code == "200"){
                            loadWorkerInfo()
                        }
                    }
                })
            }
        }
    }

    private fun loadWorkerInfo(){
        // Any error, or any code other than "200", shows a message and closes this screen.
        ApiRequest.getWorkerDetailByCard(this, workerId, engineerProjectId, object :
            JsonCallback<ObjectDataBase<WorkerInfoBean?>>(_mActivity) {
            override fun onError(response: Response<ObjectDataBase<WorkerInfoBean?>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
                _mActivity.onBackPressed()
            }

            override fun onSuccess(response: Response<ObjectDataBase<WorkerInfoBean?>>?) {
                val body = response?.body()
                if (body?.code == "200") {
                    // body.data may be null. In that case showWorkerInfo shows the placeholder
                    // images and leaves every text field unchanged.
                    showWorkerInfo(body.data)
                } else {
                    ToastUtil.toastBottom(body?.message)
                    _mActivity.onBackPressed()
                }
            }
        })
    }

    /**
     * Fills every section from one bean; a null bean changes only the photos and the stored state.
     */
    private fun showWorkerInfo(n: WorkerInfoBean?) {
        var files: List<JavaPicture>? = n?.files
        realName = n?.realName
        workerInfo = n
        // The leader edit link is hidden for leaders and is never shown again here, even if a
        // later load returns isLeader 0.
        if (n?.isLeader == 1){
            tvLeaderEdit.visibility = View.GONE
        }
        // Placeholders show only when the list is null or empty. If the list exists but lacks a
        // tag, that side keeps whatever image it had before.
        if (files.isNullOrEmpty()) {
            //无证件照时显示默认图
            iv_front_pic.setImageResource(R.mipmap.icon_no_id_card_info)
            iv_back_pic.setImageResource(R.mipmap.icon_no_id_card_info)
        } else {

            for (picture in files) {
                // Each picture tagged "cardPos" loads and rebinds the front view, so with
                // duplicates the last one wins.
                if (picture.tag == "cardPos") {
                    ImageLoader.load(iv_front_pic, picture.url)
                    iv_front_pic.setOnClickListener(object : ThrottledClickListener() {
                        override fun onThrottledClick(v: View?) {
                            // Start the image browser
                            val imageUrls: ArrayList<String> = ArrayList()
                            // The browser gets one URL, taken from this front picture,
                            // opened at index 0.
                            picture.url?.let { imageUrls.add(it) }
                            val intent = Intent(_mActivity, PhotoBrowseActivity::class.java)
                            intent.putExtra("image_urls", imageUrls)
                            intent.putExtra("image_index", 0)
                            _mActivity.startActivity(intent)
                        }
                    })
                }

                // The back photo mirrors the front: tag "cardBack", with a viewer opened on that
                // single URL at index 0.
                if (picture.tag == "cardBack") {
                    ImageLoader.load(iv_back_pic, picture.url)
                    iv_back_pic.setOnClickListener(object : ThrottledClickListener() {
                        override fun onThrottledClick(v: View?) {
                            // Start the image browser
                            val imageUrls: ArrayList<String> = ArrayList()
                            // A null URL leaves the list empty, so the viewer still opens but with
                            // no images.
                            picture.url?.let { imageUrls.add(it) }
                            val intent = Intent(_mActivity, PhotoBrowseActivity::class.java)
                            intent.putExtra("image_urls", imageUrls)
                            intent.putExtra("image_index", 0)
                            _mActivity.startActivity(intent)
                        }
                    })
                }
            }
        }

        n?.let { person ->
            csi_card_number.setRightText(person.identityCard)
            csi_worker_name.setRightText(person.realName)
            csi_worker_age.setRightText(person.age)
            csi_worker_address.setRightText(person.address)
            csi_worker_phone.setRightText(person.phoneNumber)
            // Only 0 maps to 女; any other value, including an unset default, shows 男.
            csi_worker_sex.setRightText(if (person.sex == 0) "女" else "男")
            csi_worker_nation.setRightText(person.ethnicityName)
            csi_worker_sign_organization.setRightText(person.signOrganization)
            // birthday holds epoch milliseconds as text. For example, "0" becomes Date(0) and is
            // formatted by DateUtil.dateFormat; text that is not numeric makes toLong throw.
            person.birthday?.let {
                //时间转换
                val unixLong = it.toLong()
                //转换成Date
                val date = Date(unixLong)
                val format = DateUtil.dateFormat.format(date)
                csi_worker_birthday.setRightText(format)
            }
            // isLeader 0 shows the worker type under 工种; any other value shows the leader type
            // under 带班工种.
            if (person.isLeader == 0) {
                csi_worker_type.setLeftLabel("工种")
                csi_worker_type.setRightText(person.workerTypeName)
            } else {
                csi_worker_type.setLeftLabel("带班工种")
                csi_worker_type.setRightText(person.leaderTypeName)
            }

            //工人没带班
            if (person.isLeader == 0) {
                //特殊工种
                if ((person.workerType == "N3009" || person.workerType == "N3010" || person.workerType == "N3011" || person.workerType == "N3013")) {
                    // Qualification cards appear only when isLeader is 0, workerType is one of
                    // N3009, N3010, N3011 or N3013, and the list is non-empty. Otherwise the two
                    // views keep their current visibility.
                    if (!person.qualificationList.isNullOrEmpty()) {
                        tv_worker_qa_card.visibility = View.VISIBLE
                        rv_qa_card.visibility = View.VISIBLE
                        rv_qa_card.setupLinearLayout()
                        rv_qa_card.adapter = WorkerQaShowCardAdapter(person.qualificationList!!.toMutableList())
                    }
                }
            }

            // Only a non-empty bankNo is stored, while the displayed bank fields are overwritten
            // on every load, even with nulls.
            if (!person.bankNo.isNullOrEmpty())
                bankNo = person.bankNo
            csi_worker_leader.setRightText(person.leaderName)
            csi_bank_name.setRightText(person.bankName)
            csi_bank_number.setRightText(person.bankCardNo)
            csi_worker_tag.setRightText(person.workerTagTypeName)
            csi_worker_edu_level.setRightText(person.educationDegreeName)
            csi_relation_name.setRightText(person.relativesName)
            csi_relation_phone.setRightText(person.relativesPhone)
            csi_relation_type.setRightText(person.relativesRelation)

            // An empty or null project list leaves the previous list and adapter untouched.
            if (!person.workerProjectList.isNullOrEmpty()) {
                rv_project_performance.setupNoScroll()
                workerProjectList.clear()
                workerProjectList.addAll(person.workerProjectList!!)
                rv_project_performance.adapter = performanceAdapter
                // The listener is set again on each load; position indexes workerProjectList,
                // which now matches the adapter's data.
                performanceAdapter.setOnItemClickListener { adapter, _, position ->
                    val bundle = Bundle()
                    bundle.putString("WORKER_PERFORMANCE_ID", workerProjectList[position].id)
                    start(WorkerPerformanceFragment.newInstance(bundle))
                }
            }
        }
        iv_front_pic.requestFocus()
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The header labels and their listeners are set before the first load.
        tv_center_title.text = "基本信息"
        tv_right_label.text = "进场"
        tv_right_label.setTextColor(ContextCompat.getColor(_mActivity, R.color.bg_c))
        tv_right_label.visibility = View.VISIBLE
        tv_right_label.setOnClickListener(clickListener)

        tv_right_label_two.text = "考勤"
        tv_right_label_two.visibility = View.VISIBLE
        tv_right_label_two.setTextColor(ContextCompat.getColor(_mActivity, R.color.bg_c))
        tv_right_label_two.setOnClickListener(clickListener)

        csi_worker_tag.visibility = View.GONE
        worker_tag_line.visibility = View.GONE
        // The auth flag defaults to "0"; only "1" shows the bottom action button, with text chosen
        // by editType.
        val authWorker = SpHelper.get("IS_AUTH_WORKER_TEAM", "0") as String
        if (authWorker == "1") {
            when (editType) {
                "out" -> {
                    sb_entry_apply.setText("快速进场")
                }
                "detail" -> {
                    // In "detail" mode the button is hidden and the scroll view's bottom margin is
                    // cleared to reclaim its space.
                    sb_entry_apply.visibility = View.GONE
                    (svs_scroll.layoutParams as FrameLayout.LayoutParams).bottomMargin = 0
                }
                "in" -> {
                    sb_entry_apply.setText("申请离场")
                }
                "approve" -> {
                    // In "approve" mode the return button is also shown, alongside 下一步.
                    sb_entry_apply.setText("下一步")
                    sb_back.visibility = View.VISIBLE
                }
            }
        } else {
            // Without the auth flag the button is hidden and the margin is cleared, whatever
            // editType is.
            sb_entry_apply.visibility = View.GONE
            (svs_scroll.layoutParams as FrameLayout.LayoutParams).bottomMargin = 0
        }
        img_left_back.setOnClickListener(clickListener)
        sb_entry_apply.setOnClickListener(clickListener)
        sb_back.setOnClickListener(clickListener)
        tvLeaderEdit.setOnClickListener(clickListener)
        tvBankEdit.setOnClickListener(clickListener)
        // The first load runs after all views are configured, because showWorkerInfo writes to
        // them and may hide tvLeaderEdit.
        loadWorkerInfo()
    }

}
