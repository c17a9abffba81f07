/*
 * Shows a pull-to-refresh list of entry workers, coloured by their fdd state, built from query
 * values taken from the Bundle. Construction starts the first load; requestData sends the paged
 * query, and parseResponse turns the reply into ListBean rows, posts a count Event and adds the
 * rows. updateFilter and updateSearch change the query fields, then reload. Checkbox taps write
 * straight into each ListBean.isSelected and notify the ListEventListener.
 */
package app.engineer.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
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

class FddStateWorkerList(
    private val con: Context,
    private val vLayout: BetterSwipeRefreshLayout,
    private val bundle: Bundle
) : BaseRefreshRecyclerView<ListBean>(con, vLayout, R.layout.worker_in_item) {
    val projectId = bundle.getString("ENGINEER_PROJECT_ID") ?: ""
    val workerType = bundle.getString("EXTRA_WORKER_TYPE") ?: ""
    var searchKey: String? = bundle.getString("EXTRA_WORKER_SEARCH_KEY")
    /**
     * Bundle.getInt gives 0 when the key is absent, so this starts as 0 and never as null.
     */
    var attendanceDateType: Int? = bundle.getInt("ATTENDANCE_DATE_TYPE")
    val searchWorker = bundle.getBoolean("TYPE_SEARCH_WORKER")
    var workerTypeFilter: String = ""
    var subWorkerTypeFilter: String = ""

    var allSelected = false
    /**
     * The preference is read once, on first access, and cached; a later change to it is not seen
     * by this list.
     */
    private val authTeamLazy = lazy { SpHelper.get("IS_AUTH_WORKER_TEAM", "0") as String }
    private val authWorkerTeam: String get() = authTeamLazy.value
    var workerLeaderId = bundle.getString("WORKER_LEADER_ID")
    var adapterListener: ListEventListener? = null
    fun setListener(listener: ListEventListener?) { adapterListener = listener }

    init {
        // Runs after the property initialisers above, which come first in declaration order, so
        // projectId, workerType and the filters are already set when the first load starts.
        retryLoad()
    }

    @SuppressLint("SetTextI18n")
    override fun convertItem(holder: BaseViewHolder, item: ListBean) {
        //设置fdd审批状态
        holder.setGone(R.id.tv_worker_leave_state, true)
        holder.setText(R.id.tv_worker_leave_state, item.fdd_state_name)
        // State 1 gets grey, state 5 gets green, and every other value, including null, gets
        // orange.
        when (item.fdd_state) {
            1 -> {
                holder.setBackgroundColor(R.id.tv_worker_leave_state, Color.parseColor("#bbbbbb"))
            }
            5 -> {
                holder.setBackgroundColor(R.id.tv_worker_leave_state, Color.parseColor("#709743"))
            }
            else -> {
                holder.setBackgroundColor(R.id.tv_worker_leave_state, Color.parseColor("#F6CDA0"))
            }
        }

        holder.setText(R.id.tv_admission_date, "进场：${item.admission_date}")
            .setText(R.id.tv_worker_ID, item.identity_card)
            .setText(R.id.tv_worker_unit, item.unit_name)
            .setGone(R.id.tv_worker_unit, true)

        holder.setText(R.id.tv_pre_exit_date, "预离场：${
            if (item.pre_exit_date.isNullOrEmpty()) "" else item.pre_exit_date
        }")

        var phoneNumber = item.phone_number
        // With this adapter's setGone, true means visible, so the phone row is shown only when a
        // number exists.
        holder.setGone(R.id.lay_worker_phone, !phoneNumber.isNullOrEmpty())
        holder.setText(R.id.tv_worker_phone, phoneNumber)

        holder.getView<RelativeLayout>(R.id.lay_worker_phone).setOnClickListener {
            DialogUtils.showPositiveNegativeDialog(context, phoneNumber, "立即拨打", "取消", item.phone_number, true,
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

        // The exception icon shows only when is_kq_exception is exactly 1.
        holder.setGone(R.id.iv_exception, item.is_kq_exception == 1)

        if (authWorkerTeam == "1") {
            holder.setGone(R.id.checkbox, true)
            // The saved selection is applied before the new listener is attached; the isPressed
            // check in FddSelectionListener keeps this programmatic change, and any old listener
            // left on a recycled view, from changing an item.
            holder.setChecked(R.id.checkbox, item.isSelected)
            holder.setOnCheckedChangeListener(R.id.checkbox, FddSelectionListener(item, this))
        }

        // For example "Carpenter" with sub type "Formwork" gives "Carpenter-Formwork"; an empty or
        // null sub type gives just "Carpenter".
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
        fun onRefresh()
    }

    /**
     * All four values are stored before refreshData, so the reload it triggers uses the new query.
     */
    fun updateFilter(searchKey: String?, workerLeaderId: String?, workerType: String, subWorkerType: String) {
        this.searchKey = searchKey
        this.workerLeaderId = workerLeaderId
        this.workerTypeFilter = workerType
        this.subWorkerTypeFilter = subWorkerType

        refreshData()
    }

    /**
     * A plain search clears both worker-type filters to empty strings.
     */
    fun updateSearch(searchKey: String?, workerLeaderId: String?) {
        updateFilter(searchKey, workerLeaderId, "", "")
    }


    override fun requestData() {
        // A request is sent only for the entry worker type; for any other type nothing is sent.
        if (workerType == ConstForEngineer.TYPE_WORKER_ENTRY) {
            ApiRequest(con, dataList).getWorkerList(pageIndex, pageSize, projectId, workerType, searchKey,workerLeaderId, workerTypeFilter, subWorkerTypeFilter)
        }
    }

    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        val dataBase = JsonResponseParsers.parseObjectData<WorkerReLeaveListBean>(response, WorkerReLeaveListBean::class.java)
        // On action 3 the listener hears of the refresh and allSelected is reset first, so the
        // rows parsed below all come in unselected.
        if (actionType == 3) {
            adapterListener?.onRefresh()
            allSelected = false
        }
        val workerReLeaveListBean = dataBase?.data
        val list = workerReLeaveListBean?.list
        list?.forEach {
            it.isSelected = allSelected
        }
        val event = Event<Any>()
        // Code 301 is set only for the entry list outside search mode; otherwise the Event keeps
        // its default code.
        if (workerType == ConstForEngineer.TYPE_WORKER_ENTRY && !searchWorker) {
            event.code = 301
        }
        // A missing data object or count becomes the text "null" here.
        event.date = (dataBase?.data?.count).toString()
        EventBusUtils.post(event)
        // Returns true when no rows arrived, and false after rows were added.
        if (list.isNullOrEmpty()) {
            return true
        } else {
            if (actionType != 4) {
                data.addAll(list)
            } else {
                // On action 4 the rows go into the adapter through a post to the layout's thread;
                // on other actions they go straight into data.
                vLayout.post { adapter.addData(list) }
            }

            return false
        }
    }

    class FddSelectionListener(
        private val item: ListBean,
        private val owner: FddStateWorkerList
    ) : CompoundButton.OnCheckedChangeListener {

        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // Only a real press by the user counts; setChecked calls during binding are ignored.
            if (!buttonView.isPressed) return
            item.isSelected = isChecked
            owner.adapterListener?.onSelectionChanged()
        }
    }
}
