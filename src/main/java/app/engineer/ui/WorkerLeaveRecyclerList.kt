/*
 * Shows a pull-to-refresh list of entry workers for leave handling, with an optional checkbox on
 * each row. requestData sends the paged query built from Bundle values and filters; parseResponse
 * marks each ListBean as selected either from selectedIds or from allSelected, posts a count Event
 * and adds the rows. updateFilter and updateSearch store new query values and reload. Checkbox
 * taps update ListBean.isSelected and notify the ListEventListener, which also hears of refreshes
 * and of data loaded on action 2.
 */
package app.engineer.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.CompoundButton
import android.widget.RelativeLayout
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.WorkerReLeaveListBean
import com.jalrevio.erp.engineer.entity.WorkerReLeaveListBean.ListBean
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EventBusUtils
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import okhttp3.Response

class WorkerLeaveRecyclerList(
    private val con: Context,
    private val vLayout: BetterSwipeRefreshLayout,
    private val bundle: Bundle
) : BaseRefreshRecyclerView<ListBean>(con, vLayout, R.layout.worker_in_item) {

    val projectId = bundle.getString("ENGINEER_PROJECT_ID") ?: ""
    val workerType = bundle.getString("EXTRA_WORKER_TYPE") ?: ""
    var searchKey: String? = bundle.getString("EXTRA_WORKER_SEARCH_KEY")
    /**
     * Bundle.getInt returns 0 when the key is missing, so this is never null at start.
     */
    var attendanceDateType: Int? = bundle.getInt("ATTENDANCE_DATE_TYPE")
    val searchWorker = bundle.getBoolean("TYPE_SEARCH_WORKER")
    var workerTypeFilter: String = ""
    var subWorkerTypeFilter: String = ""

    var allSelected = false
    /**
     * Read once at construction; later changes to the preference do not reach this list.
     */
    var authWorkerTeam: String = SpHelper.get("IS_AUTH_WORKER_TEAM", "0").toString()
    var workerLeaderId = bundle.getString("WORKER_LEADER_ID")

    var eventListener: ListEventListener? = null
    fun setListener(listener: ListEventListener?) { eventListener = listener }

    // person ids to keep selected when a page is loaded
    var selectedIds: ArrayList<Int>? = null

    @SuppressLint("SetTextI18n")
    override fun convertItem(holder: BaseViewHolder, item: ListBean) {

        holder.setText(R.id.tv_admission_date, "进场：${item.admission_date}")
            .setText(R.id.tv_worker_ID, item.identity_card)
            .setText(R.id.tv_worker_unit, item.unit_name)
            .setGone(R.id.tv_worker_unit, true)

        holder.setText(R.id.tv_pre_exit_date, "预离场：${
            if (item.pre_exit_date.isNullOrEmpty()) "" else item.pre_exit_date
        }")

        var phoneNumber = item.phone_number
        // With this adapter's setGone, true means visible; the phone row appears only when a
        // number is present.
        holder.setGone(R.id.lay_worker_phone, !phoneNumber.isNullOrEmpty())
        holder.setText(R.id.tv_worker_phone, phoneNumber)

        holder.getView<RelativeLayout>(R.id.lay_worker_phone).setOnClickListener {
            DialogUtils.showPositiveNegativeDialog(context, item.person_name, "立即拨打", "取消", phoneNumber, true,
                object : DialogUtils.ContactDialogListener {
                    override fun onConfirm() {
                        //拨号：激活系统的拨号组件
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")) // 跳转到拨号界面，同时传递电话号码
                        context.startActivity(intent)
                    }

                    override fun onCancel() {
                    }
                })
        }

        // The exception icon is always hidden on this list.
        holder.setGone(R.id.iv_exception, false)

        if (authWorkerTeam == "1") {
            holder.setGone(R.id.checkbox, true)
            // The checkbox is set before the listener is attached, and the isPressed guard in
            // WorkerSelectionListener ignores this binding change.
            holder.setChecked(R.id.checkbox, item.isSelected)
            holder.setOnCheckedChangeListener(R.id.checkbox, WorkerSelectionListener(item, this))
        }

        // "Mason" with sub type "Tiling" shows "Mason-Tiling"; an empty sub type shows "Mason".
        val worker_type_name = if (TextUtils.isEmpty(item.sub_worker_type_name)) {
            item.worker_type_name
        } else {
            "${item.worker_type_name}-${item.sub_worker_type_name}"
        }
        holder.setText(R.id.tv_worker_name, item.person_name)
            .setText(R.id.tv_worker_type, worker_type_name)
    }

    interface ListEventListener {
        fun onSelectionChanged()
        fun onDataLoaded()
        fun onRefresh()
    }

    /**
     * The fields are set before refreshData so the reload queries with them.
     */
    fun updateFilter(searchKey: String?, workerLeaderId: String?, workerType: String, subWorkerType: String) {
        this.searchKey = searchKey
        this.workerLeaderId = workerLeaderId
        this.workerTypeFilter = workerType
        this.subWorkerTypeFilter = subWorkerType
        refreshData()
    }

    fun updateSearch(searchKey: String?, workerLeaderId: String?) {
        updateFilter(searchKey, workerLeaderId, "", "")
    }


    override fun requestData() {
        // Only the entry worker type issues a request.
        if (workerType == ConstForEngineer.TYPE_WORKER_ENTRY) {
            ApiRequest(con, dataList).getWorkerList(pageIndex, pageSize, projectId, workerType, searchKey,workerLeaderId, workerTypeFilter, subWorkerTypeFilter)
        }
    }

    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        val dataBase = JsonResponseParsers.parseObjectData<WorkerReLeaveListBean>(response, WorkerReLeaveListBean::class.java)
        // Action 3 reports the refresh and clears allSelected before the rows below are marked.
        if (actionType == 3) {
            eventListener?.onRefresh()
            allSelected = false
        }
        val workerReLeaveListBean = dataBase?.data
        val list = workerReLeaveListBean?.list
        list?.forEach {
            // With selectedIds [7, 9], a page holding ids 7 and 8 marks 7 as selected and leaves 8
            // with its parsed value; allSelected is used only when selectedIds is null or empty.
            if (!selectedIds.isNullOrEmpty()) {
                if (selectedIds!!.contains(it.person_id)) {
                    it.isSelected = true
                }
            } else {
                it.isSelected = allSelected
            }
        }
        val event = Event<Any>()
        if (workerType == ConstForEngineer.TYPE_WORKER_ENTRY && !searchWorker) {
            event.code = 301
        }
        // A null data object or count gives the string "null".
        event.date = (dataBase?.data?.count).toString()
        EventBusUtils.post(event)
        if (list.isNullOrEmpty()) {
            return true
        } else {
            if (actionType != 4) {
                data.addAll(list)
            } else {
                // Action 4 appends through the adapter on the layout's thread; other actions add
                // to data directly.
                vLayout.post { adapter.addData(list) }
            }
            // onDataLoaded fires only on action 2, and only when the page had rows.
            if (actionType == 2) {
                eventListener?.onDataLoaded()
            }
            return false
        }
    }

    class WorkerSelectionListener(
        private val item: ListBean,
        private val owner: WorkerLeaveRecyclerList
    ) : CompoundButton.OnCheckedChangeListener {

        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // Ignores checks that are not from a user press, such as setChecked during binding.
            if (!buttonView.isPressed) return
            item.isSelected = isChecked
            owner.eventListener?.onSelectionChanged()
        }
    }
}
