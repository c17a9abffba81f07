/*
 * Lists workers who are waiting for pre-exit approval, grouped by team, and lets the user return
 * or approve the selected ones in one request. After lazy init reads the project id, the presenter
 * is created and wired to a selection listener that keeps the select-all box and both action
 * buttons in step with item selection; then it is told to load. Each button gathers the selected
 * workers from presenter.data into a JSON array and calls a batch API. On code "0" it posts event
 * 300, shows a tip and reloads the list from the tip's callback.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatCheckBox
import com.jalrevio.erp.R
import api.ApiRequest
import app.engineer.ui.WorkerLeaveApproveListView
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import callback.JsonCallback
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.google.gson.Gson
import com.jalrevio.erp.widget.refreshRecyclerView.VerticalRefreshLayout
import com.lzy.okgo.model.Response
import org.json.JSONArray
import org.json.JSONObject

class PreLeaveWorkerListFragment : BaseFragment() {

    /**
     * Set in onLazyInitView before the presenter is first used. Because it is lateinit, reading it
     * earlier throws.
     */
    private lateinit var projectId: String

    /**
     * Built lazily so that projectId and the inflated view exist first. The bundle carries only
     * the project id.
     */
    private val presenter: WorkerLeaveApproveListView by lazy {
        val bundle = Bundle().apply {
            putString("ENGINEER_PROJECT_ID", projectId)
        }
        WorkerLeaveApproveListView(
            _mActivity, requireView().findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_worker_item),
            bundle
        )
    }


    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<Button>(R.id.btnBack).setOnClickListener {
            showLoading()
            // The serialized list only goes to the debug log. The request body is built separately
            // below.
            val toJson = Gson().toJson(presenter.data)
            Log.d("TAG", toJson)


            // Returning a worker needs only ids, so the body is a flat array of the selected
            // workers' personId values. Teams with a null workerList add nothing, and with nothing
            // selected the array is empty.
            val jsonArray = JSONArray()
            presenter.data.forEach { attendanceForTeam ->
                attendanceForTeam.workerList?.forEach { attendanceForPerson ->
                    if (attendanceForPerson.isSelected){
                        jsonArray.put(attendanceForPerson.personId)
                    }
                }
            }
            ApiRequest.batchBackPreExit(this, jsonArray.toString(), object : JsonCallback<ObjectDataBase<Any>>(_mActivity){
                override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                    dismissLoadingDialog()
                    // Success is the literal code "0". Calling equals on a null code gives false,
                    // so a missing body goes to the toast branch.
                    if (response?.body()?.code.equals("0")){
                        postRefreshEvent()
                        // The list reload runs in the tip dialog's callback rather than right
                        // away, so the current rows stay until the tip is answered.
                        DialogUtils.showTipDialog(
                            _mActivity,
                            "",
                            "预离场申请已退回",
                            "我知道了",
                            false
                        ) {
                            presenter.refreshData()
                        }
                    }else{
                        ToastUtil.showShort(response?.body()?.message)
                    }
                }

                // Clears the loading dialog here as on success, then shows the response's message
                // text.
                override fun onError(response: Response<ObjectDataBase<Any>>?) {
                    super.onError(response)
                    dismissLoadingDialog()
                    ToastUtil.showShort(response?.message())
                }
            })

        }

        requireView().findViewById<Button>(R.id.btnAgree).setOnClickListener {
            showLoading()
            val toJson = Gson().toJson(presenter.data)
            Log.d("TAG", toJson)

            val jsonArray = JSONArray()
            presenter.data.forEach { attendanceForTeam ->
                attendanceForTeam.workerList?.forEach { attendanceForPerson ->
                    if (attendanceForPerson.isSelected){
                        // Approval sends one object per selected worker, pairing personId with the
                        // preExitDate already held on that worker, for example [{"preExitDate": d,
                        // "personId": p}].
                        jsonArray.put(JSONObject().apply {
                            put("preExitDate", attendanceForPerson.preExitDate)
                            put("personId", attendanceForPerson.personId)
                        })
                    }
                }
            }
            ApiRequest.batchAgreePreExit(this, jsonArray.toString(), object : JsonCallback<ObjectDataBase<Any>>(_mActivity){
                override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                    dismissLoadingDialog()
                    if (response?.body()?.code.equals("0")){
                        postRefreshEvent()
                        DialogUtils.showTipDialog(
                            _mActivity,
                            "",
                            "预离场日期设置已生效",
                            "我知道了",
                            false
                        ) {
                            presenter.refreshData()
                        }
                    }else{
                        ToastUtil.showShort(response?.body()?.message)
                    }
                }

                override fun onError(response: Response<ObjectDataBase<Any>>?) {
                    super.onError(response)
                    dismissLoadingDialog()
                    ToastUtil.showShort(response?.message())
                }
            })

        }
    }

    /**
     * Posted after either batch action succeeds, before the tip dialog appears.
     */
    private fun postRefreshEvent() {
        EventBus.post(Event<Any>(300))
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Must come before the first presenter access on the next line, because the presenter's
        // lazy builder reads projectId.
        projectId = arguments?.getString("ENGINEER_PROJECT_ID", "").toString()
        presenter.setRefreshMode(VerticalRefreshLayout.MODE_NONE)
        requireView().findViewById<AppCompatCheckBox>(R.id.selectAll)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                presenter.setAllSelected(isChecked)

                // isPressed separates a user tap from the programmatic isChecked writes in
                // onSelectChanged and onRefresh. Only a tap spreads the state to every team and
                // worker and redraws the list, so those writes do not overwrite single selections.
                if (buttonView.isPressed) {
                    presenter.data.forEach { bean ->
                        bean.isSelected = isChecked
                        bean.workerList?.forEach { bean2 ->
                            bean2.isSelected = isChecked
                        }
                    }
                    presenter.adapter.notifyDataSetChanged()
                }
            }

        // The presenter reports selection changes and refreshes through this listener. Both
        // handlers update only the header controls.
        presenter.setListener(object : WorkerLeaveApproveListView.SelectionListener{
            override fun onSelectChanged() {
                var hasItemSelected = false
                var allChecked = 0
                // allChecked counts selected teams. Select-all is checked only when every team is
                // selected, and also when data is empty (0 == 0). The worker scan stops once one
                // selected worker is found.
                presenter.data.forEach {
                    if (it.isSelected){
                        allChecked ++
                    }
                    if (!hasItemSelected) {
                        it.workerList?.forEach { bean ->
                            if (bean.isSelected) {
                                hasItemSelected = true
                            }
                        }
                    }
                }

                requireView().findViewById<AppCompatCheckBox>(R.id.selectAll).isChecked = allChecked == presenter.data.size
                requireView().findViewById<Button>(R.id.btnBack).isEnabled = hasItemSelected
                requireView().findViewById<Button>(R.id.btnAgree).isEnabled = hasItemSelected

            }

            override fun onRefresh() {
                // Posted to the UI thread because it touches views. It clears select-all and
                // disables both buttons until a new selection is reported.
                activity?.runOnUiThread {
                    requireView().findViewById<AppCompatCheckBox>(R.id.selectAll).isChecked = false
                    requireView().findViewById<Button>(R.id.btnBack).isEnabled = false
                    requireView().findViewById<Button>(R.id.btnAgree).isEnabled = false
                }
            }

        })

        // Starts loading only after the refresh mode and the listener are set up.
        presenter.retryLoad()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pre_leave_worker_list
    }

    companion object {
        fun newInstance(bundle: Bundle?): PreLeaveWorkerListFragment {
            return PreLeaveWorkerListFragment().apply {
                arguments = bundle
            }
        }
    }
}
