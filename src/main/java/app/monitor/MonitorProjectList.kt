/*
 * A pull-to-refresh, paged list of monitoring projects that shows each item's projectName and
 * projectCode. The init block sets the empty-data layout and starts the first load, and
 * updateKeyword reloads with a new search keyword. requestData sends the page, page size, the
 * pageIndex2 flag and the keyword through ApiRequest, which calls back through requestCallback.
 * parseResponse adds the returned items to the list, and when the response's props carry both an
 * access token and an admin flag it saves them and posts an event.
 */
package app.monitor

import android.content.Context
import android.text.TextUtils
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.MonitorProject
import com.jalrevio.erp.entity.MonitorProjectObject
import com.jalrevio.erp.entity.MonitorUser
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import okhttp3.Response

class MonitorProjectList (con: Context, vLayout: BetterSwipeRefreshLayout) :
    BaseRefreshRecyclerView<MonitorProject>(con, vLayout, R.layout.item_monitor_project) {

    private val refreshLayout2 = vLayout
    /**
     * Starts at 1 and is set to 0 after the first request, so only the first request made by this
     * instance sends 1.
     */
    private var pageIndex2 = 1

    private var keyword = ""

    init {
        setContentLayout(R.layout.empty_data_view)
        retryLoad()
    }


    override fun convertItem(holder: BaseViewHolder, item: MonitorProject) {

        holder.setText(R.id.monitor_project_list_title_tv, item.projectName)
        holder.setText(R.id.monitor_project_list_desc_tv, item.projectCode)

    }

    fun updateKeyword(string: String){
        keyword = string
        refreshData()
    }

    override fun requestData() {
        val api = ApiRequest(context, requestCallback)
        api.getMonitoringProjectList(pageIndex, pageSize, pageIndex2, keyword)
        // Reset after sending, so refreshes and later pages send 0 here while pageIndex keeps
        // tracking the real page.
        pageIndex2 = 0
    }

    // Returns true when the response carried no more items.
    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {

        val parse = JsonResponseParsers.parseObjectData(response, MonitorProjectObject::class.java)
        val data: MonitorProjectObject? = parse?.data
        val list = data?.list

        val props: MonitorUser? = parse?.data?.props

        // Both values must be non-empty before anything is stored, and the event (code 0x101)
        // carries the isAdmin string in its date field.
        if (props != null && !TextUtils.isEmpty(props.accessToken) && !TextUtils.isEmpty(props.isAdmin)){
            SpUtil.put("MONITOR_ACCESS_TOKEN", props.accessToken)
            SpUtil.put("MONITOR_IS_ADMIN", props.isAdmin)
            val event = Event<Any>()
            event.code = 0x101
            event.date = props.isAdmin
            EventBusUtil.post(event)
        }
        // A null or empty list falls through and returns true; otherwise false is returned,
        // whatever actionType is.
        if (list != null && list.isNotEmpty()){
            // For actionType 4 the items go to the adapter on the UI thread through the layout's
            // post queue; for any other actionType they go into dataList.
            if (actionType != 4){
                dataList.addAll(list)
            } else {
                refreshLayout2.post {
                    appendData(this, list)
                }
            }
            return false
        }
        return true
    }

    companion object{
        /**
         * Takes the list instance as a parameter, because companion code has no implicit receiver.
         */
        private fun appendData(self: MonitorProjectList, list: List<MonitorProject>){
            self.adapter.addData(list)
        }
    }
}
