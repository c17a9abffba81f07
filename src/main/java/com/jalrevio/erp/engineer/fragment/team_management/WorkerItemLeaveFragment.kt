/*
 * Shows one project's workers as a selectable list and runs batch actions on the selected ones:
 * starting e-signature contracts, setting a pre-exit date, or setting an exit date. The list, its
 * data and its adapter belong to FddStateWorkerList, which is built lazily from the project id and
 * worker type that onLazyInitView reads from the arguments. Selection changes come back through a
 * listener that syncs the select-all box and enables or disables the three action buttons. Each
 * action gathers the selected person ids into a JSON array, posts it through ApiRequest, and
 * refreshes the list on success. Event-bus codes refresh or filter the list only when they match
 * this fragment's worker type.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import api.ApiRequest
import callback.JsonCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.WorkerItem
import com.jalrevio.erp.engineer.entity.WorkerReLeaveListBean
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.createLeaveDialog
import com.jalrevio.erp.utils.createPreExitDialog
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject
import app.engineer.ui.FddStateWorkerList
import java.util.Calendar

/**
 * 工人离场页面（预离场、离场、电子签）
 *
 */
class WorkerItemLeaveFragment : BaseFragment() {
    /*是否有工人团队的权限*/
    private val authWorkerTeam: String by lazy { SpUtil["IS_AUTH_WORKER_TEAM", "0"] as String }
    /**
     * Bundle.getInt gives 0 when the key is absent, so this is null only when there are no
     * arguments at all; only the value 1 makes showLeaveDatePicker require a pre-exit date.
     */
    private val preExitCheck: Int? by lazy { arguments?.getInt("PRE_EXIT_CHECK") }
    /**
     * Both lateinit fields are assigned in onLazyInitView and must be set before workerListModel
     * is first touched, because its lazy builder reads them.
     */
    private lateinit var workerType: String
    private lateinit var projectId: String
    /**
     * Built on first access, which needs both the created view (requireView) and the two lateinit
     * fields, so it cannot be touched before onLazyInitView has assigned them.
     */
    private val workerListModel: FddStateWorkerList by lazy {
        FddStateWorkerList(
                _mActivity,
                requireView().findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_worker_item),
                Bundle().apply {
                    putString("ENGINEER_PROJECT_ID", projectId)
                    putString("EXTRA_WORKER_TYPE", workerType)
                }
        )
    }

    companion object {
        /**
         * The caller's bundle becomes the arguments, and its EXTRA_WORKER_TYPE,
         * ENGINEER_PROJECT_ID and PRE_EXIT_CHECK keys drive the rest of the fragment.
         */
        fun createInstance(bundle: Bundle?) = WorkerItemLeaveFragment().apply {
            arguments = bundle
        }
    }

    /**
     * Left empty; all view setup happens in onLazyInitView once the view exists.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {}

    override fun getLayoutId(): Int {
        return R.layout.bsrl_cb_item_worker_leave
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // getString falls back to TYPE_WORKER_ENTRY when the key is missing, but with null
        // arguments the nullable toString yields the literal text "null"; the same holds for
        // projectId.
        workerType = arguments?.getString("EXTRA_WORKER_TYPE", ConstForEngineer.TYPE_WORKER_ENTRY).toString()
        projectId = arguments?.getString("ENGINEER_PROJECT_ID", "").toString()

        if (authWorkerTeam == "1") {
            requireView().findViewById<LinearLayout>(R.id.llBottom).visibility = View.VISIBLE
        }

        requireView().findViewById<AppCompatCheckBox>(R.id.selectAll).setOnCheckedChangeListener { buttonView, isChecked ->
            onSelectAllChanged(buttonView, isChecked)
        }

        requireView().findViewById<Button>(R.id.btnEsign).setOnClickListener { view ->
            onEsignClick(view)
        }

        requireView().findViewById<Button>(R.id.btnReLeave).setOnClickListener { view ->
            onReLeaveClick(view)
        }

        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener { view ->
            onConfirmClick(view)
        }

        // The listener is registered before retryLoad so that the first load's callbacks already
        // reach it.
        workerListModel.apply {
            setListener(object : FddStateWorkerList.ListEventListener {
                override fun onSelectionChanged() {
                    //计算选中数量
                    var count = 0
                    for (i in data) {
                        if (i.isSelected) count++
                    }
                    requireView().findViewById<AppCompatCheckBox>(R.id.selectAll).isChecked = count == data.size
                    requireView().findViewById<Button>(R.id.btnReLeave).isEnabled = count != 0
                    requireView().findViewById<Button>(R.id.btnConfirm).isEnabled = count != 0
                    requireView().findViewById<Button>(R.id.btnEsign).isEnabled = count != 0

                }

                override fun onRefresh() {
                    // Skips the work if the fragment is no longer added; the nullable view lookups
                    // tolerate a view that is already gone. After a reload, the selection UI is
                    // reset to nothing selected.
                    if (!currentFragment.isAdded) return
                    _mActivity.runOnUiThread {
                        view?.findViewById<AppCompatCheckBox>(R.id.selectAll)?.isChecked = false
                        view?.findViewById<Button>(R.id.btnReLeave)?.isEnabled = false
                        view?.findViewById<Button>(R.id.btnConfirm)?.isEnabled = false
                        view?.findViewById<Button>(R.id.btnEsign)?.isEnabled = false
                    }
                }
            })
        }

        workerListModel.adapter.setOnItemClickListener { adapter, view, position ->
            onWorkerItemClick(adapter, view, position)
        }
        workerListModel.retryLoad()
    }

    /**
     * Runs both for user taps and for the programmatic isChecked set in onSelectionChanged.
     */
    private fun onSelectAllChanged(buttonView: CompoundButton, isChecked: Boolean) {
        workerListModel.allSelected = isChecked
        requireView().findViewById<Button>(R.id.btnReLeave).isEnabled = isChecked
        requireView().findViewById<Button>(R.id.btnConfirm).isEnabled = isChecked
        requireView().findViewById<Button>(R.id.btnEsign).isEnabled = isChecked

        // Only a real press pushes the state to every item. Without this check, unchecking the box
        // because 2 of 3 items were selected would wipe out that partial selection.
        if (buttonView.isPressed) {
            for (item in workerListModel.data) {
                item.isSelected = isChecked
            }
            workerListModel.adapter.notifyDataSetChanged()
        }
    }

    /**
     * A single selected item outside states 1 and 5 aborts the whole action before any dialog. For
     * example, selected states 1, 5 and 3 give the toast and send no request.
     */
    private fun onEsignClick(view: View) {
        //遍历每个选中的item，判断状态是否可以发起合同
        for (item in workerListModel.data) {
            if (item.isSelected) {
                if (!(item.fdd_state == 1 || item.fdd_state == 5)) {
                    ToastUtil.showShort("只有待发起和已归档的工人才能发起电子签")
                    return
                }
            }
        }
        // The confirm callback ignores its int argument and simply sends the batch request.
        DialogUtils.showAlertDialog(_mActivity, "发起电子签", "确定要发起电子签吗？", true) { i -> onEsignConfirmed(i) }
    }

    private fun onEsignConfirmed(i: Int) = sendEsignRequest()

    private fun onReLeaveClick(view: View) {
        //预离场
        showPreExitDatePicker()
    }

    private fun onConfirmClick(view: View) {
        //离场
        showLeaveDatePicker()
    }

    private fun onWorkerItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Assumes every adapter item is a WorkerReLeaveListBean.ListBean. The Gson round trip
        // serialises it and parses it as a WorkerItem, so only fields whose JSON names match carry
        // over.
        val data = adapter.getItem(position) as WorkerReLeaveListBean.ListBean
        val newEntity = Gson().fromJson(Gson().toJson(data), WorkerItem::class.java)
        val bundle = Bundle().apply {
            putParcelable("EXTRA_WORKER_ENTITY", newEntity)
            putString("ENGINEER_PROJECT_ID", projectId)
            putString("WORKER_INFO_EDIT_TYPE", workerType)
            putString("WORKER_BACK_ID", newEntity.personId)
        }
        // Opens the worker detail page with the converted worker, the project id and this list's
        // worker type as the edit type.
        startInParent(WorkerInformationFragment.newInstance(bundle))
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // Each code is acted on only by the instance whose workerType matches, so one event
        // broadcast to both an entry list and a leave list changes just one of them. Codes 324 and
        // 325 cast event.date to SimpleBean and pass its id as updateSearch's second argument.
        when (event.code) {
            303 -> {
                if (workerType == ConstForEngineer.TYPE_WORKER_ENTRY) {
                    workerListModel.refreshData()
                }
            }
            293 -> {
                if (workerType == ConstForEngineer.TYPE_WORKER_LEAVE) {
                    workerListModel.refreshData()
                }
            }
            324 ->{//筛选更新数据
                if (workerType == ConstForEngineer.TYPE_WORKER_ENTRY) {
                    val inEvent = (event.date as SimpleBean)
                    workerListModel.updateSearch(null, inEvent.id)
                }
            }
            325 ->{//筛选更新数据
                if (workerType == ConstForEngineer.TYPE_WORKER_LEAVE) {
                    val outEvent = (event.date as SimpleBean)
                    workerListModel.updateSearch(null, outEvent.id)
                }
            }

            447 ->{
            }

        }
    }

    /**
     * Sends only the person_id of each selected item. Success here is judged by code "200", and
     * the server message is shown as a toast for any successful response, whatever its code.
     */
    fun sendEsignRequest() {
        showLoading()
        val personArray = JSONArray()
        for (item in workerListModel.data) {
            if (item.isSelected) {
                personArray.put(item.person_id)
            }
        }
        dismissLoadingDialog()

        // An empty selection stops here with a toast, so no request is sent with an empty list.
        if (personArray.length() == 0) {
            ToastUtil.showShort("至少选择一个工人")
            return
        }
        val json = JSONObject().apply {
            put("lstpersonId", personArray)
            put("projectId", projectId)
        }
        ApiRequest.registerFddContractBatch(
                currentFragment,
                json.toString(),
                object : JsonCallback<ObjectDataBase<Any>>(_mActivity) {
                    override fun onError(response: com.lzy.okgo.model.Response<ObjectDataBase<Any>>?) {
                        super.onError(response)
                        dismissLoadingDialog()
                        ToastUtil.showShort(response?.message())
                    }

                    override fun onSuccess(response: com.lzy.okgo.model.Response<ObjectDataBase<Any>>?) {
                        dismissLoadingDialog()
                        ToastUtil.showShort(response?.body()?.message)

                        val code = response?.body()?.code
                        if(code == "200") {
                           workerListModel.refreshData()
                        }
                    }
                }
        )

    }

    /**
     * No per-item state check applies here, unlike the e-sign and exit paths. personArray is built
     * before the dialog opens, so selection changes made while it is open do not change what is
     * sent.
     */
    fun showPreExitDatePicker() {
        showLoading()
        val personArray = JSONArray()
        for (item in workerListModel.data) {
            if (item.isSelected) {
                personArray.put(item.person_id)
            }
        }
        dismissLoadingDialog()

        if (personArray.length() == 0) {
            ToastUtil.showShort("至少选择一个工人")
            return
        }
        val calendar = Calendar.getInstance()
        // The current time in milliseconds is passed to the dialog; the chosen date comes back as
        // a string and is sent as PreExitDate.
        createPreExitDialog(_mActivity, "申请预离场", "必填，请选择预离场时间", "请选择预离场时间", calendar.timeInMillis)
        { date: String ->
            val json = JSONObject().apply {
                put("PreExitDate", date)
                put("PersonIdList", personArray)
            }
            showLoading()
            ApiRequest.batchChangePreExit(
                    currentFragment,
                    json.toString(),
                    object : JsonCallback<ObjectDataBase<Any>>(_mActivity) {
                        override fun onError(response: com.lzy.okgo.model.Response<ObjectDataBase<Any>>?) {
                            super.onError(response)
                            dismissLoadingDialog()
                            ToastUtil.showShort(response?.message())
                        }

                        override fun onSuccess(response: com.lzy.okgo.model.Response<ObjectDataBase<Any>>?) {
                            dismissLoadingDialog()
                            val code = response?.body()?.code
                            // Kotlin's nullable equals treats a missing body or code as not equal
                            // to "0", so that case falls to the toast branch. On success, the list
                            // refreshes only from the confirm dialog's callback.
                            if(code.equals("0")) {
                                DialogUtils.showConfirmDialog(
                                        _mActivity,
                                        "",
                                        "预离场日期设置已生效",
                                        "我知道了",
                                        false
                                ) {
                                    //刷新界面
                                    workerListModel.refreshData()
                                }
                            }else{
                                ToastUtil.showShort(response?.body()?.message)
                            }
                        }
                    }
            )
        }.show()
    }

    /**
     * When preExitCheck is 1, any selected worker with a null or empty pre_exit_date aborts the
     * whole batch. For example, if the second of three selected workers has no date, nothing is
     * sent. The loading dialog is dismissed before returning early.
     */
    fun showLeaveDatePicker() {
        showLoading()
        val personArray = JSONArray()
        for (item in workerListModel.data) {
            if (item.isSelected) {
                if(preExitCheck == 1 && item.pre_exit_date.isNullOrEmpty()){
                    dismissLoadingDialog()
                    ToastUtil.showShort("存在未进行预离场操作的工人，不允许进行离场操作！")
                    return
                }
                personArray.put(item.person_id)
            }
        }
        dismissLoadingDialog()

        if (personArray.length() == 0) {
            ToastUtil.showShort("至少选择一个工人")
            return
        }
        // minDate is one calendar day before now. Calendar rolls across month ends, so on 1 March
        // it lands on the last day of February. Both timestamps go to createLeaveDialog.
        val currentDate = Calendar.getInstance().timeInMillis
        val minDate =  Calendar.getInstance().apply {
            add(Calendar.DATE,-1)
        }.timeInMillis
        createLeaveDialog(_mActivity, "申请离场", "必填，请选择离场时间", "请选择离场时间", minDate, currentDate)
        { date: String ->

            val json = JSONObject().apply {
                // This endpoint uses the key names End_Date and Person_Id_List, which differ from
                // the pre-exit request's PreExitDate and PersonIdList.
                put("End_Date", date)
                put("Person_Id_List", personArray)
            }
            showLoading()
            ApiRequest.saveExitBatch(
                    currentFragment,
                    json.toString(),
                    object : JsonCallback<ObjectDataBase<Any>>(_mActivity) {
                        override fun onError(response: com.lzy.okgo.model.Response<ObjectDataBase<Any>>?) {
                            super.onError(response)
                            dismissLoadingDialog()
                            ToastUtil.showShort(response?.message())
                        }

                        override fun onSuccess(response: com.lzy.okgo.model.Response<ObjectDataBase<Any>>?) {
                            dismissLoadingDialog()
                            val code = response?.body()?.code
                            // Uses the same "0" success check and refresh-after-confirm flow as
                            // the pre-exit request.
                            if(code.equals("0")) {
                                DialogUtils.showConfirmDialog(
                                        _mActivity,
                                        "",
                                        "离场日期设置已生效",
                                        "我知道了",
                                        false
                                ) {
                                    //刷新界面
                                    workerListModel.refreshData()
                                }
                            }else{
                                ToastUtil.showShort(response?.body()?.message)
                            }
                        }
                    }
            )
        }.show()
    }


    /**
     * Returns true, marking this fragment as an event-bus user, which the onEventReceived handling
     * above relies on.
     */
    override fun usesEventBus() = true
}
