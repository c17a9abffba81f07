/*
 * Provides one keyword search screen for several list kinds, picking the list from the type string
 * read when the enter animation ends. Each list is a lazily built wrapper around the shared
 * swipe-refresh layout, and these wrappers read and also write the same arguments bundle, so the
 * order in which they are first touched matters. A search from the keyboard, a history tag or a
 * preset key goes through searchByType and then swaps the history panel for the results. For
 * worker lists, a bottom bar with select-all and submit sends batch e-sign or one-key leave
 * requests and then reloads the list.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.entity.ChangeWorkTypeBean
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.PersonAttendance
import com.jalrevio.erp.engineer.entity.WorkerItem
import com.jalrevio.erp.entity.ContactResourceBean
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.greendao.GreenDaoManager
import com.jalrevio.erp.greendao.MarketHistory
import com.jalrevio.erp.shortcut.networkplatform.NetworkDetailsFragment
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.createLeaveTimeDialog
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.CustomHistoryRecyclerLayout
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.jalrevio.erp.widget.webview.WebViewLauncher
import com.google.gson.Gson
import com.lzy.okgo.model.Response
import app.contact.ContactResourceList
import app.engineer.ui.PersonAttendanceList
import app.engineer.ui.WorkTypeChangeList
import app.engineer.ui.WorkerListView
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class WorkerSearchFragment : BaseSwipeBackFragment() {

    /**
     * Set from EXTRA_WORKER_TYPE in onEnterAnimationEnd; onSelectAllChanged, onSubmitClick,
     * searchByType and attendanceAdapter read it, and reading it before it is set throws.
     */
    lateinit var type: String
    /**
     * History record type used when saving and showing keywords; stays 5 until onEnterAnimationEnd
     * maps the list type to a code.
     */
    private var searchTypeCode = 5
    private var attendanceDateType = 0
    var searchKey: String? = null
    
    /**
     * Filled only as a side effect of building workerAdapter, then passed to worker searches for
     * the numeric and detail/in/out types.
     */
    private var workerLeaderId: String? = null

    /**
     * Runs on the main dispatcher; used here only to save search history records.
     */
    private val coroutineScope: CoroutineScope by lazy { CoroutineScope(Dispatchers.Main) }

    /**
     * Built on first access, which needs the fragment's view and non-null arguments. Before
     * creating the list it writes the current searchKey and a search flag into the shared
     * arguments bundle so WorkerListView can read them. It captures projectId once, and the click
     * handlers below use that captured value.
     */
    internal val workerAdapter: WorkerListView by lazy(LazyThreadSafetyMode.NONE) {
        val projectId = arguments?.getString("ENGINEER_PROJECT_ID", "") ?: ""
        arguments?.putString("EXTRA_WORKER_SEARCH_KEY", searchKey)
        arguments?.putBoolean("TYPE_SEARCH_WORKER", true)

        workerLeaderId = arguments?.getString("WORKER_LEADER_ID")

        val listView = WorkerListView(_mActivity, requireView().findViewById(R.id.bsrl_project_list), arguments!!)
        listView.adapter.setOnItemClickListener { adapter, _, position ->
            val worker = adapter.getItem(position) as WorkerItem
            val b = Bundle()
            // Routing by the list's worker type: waiting workers open the info screen in approve
            // mode keyed by workerId; team, leave and entry workers open it with the whole item;
            // any other type opens the attendance screen keyed by personId.
            if (listView.workerType == ConstForEngineer.TYPE_WORKER_WAITER) {
                b.run {
                    putString("ENGINEER_PROJECT_ID", projectId)
                    putString("TEAM_WORKER_ID", worker.workerId)
                    putString("WORKER_BACK_ID", worker.personId)
                    putString("WORKER_INFO_EDIT_TYPE", "approve")
                }
                this@WorkerSearchFragment.startWithPop(
                    WorkerInformationFragment.newInstance(b)
                )

            } else if (listView.workerType == ConstForEngineer.TYPE_WORKER_TEAM) {
                //- 工人详情
                b.run {
                    putString("ENGINEER_PROJECT_ID", projectId)
                    putString("WORKER_INFO_EDIT_TYPE", listView.workerType)
                    putString("WORKER_BACK_ID", worker.personId)
                    putParcelable("EXTRA_WORKER_ENTITY", worker)
                }
                this@WorkerSearchFragment.startWithPop(
                    WorkerInformationFragment.newInstance(b)
                )
            } else if (listView.workerType == ConstForEngineer.TYPE_WORKER_LEAVE || listView.workerType == ConstForEngineer.TYPE_WORKER_ENTRY) {
                b.run {
                    putString("ENGINEER_PROJECT_ID", projectId)
                    putString("WORKER_INFO_EDIT_TYPE", listView.workerType)
                    putString("WORKER_BACK_ID", worker.personId)
                    putParcelable("EXTRA_WORKER_ENTITY", worker)
                }
                this@WorkerSearchFragment.startWithPop(
                    WorkerInformationFragment.newInstance(b)
                )
            } else {
                b.run {
                    putString("ENGINEER_PROJECT_ID", projectId)
                    putString("TEAM_WORKER_ID", worker.personId)
                    putString("WORKER_PERSON_NAME", worker.name)
                }
                this@WorkerSearchFragment.startWithPop(
                    WorkerAttendanceFragment.newInstance(b)
                )
            }
        }

        listView.adapter.setOnItemChildClickListener { adapter, view, position ->
            val worker = adapter.getItem(position) as WorkerItem
            // Only the entry-sign button is handled; other child views are ignored.
            if (view.id == R.id.tvEntrySign) {
                if (listView.workerType == ConstForEngineer.TYPE_WORKER_ENTRY) {
                    // The dialog hands back the picked day as text, and it is sent as End_Date
                    // with a midnight time appended, e.g. a day D becomes "D 00:00:00", while
                    // Start_Date is the worker's entry time. The reply goes to
                    // LeaveSubmitCallback, which reloads this list when the code is "0".
                    val dialog = createLeaveTimeDialog(_mActivity) {
                        val obj = JSONObject()
                        obj.put("Person_Id", worker.personId)
                        obj.put("Start_Date", worker.entryTime)
                        obj.put("End_Date", it + " 00:00:00")
                        ApiRequest.saveExit(
                            currentFragment,
                            obj.toString(),
                            LeaveSubmitCallback(
                                this@WorkerSearchFragment,
                                _mActivity
                            )
                        )
                    }
                    dialog.show()
                } else {
                    //- 入离场登记
                    val url =
                        "https://erp.example/webcs/#/workerEntryApply?projectId=$projectId&workerId=${worker.workerId}"
                    // For other list types the entry/exit registration web page opens with the
                    // project and worker ids in its query, launched through launchWithToken.
                    WebViewLauncher.Builder()
                        .url(url)
                        .title("")
                        .fragment(currentFragment)
                        .mainPage(true)
                        .build()
                        .launchWithToken()
                }
            }
        }

        return@lazy listView
    }

    /**
     * Submit follows the box state at once, but items change only when the user pressed the box.
     * Programmatic isChecked updates from onSelectionChanged also fire this listener, and this
     * check keeps them from overwriting individual choices.
     */
    private fun onSelectAllChanged(view: CompoundButton, checked: Boolean) {
        requireView().findViewById<Button>(R.id.btnSubmit).isEnabled = checked
        if (view.isPressed) {
            workerAdapter.data.forEach {
                // For the leave type every item is toggled; for other types only items with a
                // non-null Class_Code, so an item without a class code stays unselected after
                // select-all.
                if (type == ConstForEngineer.TYPE_WORKER_LEAVE || it.Class_Code != null) {
                    it.isSelected = checked
                }
            }
            workerAdapter.adapter.notifyDataSetChanged()
        }
    }

    /**
     * Type "4" leads, after confirmation, to the one-key leave request; the leave type leads to
     * the batch e-sign request; other types do nothing.
     */
    private fun onSubmitClick(view: View) {
        if (type == "4") {
            DialogUtils.showAlertDialog(_mActivity, "提示", "确定要执行一键请假操作吗？", true) { confirmOneKeyLeave(it) }
        } else if (type == ConstForEngineer.TYPE_WORKER_LEAVE) {
            // all is true on an empty list and passes unselected items, so only a selected worker
            // whose fdd_state is neither 1 nor 5 blocks the request, e.g. one selected item with
            // state 2.
            val enable = workerAdapter.data.all {
                return@all (!it.isSelected) || (it.fdd_state == 1 || it.fdd_state == 5)
            }
            if (!enable) {
                ToastUtil.showShort("只有待发起和已归档的工人才能发起电子签")
                return
            }
            DialogUtils.showAlertDialog(_mActivity, "发起电子签", "确定要发起电子签吗？", true) { confirmSendSign(it) }
        }
    }

    /**
     * The dialog result is not inspected; confirming simply runs submitEntrySign.
     */
    private fun confirmOneKeyLeave(result: Int) {
        submitEntrySign()
    }

    private fun confirmSendSign(result: Int) {
        submitSelectedWorkers()
    }

    /**
     * Maps the attendance type to the code the list expects and overwrites EXTRA_WORKER_TYPE in
     * the shared arguments, e.g. "today" becomes "3" and any unlisted value becomes "1". Needs
     * type set and the view created.
     */
    private val attendanceAdapter: PersonAttendanceList by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.putString("EXTRA_WORKER_TYPE", when (type) {
            "last" -> "1"
            "current" -> "2"
            "today" -> "3"
            else -> "1"
        })
        arguments?.putString("EXTRA_WORKER_SEARCH_KEY", searchKey)
        
        val listView = PersonAttendanceList(_mActivity, requireView().findViewById(R.id.bsrl_project_list), arguments!!)

        listView.adapter.setOnItemClickListener { adapter, _, position ->
            val attendance = adapter.getItem(position) as PersonAttendance
            // The project id is re-read from the arguments on each click.
            val projectId = arguments?.getString("ENGINEER_PROJECT_ID", "") ?: ""

            val b = Bundle()
            b.run {
                putString("ENGINEER_PROJECT_ID", projectId)
                putString("TEAM_WORKER_ID", attendance.personId)
                putString("WORKER_PERSON_NAME", attendance.personName)
            }
            this@WorkerSearchFragment.startWithPop(
                WorkerAttendanceFragment.newInstance(b)
            )
        }

        return@lazy listView
    }

    /**
     * Takes searchKey at creation time directly, not through the arguments bundle.
     */
    private val contractAdapter: WorkTypeChangeList by lazy {
        val listView = WorkTypeChangeList(_mActivity, requireView().findViewById(R.id.bsrl_project_list), searchKey).apply {
            this.adapter.setOnItemChildClickListener { adapter, view, position ->
                val bean = adapter.data[position] as ChangeWorkTypeBean.DataBean
                when (view.id) {
                    R.id.tv_change_history -> {
                        //- 变更历史
                        requireArguments().putInt("TEAM_PERSON_ID", bean.personId)
                        // The ids are written into this fragment's own arguments, and that same
                        // bundle is handed to the next screen, so they stay in it afterwards.
                        requireArguments().putString("TEAM_WORKER_ID", bean.workerId)
                        start(ChangeWorkTypeHistoryFragment.newInstance(arguments))
                    }
                    R.id.tv_change_work_type_list_item_modify -> {
                        //- 详情
                        requireArguments().putInt("TEAM_PERSON_ID", bean.personId)
                        requireArguments().putString("TEAM_WORKER_ID", bean.workerId)
                        start(ChangeWorkTypeDetailsFragment.newInstance(arguments))
                    }
                }
            }
        }
        return@lazy listView
    }

    /**
     * Clicks depend on the list's resourceType: "my" opens network details, "granted" branches on
     * the resource's own type, and other values do nothing.
     */
    val resourceAdapter: ContactResourceList by lazy {
        val listView = ContactResourceList(_mActivity, requireView().findViewById(R.id.bsrl_project_list), requireArguments())
        listView.adapter.setOnItemClickListener { adapter, _, position ->
            val resource = adapter.data[position] as ContactResourceBean

            val resourceType = listView.resourceType
            if ("my" == resourceType) {
                requireArguments().putString("TYPE_CONTACT_ID", resource.contactId.toString())
                start(NetworkDetailsFragment.newInstance(requireArguments()))
            } else if ("granted" == resourceType) {
                val type = resource.type
                if (type == 1) {
                    // The cast throws if the current fragment's parent is missing or is not a
                    // BaseFragment.
                    val fragment = currentFragment.parentFragment as BaseFragment
                    requireArguments().putString("TYPE_CONTACT_ID", resource.contactId.toString())
                    fragment.start(
                        NetworkDetailsFragment.newInstance(requireArguments())
                    )
                } else if (type == 2) {
                    // Type 2 lists the resource's ground contact users in a dialog.
                    DialogUtils.showContactListDialog(listView.context, resource.groundContactUsers) {
                    }
                } else if (type == 3) {
                    showContactDialog("李明")
                }
            }
        }
        return@lazy listView
    }

    override fun getLayoutId(): Int =
         R.layout.fragment_contact_search

    /**
     * Registers for bus events; onEventReceived takes code 450 with an empty branch.
     */
    override fun usesEventBus(): Boolean =
         true

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            450 -> {
            }
        }
    }

    /**
     * All setup happens here rather than in initView. Later steps read type, the bundle and
     * workerAdapter, so these steps must stay in this order.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        
        type = arguments?.getString("EXTRA_WORKER_TYPE", ConstForEngineer.TYPE_WORKER_ENTRY) ?: ConstForEngineer.TYPE_WORKER_ENTRY
        searchKey = arguments?.getString("EXTRA_WORKER_SEARCH_KEY")

        requireView().findViewById<CustomEditTextClearView>(R.id.et_key_word).editText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        requireView().findViewById<TextView>(R.id.tv_search_cancel).setOnClickListener(::onBackClick)

        // getInt yields 0 when the key is missing, so the fallback 3 applies only when arguments
        // is null.
        attendanceDateType = arguments?.getInt("ATTENDANCE_DATE_TYPE") ?: 3
        // The bottom bar appears for type "out", and for type "4" unless attendanceDateType is 4;
        // e.g. type "4" with date type 3 shows it, labelled for one-key leave.
        if (type == "out" || (type == "4" && attendanceDateType != 4)) {
            requireView().findViewById<LinearLayout>(R.id.llBottom).visibility = View.VISIBLE
            when (type) {
                ConstForEngineer.TYPE_WORKER_LEAVE -> {
                    requireView().findViewById<Button>(R.id.btnSubmit).text = "发起电子签"
                }
                "4" -> {
                    requireView().findViewById<Button>(R.id.btnSubmit).text = "一键请假"
                }
            }
        }

        requireView().findViewById<AppCompatCheckBox>(R.id.selectAll).setOnCheckedChangeListener(this::onSelectAllChanged)

        // This first access builds workerAdapter for every type, and building it also fills
        // workerLeaderId before any search can run.
        workerAdapter.setListener(object: WorkerListView.WorkerListListener {
            override fun onSelectionChanged() {
                val selected = workerAdapter.data.filter { it.isSelected }
                // An empty list leaves select-all unticked. Submit's enabled state is set
                // after the checkbox, so it follows the real selection rather than the checkbox
                // listener.
                requireView().findViewById<AppCompatCheckBox>(R.id.selectAll).isChecked = selected.size == workerAdapter.data.size && selected.isNotEmpty()
                requireView().findViewById<Button>(R.id.btnSubmit).isEnabled = selected.isNotEmpty()
            }
    
            override fun onRefresh() {
                // Returns when detached; views are looked up through nullable calls because the
                // view may be gone by the time the UI-thread block runs. The block clears
                // select-all and disables submit.
                if (!currentFragment.isAdded) return
                _mActivity.runOnUiThread {
                    view?.findViewById<AppCompatCheckBox>(R.id.selectAll)?.isChecked = false
                    view?.findViewById<Button>(R.id.btnSubmit)?.isEnabled = false
                }
            }
        })

        requireView().findViewById<Button>(R.id.btnSubmit).setOnClickListener(::onSubmitClick)

        val editText = requireView().findViewById<CustomEditTextClearView>(R.id.et_key_word).editText
        // Searches only on the key-down of Enter, so the matching key-up does not search a second
        // time; returning false leaves the key to the editor as well.
        editText.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                hideSoftInput()
                val keyWord = requireView().findViewById<CustomEditTextClearView>(R.id.et_key_word).editTextString
                if (TextUtils.isEmpty(keyWord)) {
                    //设置空内容的提示语
                    ToastUtil.toastBottom("请输入关键字")
                } else {
                    // The keyword is saved to history with the current user id and searchTypeCode
                    // in a coroutine, and the search itself runs at once without waiting for the
                    // save.
                    coroutineScope.launch {
                        val marketHistory = MarketHistory().apply {
                            this.keyWord = keyWord
                            this.userId = SpUtil["USER_ID", ""] as String
                            this.type = searchTypeCode
                        }
                        GreenDaoManager.INSTANCE.getDaoHelper().saveMarketKeyWord(marketHistory)
                    }
                    searchKey = keyWord
                    searchByType()
                    requireView().findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_project_list).visibility = View.VISIBLE
                    requireView().findViewById<CustomHistoryRecyclerLayout>(R.id.history_search_layout).visibility = View.GONE
                }
            }
            false
        }

        // Focus and the soft keyboard are requested after a 200 ms delay.
        editText.postDelayed({
            // 获取焦点
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.requestFocus()
      
            // 显示软键盘
            showKeyboard(editText)
        }, 200)

        // Record type under which the search keywords are kept in the history
        searchTypeCode = when (type) {
            ConstForEngineer.TYPE_WORKER_WAITER -> 9
            "0", "1", "2", "3", "4", "6" -> 7
            ConstForEngineer.TYPE_WORKER_TEAM -> 6
            "last", "current", "today" -> 8
            else -> 5
        }

        // searchTypeCode has just been mapped from type, e.g. "last" gives 8 and an unlisted type
        // gives 5, so the tags shown and the keywords saved later share that code. Tapping a tag
        // fills the box and runs the same search as Enter, but does not save the tag again.
        requireView().findViewById<CustomHistoryRecyclerLayout>(R.id.history_search_layout).showTag(searchTypeCode) {
            editText.setText(it)
            hideSoftInput()
            searchKey = it
            searchByType()
            requireView().findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_project_list).visibility = View.VISIBLE
            requireView().findViewById<CustomHistoryRecyclerLayout>(R.id.history_search_layout).visibility = View.GONE
        }

        // A preset key from the arguments is put in the box and searched at once, hiding the
        // history panel.
        searchKey = arguments?.getString("EXTRA_WORKER_SEARCH_KEY")
        if (!TextUtils.isEmpty(searchKey)) {
            requireView().findViewById<CustomEditTextClearView>(R.id.et_key_word).setText(searchKey!!)
            searchByType()
            requireView().findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_project_list).visibility = View.VISIBLE
            requireView().findViewById<CustomHistoryRecyclerLayout>(R.id.history_search_layout).visibility = View.GONE
        }

        val searchKeyHint = arguments?.getString("EXTRA_WORKER_SEARCH_HINT_KEY")
        if (!TextUtils.isEmpty(searchKeyHint)) {
            requireView().findViewById<CustomEditTextClearView>(R.id.et_key_word).setHint(searchKeyHint)
        }
    }

    private fun onBackClick(view: View) {
        _mActivity.onBackPressed()
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    /**
     * Runs the search with [searchKey] on the list that belongs to [type].
     */
    private fun searchByType() {
        // Types outside these lists run no search; e.g. "in" searches workers filtered by
        // workerLeaderId, while the waiter type searches without it.
        when (type) {
            ConstForEngineer.TYPE_WORKER_WAITER -> {
                workerAdapter.updateSearch(searchKey)
            }
            "0", "1", "2", "3", "4", "detail", "in", "out", "6" -> {
                workerAdapter.updateSearch(searchKey, workerLeaderId)
            }
            "last", "today", "current" -> {
                attendanceAdapter.setSearchKey(searchKey)
            }
            "EXTRA_RESOURCE_TYPE" -> {
                resourceAdapter.setSearchKey(searchKey)
            }
            "TYPE_WORKER_TYPE_CHANGE" -> {
                contractAdapter.setKeyWord(searchKey)
            }
        }
    }

    //- 发起电子签
    fun submitSelectedWorkers() {
        // Selected person ids are gathered while the loading indicator shows; with none selected
        // the user is asked to pick at least one and nothing is sent.
        showLoading()
        val lstpersonId = JSONArray()
        workerAdapter.data.forEach {
            if (it.isSelected) lstpersonId.put(it.personId)
        }
        dismissLoadingDialog()
        if (lstpersonId.length() == 0) {
            ToastUtil.showShort("至少选择一个工人")
            return
        }

        val obj = JSONObject()
        obj.put("lstpersonId", lstpersonId)
        obj.put("projectId", arguments?.getString("ENGINEER_PROJECT_ID", "").toString())

        // Success here is code "200", not the "0" that LeaveSubmitCallback checks; only then is
        // the list reloaded, while the server message is shown in either case.
        ApiRequest.registerFddContractBatch(
            currentFragment,
            obj.toString(),
            object : JsonCallback<ObjectDataBase<Any>>(_mActivity) {
                override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                    dismissLoadingDialog()
                    val body = response?.body()
                    ToastUtil.showShort(body?.message)
                    if (body?.code == "200") {
                        workerAdapter.refreshData()
                    }
                }

                override fun onError(response: Response<ObjectDataBase<Any>>?) {
                    super.onError(response)
                    dismissLoadingDialog()
                    ToastUtil.showShort(response?.message())
                }
            })
    }

    /**
     * Shows a confirmation dialog naming the given contact; it is used for granted resources of
     * type 3.
     */
    fun showContactDialog(contact: String) {
        DialogUtils.showConfirmDialog(context, "提示", "您如果需要这个资源，可通过钉钉联系公共事务部：$contact", "确定", true) {
        }
    }

    /**
     * Sends the one-key leave request for the selected workers; with none selected it returns
     * without any message, unlike submitSelectedWorkers.
     */
    fun submitEntrySign() {
        val list = mutableListOf<WorkerItem>()
        workerAdapter.data.forEach { if (it.isSelected) list.add(it) }
        if (list.size == 0) return
        showLoading()

        val obj = JSONObject()
        // Whole WorkerItem objects are serialized by Gson, and signDate is the current date
        // formatted with DateUtil.DATE_FORMAT.
        obj.put("personList", JSONArray(Gson().toJson(list)))
        obj.put("signDate", DateUtil.DATE_FORMAT.format(Date()))

        ApiRequest.postAdditionalLeave(currentFragment, obj.toString(), object : JsonCallback<ObjectDataBase<String>>() {
            override fun onSuccess(response: Response<ObjectDataBase<String>>?) {
                dismissLoadingDialog()
                val b = response?.body()
                ToastUtil.showShort(b?.message)
                // Success is judged by an exact match on the message text, not by a code; on a
                // match the list reloads and events 451 and 314 are posted to the bus.
                if (b?.message == "保存成功") {
                    workerAdapter.refreshData()
                    EventBusUtil.post(Event<Any>(451))
                    EventBusUtil.post(Event<Any>(314))
                }
            }

            override fun onError(response: Response<ObjectDataBase<String>>?) {
                super.onError(response)
                dismissLoadingDialog()
            }
        })
    }

    companion object {
        /**
         * The bundle becomes the arguments; the worker and attendance lists dereference them with
         * !!, so with a null bundle those lists throw when built.
         */
        fun newInstance(bundle: Bundle?): WorkerSearchFragment {
            return WorkerSearchFragment().apply { arguments = bundle }
        }
    }

}
