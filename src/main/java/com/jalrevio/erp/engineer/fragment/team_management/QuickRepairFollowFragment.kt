/*
 * Lets the user log a repair follow-up: they pick a project, a repair report and a contact person,
 * write a description, attach pictures, then submit. Each picker opens another screen, and its
 * result comes back as an event-bus event (216, 430 or 434). The event handler fills the matching
 * field and stores the ID that goes in the request: trackUserId, projectId or applyId. On submit
 * the fields are checked in a fixed order, the pictures are uploaded off the main thread and a
 * JSON body is posted with ApiRequests.saveMaintainTrack. Success closes the screen.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Engineer
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.greendao.UserInfo
import com.jalrevio.erp.hr.entity.RepairReportBean
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.uploadMediaAsPictures
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.work.fragment.SinglePeopleFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
* 活动描述：维修报告写日志页面
*/
class QuickRepairFollowFragment : BaseFragment() {
    companion object {
        /**
         * The same Bundle becomes this fragment's arguments, and the report picker later adds keys
         * to it and passes it on.
         */
        fun newInstance(arguments: Bundle?): QuickRepairFollowFragment {
           return QuickRepairFollowFragment().apply {
                this.arguments = arguments
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_quick_repair_follow
    /**
     * Without event-bus registration onEventReceived would never receive the picker results, and
     * the selected IDs would stay at their defaults.
     */
    override fun usesEventBus() = true
    override fun initView(rootView: View, savedInstanceState: Bundle?) {}
    /**
     * Click listeners and the picture picker are set up here, not in initView, so taps do nothing
     * until the enter animation has finished.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = "维修跟踪"
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(noDoubleClickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.sltProjectName).setOnClickListener(noDoubleClickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.sltRepairReport).setOnClickListener(noDoubleClickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.sltRepairWorker).setOnClickListener(noDoubleClickListener)
        requireView().findViewById<ShapeButton>(R.id.sbSubmit).setOnClickListener(noDoubleClickListener)

        //图片选择器
        requireView().findViewById<PictureSelectRecyclerView>(R.id.personalPic).initView(this, 9)

        engineer = arguments?.getParcelable("ENGINEER_BEAN")
        // When an Engineer is passed in, the project is fixed. The field is filled, disabled and
        // its right-hand arrow hidden, so event 430 is the only other way projectId changes.
        engineer?.let {
            projectId = it.project_id
            requireView().findViewById<CustomEditTextClearView>(R.id.sltProjectName).textViewString = it.project_name
            requireView().findViewById<CustomEditTextClearView>(R.id.sltProjectName).isEnabled = false
            requireView().findViewById<CustomEditTextClearView>(R.id.sltProjectName).setDrawableRightShow(false)
        }
    }

 //维修对接人Id
    private var trackUserId = ""

    //申请Id
    private var applyId = 0

    //工程师实体类
    private var engineer: Engineer? = null

    /**
     * Stays null until it is set from the Engineer argument or by event 430. It gates opening the
     * report list.
     */
    private var projectId: String? = null
    /**
     * One lazily built listener is shared by every clickable view and dispatches on view id. It is
     * first created when onEnterAnimationEnd attaches it.
     */
    private val noDoubleClickListener: ThrottledClickListener by lazy {
        object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                when (v.id) {
                    // The !! throws if the fragment is no longer attached to an activity.
                    R.id.img_back -> activity!!.onBackPressed()
                    R.id.sltProjectName -> start(ProjectSelectFragment.newInstance())

                    //维修对接人选择
                    R.id.sltRepairWorker -> start(SinglePeopleFragment.newInstance())

                    //维修报告选择
                    R.id.sltRepairReport -> {
                        // The report list depends on the project, so it cannot open until a
                        // project ID exists.
                        if (projectId.isNullOrEmpty()) {
                            ToastUtil.showShort("项目名称为必填/必选项")
                            return
                        }
                        // This writes into this fragment's own arguments Bundle. If arguments is
                        // null nothing is stored, and RepairReportListFragment.newInstance
                        // receives null.
                        arguments?.putString("PROJECT_ID", projectId)
                        arguments?.putInt("FROM_TYPE",1)
                        start(RepairReportListFragment.newInstance(arguments))
                    }
                    //提交
                    R.id.sbSubmit -> {
                        //项目名称
                        val projectName = requireView().findViewById<CustomEditTextClearView>(R.id.sltProjectName).getTextStringAuto()
                        // Checks run in the order project, report, contact, description, pictures.
                        // The first failure shows one toast and returns, so nothing is uploaded.
                        if (projectName.isNullOrEmpty()) {
                            ToastUtil.showShort("项目名称为必填/必选项")
                            return
                        }

                        //维修报告
                        val repairReport = requireView().findViewById<CustomEditTextClearView>(R.id.sltRepairReport).getTextStringAuto()
                        if (repairReport.isNullOrEmpty()) {
                            ToastUtil.showShort("维修报告为必填/必选项")
                            return
                        }

                        //维修人员
                        val repairWorker = requireView().findViewById<CustomEditTextClearView>(R.id.sltRepairWorker).getTextStringAuto()
                        if (repairWorker.isNullOrEmpty()) {
                            ToastUtil.showShort("维修对接人为必填/必选项")
                            return
                        }

                        //内容
                        val etContent = requireView().findViewById<EditText>(R.id.etContent).text.toString()
                        // Only a zero-length description is rejected. Text made only of spaces
                        // passes.
                        if (etContent.isEmpty()) {
                            ToastUtil.showShort("维修描述为必填/必选项")
                            return
                        }

                        //图片选择器
                        val mediaList = requireView().findViewById<PictureSelectRecyclerView>(R.id.personalPic).getMediaList()
                        if (mediaList.isNullOrEmpty()) {
                            ToastUtil.showShort("图片为必传项")
                            return
                        }

                        //Json串
                        val mapMain = JSONObject()
                        // Launched in lifecycleScope, so the upload and request are cancelled when
                        // the fragment's lifecycle is destroyed.
                        lifecycleScope.launch {
                            showLoading()

                            withContext(Dispatchers.IO) {
                                // The call is awaited straight away, so it runs one step at a
                                // time, like calling uploadMediaAsPictures directly on the IO
                                // thread.
                                val pictureList = async {
                                    //上传图片
                                    mFragment.uploadMediaAsPictures(mediaList)
                                }.await()

                                // A null or empty upload result counts as failure. The loading
                                // dialog is closed on the main thread and no request is sent.
                                if (pictureList.isNullOrEmpty()) {
                                    withContext(Dispatchers.Main) {
                                        ToastUtil.showShort("图片上传失败！")
                                        dismissLoadingDialog()
                                    }
                                } else {
                                    // These IDs come from the event handlers, not from the text
                                    // fields checked above. They keep their defaults (0 and an
                                    // empty string) if no matching event arrived. For example,
                                    // uploading two pictures gives an Attachments array of two
                                    // objects, each with path, name and size.
                                    mapMain.put("Apply_Id", applyId)
                                    mapMain.put("Track_User_Id", trackUserId)
                                    mapMain.put("Memo", etContent)

                                    val attachments = JSONArray()
                                    pictureList.forEach {
                                        val attachmentJson = JSONObject()
                                        attachmentJson.put("Doc_Path", it.url)
                                        attachmentJson.put("Doc_Name", it.fileName)
                                        attachmentJson.put("Doc_Size", it.fileSize)
                                        attachments.put(attachmentJson)
                                    }

                                    mapMain.put("Attachments", attachments)
                                    // Runs on the IO dispatcher. The result is read only after
                                    // switching back to Main.
                                    val requestResult = ApiRequests.saveMaintainTrack(mFragment, mapMain.toString())

                                    withContext(Dispatchers.Main) {
                                        dismissLoadingDialog()
                                        // The status is compared as the string "200". Any other
                                        // code shows the server message and keeps the form open
                                        // for another try.
                                        if ("200" == requestResult.code) {
                                            ToastUtil.showShort(requestResult.message)
                                            mActivity.onBackPressed()
                                        }else{
                                            ToastUtil.showShort(requestResult.message)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Receives results from the picker screens, keyed by event code. Codes not listed here are
     * ignored.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            //选取单人
            216 -> {
                // The payload is cast without a check, so a different payload type under this code
                // throws ClassCastException.
                val userInfo = event.date as UserInfo
                trackUserId = userInfo.KeyID

                // trackUserId is replaced before this check, so it takes the new KeyID even when
                // the shown name is left unchanged because the name or ID is empty.
                if (!TextUtils.isEmpty(userInfo.Name) && !TextUtils.isEmpty(trackUserId)) {
                    requireView().findViewById<CustomEditTextClearView>(R.id.sltRepairWorker)
                        .textViewString = userInfo.Name
                }
            }
            // Choosing a project sets projectId and the shown name. The report field and applyId
            // keep whatever was picked before.
            430 -> {
                val project = event.date as Engineer
                projectId = project.project_id
                requireView().findViewById<CustomEditTextClearView>(R.id.sltProjectName).textViewString = project.project_name
            }
            // The report title goes in through setTextAuto, which the submit check reads back with
            // getTextStringAuto. apply_Id becomes the Apply_Id that is sent.
            434->{
                val repairReportBean = event.date as RepairReportBean
                requireView().findViewById<CustomEditTextClearView>(R.id.sltRepairReport).setTextAuto(repairReportBean.title)
                applyId = repairReportBean.apply_Id
            }
        }
    }
}
