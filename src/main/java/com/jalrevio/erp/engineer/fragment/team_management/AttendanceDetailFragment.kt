/*
 * Shows a project's worker attendance list on a swipe-back screen, lets the user filter it by team
 * leader, work type and sub work type, and submits a one-click leave request for the selected
 * workers. Setup happens in onEnterAnimationEnd, which reads the fragment arguments, wires the
 * buttons and starts the first load through the lazily built WorkerAttendanceList. Choices from
 * the picker screens come back as events, and onEventReceived stores them in the private filter
 * fields before passing them to applyFilter. The same arguments Bundle is changed before each
 * child screen starts, so that screen receives the current leader, work type or selected worker.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.WorkerItem
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.google.gson.Gson
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback
import app.engineer.ui.WorkerAttendanceList
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

class AttendanceDetailFragment : BaseSwipeBackFragment() {

    /**
     * workerType and dateType together decide whether the bottom bar with select-all and the
     * submit button is shown.
     */
    private var workerType = ""
    private var dateType = 0
    /**
     * Starts as "0" and is replaced by the leader picked in event 299; every later applyFilter
     * call and the search screen reuse it.
     */
    private var leaderId = "0"
    /**
     * Taken from the picked work type's info1 and cleared when the all-work-types entry is chosen;
     * it is passed as WORKER_TYPE to the sub work type picker.
     */
    private var workTypeCode = ""
    private var workTypeName = ""
    private var subWorkTypeCode = ""
    private var projectId = ""
    private var extraWorkerType = ""
    /**
     * Built on first access and needs the view to exist, so nothing may touch it before
     * onEnterAnimationEnd. WORKER_LEADER_ID in the shared arguments is forced to "0" just before
     * construction, so the list is created with that leader id whatever the caller passed.
     */
    private val attendanceAdapter by lazy {
        arguments?.putString("WORKER_LEADER_ID", "0")
        WorkerAttendanceList(
            _mActivity,
            requireView().findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_attendance_detail),
            requireArguments()
        )
    }

    /**
     * Left empty because all view setup waits for onEnterAnimationEnd.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_attendance_detail
    }

    // 为选中的人员提交一键请假
    fun submitAttendance() {
        // Only rows with isSelected true are sent; with none selected it returns before any
        // loading dialog or request.
        val list = attendanceAdapter.data.filter { it.isSelected }
        if (list.isEmpty()) return
        showLoading()
        val jsonObject = JSONObject()
        // The selected WorkerItem objects are serialized whole with Gson into personList, and
        // today's date, formatted with DateUtil.dateFormat, is sent as signDate.
        jsonObject.put("personList", JSONArray(Gson().toJson(list)))
        jsonObject.put("signDate", DateUtil.dateFormat.format(Date()))
        ApiRequest.postAdditionalLeave(
            currentFragment,
            jsonObject.toString(),
            object : JsonCallback<ObjectDataBase<String>>() {
                // Only the dialog is dismissed, so the current selection stays and the user can
                // submit again.
                override fun onError(response: Response<ObjectDataBase<String>>?) {
                    super.onError(response)
                    dismissLoadingDialog()
                }

                override fun onSuccess(response: Response<ObjectDataBase<String>>?) {
                    dismissLoadingDialog()
                    ToastUtil.showShort(response?.body()?.message)
                    // The message is always shown, but the list reloads and event 314 is posted
                    // only when it equals the exact success text; a null body makes equals return
                    // false, so the list is left as is.
                    if (response?.body()?.message.equals("保存成功")) {
                        attendanceAdapter.refreshData()
                        EventBus.post(Event<Any>(314))
                    }
                }

            })
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = "考勤详情"
        // Falls back to TYPE_WORKER_ENTRY when the key is absent.
        workerType = arguments?.getString(
            "EXTRA_WORKER_TYPE",
            ConstForEngineer.TYPE_WORKER_ENTRY
        ) ?: ConstForEngineer.TYPE_WORKER_ENTRY
        dateType = arguments?.getInt("ATTENDANCE_DATE_TYPE") ?: 3
        projectId = arguments?.getString("ENGINEER_PROJECT_ID") ?: ""
        // Reads the same key without that default, so it is empty when absent and the when below
        // then sets no label.
        extraWorkerType = arguments?.getString("EXTRA_WORKER_TYPE") ?: ""
        // The bottom bar is made visible only for worker type "4" with a date type other than 4;
        // in every other case it keeps its layout visibility.
        if (workerType == "4" && dateType != 4) {
            requireView().findViewById<LinearLayout>(R.id.llBottom).visibility = View.VISIBLE
        }
        // Sets the column heading from the worker type; any other value keeps the layout's text.
        when (extraWorkerType) {
            "1" -> requireView().findViewById<TextView>(R.id.tv_attendance_name).text = "打卡"
            "2" -> requireView().findViewById<TextView>(R.id.tv_attendance_name).text = "补卡"
            "3" -> requireView().findViewById<TextView>(R.id.tv_attendance_name).text = "请假"
            "4" -> requireView().findViewById<TextView>(R.id.tv_attendance_name).text = "打卡异常"
            "6" -> requireView().findViewById<TextView>(R.id.tv_attendance_name).text = "免线上考勤"
        }
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            _mActivity.onBackPressed()
        }
        // selectAll on the adapter and the submit state follow every change, including ones made
        // from code in onSelectionChanged. Row flags are rewritten only when the user pressed the
        // box, so syncing the box from code never wipes individual selections.
        requireView().findViewById<AppCompatCheckBox>(R.id.selectAll)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                attendanceAdapter.selectAll = isChecked
                requireView().findViewById<Button>(R.id.btnSubmit).isEnabled = isChecked
                if (buttonView.isPressed) {
                    // Rows with a null Class_Code are skipped and are never selected by
                    // select-all.
                    attendanceAdapter.data.filter { it.Class_Code != null }.forEach {
                        it.isSelected = isChecked
                    }
                    attendanceAdapter.adapter.notifyDataSetChanged()
                }
            }
        requireView().findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            // submitAttendance runs only from the confirming click of this dialog.
            DialogUtils.showAlertDialog(_mActivity, "提示", "确定要执行一键请假操作吗？", true) { _ ->
                submitAttendance()
            }
        }
        attendanceAdapter.actionListener = (object :
            WorkerAttendanceList.AttendanceActionListener {
            // Recounts on every change; select-all is checked when the selected count equals the
            // rows that have a Class_Code. Example: 10 rows, 2 with null Class_Code, 8 selected
            // gives 8 == 10 - 2, so checked; 7 selected leaves it unchecked. An empty list gives 0
            // == 0, so the box is checked while submit stays disabled.
            override fun onSelectionChanged() {
                var selectedCount = 0
                var nullInitCount = 0
                attendanceAdapter.data.forEach {
                    if (it.isSelected) {
                        selectedCount++
                    }
                    if (it.Class_Code == null) {
                        nullInitCount++
                    }
                }
                requireView().findViewById<AppCompatCheckBox>(R.id.selectAll).isChecked =
                    selectedCount == (attendanceAdapter.data.size - nullInitCount)
                requireView().findViewById<Button>(R.id.btnSubmit).isEnabled = selectedCount > 0
            }

            // Runs on the UI thread, clears select-all and disables submit, then writes count into
            // both labels.
            override fun onCountUpdated(count: Int?, allcount: Int?) {
                activity?.runOnUiThread {
                    requireView().findViewById<AppCompatCheckBox>(R.id.selectAll).isChecked = false
                    requireView().findViewById<Button>(R.id.btnSubmit).isEnabled = false
                    requireView().findViewById<TextView>(R.id.tv_attendance_count).text =
                        String.format(
                            resources.getString(R.string.worker_attendance_day_total),
                            count
                        )
                    requireView().findViewById<TextView>(R.id.tv_team_leader_count).text =
                        String.format(
                            resources.getString(R.string.worker_attendance_total),
                            count
                        )
                }
            }

        })
        // Called after the listener is attached, so the first counts reach the labels.
        attendanceAdapter.retryLoad()
        // Stores the clicked worker's personId and name in the shared arguments, then opens
        // WorkerAttendanceFragment with that same Bundle.
        attendanceAdapter.adapter.setOnItemClickListener { adapter, _, position ->
            val item =
                adapter.getItem(position) as WorkerItem
            arguments?.putString("TEAM_WORKER_ID", item.personId)
            arguments?.putString("WORKER_PERSON_NAME", item.name)
            start(WorkerAttendanceFragment.newInstance(requireArguments()))
        }
        // Both labels start from PERSON_NUM_DAY, or 0 when missing, until a load reports counts.
        requireView().findViewById<TextView>(R.id.tv_attendance_count).text = String.format(
            resources.getString(R.string.worker_attendance_day_total),
            (arguments?.getInt("PERSON_NUM_DAY") ?: 0).toString()
        )
        requireView().findViewById<TextView>(R.id.tv_team_leader_count).text = String.format(
            resources.getString(R.string.worker_attendance_total),
            (arguments?.getInt("PERSON_NUM_DAY") ?: 0).toString()
        )
        // Opens the picker as type 3 with the all-work-types option enabled.
        requireView().findViewById<TextView>(R.id.tv_work_type_content).setOnClickListener {
            arguments?.putInt("SIMPLE_BEAN_TYPE", 3)
            arguments?.putBoolean("ALL_WORKER_TYPE", true)
            start(SimpleBeanFragment.newInstance(arguments))
        }
        // Type 23 picker is given the current workTypeCode, so it is empty after the
        // all-work-types entry was chosen.
        requireView().findViewById<TextView>(R.id.tv_sub_work_type_content).setOnClickListener {
            arguments?.putInt("SIMPLE_BEAN_TYPE", 23)
            arguments?.putString("WORKER_TYPE", workTypeCode)
            arguments?.putBoolean("ALL_WORKER_TYPE", true)
            start(SimpleBeanFragment.newInstance(arguments))
        }
        // Tapping the leader count opens the type 7 picker with the current arguments.
        requireView().findViewById<TextView>(R.id.tv_team_leader_count).setOnClickListener {
            arguments?.putInt("SIMPLE_BEAN_TYPE", 7)
            start(SimpleBeanFragment.newInstance(arguments))
        }
        requireView().findViewById<TextView>(R.id.tv_attendance_detail_search)
            .setOnClickListener {
                // The current leaderId is written into the arguments before the search screen
                // opens.
                arguments?.putString("WORKER_LEADER_ID", leaderId)
                start(WorkerSearchFragment.newInstance(arguments))
            }
    }

    /**
     * Each branch except 451 casts event.date to SimpleBean, so a different payload type throws
     * ClassCastException.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            // Shows the picked leader's name and its info1 in the count label, keeps its id as
            // leaderId and reapplies the filter with the current work type name and sub type code.
            299 -> {
                val simpleBean =
                    event.date as SimpleBean
                requireView().findViewById<TextView>(R.id.tv_team_leader).text =
                    simpleBean.name
                requireView().findViewById<TextView>(R.id.tv_team_leader_count).text =
                    String.format(resources.getString(R.string.worker_attendance_total), simpleBean.info1)
                leaderId = simpleBean.id
                attendanceAdapter.applyFilter(null, simpleBean.id, workTypeName, subWorkTypeCode)
            }

            // A new work type always resets the sub type to all. Picking the all-work-types entry
            // clears both code and name and hides the sub type row. The filter receives the work
            // type name, not its code.
            294 -> {
                val simpleBean =
                    event.date as SimpleBean
                workTypeCode = simpleBean.info1
                workTypeName = simpleBean.name
                requireView().findViewById<TextView>(R.id.tv_sub_work_type_content).text = "全部"
                subWorkTypeCode = ""
                if (TextUtils.equals(workTypeName, "全部工种")) {
                    requireView().findViewById<TextView>(R.id.tv_work_type_content).text = "全部"
                    workTypeCode = ""
                    workTypeName = ""
                    requireView().findViewById<RelativeLayout>(R.id.subWorkTypeLayout).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_work_type_content).text =
                        simpleBean.name
                    requireView().findViewById<RelativeLayout>(R.id.subWorkTypeLayout).visibility =
                        View.VISIBLE
                }
                attendanceAdapter.applyFilter(null, leaderId, workTypeName, subWorkTypeCode)
            }

            421 -> {
                val simpleBean =
                    event.date as SimpleBean
                subWorkTypeCode = simpleBean.info1
                // An empty info1 stands for all sub types and is shown as the all label.
                if (TextUtils.isEmpty(subWorkTypeCode)) {
                    requireView().findViewById<TextView>(R.id.tv_sub_work_type_content).text = "全部"
                } else {
                    requireView().findViewById<TextView>(R.id.tv_sub_work_type_content).text =
                        simpleBean.name
                }
                attendanceAdapter.applyFilter(null, leaderId, workTypeName, subWorkTypeCode)
            }

            // Reloads the list through refreshData and leaves the filter fields unchanged.
            451 -> {
                attendanceAdapter.refreshData()
            }
        }
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    companion object {
        /**
         * The given Bundle becomes the arguments as is, so the putString and putInt calls in this
         * screen write into the caller's Bundle.
         */
        fun newInstance(bundle: Bundle?): AttendanceDetailFragment {
            return AttendanceDetailFragment().apply {
                arguments = bundle
            }
        }
    }
}
