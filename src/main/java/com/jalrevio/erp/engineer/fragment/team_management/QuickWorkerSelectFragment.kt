/*
 * Shows the on-site worker list through a WorkerLeaveRecyclerList presenter and lets the user
 * filter it by keyword or by a chosen leader, tick rows one at a time or all at once, and confirm.
 * Confirming posts the ticked beans as event 431 and goes back. All setup runs in
 * onEnterAnimationEnd, which reads the arguments before anything touches the lazy presenter,
 * because the presenter captures projectId and workerType when it is built. Presenter callbacks
 * keep the select-all box and the confirm button in step with the beans' isSelected flags. Events
 * 324 and 301 update the leader filter and the count label.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import app.engineer.ui.WorkerLeaveRecyclerList
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.WorkerReLeaveListBean
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout

/**
 * 快速选择工人页面
 */
class QuickWorkerSelectFragment : BaseFragment() {
    /**
     * Read from EXTRA_WORKER_TYPE in onEnterAnimationEnd, defaulting to
     * ConstForEngineer.TYPE_WORKER_ENTRY; lateinit, so it must be set before the presenter is
     * first accessed.
     */
    private lateinit var workerType: String

    /**
     * 工程id
     */
    private lateinit var projectId: String

    /**
     * 选中工人id
     */
    private var workerIds: java.util.ArrayList<Int>? = null
    /**
     * Empty until event 324 supplies a leader id; every updateSearch call passes it, so keyword
     * searches stay limited to the chosen leader.
     */
    private var leaderId = ""

    /**
     * 班组权限标识，默认 "0"
     */
    private val authWorkerTeam by lazy { SpHelper.get("IS_AUTH_WORKER_TEAM", "0") as String }

    /**
     * Built on first access, so projectId and workerType must already be assigned and the view
     * must exist, since requireView throws otherwise.
     */
    private val presenter by lazy {
        val bundle = Bundle()
        bundle.putString(
            "ENGINEER_PROJECT_ID",
            projectId
        )
        bundle.putString(
            "EXTRA_WORKER_TYPE",
            workerType
        )
        return@lazy WorkerLeaveRecyclerList(
            _mActivity,
            requireView().findViewById<View>(R.id.bsrl_worker_item) as BetterSwipeRefreshLayout,
            bundle
        )
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text =
            "在场工人"
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener { v ->
            onBackClick(
                v
            )
        }
        workerType = arguments?.getString("EXTRA_WORKER_TYPE", ConstForEngineer.TYPE_WORKER_ENTRY).toString()
        projectId = arguments?.getString("ENGINEER_PROJECT_ID", "").toString()
        // Null when the caller passed no WORKER_LIST; it is handed to the presenter as selectedIds
        // before the first load.
        workerIds = arguments?.getIntegerArrayList("WORKER_LIST")
        requireView().findViewById<CustomEditTextClearView>(R.id.etSearch).editText
            .setOnKeyListener { v, keyCode, event -> onSearchKey(v, keyCode, event) }
        requireView().findViewById<CustomEditTextClearView>(R.id.etSearch)
            .setOnEditTextClearListener(CustomEditTextClearView.OnEditTextClearListener {
                onSearchCleared()
            })
        requireView().findViewById<TextView>(R.id.tv_worker_leader_count)
            .setOnClickListener { v -> onLeaderClick(v) }
        requireView().findViewById<AppCompatCheckBox>(R.id.selectAll)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                onSelectAllChanged(
                    buttonView,
                    isChecked
                )
            }

        // This is the first presenter access, so the lazy block runs here, using the argument
        // values read just above.
        presenter.authWorkerTeam = "1"
        presenter.setListener(object : WorkerLeaveRecyclerList.ListEventListener {
            override fun onSelectionChanged() {
                // Resets the preselected ids, then counts ticked rows to derive the select-all and
                // confirm states.
                presenter.selectedIds = null
                var selectCount = 0
                for (i in presenter.data) {
                    if (i.isSelected) selectCount++
                }
                // Setting isChecked from code also fires onSelectAllChanged, which sets confirm
                // enabled to isChecked. The next line must therefore come after this one: with 2
                // of 5 ticked, isChecked becomes false and disables confirm, then a count of 2
                // re-enables it. With 0 of 0 rows the box stays unchecked.
                requireView().findViewById<AppCompatCheckBox>(R.id.selectAll).isChecked =
                    selectCount == presenter.data.size && presenter.data.isNotEmpty()

                requireView().findViewById<Button>(R.id.btnConfirm).isEnabled = selectCount > 0
            }

            override fun onDataLoaded() {
                //同步已选择状态
                var selectCount = 0
                for (i in presenter.data) {
                    if (i.isSelected) selectCount++
                }
                val finalSelectCount = selectCount
                activity?.runOnUiThread {
                    // The fragment's view may be gone by the time the runnable runs, so this
                    // returns quietly instead of calling requireView, which would throw.
                    val root = view ?: return@runOnUiThread
                    root.findViewById<AppCompatCheckBox>(R.id.selectAll).isChecked =
                        finalSelectCount == presenter.data.size && presenter.data.isNotEmpty()

                    root.findViewById<Button>(R.id.btnConfirm).isEnabled =
                        finalSelectCount > 0
                }
            }

            override fun onRefresh() {
                // A refresh clears the select-all box and disables confirm until data or selection
                // callbacks recompute them.
                requireView().findViewById<AppCompatCheckBox>(R.id.selectAll).isChecked = false
                requireView().findViewById<Button>(R.id.btnConfirm).isEnabled = false
            }
        })
        presenter.adapter
            .setOnItemClickListener { adapter, view, position ->
                onItemClick(
                    adapter,
                    view,
                    position
                )
            }
        // Must be set before retryLoad so the load can see the preselected ids; results come back
        // through onDataLoaded.
        presenter.selectedIds = workerIds
        presenter.retryLoad()
        requireView().findViewById<Button>(R.id.btnConfirm)
            .setOnClickListener { v -> onConfirmClick(v) }
    }

    public override fun getLayoutId(): Int {
        return R.layout.fragment_quick_select_worker
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {}

    /**
     * 返回响应
     */
    private fun onBackClick(v: View?) {
        requireActivity().onBackPressed()
    }

    /**
     * 搜索
     */
    private fun onSearchKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // Acts only on Enter key-down and always returns false, so the key event is never
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
            hideSoftInput()
            val text = requireView().findViewById<CustomEditTextClearView>(R.id.etSearch)
                .editTextString
            // An empty keyword only shows a toast; reloading without a keyword goes through
            // onSearchCleared instead.
            if (TextUtils.isEmpty(text)) {
                ToastUtil.toastBottom("请输入关键字")
                return false
            }
            presenter.updateSearch(text, leaderId)
        }
        return false
    }

    /**
     * 清空搜索条件列表刷新
     */
    private fun onSearchCleared() {
        // Unlike onSearchKey, this does no emptiness check; whatever text remains is sent together
        // with leaderId.
        val text = requireView().findViewById<CustomEditTextClearView>(R.id.etSearch).editTextString
        presenter.updateSearch(text, leaderId)
    }

    /**
     * 选择班长
     */
    private fun onLeaderClick(v: View) { // simpleBeanType 7在场工人班长
        // These puts change this fragment's own arguments bundle, which is then passed on, so
        // EXTRA_WORKER_TYPE here also becomes "7".
        arguments?.putInt("SIMPLE_BEAN_TYPE", 7)
        arguments?.putString(
            "EXTRA_WORKER_TYPE",
            "7"
        )
        start(
            SimpleBeanFragment.newInstance(
                arguments
            )
        )
    }

    /**
     * 全选
     */
    private fun onSelectAllChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Runs for taps and for programmatic changes from the presenter callbacks alike.
        presenter.allSelected = isChecked
        requireView().findViewById<Button>(R.id.btnConfirm).isEnabled = isChecked
        presenter.selectedIds = null
        //仅在手动点击时同步列表的选中状态
        if (buttonView.isPressed) {
            for (bean in presenter.data) bean.isSelected = isChecked
            presenter.adapter.notifyDataSetChanged()
        }
    }

    /**
     * 列表点击
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    }

    /**
     * 确认按钮
     */
    private fun onConfirmClick(v: View) {
        val list: MutableList<WorkerReLeaveListBean.ListBean> =
            java.util.ArrayList()
        // Collects the ticked beans in list order.
        for (o in presenter.data) {
            if (o.isSelected) list.add(o)
        }
        //空判断
        if (list.isNotEmpty()) {
            val event =
                Event<Any>(431)
            event.date = list
            EventBus.post(event)
            _mActivity.onBackPressed()
        }
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            // Carries a SimpleBean: name goes to the leader label, info1 to the count text, and id
            // becomes leaderId. The list then reloads with an empty keyword, whatever the search
            // box holds.
            324 -> {
                val b: SimpleBean = event.date as SimpleBean
                requireView().findViewById<TextView>(R.id.tv_worker_leader).text = b.name
                requireView().findViewById<TextView>(R.id.tv_worker_leader_count).text= String.format(resources.getString(R.string.worker_attendance_total), b.info1)
                leaderId = b.id
                presenter.updateSearch("", leaderId);
            }
            301 -> {
                // The payload is a String total that is formatted into the count label.
                val pageTotal: String = event.date as String
                requireView().findViewById<TextView>(R.id.tv_worker_leader_count).text= String.format(resources.getString(R.string.worker_attendance_total), pageTotal)
            }
        }
    }

    /**
     * Returning true opts in, so onEventReceived gets codes 324 and 301.
     */
    override fun usesEventBus(): Boolean {
        return true
    }

    companion object {
        /**
         * The bundle becomes the arguments, read for EXTRA_WORKER_TYPE, ENGINEER_PROJECT_ID and
         * WORKER_LIST.
         */
        fun newInstance(bundle: Bundle?): QuickWorkerSelectFragment {
            val fragment = QuickWorkerSelectFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
