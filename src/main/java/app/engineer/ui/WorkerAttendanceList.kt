/*
 * Shows a paged list of workers' attendance for a project, with each row's layout chosen by the
 * worker type taken from the bundle. Values from the bundle and from later applyFilter calls fill
 * the fields that requestData sends. applyFilter triggers a refresh so the new filters take
 * effect. On action types 2 and 3, parseResponse reports totals to actionListener and resets the
 * bulk selection, then copies selectAll onto every row that can be selected. Rows of worker type 4
 * carry a checkbox whose WorkerCheckListener writes the choice back into the item.
 */
package app.engineer.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.WorkerItem
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import okhttp3.Response

class WorkerAttendanceList(
    private val con: Context,
    private val vLayout: BetterSwipeRefreshLayout,
    private val bundle: Bundle
) : BaseRefreshRecyclerView<WorkerItem>(con, vLayout, R.layout.activity_worker_item) {
    private val projectId = bundle.getString("ENGINEER_PROJECT_ID") ?: ""
    private val workerType: String = bundle.getString("EXTRA_WORKER_TYPE") ?: ""
    private var searchKey: String? = bundle.getString("EXTRA_WORKER_SEARCH_KEY")
    private var dateType: Int? = bundle.getInt("ATTENDANCE_DATE_TYPE")
    private val isSearchWorker = bundle.getBoolean("TYPE_SEARCH_WORKER")
    /**
     * These stay empty until applyFilter sets them, and they are sent with every request.
     */
    private var workerTypeFilter: String = ""
    private var subWorkerTypeFilter: String = ""
    private val authTeam: String by lazy { SpUtil.get("IS_AUTH_WORKER_TEAM", "0") as String }
    private var leaderId: String? = bundle.getString("WORKER_LEADER_ID")

    private val colorBlack by lazy { ContextCompat.getColor(con, R.color.color_323232) }
    private val colorWhite by lazy { ContextCompat.getColor(con, R.color.colorWhite) }
    private val colorRed by lazy { ContextCompat.getColor(con, R.color.alert_red) }
    private val colorGreen by lazy { ContextCompat.getColor(con, R.color.attendance_green) }
    private val colorGray by lazy { ContextCompat.getColor(con, R.color.color93) }
    private val colorTransparent by lazy {
        ContextCompat.getColor(
            con,
            android.R.color.transparent
        )
    }

    /**
     * Receives the totals from parseResponse and a call after each checkbox change the user makes
     * by pressing.
     */
    var actionListener: AttendanceActionListener? = null
    /**
     * Applied to every row with a non-null Class_Code as pages arrive. It is reset to false
     * whenever a load with action type 2 or 3 reports counts.
     */
    var selectAll: Boolean = false

    private var sortOrder = "0"

    private var sortKey = "0"

    /**
     * Runs after all the bundle-derived fields above are set, since the first request reads them.
     */
    init {
        retryLoad()
    }

    @SuppressLint("SetTextI18n")
    override fun convertItem(holder: BaseViewHolder, item: WorkerItem) {
        Log.d("TTT", workerType)
        // Types 0 and 4 show identity, company, a status button and a shift label. Types 1, 2, 3
        // and 6 show only identity and company. Any other type shows just the name and skill.
        when (workerType) {
            "0", "4" -> {
                holder.setGone(R.id.tvResumeWorker, false)
                    .setGone(R.id.bgTvResumeWorker, false)
                    .setGone(R.id.llOdd, false)
                    .setText(
                        R.id.identityIdAndCompany,
                        item.identityCard + " ｜ " + item.unitName
                    )
                    .setGone(R.id.tvQuickAttend, true)

                //设置打卡按钮
                val button = holder.getView<ShapeButton>(R.id.tvQuickAttend)
                // Each isActive value from 1 to 6 picks a button label and a color pair. Values 4
                // and 5 use red and the rest use green. Any other value leaves the button as it
                // was last bound.
                when (item.isActive.toString()) {
                    "1" -> {
                        button.setColors(colorGreen, colorGray)
                        button.setText("打卡")
                        button.setTextColor(colorGreen)
                    }
                    "2" -> {
                        button.setColors(colorGreen, colorGray)
                        button.setText("补卡")
                        button.setTextColor(colorGreen)
                    }
                    "3" -> {
                        button.setColors(colorGreen, colorGray)
                        button.setText("请假")
                        button.setTextColor(colorGreen)
                    }
                    "4" -> {
                        button.setColors(colorRed, colorGray)
                        button.setText("缺卡")
                        button.setTextColor(colorRed)
                    }
                    "5" -> {
                        button.setColors(colorRed, colorGray)
                        button.setText("未打卡")
                        button.setTextColor(colorRed)
                    }
                    "6" -> {
                        button.setColors(colorGreen, colorGray)
                        button.setText("免线上考勤")
                        button.setTextColor(colorGreen)
                    }

                }
                holder.setGone(R.id.tvWorkTimeType, true)
                // A null Class_Code shows the label prefix followed by an empty code.
                holder.setText(R.id.tvWorkTimeType, "班次 ${item.Class_Code ?: ""}")
                if (workerType == "4") {
                    // Selection is offered only when dateType is not 4. The checkbox is enabled
                    // only for rows with a Class_Code, so rows without one cannot be chosen.
                    if (dateType == null || dateType != 4) {
                        holder.setEnabled(R.id.cbResumeWorker, item.Class_Code != null)
                        if (item.Class_Code != null) {
                            holder.setEnabled(R.id.cbResumeWorker, true)
                            holder.setChecked(R.id.cbResumeWorker, item.isSelected)
                            // A new listener is attached on each bind because a recycled checkbox
                            // still holds the listener of the row it showed before.
                            holder.setOnCheckedChangeListener(
                                R.id.cbResumeWorker,
                                WorkerCheckListener(item, this)
                            )
                        } else {
                            // Clearing the check here still reaches any old listener, but
                            // WorkerCheckListener ignores changes that did not come from a press.
                            holder.setChecked(R.id.cbResumeWorker, false)
                            holder.setEnabled(R.id.cbResumeWorker, false)
                        }
                        holder.setVisible(R.id.cbResumeWorker, true)
                    }
                }
            }
            "1", "2", "3", "6" -> {
                holder.setGone(R.id.tvResumeWorker, false).setGone(R.id.bgTvResumeWorker, false)
                    .setGone(R.id.llOdd, false)
                    .setText(
                        R.id.identityIdAndCompany,
                        item.identityCard + " ｜ " + item.unitName
                    )
            }
        }
        // With craft A and subName B the label reads A-B. An empty or null subName leaves just the
        // craft.
        val skillName =
            if (TextUtils.isEmpty(item.subName)) item.craft
            else "${item.craft}-${item.subName}"
        holder.setText(R.id.tvRealName, item.name)
            .setText(R.id.tvSkillName, skillName)
    }

    /**
     * Replaces the search key, leader and both type filters, then refreshes so that requestData
     * sends the new values. Null values are stored and sent as null.
     */
    fun applyFilter(
        searchKey: String?,
        leaderId: String?,
        workerType: String,
        subWorkerType: String
    ) {
        this.searchKey = searchKey
        this.leaderId = leaderId
        this.workerTypeFilter = workerType
        this.subWorkerTypeFilter = subWorkerType
        refreshData()
    }

    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        val res =
            JsonResponseParsers.parseAttendanceList(response, WorkerItem::class.java)

        if (actionType == 2
            || actionType == 3
        ) {
            // Action types 2 and 3 report the response's count and allcount; both are null when
            // parsing fails.
            actionListener?.onCountUpdated(res?.count, res?.allcount)
            selectAll = false
        }
        val list = res?.content
        // Only rows with a Class_Code take the selectAll state, and the others keep their current
        // isSelected.
        list?.forEach {
            if (it.Class_Code != null) {
                it.isSelected = selectAll
            }
        }

        // Action type 4 appends the page through the adapter instead of the data list
        return if (list.isNullOrEmpty()) {
            // True marks an empty or unparsed page, and false means rows were added.
            true
        } else if (actionType != 4) {
            data.addAll(list)
            false
        } else {
            // Posted to the view so that the adapter change runs on the main thread, outside this
            // suspend call.
            vLayout.post {
                adapter.addData(list)
            }
            false
        }
    }

    override fun requestData() {
        // dateType is sent as text, together with the filters last set by applyFilter.
        ApiRequest(con, dataList).getKqRateDetail(
            pageIndex,
            pageSize,
            projectId,
            leaderId,
            workerType,
            searchKey,
            dateType.toString(),
            workerTypeFilter,
            subWorkerTypeFilter
        )

    }

    /**
     * Lets the hosting screen show the totals and react when the selection changes.
     */
    interface AttendanceActionListener {
        fun onCountUpdated(count: Int?, allcount: Int?)
        fun onSelectionChanged()
    }

    class WorkerCheckListener(
        private val item: WorkerItem,
        private val adapter: WorkerAttendanceList
    ) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // setChecked calls made during binding are not presses, so they never change an item's
            // selection.
            if (!buttonView.isPressed) return
            item.isSelected = isChecked
            adapter.actionListener?.onSelectionChanged()
        }
    }
}
