/*
 * Shows a paged, pull-to-refresh list of workers for one project, where the workerType string from
 * the launching Bundle decides both which server request is sent and how each row is drawn.
 * requestData picks one of four ApiRequest calls. parseResponse decodes the reply with the
 * matching parser, posts a count Event for the wrapped-list types and appends the items.
 * convertItem then binds each row. Filters read from the Bundle seed the first query, and
 * updateFilters or updateSearch replace them and reload. Selection lives on each WorkerItem's
 * isSelected flag and is reported through an optional WorkerListListener.
 */
package app.engineer.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.WorkerItem
import com.jalrevio.erp.engineer.entity.WorkerList
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import okhttp3.Response

/**
 * A list view over WorkerItem rows laid out with R.layout.item_person; the constructor's Bundle
 * supplies the project, the list type and the starting filters.
 */
class WorkerListView(
    private val con: Context,
    private val vLayout: BetterSwipeRefreshLayout,
    private val bundle: Bundle
) : BaseRefreshRecyclerView<WorkerItem>(
    con,
    vLayout,
    R.layout.item_person
) {

    /**
     * Optional callback for list reloads and checkbox changes; every call site uses a safe call,
     * so leaving it null is allowed.
     */
    var workerListListener: WorkerListListener? = null
    fun setListener(listener: WorkerListListener?) { workerListListener = listener }
    /**
     * Copied onto every newly parsed item, so a select-all state carries over to pages loaded
     * later; reset to false whenever parseResponse gets actionType 3.
     */
    var allSelected: Boolean = false

    private val projectId: String = bundle.getString("ENGINEER_PROJECT_ID") ?: ""
    val workerType: String = bundle.getString("EXTRA_WORKER_TYPE") ?: ""

    private var searchKey: String? = bundle.getString("EXTRA_WORKER_SEARCH_KEY")
    /**
     * Bundle.getInt returns 0 when the key is absent, so this starts non-null; its text form goes
     * to getKqRateDetail, and a value of 4 keeps the row checkbox hidden in convertItem.
     */
    private var attendanceDateType: Int? = bundle.getInt("ATTENDANCE_DATE_TYPE")
    /**
     * When true, entry and leave lists leave the posted Event's code unset in parseResponse.
     */
    val searchWorker: Boolean = bundle.getBoolean("TYPE_SEARCH_WORKER")

    /**
     * Empty until updateFilters supplies a value; sent only by the attendance and entry/leave
     * requests.
     */
    private var workerTypeFilter: String = ""
    private var subWorkerType: String = ""
    private var leaderFilter: String? = bundle.getString("WORKER_LEADER_ID")

    /**
     * Read once from SpUtil on first use, with a default of "0"; only "1" enables the re-entry
     * button and selection in leave rows and the photo click in entry rows.
     */
    private val authWorkerTeam: String by lazy {
        SpUtil.get("IS_AUTH_WORKER_TEAM", "0") as String
    }

    /**
     * Resolved on first use in convertItem and reused for every row after that.
     */
    private val primaryTextColor by lazy {
        ContextCompat.getColor(con, R.color.primary_text_color)
    }
    private val accentColor by lazy {
        ContextCompat.getColor(con, R.color.colorAccent)
    }
    private val absentColor by lazy {
        ContextCompat.getColor(con, R.color.absent_color)
    }
    private val okColor by lazy {
        ContextCompat.getColor(con, R.color.ok_color)
    }
    private val strokeColor by lazy {
        ContextCompat.getColor(con, R.color.stroke_color)
    }
    private val transparentColor by lazy {
        ContextCompat.getColor(con, android.R.color.transparent)
    }

    /**
     * Runs after the property initializers above, so projectId, workerType and the filters are
     * already set when the first load starts.
     */
    init {
        retryLoad()
    }

    /**
     * Uses the paging state and dataList from the base class; a workerType that matches no branch
     * sends no request at all.
     */
    override fun requestData() {
        when (workerType) {
            "0", "1", "2", "3", "4", "6" -> {
                // Argument order differs between calls: here leaderFilter comes before workerType
                // and searchKey, while getWorkerList below takes searchKey before leaderFilter.
                ApiRequest(con, dataList).getKqRateDetail(
                    pageIndex,
                    pageSize,
                    projectId,
                    leaderFilter,
                    workerType,
                    searchKey,
                    attendanceDateType.toString(),
                    workerTypeFilter,
                    subWorkerType
                )
            }
            ConstForEngineer.TYPE_WORKER_ENTRY, ConstForEngineer.TYPE_WORKER_LEAVE -> {
                ApiRequest(con, dataList).getWorkerList(
                    pageIndex,
                    pageSize,
                    projectId,
                    workerType,
                    searchKey,
                    leaderFilter,
                    workerTypeFilter,
                    subWorkerType
                )
            }
            // Waiting-list requests use only the search key, so the leader and worker-type filters
            // have no effect on this type.
            ConstForEngineer.TYPE_WORKER_WAITER -> {
                ApiRequest(con, dataList).getWaitWorkerList(
                    pageIndex,
                    pageSize,
                    projectId,
                    searchKey
                )
            }
            ConstForEngineer.TYPE_WORKER_TEAM -> {
                // Read again on every request; an absent key is sent as an empty string.
                val unitId = bundle.getString("WORKER_UNIT_ID") ?: ""
                ApiRequest(con, dataList).getWorkerInfoList(
                    pageIndex,
                    pageSize,
                    projectId,
                    unitId,
                    leaderFilter,
                    searchKey
                )
            }
        }
    }

    /**
     * Branches on workerType to fill the type-specific views; the name and position lines at the
     * end run for every type. With BaseViewHolder.setGone, false hides a view and true shows it.
     */
    @SuppressLint("SetTextI18n")
    override fun convertItem(holder: BaseViewHolder, item: WorkerItem) {
        holder.run {
            when (workerType) {
                "0", "4" -> {
                    setGone(R.id.iv_photo, false)
                    setGone(R.id.sb_worker_leave, false)
                    setGone(R.id.tv_entry_time, false)
                    setText(R.id.tv_card_id, "${item.identityCard} ｜ ${item.unitName}")
                    setGone(R.id.sb_attendance_state, true)
                    setGone(R.id.tv_class_code, true)
                    setText(R.id.tv_class_code, "班次 ${item.Class_Code ?: ""}")
                    // The checkbox is shown unless attendanceDateType is 4, and it can be toggled
                    // only when the item has a Class_Code.
                    if (attendanceDateType != 4) {
                        setVisible(R.id.cb_select, true)
                        setEnabled(R.id.cb_select, item.Class_Code != null)
                        if (item.Class_Code != null) {
                            setChecked(R.id.cb_select, item.isSelected)
                            // The isPressed guard lets only user taps change isSelected, so the
                            // setChecked calls made while binding a recycled row do not flip item
                            // state or notify the listener.
                            setOnCheckedChangeListener(
                                R.id.cb_select,
                                CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                                    if (buttonView.isPressed) {
                                        item.isSelected = isChecked
                                        workerListListener?.onSelectionChanged()
                                    }
                                }
                            )
                        } else {
                            // Rows without a Class_Code always show unchecked, whatever their
                            // isSelected value.
                            setChecked(R.id.cb_select, false)
                        }
                    }
                    val stateButton = getView<ShapeButton>(R.id.sb_attendance_state)
                    // isActive is matched as text for "1" to "6"; any other value leaves the
                    // button's text and colors unchanged.
                    when (item.isActive.toString()) {
                        "1" -> {
                            stateButton.setColors(okColor, strokeColor)
                            stateButton.text = "打卡"
                            stateButton.setTextColor(okColor)
                        }
                        "2" -> {
                            stateButton.setColors(okColor, strokeColor)
                            stateButton.text = "补卡"
                            stateButton.setTextColor(okColor)
                        }
                        "3" -> {
                            stateButton.setColors(okColor, strokeColor)
                            stateButton.text = "请假"
                            stateButton.setTextColor(okColor)
                        }
                        "4" -> {
                            // Codes "4" and "5" draw in absentColor, and the other matched codes
                            // draw in okColor.
                            stateButton.setColors(absentColor, strokeColor)
                            stateButton.text = "缺卡"
                            stateButton.setTextColor(absentColor)
                        }
                        "5" -> {
                            stateButton.setColors(absentColor, strokeColor)
                            stateButton.text = "未打卡"
                            stateButton.setTextColor(absentColor)
                        }
                        "6" -> {
                            stateButton.setColors(okColor, strokeColor)
                            stateButton.text = "免线上考勤"
                            stateButton.setTextColor(okColor)
                        }
                    }
                }
                "1", "2", "3", "6" -> {
                    setGone(R.id.iv_photo, false)
                    setGone(R.id.sb_worker_leave, false)
                    setGone(R.id.tv_entry_time, false)
                    setText(R.id.tv_card_id, "${item.identityCard} ｜ ${item.unitName}")
                }
                ConstForEngineer.TYPE_WORKER_WAITER -> {
                    setGone(R.id.iv_photo, false)
                    setText(R.id.tv_entry_time, item.entryTime)
                    setText(R.id.tv_card_id, item.identityCard)
                    // The leave button is reused to show the applicant; its width is set to
                    // WRAP_CONTENT and the params are assigned back so the layout picks up the
                    // change.
                    val leaveButton = getView<ShapeButton>(R.id.sb_worker_leave)
                    leaveButton.setColors(primaryTextColor, primaryTextColor)
                    leaveButton.text = "申请人：${item.applyName}"
                    leaveButton.visibility = View.VISIBLE
                    val params = leaveButton.layoutParams
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    leaveButton.layoutParams = params
                }
                ConstForEngineer.TYPE_WORKER_LEAVE -> {
                    setText(R.id.tv_entry_time, item.entryTime)
                    setText(R.id.tv_card_id, item.identityCard)
                    setText(R.id.tv_work_place, item.unitName)
                    setGone(R.id.tv_work_place, true)
                    if (authWorkerTeam == "1") {
                        // iv_photo is fetched as a ShapeButton and restyled as the re-entry
                        // button; addOnClickListener sends its clicks to the adapter's child-click
                        // handler.
                        val reEntryButton = getView<ShapeButton>(R.id.iv_photo)
                        reEntryButton.setColors(accentColor, accentColor)
                        reEntryButton.text = "重新进场"
                        reEntryButton.setTextColor(primaryTextColor)
                        setGone(R.id.iv_photo, true)
                            .addOnClickListener(R.id.iv_photo)
                        setGone(R.id.tv_state, true)
                        setText(R.id.tv_state, item.fdd_state_name)
                        // fdd_state 5 and 1 each get a fixed background, and every other state
                        // shares a third.
                        when (item.fdd_state) {
                            5 -> setBackgroundColor(R.id.tv_state, Color.parseColor("#709743"))
                            1 -> setBackgroundColor(R.id.tv_state, Color.parseColor("#bbbbbb"))
                            else -> setBackgroundColor(R.id.tv_state, Color.parseColor("#F6CDA0"))
                        }
                        // This checkbox uses the same pressed-only guard as the attendance rows,
                        // so binding does not count as a user change.
                        setGone(R.id.cb_select, true)
                        setChecked(R.id.cb_select, item.isSelected)
                        setOnCheckedChangeListener(
                            R.id.cb_select,
                            CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                                if (buttonView.isPressed) {
                                    item.isSelected = isChecked
                                    workerListListener?.onSelectionChanged()
                                }
                            }
                        )
                    }
                }
                ConstForEngineer.TYPE_WORKER_ENTRY -> {
                    setText(R.id.tv_entry_time, item.entryTime)
                    setText(R.id.tv_card_id, item.identityCard)
                    setText(R.id.tv_work_place, item.unitName)
                    setGone(R.id.tv_work_place, true)
                    // The photo view is shown and made clickable only for authorized users; its
                    // text and colors are not set in this branch.
                    if (authWorkerTeam == "1") {
                        setGone(R.id.iv_photo, true)
                            .addOnClickListener(R.id.iv_photo)
                    }
                }
                ConstForEngineer.TYPE_WORKER_TEAM -> {
                    setGone(R.id.iv_photo, false)
                    setText(R.id.tv_card_id, item.identityCard)
                    // Inactive members (isActive 0) show sb_worker_leave and their leave time; all
                    // others hide it and show the entry time.
                    if (item.isActive == 0) {
                        setGone(R.id.sb_worker_leave, true)
                        setText(R.id.tv_entry_time, item.leaveTime)
                    } else {
                        setGone(R.id.sb_worker_leave, false)
                        setText(R.id.tv_entry_time, item.entryTime)
                    }
                }
            }
            // TextUtils.isEmpty also covers null, so for example craft "Mason" with subName
            // "Tiling" gives "Mason-Tiling", and with no subName gives just "Mason".
            val position = if (TextUtils.isEmpty(item.subName)) {
                item.craft
            } else {
                "${item.craft}-${item.subName}"
            }
            setText(R.id.tv_worker_name, item.name)
                .setText(R.id.tv_type, position)
        }
    }

    /**
     * Replaces all four filters at once, so a null leaderId clears the leader filter, then reloads
     * through refreshData.
     */
    fun updateFilters(
        searchKey: String?,
        leaderId: String?,
        workerType: String,
        subWorkerType: String
    ) {
        this.searchKey = searchKey
        leaderFilter = leaderId
        workerTypeFilter = workerType
        this.subWorkerType = subWorkerType
        refreshData()
    }

    /**
     * Clears both worker-type filters and, by default, the leader filter, keeping only the new
     * search key.
     */
    fun updateSearch(searchKey: String?, leaderId: String? = null) {
        updateFilters(searchKey, leaderId, "", "")
    }

    /**
     * Returns true when nothing was added, meaning the parse failed or the page was empty, and
     * false after items were added.
     */
    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        var data: List<WorkerItem>? = null
        var hasData = false
        when (workerType) {
            // Attendance types return a plain list; the others wrap it together with a count
            "0", "1", "2", "3", "4", "6" -> {
                // A null result leaves hasData false, so the method returns true without touching
                // the list.
                val parsed = JsonResponseParsers.parseListData(response, WorkerItem::class.java)
                if (parsed != null) {
                    data = parsed.content
                    hasData = true
                }
            }
            else -> {
                // In this branch hasData is set even if parsing fails, and the Event is posted
                // either way, with a count that may be null.
                val parsed = JsonResponseParsers.parseObjectData(response, WorkerList::class.java)
                val payload = parsed?.data
                data = payload?.workerList
                val event = Event<Any>()
                when (workerType) {
                    ConstForEngineer.TYPE_WORKER_ENTRY -> {
                        if (!searchWorker) {
                            event.code = 301
                        }
                    }
                    ConstForEngineer.TYPE_WORKER_LEAVE -> {
                        if (!searchWorker) {
                            event.code = 302
                        }
                    }
                    ConstForEngineer.TYPE_WORKER_TEAM -> {
                        event.code = 297
                    }
                }
                // Carries the server's total count for the list in the Event's date field.
                event.date = parsed?.data?.count
                EventBusUtil.post(event)
                hasData = true
            }
        }
        // With actionType 3 the listener is told about the reload before the items below are
        // stamped, so the new page starts unselected.
        if (actionType == 3) {
            workerListListener?.onRefresh()
            allSelected = false
        }
        if (hasData) {
            // Runs before the empty check, so it has no effect on an empty page.
            data?.forEach { it.isSelected = allSelected }
        }
        if (!hasData || data.isNullOrEmpty()) {
            return true
        }
        // Any actionType other than 4 appends straight to the base class's data; with 4, View.post
        // queues adapter.addData to run on the view's UI thread instead.
        if (actionType != 4) {
            this.data.addAll(data)
        } else {
            vLayout.post { adapter.addData(data) }
        }
        return false
    }

    /**
     * Implemented by the host to react to reloads and to user checkbox changes.
     */
    interface WorkerListListener {
        fun onRefresh()
        fun onSelectionChanged()
    }
}
