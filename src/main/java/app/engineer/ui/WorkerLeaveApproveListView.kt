/*
 * Shows a pull-to-refresh list of worker groups for one project, each with a nested worker list
 * and a group checkbox kept in step with its workers' boxes. requestData loads the groups by
 * project id. parseResponse gives each new group the current isAllSelected value; a
 * pull-to-refresh first calls onRefresh and clears that flag. Checkbox changes in a group or its
 * workers are reported through SelectionListener.onSelectChanged.
 */
package app.engineer.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.adapter.WorkerLeaveApproveChildAdapter
import com.jalrevio.erp.engineer.entity.WorkerLeaveApproveBean
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import api.ApiRequest
import okhttp3.Response

class WorkerLeaveApproveListView(
    private val con: Context,
    private val vLayout: BetterSwipeRefreshLayout,
    private val bundle: Bundle
) : BaseRefreshRecyclerView<WorkerLeaveApproveBean.ListBean>(con, vLayout, R.layout.engineer_worker_leave_approve_child) {

    private val projectId: String = bundle.getString("ENGINEER_PROJECT_ID") ?: ""

    /**
     * Changed only by setAllSelected and by a pull-to-refresh, and read only when a page is
     * parsed, so it affects groups loaded afterwards.
     */
    var isAllSelected: Boolean = false
        private set

    var selectListener: SelectionListener? = null
        private set

    @SuppressLint("SetTextI18n")
    override fun convertItem(holder: BaseViewHolder, item: WorkerLeaveApproveBean.ListBean) {
        holder.setText(R.id.tv_title, item.unitName)

        val workers = item.workerList
        // A new child adapter is built on each bind; a null worker list throws here.
        val adapter = WorkerLeaveApproveChildAdapter(workers!!, context)
        holder.setText(R.id.tv_person, "${workers!!.size}人")

        // Clears the listener left by a previously bound item, so setting the box below cannot
        // write this state into that item.
        holder.setOnCheckedChangeListener(R.id.cb_checked, null)
        holder.setChecked(R.id.cb_checked, item.isSelected)

        // isPressed separates a tap from the setChecked call in the child callback. For example,
        // with 3 workers all checked, unchecking one gives a count of 2 out of 3, so the group box
        // is set false without a press, and the other two workers stay selected.
        holder.setOnCheckedChangeListener(R.id.cb_checked) { buttonView, isChecked ->
            item.isSelected = isChecked
            // Only a direct tap on the group box cascades to the workers
            if (buttonView!!.isPressed) {
                workers.forEach { it.isSelected = isChecked }
            }
            // Redraws the workers after a cascade.
            adapter.notifyDataSetChanged()
            selectListener?.onSelectChanged()
        }

        adapter.selectionListener = object : WorkerLeaveApproveChildAdapter.SelectionListener {
            override fun onSelectionChanged() {
                var checkedCount = 0
                for (worker in workers) {
                    if (worker.isSelected) checkedCount++
                }
                // With no workers, 0 equals 0 and the box is checked. If this changes the box
                // state, the listener above also runs, so onSelectChanged can fire twice.
                holder.setChecked(R.id.cb_checked, checkedCount == workers.size)
                selectListener?.onSelectChanged()
            }
        }

        (holder.getView<RecyclerView>(R.id.recyclerView)).apply {
            layoutManager = LinearLayoutManager(this@WorkerLeaveApproveListView.context)
            this.adapter = adapter
        }
    }

    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        val obj = JsonResponseParsers.parseObjectData(response, WorkerLeaveApproveBean::class.java)

        // 3: pull-to-refresh
        if (actionType == 3) {
            selectListener?.onRefresh()
            isAllSelected = false
        }

        val data = obj?.data
        val list= data?.list

        // Marks only the groups; their workers keep their parsed state.
        list?.forEach { it.isSelected=isAllSelected }

        if (list.isNullOrEmpty()) return true
        when (actionType) {
            // 4: load more
            4 -> {
                // Load-more appends through the adapter on the UI thread. Other actions fill
                // data.
                vLayout.post { adapter.addData(list) }
            }
            else -> {
                this.data.addAll(list)
            }
        }
        // Returns true on every path, empty or not.
        return true
    }

    fun setAllSelected(allSelected: Boolean) {
        isAllSelected = allSelected
    }

    /**
     * The only way to set selectListener from outside, since its setter is private.
     */
    fun setListener(listener: SelectionListener?) {
        this.selectListener = listener
    }

    override fun requestData() {
        ApiRequest(con, dataList).getApplyPreExitWorkers(projectId)
    }

    interface SelectionListener {
        fun onSelectChanged()
        fun onRefresh()
    }
}
