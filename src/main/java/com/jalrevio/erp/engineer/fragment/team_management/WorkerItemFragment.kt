/*
 * Lists one project's workers, either the entry list or the leave list as chosen by the worker
 * type argument, with batch selection and a batch e-sign request. Arguments are read in
 * onLazyInitView before the lazy adapter is first touched, because the adapter's initializer needs
 * projectId, workerType and the view. Selection flows both ways: the select-all box writes into
 * every item, and the list listener recounts the items to set the box and the e-sign button.
 * EventBus codes refresh or filter the list, each only for one worker type. Item clicks open
 * worker details, and the child button either records a departure or opens a web page.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import api.ApiRequest
import app.engineer.ui.WorkerListView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.WorkerItem
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.createLeaveTimeDialog
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.jalrevio.erp.widget.webview.WebViewLauncher
import com.lzy.okgo.model.Response
import callback.JsonCallback
import org.json.JSONArray
import org.json.JSONObject

/**
 * 工程师-我的项目-工人管理 - 在场工人、离场工人到场签退详情
 */

class WorkerItemFragment : BaseFragment() {

    companion object{
        fun newInstance(bundle: Bundle): WorkerItemFragment {
            val fragment = WorkerItemFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Both are assigned in onLazyInitView; because they are lateinit, any read before that,
     * including one in onEventReceived, throws.
     */
    private lateinit var projectId: String
    private lateinit var workerType: String

    /**
     * Read once, on first access, with "0" as the default; only "1" reveals the bottom bar.
     */
    private val authWorkerTeam by lazy {
        SpUtil.get("IS_AUTH_WORKER_TEAM", "0") as String
    }

    /**
     * Built on first access, which must come after projectId and workerType are set and after the
     * view exists.
     */
    private val adapter: WorkerListView by lazy {
        val bundle = Bundle()
        bundle.putString("ENGINEER_PROJECT_ID", projectId)
        bundle.putString("EXTRA_WORKER_TYPE", workerType)
        val listView = requireView().findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_worker_item)
        WorkerListView(_mActivity, listView, bundle)
    }

    override fun getLayoutId(): Int = R.layout.fragment_worker_item

    override fun usesEventBus() = true

    override fun initView(view: View, savedInstanceState: Bundle?){}

    /**
     * lazy-loading init data
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // If arguments is null, toString turns the null into the text "null", which matches
        // neither worker type.
        workerType = arguments?.getString("EXTRA_WORKER_TYPE", ConstForEngineer.TYPE_WORKER_ENTRY).toString()
        projectId = arguments?.getString("ENGINEER_PROJECT_ID", "").toString()

        if (authWorkerTeam == "1") {
            requireView().findViewById<LinearLayout>(R.id.llBottom).visibility = View.VISIBLE
        }
        //select all listener
        requireView().findViewById<AppCompatCheckBox>(R.id.selectAll).setOnCheckedChangeListener { buttonView, isChecked ->
            onSelectAllChanged(buttonView, isChecked)
        }
        //e-sign all btn listener
        requireView().findViewById<Button>(R.id.btnEsign).setOnClickListener { view ->
            onEsignButtonClick(view)
        }

        adapter.setListener(object : WorkerListView.WorkerListListener {

            override fun onRefresh() {
                // Skips the update when the fragment is detached. The writes are posted to the
                // main thread, and a missing view is tolerated.
                if (!currentFragment.isAdded) return
                _mActivity.runOnUiThread {
                    view?.findViewById<AppCompatCheckBox>(R.id.selectAll)?.isChecked = false
                    view?.findViewById<Button>(R.id.btnEsign)?.isEnabled = false
                }
            }

            override fun onSelectionChanged() {
                // Example: 2 of 3 items selected leaves the box unchecked and the button enabled.
                // With an empty list, 0 == 0 checks the box and disables the button.
                var selectedCount = 0
                adapter.data.forEach { item ->
                    if (item.isSelected) {
                        selectedCount++
                    }
                }
                // Setting the box fires onSelectAllChanged, which writes the button too, so the
                // button line must come after this one to keep the count-based value.
                requireView().findViewById<AppCompatCheckBox>(R.id.selectAll).isChecked = selectedCount == adapter.data.size
                requireView().findViewById<Button>(R.id.btnEsign).isEnabled = selectedCount > 0
            }
        })
        adapter.adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { baseQuickAdapter, view, position ->
            onWorkerItemClick(baseQuickAdapter, view, position)
        }
        adapter.adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            onWorkerItemChildClick(adapter, view, position)
        }
    }

    /**
     * 接受EventBus参数
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // WorkerEntryCallback posts 293 and 303 together, so a successful departure refreshes both
        // the leave list and the entry list.
        if (event.code == 449){
        }else if (event.code == 293){
            if (!workerType.equals(ConstForEngineer.TYPE_WORKER_LEAVE))return
            adapter.refreshData()
        }else if(event.code == 303){
            if (!workerType.equals(ConstForEngineer.TYPE_WORKER_ENTRY))return
            adapter.refreshData()
        }else if(event.code == 324){
            if (!workerType.equals(ConstForEngineer.TYPE_WORKER_ENTRY))return
            // The cast throws if the event carries anything other than a SimpleBean; its id goes
            // to updateSearch, with null as the first argument.
            val simpleBean = event.date as SimpleBean
            adapter.updateSearch(null, simpleBean.id)
        }else if(event.code == 325){
            if (!workerType.equals(ConstForEngineer.TYPE_WORKER_LEAVE))return
            val simpleBean = event.date as SimpleBean
            adapter.updateSearch(null, simpleBean.id)
        }
    }

    /**
     * e-sign all post request
     */
    fun postEsign() {
            showLoading()
            // Collects the personId of each selected item. An empty selection shows a toast and
            // sends nothing.
            val items = adapter.data
            val lstpersonId = JSONArray()
            for (item in items) {
                if (item.isSelected) {
                    lstpersonId.put(item.personId)
                }
            }
            dismissLoadingDialog()
            if (lstpersonId.length() == 0) {
                ToastUtil.showShort("至少选择一个工人")
                return
            }
            // Sends a body of the form {"lstpersonId":[...],"projectId":...}.
            val json = JSONObject().apply {
                put("lstpersonId", lstpersonId)
                put("projectId", projectId)
            }
            ApiRequest.registerFddContractBatch(
                    currentFragment,
                    json.toString(),
                    object : JsonCallback<ObjectDataBase<Any>>(_mActivity) {
                        override fun onError(response: Response<ObjectDataBase<Any>>?) {
                            super.onError(response)
                            dismissLoadingDialog()
                            ToastUtil.showShort(response?.message())
                        }

                        override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                            dismissLoadingDialog()
                            ToastUtil.showShort(response?.body()?.message)
                            // This reply counts as success only with code "200", unlike the "0"
                            // that WorkerEntryCallback checks.
                            if (response?.body()?.code.equals("200")){
                                adapter.refreshData()
                            }
                        }
                    })
}

    private fun onSelectAllChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The flag and the button follow the box whether it was changed by a tap or by code.
        adapter.allSelected = isChecked
        requireView().findViewById<Button>(R.id.btnEsign).isEnabled = isChecked
        // Only a real tap rewrites the items. A change made by onSelectionChanged or onRefresh
        // must not select or deselect every item.
        if (buttonView.isPressed) {
            adapter.data.forEach {
                it.isSelected = isChecked
            }
            //whole data notify
            adapter.adapter.notifyDataSetChanged()
        }
    }

    private fun onEsignButtonClick(view: View) {
        for (item in adapter.data) {
            // One selected item with an fdd_state other than 1 or 5 blocks the whole batch before
            // the dialog. For example, selected states 1, 5 and 3 give a toast and no request.
            if (item.isSelected && item.fdd_state != 1 && item.fdd_state != 5) {
                ToastUtil.showShort("只有待发起和已归档的工人才能发起电子签")
                return
            }
        }
        // On confirmation the dialog calls onEsignConfirmed, which runs postEsign.
        DialogUtils.showAlertDialog(
            _mActivity,
            "发起电子签",
            "确定要发起电子签吗？",
            true
        ) { which ->
            //click e-sign listener
            onEsignConfirmed(which)
        }
    }

    private fun onWorkerItemClick(
        baseQuickAdapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Passes the item, the project id, the worker type as the edit type and the personId as
        // the back id to the detail page.
        val item = baseQuickAdapter.getItem(position) as WorkerItem
        val bundle = Bundle()
        bundle.putParcelable("EXTRA_WORKER_ENTITY", item)
        bundle.putString("ENGINEER_PROJECT_ID", projectId)
        bundle.putString("WORKER_INFO_EDIT_TYPE", workerType)
        bundle.putString("WORKER_BACK_ID", item.personId)
        startInParent(WorkerInformationFragment.newInstance(bundle))
    }

    private fun onWorkerItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val item = adapter.getItem(position) as WorkerItem
        when (view.id) {
            R.id.tv_hint_versionCode -> {
                // On the entry list the child button records a departure. On any other type it
                // opens the web page instead.
                if (workerType == ConstForEngineer.TYPE_WORKER_ENTRY){
                    //离场签退
                    createLeaveTimeDialog(_mActivity) { time1 ->
                        val json = JSONObject()
                        json.put("Person_Id", item.personId)
                        json.put("Start_Date", item.entryTime)
                        // The picked day D is sent as "D 00:00:00", with the item's entryTime as
                        // the start. WorkerEntryCallback handles the reply, and its success events
                        // refresh the lists.
                        json.put("End_Date", "${time1} 00:00:00")
                        ApiRequest.saveExit(
                            currentFragment,
                            json.toString(),
                            WorkerEntryCallback(_mActivity)
                        )
                    }.show()
                }else{
                    //现场申报：到场编辑
                    val url = "https://portal.example/webcs/#/workerEntryApply?projectId=${projectId}&workerId=${item.workerId}"
                    // The page receives the project id and the worker id in its query and is
                    // launched with the token.
                    WebViewLauncher.Builder()
                        .url(url)
                        .title("")
                        .fragment(currentFragment)
                        .mainPage(true)
                        .build().launchWithToken()
                }
            }
        }
    }

    /**
     * Runs the batch request once the e-sign dialog is confirmed.
     */
    private fun onEsignConfirmed(which: Int) {
        postEsign()
    }
}
