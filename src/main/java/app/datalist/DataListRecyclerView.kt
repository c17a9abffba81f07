/*
 * Fills a pull-to-refresh list with picks from one of two paged server queries, chosen by type and
 * narrowed by a search keyword. The constructor's init block sets the empty view and the click
 * handler, then starts the first load. requestData sends the query matching type, using the base
 * class's paging values and the current keyword. parseResponse turns the reply into SimpleBean
 * rows and either appends them or reports an empty page.
 */
package app.datalist

import android.os.Bundle
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.MonitorProjectObject
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import okhttp3.Response

/**
 * The list of DataListFragment. Type 13 lists the monitoring projects and hands the picked one on
 * as event 258; type 14 lists the units a rectification can go to and hands the pick on as event
 * 232. The picked row is a SimpleBean (id, name, code in info1) and the page closes.
 */
class DataListRecyclerView(
    private val fragment: BaseFragment,
    vLayout: BetterSwipeRefreshLayout,
    private val type: Int,
    private val id: String?,
    private val args: Bundle?
) : BaseRefreshRecyclerView<SimpleBean>(fragment.requireContext(), vLayout, R.layout.item_data_list) {

    /**
     * Starts empty rather than null, so requestData always passes a string.
     */
    private var keyword = ""

    constructor(fragment: BaseFragment, vLayout: BetterSwipeRefreshLayout, type: Int, id: String?) :
            this(fragment, vLayout, type, id, null)

    constructor(fragment: BaseFragment, vLayout: BetterSwipeRefreshLayout, type: Int) :
            this(fragment, vLayout, type, null, null)

    /**
     * Reads type, id and the full Bundle from the arguments; the Bundle is kept so requestData can
     * read the rectify target from it later.
     */
    constructor(fragment: BaseFragment, vLayout: BetterSwipeRefreshLayout, args: Bundle) :
            this(fragment, vLayout, args.getInt("DATA_LIST_TYPE"), args.getString("SALES_MANAGER_INFO_ID"), args)

    init {
        setContentLayout(R.layout.empty_data_view)
        adapter.setOnItemClickListener { _, _, position ->
            val event = Event<Any>(if (type == 13) 258 else 232)
            event.date = adapter.getItem(position)
            EventBusUtil.post(event)
            fragment.pop()
        }
        // Runs only after the click handler is set, so rows from the first load are already
        // clickable.
        retryLoad()
    }

    override fun convertItem(holder: BaseViewHolder, item: SimpleBean) {
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_info, item.info1)
    }

    fun setKeyword(keyword: String?) {
        // A null keyword is stored as an empty string, and the list reloads from its first page
        // through refreshData.
        this.keyword = keyword ?: ""
        refreshData()
    }

    override fun requestData() {
        when (type) {
            // This query takes pageIndex before pageSize.
            13 -> ApiRequest(context, dataList).getMonitoringProjectList(pageIndex, pageSize, 0, keyword)
            // This query takes pageSize before pageIndex; a missing Bundle or key gives target 1.
            // For any type other than 13 or 14, nothing is requested.
            14 -> ApiRequest(context, dataList).getProjectSupportUsersNew(id, args?.getInt("ENGINEER_RECTIFY_TARGET_PERSON") ?: 1,
                pageSize, pageIndex, keyword)
        }
    }

    // Returns true when the page carried no rows.
    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        val list = if (type == 13) {
            JsonResponseParsers.parseObjectData(response, MonitorProjectObject::class.java)?.data?.list
                ?.map { SimpleBean(it.id, it.projectName, it.projectCode) }
        } else {
            JsonResponseParsers.parseListData(response, SimpleBean::class.java)?.content
        }
        // A failed parse gives a null list, so it is reported the same way as an empty page.
        if (list.isNullOrEmpty()) return true
        // For action type 4, rows go to the adapter on the layout's thread; for any other action,
        // they are added to data.
        if (actionType != 4) data.addAll(list) else verticalPullLayout.post { adapter.addData(list) }
        return false
    }
}
