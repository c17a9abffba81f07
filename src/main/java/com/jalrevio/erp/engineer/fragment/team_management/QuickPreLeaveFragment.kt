/*
 * Collects a project, a set of workers and a date, then submits a batch request that sets a
 * pre-exit date for those workers. The project comes back from ProjectSelectFragment as event 430,
 * and the workers come back from QuickWorkerSelectFragment as event 431. The date comes from a
 * DatePickerDialog that cannot go earlier than today. Choosing a new project clears any earlier
 * worker choice, so workers are always picked for the current project. On submit, the three inputs
 * are checked in order, then a JSON body is posted through ApiRequest.batchChangePreExit, and on
 * code "0" a confirmation dialog closes the screen.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.WorkerReLeaveListBean
import com.jalrevio.erp.entity.Engineer
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.lzy.okgo.model.Response
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar

class QuickPreLeaveFragment : BaseFragment() {

    /**
     * Set from the Engineer in event 430 and forwarded to the worker picker as
     * ENGINEER_PROJECT_ID; it starts as an empty string.
     */
    var projectId: String? = ""
    /**
     * Copied from the chosen project's pre_exit_check and passed to the worker picker under
     * PRE_EXIT_CHECK; it stays 0 until a project is chosen.
     */
    private var preExitCheck = 0
    /**
     * A single listener instance serves all five clickable views and branches on the id of the
     * clicked view.
     */
    private val clickListenerLazy: ThrottledClickListener by lazy {
        object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                when (v.id) {
                    R.id.img_back -> {
                        activity!!.onBackPressed()

                    }
                    R.id.slt_worker -> {
                        val projectName = requireView().findViewById<CustomEditTextClearView>(R.id.slt_project_name).textViewString
                        // The worker picker is scoped to projectId, so it is not opened until a
                        // project name is shown.
                        if (projectName.isNullOrEmpty()) {
                            ToastUtil.showShort("请选择项目名称")
                            return
                        }
                        val args = Bundle()
                        args.putString(
                            "ENGINEER_PROJECT_ID",
                            projectId
                        )
                        args.putString(
                            "EXTRA_WORKER_TYPE",
                            ConstForEngineer.TYPE_WORKER_ENTRY
                        )
                        args.putString(
                            "WORKER_LEADER_ID",
                            "0"
                        )
                        args.putInt("PRE_EXIT_CHECK", preExitCheck)
                        // Passes the ids recorded from the last non-empty 431 event; the list is
                        // empty before any worker pick and after a project change.
                        args.putIntegerArrayList("WORKER_LIST", selectedPersonIds)
                        start(QuickWorkerSelectFragment.newInstance(args))

                    }
                    R.id.slt_project_name -> {
                        start(ProjectSelectFragment.newInstance())
                    }
                    R.id.slt_date -> {
                        val c = Calendar.getInstance()
                        val dgi = DatePickerDialog(_mActivity, R.style.WhiteDatePick, DatePickerDialog.OnDateSetListener
                        { _, year, month, dayOfMonth ->
                            val date = DateUtil.formatYmd(year, month, dayOfMonth)
                            requireView().findViewById<CustomEditTextClearView>(R.id.slt_date).setTextViewString(date)
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
                        // Setting minDate to the current time disables all past days while still
                        // allowing today.
                        dgi.datePicker.minDate = c.timeInMillis

                        dgi.show()
                    }
                    R.id.btnSubmit -> {
                        submitLeaveRequest()
                    }
                }
            }
        }
    }
    /**
     * Holds the list from the last 431 event, and only its items with isSelected set are
     * submitted; it is reset to null when the project changes.
     */
    private var workers:ArrayList<WorkerReLeaveListBean.ListBean>? = null
    /**
     * Filled with the person_id of every item in the last non-empty 431 list, whatever each item's
     * isSelected flag is.
     */
    private val selectedPersonIds = ArrayList<Int>()

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = "预离场"
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(clickListenerLazy)
        requireView().findViewById<CustomEditTextClearView>(R.id.slt_project_name).setOnClickListener(clickListenerLazy)
        requireView().findViewById<CustomEditTextClearView>(R.id.slt_worker).setOnClickListener(clickListenerLazy)
        requireView().findViewById<CustomEditTextClearView>(R.id.slt_date).setOnClickListener(clickListenerLazy)

        requireView().findViewById<Button>(R.id.btnSubmit).setOnClickListener(clickListenerLazy)
    }

    /**
     * The checks run in order (project, then selected workers, then date), and the first failure
     * shows a toast and returns before any loading is shown. For example, if workers 12 and 34 are
     * selected, the body is {"PreExitDate": <chosen date>, "PersonIdList": [12, 34]}.
     */
    fun submitLeaveRequest() {
        val array = JSONArray()
        workers?.forEach {
            if(it.isSelected){
                array.put(it.person_id)
            }
        }
        val preExitProject = requireView().findViewById<CustomEditTextClearView>(R.id.slt_project_name).textViewString
        if (preExitProject.isNullOrEmpty()) {
            ToastUtil.showShort("项目名称为必填/必选项")
            return
        }
        // This also catches the case where no 431 event has arrived yet or the project was
        // changed, because workers is null and the array stays empty.
        if(array.length() == 0){
            ToastUtil.showShort("预离场工人为必填/必选项")
            return
        }
        val time = requireView().findViewById<CustomEditTextClearView>(R.id.slt_date).textViewString
        if (time.isNullOrEmpty()) {
            ToastUtil.showShort("预离场时间为必填/必选项")
            return
        }
        // Loading is shown only after every check passes, and both callbacks dismiss it.
        showLoading()
        val body = JSONObject()
        body.put("PreExitDate",requireView().findViewById<CustomEditTextClearView>(R.id.slt_date).textViewString)
        body.put("PersonIdList",array)
        val r = body.toString()
        ApiRequest.batchChangePreExit(currentFragment,r,object : JsonCallback<ObjectDataBase<Any>>(_mActivity){
            override fun onError(response: Response<ObjectDataBase<Any>>?) {
                super.onError(response)
                dismissLoadingDialog()
                ToastUtil.showShort(response?.message())
            }

            override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                dismissLoadingDialog()
                // Success requires the body's code to be the string "0"; any other code, or a null
                // body, only shows the server message as a toast.
                if(response?.body()?.code == "0") {
                    DialogUtils.showConfirmDialog(_mActivity,"","预离场日期设置已生效","我知道了",false){
                        _mActivity.onBackPressed()
                    }

                }else {
                    ToastUtil.showShort(response?.body()?.message)
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.engineer_fragment_quick_pre_leave
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    override fun usesEventBus(): Boolean {
        return true
    }

    /**
     * Each handled event writes over the fields that the click handler and submitLeaveRequest read
     * later.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // 430: a project was selected, 431: the worker list was selected
        if (event.code == 430) {
            // This is an unchecked cast, so a code 430 event carrying anything other than an
            // Engineer throws ClassCastException here.
            val date = event.date as Engineer
            projectId = date.project_id
            preExitCheck = date.pre_exit_check
            requireView().findViewById<CustomEditTextClearView>(R.id.slt_project_name)
                .setTextViewString(date.project_name)
            // Clearing the worker text, the ids and the list stops workers chosen for the previous
            // project from being forwarded or submitted.
            requireView().findViewById<CustomEditTextClearView>(R.id.slt_worker).setTextViewString("")
            selectedPersonIds.clear()
            workers = null
        }else if(event.code == 431){
            val list = event.date as ArrayList<WorkerReLeaveListBean.ListBean>
            workers = list
            // An empty list still replaces workers, so submit is rejected, but the worker text and
            // selectedPersonIds keep their earlier values. With three workers whose first is named
            // A, the field shows "A等3人".
            if(list.isNotEmpty()) {
                requireView().findViewById<CustomEditTextClearView>(R.id.slt_worker).setTextViewString(list[0].person_name.toString() + "等"+list.size.toString()+"人")
                selectedPersonIds.clear()
                list.forEach {
                    selectedPersonIds.add(it.person_id)
                }
            }
        }
    }

    companion object
}
