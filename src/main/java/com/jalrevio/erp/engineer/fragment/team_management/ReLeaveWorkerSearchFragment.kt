/*
 * Lets a user search a project's workers by keyword and run batch actions on the selected ones:
 * start electronic signing, set a pre-exit date, or set an exit date. A keyword entered with Enter
 * or picked from the history tag view is saved to the local history database on an IO coroutine,
 * stored in searchKey, and passed with leaderId to the FddStateWorkerList, which owns the result
 * rows and their per-row selection. Selection changes come back through the list's listener to
 * sync the select-all box and enable the three action buttons. Each action gathers the person_id
 * of selected rows into a JSONArray, posts it through ApiRequest, and refreshes the list on a
 * success code.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import api.ApiRequest
import app.engineer.ui.FddStateWorkerList
import callback.JsonCallback
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.entity.WorkerItem
import com.jalrevio.erp.engineer.entity.WorkerReLeaveListBean
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.greendao.GreenDaoManager
import com.jalrevio.erp.greendao.MarketHistory
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.createLeaveDialog
import com.jalrevio.erp.utils.createPreExitDialog
import com.google.gson.Gson
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.fragment_team_management_worker_search.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar

/**
 * @Description 搜索工人，批量发起电子签、预离场和离场
 * */
class ReLeaveWorkerSearchFragment : BaseSwipeBackFragment() {
    /**
     * Set from EXTRA_WORKER_TYPE in onEnterAnimationEnd, defaulting to TYPE_WORKER_ENTRY; reading
     * it, or typeCode, before that throws UninitializedPropertyAccessException.
     */
    lateinit var type: String
    var searchKey: String? = null
    /**
     * Filled from WORKER_LEADER_ID only when workerAdapter is first created. refreshList evaluates
     * workerAdapter as the receiver before its arguments, so the lazy init has run and leaderId is
     * set by the time it is passed.
     */
    private var leaderId: String? = null
    private lateinit var projectId: String

    /**
     * Read once; the bottom action bar is shown only when the stored value is the string "1",
     * default "0".
     */
    private val isAuthWorkerTeam by lazy { SpUtil.get("IS_AUTH_WORKER_TEAM", "0") as String }

    /**
     * Null when there are no arguments; an absent key makes getInt return 0, so only an explicit 1
     * turns on the pre-exit requirement in showLeaveDatePicker.
     */
    private val preExitCheck by lazy { arguments?.getInt("PRE_EXIT_CHECK") }

    /**
     * Every branch yields 5, so history is saved and listed under the same code whatever type is.
     */
    private val typeCode by lazy {
        when (type) {
            ConstForEngineer.TYPE_WORKER_ENTRY -> 5
            ConstForEngineer.TYPE_WORKER_LEAVE -> 5
            else -> 5
        }
    }

    private val coroutineScope by lazy { CoroutineScope(Dispatchers.IO) }
    /**
     * Built on first access, writing the current searchKey and a search flag into the arguments
     * bundle before handing it to FddStateWorkerList, so the list sees the search state as of that
     * moment. The local projectId shadows the field and is read straight from arguments.
     */
    private val workerAdapter: FddStateWorkerList by lazy {
        val projectId = arguments?.getString("ENGINEER_PROJECT_ID", "") ?: ""
        arguments?.putString("EXTRA_WORKER_SEARCH_KEY", searchKey)
        arguments?.putBoolean("TYPE_SEARCH_WORKER", true)
        leaderId = arguments?.getString("WORKER_LEADER_ID")
        val list = FddStateWorkerList(_mActivity, bsrl_project_list, requireArguments()).apply {
            // A tapped row is turned into a WorkerItem by a Gson round trip, which copies fields
            // whose serialized names match, then WorkerInformationFragment opens with type as the
            // edit mode.
            adapter.setOnItemClickListener { quickAdapter, _, position ->
                val bean = quickAdapter.getItem(position) as WorkerReLeaveListBean.ListBean
                val gson = Gson()
                val workerItem =
                    gson.fromJson(gson.toJson(bean), WorkerItem::class.java)
                val args = Bundle().apply {
                    putString("ENGINEER_PROJECT_ID", projectId)
                    putString("WORKER_INFO_EDIT_TYPE", type)
                    putString("WORKER_BACK_ID", workerItem.personId)
                    putParcelable("EXTRA_WORKER_ENTITY", workerItem)
                }
                start(WorkerInformationFragment.newInstance(args))
            }
        }
        list
    }


    companion object {
        fun newInstance(bundle: Bundle): ReLeaveWorkerSearchFragment {
            val fragment = ReLeaveWorkerSearchFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(savedInstanceState: View, arguments: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_team_management_worker_search
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        type = arguments?.getString("EXTRA_WORKER_TYPE", ConstForEngineer.TYPE_WORKER_ENTRY)
            ?: ConstForEngineer.TYPE_WORKER_ENTRY
        et_key_word.editText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        tv_search_cancel.setOnClickListener { _mActivity.onBackPressed() }
        // Only the ACTION_DOWN of Enter triggers a search, so the key's up event does not run it a
        // second time; returning false leaves the event to the editor as well.
        et_key_word.editText.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                hideSoftInput()
                val etKeyWord = et_key_word.editTextString
                if (TextUtils.isEmpty(etKeyWord)) {
                    ToastUtil.toastBottom("请输入关键字")
                } else {
                    // The history write runs on the IO dispatcher, so the search below does not
                    // wait for the database.
                    coroutineScope.launch {
                        val marketHistory = MarketHistory().apply {
                            keyWord = etKeyWord
                            userId = SpUtil.get("USER_ID", "") as String
                            type = typeCode
                        }
                        GreenDaoManager.INSTANCE.getDaoHelper().saveMarketKeyWord(marketHistory)
                    }
                    searchKey = etKeyWord
                    refreshList()
                    bsrl_project_list.visibility = View.VISIBLE
                    history_search_layout.visibility = View.GONE
                }
            }
            false
        }
        // Focus and the soft keyboard are requested after a 200 ms delay rather than at once.
        et_key_word.editText.postDelayed({
            et_key_word.editText.isFocusable = true
            et_key_word.editText.isFocusableInTouchMode = true
            et_key_word.editText.requestFocus()
            showKeyboard(et_key_word.editText)
        }, 200)
        // Picking a history tag runs the same steps as an Enter search, except that the keyword is
        // not saved again.
        history_search_layout.showTag(typeCode) {
            et_key_word.editText.setText(it)
            hideSoftInput()
            searchKey = it
            refreshList()
            bsrl_project_list.visibility = View.VISIBLE
            history_search_layout.visibility = View.GONE
        }
        // A key passed in arguments starts a search right away and hides the history panel; an
        // empty or absent key leaves history visible.
        searchKey = arguments?.getString("EXTRA_WORKER_SEARCH_KEY")
        if (!TextUtils.isEmpty(searchKey)) {
            et_key_word.setText(searchKey!!)
            refreshList()
            bsrl_project_list.visibility = View.VISIBLE
            history_search_layout.visibility = View.GONE
        }
        val hintK = arguments?.getString("EXTRA_WORKER_SEARCH_HINT_KEY")
        if (!TextUtils.isEmpty(hintK)) {
            et_key_word.setHint(hintK)
        }
    }


    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        projectId = arguments?.getString("ENGINEER_PROJECT_ID", "").toString()
        if (isAuthWorkerTeam == "1") {
            llBottom.visibility = View.VISIBLE
        }

        // The buttons follow the box's own state, but rows are rewritten only when the user
        // pressed the box. When onSelectionChanged sets isChecked in code, isPressed is false, so
        // a partial selection is kept.
        selectAll.setOnCheckedChangeListener { buttonView, isChecked ->
            workerAdapter.allSelected = isChecked
            btnReLeave.isEnabled = isChecked
            btnConfirm.isEnabled = isChecked
            btnEsign.isEnabled = isChecked

            // 更新单个checkbox状态
            if (buttonView.isPressed) {
                workerAdapter.data.forEach { it.isSelected = isChecked }
                workerAdapter.adapter.notifyDataSetChanged()
            }
        }
        btnEsign.setOnClickListener {
            // Any selected worker whose fdd_state is neither 1 nor 5 blocks the whole batch; for
            // example three selected with states 1, 5 and 2 give the toast and no request.
            val hasInvalidWorker = workerAdapter.data.any {
                it.isSelected && it.fdd_state != 1 && it.fdd_state != 5
            }
            if (hasInvalidWorker){
                ToastUtil.showShort("只有待发起和已归档的工人才能发起电子签")
            }else{
                DialogUtils.showAlertDialog(_mActivity, "发起电子签", "确定要发起电子签吗？", true) {
                    submitReLeave()
                }
            }
        }
        btnReLeave.setOnClickListener {
            showPreExitDatePicker()
        }

        btnConfirm.setOnClickListener {
            showLeaveDatePicker()
        }

        workerAdapter.adapterListener = object : FddStateWorkerList.ListEventListener {
            // Setting selectAll here fires its listener first, which sets the buttons from
            // isChecked; the three lines after then override that with selectedCount > 0. With an
            // empty list 0 == 0, so the box shows checked.
            override fun onSelectionChanged() {
                val selectedCount = workerAdapter.data.count { it.isSelected }
                val totalCount = workerAdapter.data.size
                selectAll.isChecked = selectedCount == totalCount
                btnReLeave.isEnabled = selectedCount > 0
                btnConfirm.isEnabled = selectedCount > 0
                btnEsign.isEnabled = selectedCount > 0
            }

            // Skipped when the fragment is no longer added; otherwise the reset runs on the UI
            // thread, using safe calls since the synthetic views may already be gone.
            override fun onRefresh() {
                if (!currentFragment.isAdded) {
                    return
                }
                _mActivity?.runOnUiThread {
                    selectAll?.isChecked = false
                    btnReLeave?.isEnabled = false
                    btnConfirm?.isEnabled = false
                    btnEsign?.isEnabled = false
                }
            }
        }
    }

    /**
     * Posts the selected person IDs with projectId to start contract signing in one batch. The
     * list is refreshed only when the response code is "200"; the server message is toasted in
     * either case.
     */
    fun submitReLeave() {

        val selectedList = workerAdapter.data
        val filterArray = JSONArray()
        selectedList.forEach { worker ->
            if (worker.isSelected) {
                filterArray.put(worker.person_id)
            }
        }
        dismissLoadingDialog()
        if (filterArray.length() == 0) {
            ToastUtil.showShort("至少选择一个工人")
            return
        }
        showLoading()
        val postJson = JSONObject().apply {
            put("lstpersonId", filterArray)
            put("projectId", projectId)
        }

        ApiRequest.registerFddContractBatch(
            currentFragment,
            postJson.toString(),
            object : JsonCallback<ObjectDataBase<Any>>(_mActivity) {
                override fun onError(response: Response<ObjectDataBase<Any>>?) {
                    super.onError(response)
                    dismissLoadingDialog()
                    ToastUtil.showShort(response?.message())
                }

                override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                    dismissLoadingDialog()
                    ToastUtil.showShort(response?.body()?.message)
                    if (response?.body()?.code == "200") {
                        workerAdapter.refreshData()
                    }
                }
            })
    }

    fun showLeaveDatePicker() {
        showLoading()
        val selectedList = workerAdapter.data
        val filterArray = JSONArray()
        selectedList.forEach { worker ->
            if (worker.isSelected) {

                // The return inside the inline forEach leaves showLeaveDatePicker itself, so one
                // selected worker without a pre_exit_date cancels the whole exit request before
                // any dialog opens.
                if (preExitCheck != null && preExitCheck == 1) {
                    // 工人需先完成预离场才能离场
                    if (worker.pre_exit_date.isNullOrEmpty()) {
                        dismissLoadingDialog()
                        ToastUtil.showShort("存在未进行预离场操作的工人，不允许进行离场操作！")
                        return
                    }
                }
                filterArray.put(worker.person_id)
            }
        }
        dismissLoadingDialog()
        if (filterArray.length() == 0) {
            ToastUtil.showShort("至少选择一个工人")
            return
        }

        // Allowed exit dates run from one calendar day back to now; opened at 10:00 on the 12th,
        // the picker range is 10:00 on the 11th to 10:00 on the 12th.
        val calendar = Calendar.getInstance()
        val maxTime = calendar.timeInMillis
        calendar.add(Calendar.DATE, -1)
        val minTime = calendar.timeInMillis

        createLeaveDialog(
            _mActivity,
            "申请离场",
            "必填，请选择离场时间",
            "请选择离场时间",
            minTime,
            maxTime
        ) {
            // The picked value goes into End_Date and is sent with the person list to
            // saveExitBatch. A "0" code shows a confirmation whose dismissal refreshes the list;
            // any other code toasts the server message.
            val postJson = JSONObject().apply {
                put("End_Date", it)
                put("Person_Id_List", filterArray)
            }
            showLoading()
            ApiRequest.saveExitBatch(
                currentFragment,
                postJson.toString(),
                object : JsonCallback<ObjectDataBase<Any>>(_mActivity) {
                    override fun onError(response: Response<ObjectDataBase<Any>>?) {
                        super.onError(response)
                        dismissLoadingDialog()
                        ToastUtil.showShort(response?.message())
                    }

                    override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                        dismissLoadingDialog()
                        if (response?.body()?.code.equals("0")) {
                            DialogUtils.showConfirmDialog(
                                _mActivity,
                                "",
                                "离场日期设置已生效",
                                "我知道了",
                                false
                            ) {
                                refreshList()
                            }
                        } else {
                            ToastUtil.showShort(response?.body()?.message)
                        }
                    }
                })
        }.show()
    }

    /**
     * Unlike showLeaveDatePicker there is no per-worker check and only a lower bound: the earliest
     * selectable pre-exit date is the current time.
     */
    fun showPreExitDatePicker() {
        showLoading()
        val selectedList = workerAdapter.data
        val filterArray = JSONArray()
        selectedList.forEach { worker ->
            if (worker.isSelected) {
                filterArray.put(worker.person_id)
            }
        }
        dismissLoadingDialog()
        if (filterArray.length() == 0) {
            ToastUtil.showShort("至少选择一个工人")
            return
        }

        val calendar = Calendar.getInstance()
        val minTime = calendar.timeInMillis

        createPreExitDialog(
            _mActivity,
            "申请预离场",
            "必填，请选择预离场时间",
            "请选择预离场时间",
            minTime
        ) {
            // The keys here are PreExitDate and PersonIdList, spelled differently from the exit
            // request's End_Date and Person_Id_List; success is again code "0".
            val postJson = JSONObject().apply {
                put("PreExitDate", it)
                put("PersonIdList", filterArray)
            }
            showLoading()
            ApiRequest.batchChangePreExit(
                currentFragment,
                postJson.toString(),
                object : JsonCallback<ObjectDataBase<Any>>(_mActivity) {
                    override fun onError(response: Response<ObjectDataBase<Any>>?) {
                        super.onError(response)
                        dismissLoadingDialog()
                        ToastUtil.showShort(response?.message())
                    }

                    override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                        dismissLoadingDialog()
                        if (response?.body()?.code.equals("0")) {
                            DialogUtils.showConfirmDialog(
                                _mActivity,
                                "",
                                "预离场日期设置已生效",
                                "我知道了",
                                false
                            ) {
                                refreshList()
                            }
                        } else {
                            ToastUtil.showShort(response?.body()?.message)
                        }
                    }
                })
        }.show()
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        if (event.code == 448) {
        }
    }

    /**
     * Passes the current searchKey and leaderId to the list's updateSearch; every search path and
     * each post-action refresh goes through here.
     */
    private fun refreshList() {
        workerAdapter.updateSearch(searchKey, leaderId)
    }
}
