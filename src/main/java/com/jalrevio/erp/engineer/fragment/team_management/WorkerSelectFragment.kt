/*
 * Lets the user pick workers from a list fetched from the server, then sends the chosen workers
 * back through the event bus. loadWorkers fills workerList, which personAdapter shows.
 * selectedWorkers holds the same WorkerResign objects and is shown in a bottom-sheet popup by
 * selectedAdapter. Every handler keeps each worker's isChecked flag in step with membership in
 * selectedWorkers, then refreshes the select-all box, both count labels and the adapters.
 * onLazyInitView must run first: it binds tvSelectedLabel from the popup and wires listeners, and
 * only then calls loadWorkers, whose callback writes that label.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.adapter.EngineerPersonSelectAdapter
import com.jalrevio.erp.engineer.adapter.EngineerPersonSelectedAdapter
import com.jalrevio.erp.engineer.entity.WorkerResign
import com.jalrevio.erp.engineer.entity.WorkerResignList
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback
import popup.BottomSheetBuilder

class WorkerSelectFragment : BaseFragment() {
    /**
     * Lives inside the popup, not the fragment layout. It is lateinit, so any write before
     * onLazyInitView assigns it throws UninitializedPropertyAccessException, including one from
     * the network callback.
     */
    private lateinit var tvSelectedLabel: TextView

    /**
     * Left empty; all view setup happens in onLazyInitView.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }


    companion object {
        /**
         * The caller's Bundle is stored as-is, so it must use the same keys that the lazy
         * properties below read.
         */
        fun newInstance(args: Bundle?): WorkerSelectFragment {
            val fragment = WorkerSelectFragment()
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * Read once from arguments and falls back to an empty list when the key or the arguments are
     * absent. It is only consulted on the first successful load, to pre-check workers.
     */
    val initialWorkerList by lazy<MutableList<WorkerResign>> { arguments?.getParcelableArrayList<WorkerResign>("SELECT_WORKER_LIST") ?: mutableListOf() }
    val workerList by lazy { mutableListOf<WorkerResign>() }
    /**
     * Both adapters wrap the lists directly, so every change mutates the lists in place and calls
     * notifyDataSetChanged. Assigning a new list object would detach it from its adapter.
     */
    val personAdapter by lazy { EngineerPersonSelectAdapter(workerList) }
    val selectedWorkers by lazy { mutableListOf<WorkerResign>() }
    val selectedAdapter by lazy { EngineerPersonSelectedAdapter(selectedWorkers) }

    val projectId by lazy { arguments?.getString("ENGINEER_PROJECT_ID") }
    val classId by lazy { arguments?.getString("ATTENDANCE_CLASS_ID") }
    /**
     * These are null only when arguments is null. If the bundle exists but lacks the key, getInt
     * yields 0, which is not replaced by the `?: 1` fallbacks below.
     */
    val appealType by lazy { arguments?.getInt("ATTEDNACE_APPEAL_TYPE") }
    val additionalType by lazy { arguments?.getInt("ATTEDANCE_ADDITIONAL_TYPE") }
    val signDate by lazy { arguments?.getString("ATTEDANCE_SIGN_DATE") }
    val signEndDate by lazy { arguments?.getString("ATTEDANCE_SIGN_END_DATE") }

    private fun loadWorkers() {
        ApiRequest.getAdditionalWorkers(
            this,
            projectId,
            classId,
            additionalType ?: 1,
            null,
            appealType ?: 1,
            signDate,
            signEndDate,
            object : JsonCallback<ObjectDataBase<WorkerResignList>>(mContext) {
                override fun onError(response: Response<ObjectDataBase<WorkerResignList>>?) {
                    super.onError(response)
                    ToastUtil.toastBottom(response?.exception?.message)
                }

                override fun onSuccess(response: Response<ObjectDataBase<WorkerResignList>>?) {
                    val data: ObjectDataBase<WorkerResignList>? = response?.body()
                    // Only code "0" counts as success; any other code, or a null body, shows the
                    // server message instead.
                    if (data != null && data.code == "0") {
                        val listBean = data.data
                        // The select-all checkbox label carries the team name returned by the
                        // server.
                        requireView().findViewById<AppCompatCheckBox>(R.id.cb_select_all).text = "全选  ${listBean.teamName}"

                        val workers = listBean.workerList
                        // A null or empty worker list leaves the current list, selection and
                        // labels untouched.
                        if (!workers.isNullOrEmpty()) {
                            workerList.clear()
                            workerList.addAll(listBean.workerList)
                            // 初次进入该页面选中的人员
                            if (!initialWorkerList.isNullOrEmpty()) {
                                // Matches by workerId, not by object identity, because the initial
                                // workers arrive as separate parcelled copies. For example, 3
                                // loaded workers and 2 matching initial IDs give 2 checked rows
                                // and "已选：2人".
                                for (w in workerList) {
                                    for (iw in initialWorkerList) {
                                        if (w.workerId == iw.workerId) {
                                            w.isChecked = true
                                            selectedWorkers.add(w)
                                        }
                                    }
                                }
                            }
                            // Select-all is checked only when every worker is selected; the
                            // size-zero guard keeps an empty list from counting as all selected.
                            // For example, 3 of 3 checks it, 2 of 3 unchecks it.
                            requireView().findViewById<AppCompatCheckBox>(R.id.cb_select_all).isChecked = workerList.size != 0 && workerList.size == selectedWorkers.size
                            requireView().findViewById<TextView>(R.id.tv_selected_person).text = "已选：${selectedWorkers.size}人"
                            tvSelectedLabel.text = "已选：${selectedWorkers.size}人"
                            selectedAdapter.notifyDataSetChanged()
                            personAdapter.notifyDataSetChanged()
                        }
                    } else {
                        ToastUtil.toastBottom(data?.message)
                    }
                }
            }
        )
    }

    /**
     * Built lazily on first access, which happens in onLazyInitView, and sized to the full
     * display.
     */
    private val popSelected by lazy {
        BottomSheetBuilder(mContext)
            .setContentView(R.layout.layout_popup_selected_person)
            .setHeight(ScreenUtils.getDisplayHeight(mContext))
            .setWidth(ScreenUtils.getDisplayWidth(mContext))
            .setAnimationStyle(com.google.android.material.R.style.Animation_Design_BottomSheetDialog)
            .setFocusAndOutsideEnable(true)
            .setBackgroundDimEnable(true)
            .apply()
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        requireView().findViewById<TextView>(R.id.tv_title).text = "工人选择"

        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(clickListener)

        // Touching popSelected here constructs the popup, so its inner views exist before
        // listeners and adapters are attached.
        tvSelectedLabel = popSelected.findViewById(R.id.tv_selected_label)
        requireView().findViewById<TextView>(R.id.tv_selected_person).text = "已选：${selectedWorkers.size}人"
        tvSelectedLabel.text = "已选：${selectedWorkers.size}人"
        requireView().findViewById<TextView>(R.id.tv_selected_person).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_worker_search).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_commit).setOnClickListener(clickListener)

        val btnClear = popSelected.findViewById<TextView>(R.id.btn_clear)
        val btnClose = popSelected.findViewById<TextView>(R.id.btn_close)
        val rvSelected = popSelected.findViewById<RecyclerView>(R.id.rv_selected)
        requireView().findViewById<AppCompatCheckBox>(R.id.cb_select_all).setOnClickListener(clickListener)

        RecyclerHelper.init(rvSelected)
        RecyclerHelper.init(requireView().findViewById<RecyclerView>(R.id.rv_person_list))

        // Row child clicks are routed by the clicked view's id, so only the views handled below
        // react.
        personAdapter.setOnItemChildClickListener { adapter, view, position ->
            onWorkerChecked(adapter, view, position)
        }
        selectedAdapter.setOnItemChildClickListener { adapter, view, position ->
            onSelectedRemoved(adapter, view, position)
        }
        rvSelected.adapter = selectedAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_person_list).adapter = personAdapter

        btnClear.setOnClickListener(clickListener)
        btnClose.setOnClickListener(clickListener)

        loadWorkers()
    }

    /**
     * The checkbox has already toggled when this runs, so cb.isChecked is the new state, mirrored
     * into the worker and into selectedWorkers. position indexes workerList.
     */
    private fun onWorkerChecked(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        when (view.id) {
            R.id.cb_batch_engineer -> {
                val cb = view as AppCompatCheckBox
                workerList[position].isChecked = cb.isChecked
                if (cb.isChecked) {
                    selectedWorkers.add(workerList[position])
                } else {
                    selectedWorkers.remove(workerList[position])
                }
                requireView().findViewById<AppCompatCheckBox>(R.id.cb_select_all).isChecked = workerList.size != 0 && workerList.size == selectedWorkers.size
                requireView().findViewById<TextView>(R.id.tv_selected_person).text = "已选：${selectedWorkers.size}人"
                tvSelectedLabel.text = "已选：${selectedWorkers.size}人"
                selectedAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * position indexes selectedWorkers, not workerList. The flag is cleared before removal so the
     * shared object also unchecks in the person list after its refresh.
     */
    private fun onSelectedRemoved(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        when (view.id) {
            R.id.iv_delete_person -> {
                selectedWorkers[position].isChecked = false
                selectedWorkers.removeAt(position)
                // Removing anyone means not all are selected, so select-all can only become
                // unchecked here.
                if (requireView().findViewById<AppCompatCheckBox>(R.id.cb_select_all).isChecked) {
                    requireView().findViewById<AppCompatCheckBox>(R.id.cb_select_all).isChecked = false
                }
                personAdapter.notifyDataSetChanged()
                selectedAdapter.notifyDataSetChanged()
                requireView().findViewById<TextView>(R.id.tv_selected_person).text = "已选：${selectedWorkers.size}人"
                tvSelectedLabel.text = "已选：${selectedWorkers.size}人"
            }
        }
    }

    /**
     * A single listener serves every clickable view in the fragment and popup, dispatching on the
     * view id.
     */
    private val clickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            when (v?.id) {
                R.id.img_back -> mContext.onBackPressed()
                R.id.tv_selected_person -> popSelected.showAtAnchorView(this@WorkerSelectFragment.view?.findViewById<View>(R.id.ll_first_status), 3, 3)
                R.id.btn_clear -> {
                    // 清除
                    for (w in selectedWorkers) {
                        w.isChecked = false
                    }
                    requireView().findViewById<AppCompatCheckBox>(R.id.cb_select_all).isChecked = false
                    selectedWorkers.clear()
                    requireView().findViewById<TextView>(R.id.tv_selected_person).text = "已选：${selectedWorkers.size}人"
                    tvSelectedLabel.text = "已选：${selectedWorkers.size}人"
                    personAdapter.notifyDataSetChanged()
                    selectedAdapter.notifyDataSetChanged()
                    popSelected.dismiss()
                }
                R.id.btn_close -> popSelected.dismiss()
                R.id.cb_select_all-> {
                    // 全选
                    if (!workerList.isNullOrEmpty()) {
                        val cb: AppCompatCheckBox = requireView().findViewById(R.id.cb_select_all)
                        for (w in workerList) {
                            w.isChecked = cb.isChecked
                        }
                        personAdapter.notifyDataSetChanged()
                        selectedWorkers.clear()
                        if (cb.isChecked) {
                            selectedWorkers.addAll(workerList)
                        }
                        requireView().findViewById<TextView>(R.id.tv_selected_person).text = "已选：${selectedWorkers.size}人"
                        tvSelectedLabel.text = "已选：${selectedWorkers.size}人"
                        selectedAdapter.notifyDataSetChanged()
                    }
                }
                R.id.tv_worker_search -> {
                    val bundle = Bundle()
                    // The whole loaded list goes to the search screen, not just the selection.
                    bundle.putParcelableArrayList("SELECT_WORKER_LIST", workerList as ArrayList<WorkerResign>)
                    start(AppealPersonSearchFragment.newInstance(bundle))
                }
                R.id.sb_commit -> {
                    // Committing needs at least one selected worker; otherwise only a toast is
                    // shown.
                    if (!selectedWorkers.isNullOrEmpty()) {
                        val event = Event<Any?>()
                        event.date = selectedWorkers
                        // Code 310 is sent only when appealType equals 1; any other value,
                        // including null or 0, sends 311.
                        if (appealType == 1) {
                            event.code = 310
                        } else {
                            event.code = 311
                        }
                        EventBus.post(event)
                        mContext.onBackPressed()
                    } else {
                        ToastUtil.showShort("请至少选择一名工人！")
                    }
                }
            }
        }
    }

    /**
     * The event payload is cast unchecked to a worker list, so a 308 event must carry WorkerResign
     * items.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            308 -> {
                // The selection is replaced, not merged: every flag is reset, then re-set for IDs
                // present in the event list. For example, 5 loaded workers and an event naming 2
                // of them leave exactly those 2 selected.
                val list = event.date as MutableList<WorkerResign>
                // An empty event list, or no workers loaded yet, leaves the current selection
                // unchanged.
                if (!list.isNullOrEmpty()) {
                    if (!workerList.isNullOrEmpty()) {
                        selectedWorkers.clear()
                        for (w in workerList) {
                            w.isChecked = false
                            for (d in list) {
                                if (w.workerId == d.workerId) {
                                    w.isChecked = true
                                }
                            }
                            if (w.isChecked) {
                                selectedWorkers.add(w)
                            }
                        }
                        requireView().findViewById<AppCompatCheckBox>(R.id.cb_select_all).isChecked = workerList.size != 0 && workerList.size == selectedWorkers.size
                        requireView().findViewById<TextView>(R.id.tv_selected_person).text = "已选：${selectedWorkers.size}人"
                        tvSelectedLabel.text = "已选：${selectedWorkers.size}人"
                        selectedAdapter.notifyDataSetChanged()
                        personAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun isBindEventBusHere(): Boolean {
        return true
    }

    /**
     * This layout must contain every view id looked up with requireView() above; findViewById
     * yields null for a missing id and the call chains would then fail.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_worker_select
    }
}
