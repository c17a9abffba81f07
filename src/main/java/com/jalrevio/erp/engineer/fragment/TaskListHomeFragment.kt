/*
 * Shows the tasks for one location taken from a scanned QR string, and routes a tapped task to the
 * screen for its type. Once the enter animation ends, the location id is parsed from the scan
 * text, the adapter and item click handler are attached, and the list is requested. An id that
 * won't parse, a failed request, or a response code other than "0" shows a toast and leaves the
 * page. A successful response fills the header views and refills the shared taskList in place,
 * then refreshes the adapter. Event codes 278 and 283 reload the list, and the locationId and
 * projectId set along the way are passed on in the bundles of later screens.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.view.View
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.HomeTaskListAdapter
import com.jalrevio.erp.engineer.fragment.qa_supervision.QaCheckTaskFragment
import com.jalrevio.erp.entity.EngineerTask
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.QrEngineerTaskList
import com.jalrevio.erp.entity.QualityRequestJson
import com.jalrevio.erp.entity.TaskType
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.ifNotEmpty
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback
import kotlinx.android.synthetic.main.fragment_engineer_quality_task_list_home.*

class TaskListHomeFragment : BaseSwipeBackFragment() {
    //数据初始化
    val scanQrResult by lazy { arguments?.get("SCAN_QR_RESULT") as String }
    // Stays 0 until onEnterAnimationEnd parses the scan. It is sent in the list request and passed
    // on as a string in the click bundles.
    var locationId: Int = 0
    val taskList by lazy { mutableListOf<EngineerTask>() }
    // The adapter wraps taskList itself, so showTaskList must clear and refill that same list and
    // then notify, rather than assigning a new list.
    val taskAdapter by lazy {HomeTaskListAdapter(_mActivity, taskList)}

    // Empty until the first successful response sets it from data.engineer.project_id. It is read
    // when an item is clicked, not when the bundle handler is built.
    var projectId: String? = ""
    override fun getLayoutId(): Int {
        return R.layout.fragment_engineer_quality_task_list_home
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    // Only codes 278 and 283 cause a full reload; any other code is ignored.
    override fun onEventReceived(event: Event<*>) {
        when (event.code) {
            278,
            283 -> {
                requestTaskList()
            }
        }
    }

    // Builds the request body from the current locationId. Both the error path and any non-"0"
    // code close the page, so this screen never stays open with a failed load.
    private fun requestTaskList() {
        val requestJson = QualityRequestJson.requestHomeTaskList(locationId)
        ApiRequest.getWorkByOutAreaCode(
            this,
            requestJson,
            object : JsonCallback<ObjectDataBase<QrEngineerTaskList>>(_mActivity) {
                override fun onSuccess(response: Response<ObjectDataBase<QrEngineerTaskList>>?) {
                    val data = response?.body()
                    // A null body makes data null, which also falls to the else branch and toasts
                    // a null message.
                    if (data?.code == "0") {
                        showTaskList(data.data)
                    } else {
                        ToastUtil.toastBottom(data?.message)
                        _mActivity.onBackPressed()
                    }
                }

                override fun onError(response: Response<ObjectDataBase<QrEngineerTaskList>>?) {
                    ToastUtil.toastBottom(response?.exception?.message)
                    _mActivity.onBackPressed()
                }
            })
    }

    // Header texts and projectId are set before the list is swapped. The empty view is then chosen
    // from the refilled size.
    private fun showTaskList(data: QrEngineerTaskList) {
        tv_project_name.text = data.engineer.project_name
        projectId = data.engineer.project_id
        val responseTaskList = data.taskList
        tv_location_name_and_count.text = data.engineer.area_name
        taskList.clear()
        // Because clear ran first, an empty or missing-element response leaves taskList at size 0,
        // which hides the list and shows tv_empty_data.
        responseTaskList.ifNotEmpty { taskList.addAll(it) }
        if (taskList.size == 0) {
            rv_task_list.visibility = View.GONE
            tv_empty_data.visibility = View.VISIBLE
        } else {
            rv_task_list.visibility = View.VISIBLE
            tv_empty_data.visibility = View.GONE
        }

        taskAdapter.notifyDataSetChanged()
        // The listener is set again on every successful load, replacing the earlier one, and it
        // reads locationId at click time.
        iv_area_pic.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("ENGINEER_LOCATION_ID", locationId.toString())
            start(LocationPicFragment.newInstance(bundle))
        }
    }

    // Dispatches on work_type_id. The shared bundle with status, id and type feeds the disclosure,
    // non-writable check and rectify branches. The two dialog callbacks build fresh bundles
    // without it.
    private fun setItemClickListener() {
        taskAdapter.setOnItemClickListener { adapter, _, position ->
            val task = adapter.data[position] as EngineerTask
            val bundle = Bundle()
            //工序状态
            bundle.putInt("ENGINEER_TASK_INDEX", task.work_status)
            bundle.putString("QUALITY_DISCLOSURE_ID", task.te_work_id)
            bundle.putInt("ENGINEER_WORK_TAKS_TYPE", task.work_type_id)
            when (task.work_type_id) {
                TaskType.QUALITY_DISCLOSURE, TaskType.SECURITY_DISCLOSURE -> {
                    bundle.putString("QUALITY_DISCLOSURE_ONLY_READ", task.is_write)
                    bundle.putString("ENGINEER_STAGE", task.work_stage)
                    start(com.jalrevio.erp.engineer.fragment.QualityDisclosureListFragment.newInstance(bundle))
                }

                TaskType.QUALITY_CHECK, TaskType.SECURITY_CHECK -> {
                    // For a writable check, the user confirms whether the location meets the
                    // standard. Cancel opens rectify creation with ENGINEER_QUALITY_IS_FIRST = 1,
                    // and confirm opens the standard screen.
                    if (task.is_write == "1") {
                        val dialog = "该区位已完成扫码" + task.work_item_name + "，请确认是否达标？"
                        DialogUtils.showPositiveNegativeDialog(
                            _mActivity,
                            getString(R.string.tips),
                            getString(R.string.layout_sure),
                            getString(R.string.layout_cancel),
                            dialog,
                            true,
                            object : DialogUtils.ConfirmCallback {
                                override fun onNegative() {
                                    val rectifyBundle = Bundle()
                                    if (task.work_type_id == TaskType.QUALITY_CHECK) {
                                        // Maps a quality check to the quality rectify creator
                                        // type. Every other type reaching here, which can only be
                                        // a security check, maps to the security creator.
                                        rectifyBundle.putInt("ENGINEER_WORK_TAKS_TYPE", TaskType.QUALITY_RECTIFY_CREATOR)
                                    } else {
                                        rectifyBundle.putInt("ENGINEER_WORK_TAKS_TYPE", TaskType.SECURITY_RECTIFY_CREATOR)
                                    }
                                    rectifyBundle.putString("ENGINEER_PROJECT_ID", projectId)
                                    rectifyBundle.putString("QUALITY_DISCLOSURE_ID", task.te_work_id)
                                    rectifyBundle.putString("ENGINEER_LOCATION_ID", locationId.toString())
                                    rectifyBundle.putInt("ENGINEER_QUALITY_IS_FIRST", 1)
                                    start(QualityAddRectifyFragment.newInstance(rectifyBundle))
                                }

                                override fun onPositive() {
                                    // Uses the same 0 = quality, 1 = security coding as
                                    // ENGINEER_CHECK_TYPE in the non-writable branch below.
                                    val surveyType = if (task.work_type_id == TaskType.QUALITY_CHECK)
                                        0
                                    else
                                        1

                                    val bundle = Bundle()
                                    bundle.putString("ENGINEER_PROJECT_ID", projectId)
                                    bundle.putString("ENGINEER_LOCATION_ID",locationId.toString())
                                    bundle.putString("QUALITY_DISCLOSURE_ID", task.te_work_id)
                                    bundle.putInt("ENGINEER_CHECK_TYPE",surveyType)
                                    start(ReachToStandardFragment.newInstance(bundle))
                                }
                            })
                    } else {
                        // Any is_write other than "1", including null, lands here.
                        // QUALITY_DISCLOSURE_ID is written again with the value already in the
                        // bundle.
                        bundle.putString("QUALITY_CHECK_ONLY_READ", task.is_write)
                        bundle.putString("QUALITY_DISCLOSURE_ID", task.te_work_id)
                        if (task.work_type_id == TaskType.QUALITY_CHECK) {
                            bundle.putInt("ENGINEER_CHECK_TYPE", 0)
                        }else if (task.work_type_id == TaskType.SECURITY_CHECK) {
                            bundle.putInt("ENGINEER_CHECK_TYPE", 1)
                        }
                        bundle.putString("ENGINEER_TASK_NAME", task.work_item_name)
                        bundle.putString("ENGINEER_PROJECT_ID", projectId)
                        start(QaCheckTaskFragment.newInstance(bundle))
                    }
                }

                TaskType.QUALITY_RECTIFY_CREATOR -> {
                    // For the creator side, is_write "0" gives rectify type 5 and any other value
                    // gives 3.
                    bundle.putInt("ENGINEER_RECTIFY_TYPE",if(task.is_write =="0"){
                        5}else{
                        3
                    })
                    bundle.putString("ENGINEER_PROJECT_ID", projectId)
                    start(QualityCheckRectifyFragment.newInstance(bundle))
                }

                TaskType.QUALITY_RECTIFY_TARGET -> {
                    // For the target side, is_write "0" also gives 5 but any other value gives 1.
                    // Types not matched above only show a position toast.
                    bundle.putInt("ENGINEER_RECTIFY_TYPE",if(task.is_write =="0"){5}else{
                        1
                    })
                    bundle.putString("ENGINEER_PROJECT_ID", projectId)
                    start(QualityCheckRectifyFragment.newInstance(bundle))
                }
                else -> ToastUtil.toastBottom("位置：" + position + ",待开发")
            }
        }
    }

    // Left empty because all view setup waits for onEnterAnimationEnd, where the scan result is
    // read.
    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        tv_page_title.text = "项目管理"
        // Clicks closer together than 300 are dropped, so a double tap won't pop two pages.
        iv_title_left.setOnClickListener(object : ThrottledClickListener(300) {
            override fun onThrottledClick(v: View?) {
                _mActivity.onBackPressed()
            }
        })
        RecyclerViewUtil.initRecyclerView(rv_task_list)
        //扫码结果中“=”之后为区位ID
        val startIndex = scanQrResult.indexOf("=") + 1
        // Only the first "=" counts. For example, "loc?id=15" has "=" at index 6, so the substring
        // from 7 is "15". But "a=b=3" yields "b=3", which then fails to parse.
        val locationIDString = scanQrResult.substring(startIndex, scanQrResult.length)
        // With no "=" the index is -1 + 1 = 0, so the whole scan result is parsed. A non-numeric
        // suffix shows an error and leaves the page, e.g. "...=15" gives 15 but "...=15a" is rejected.
        val parsedLocationId = locationIDString.toIntOrNull()
        if (parsedLocationId == null) {
            ToastUtil.toastBottom("二维码无效")
            _mActivity.onBackPressed()
            return
        }
        // The adapter and click handler are attached before the request, so the rows that arrive
        // land in an adapter that is already on screen.
        locationId = parsedLocationId
        rv_task_list.adapter = taskAdapter
        setItemClickListener()
        requestTaskList()
    }

    companion object {
        /**
         * The bundle must hold SCAN_QR_RESULT as a String. Otherwise the lazy cast in scanQrResult
         * fails when onEnterAnimationEnd first reads it.
         */
        fun newInstance(bundle: Bundle): TaskListHomeFragment {
            val fragment = TaskListHomeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
