/*
 * Shows per-team attendance totals for one project, with team name, day pay and overtime pay in
 * each row. requestData sends the paging values, projectId and type to getKqTeamSummary.
 * parseResponse takes the list content and either adds it to data or, for actionType 4, posts it
 * to the adapter. setQueryType changes type and refreshes.
 */
package app.engineer.ui

import android.content.Context
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.TeamAttendanceData
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import okhttp3.Response

class TeamAttendanceList(
    private val con: Context,
    private val vLayout: BetterSwipeRefreshLayout,
    private var projectId: String?,
    private var type: Int
) : BaseRefreshRecyclerView<TeamAttendanceData>(
    con,
    vLayout,
    R.layout.team_attendance_list_item
) {
    private fun addDataOnUi(
        teamAttendanceList: TeamAttendanceList?,
        list: MutableList<TeamAttendanceData>?
    ) {
        teamAttendanceList?.adapter?.addData(list)
    }

    init {
        // setContentLayout runs before retryLoad, so this layout is set before the first load
        // starts.
        setContentLayout(R.layout.active_list_header)
        retryLoad()
    }

    override fun requestData() {
        ApiRequest(con, dataList).getKqTeamSummary(pageIndex, pageSize, projectId, type)
    }

    override fun convertItem(holder: BaseViewHolder, item: TeamAttendanceData) {
        holder.setText(R.id.tv_team_attendance_list_team_name, item.teamName)
        holder.setText(R.id.tv_team_attendance_list_day_pay, item.dayMoney)
        holder.setText(R.id.tv_team_attendance_list_over_day_pay, item.overDayMoney)
    }

    fun setQueryType(type: Int) {
        // The value is stored one above the argument, so a choice of 0 is sent as type 1. The type
        // given to the constructor is kept unshifted.
        this.type = type + 1
        // 刷新数据
        refreshData()
    }

    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        val listDataBase: ListDataBase<TeamAttendanceData>? =
            JsonResponseParsers.parseListData(response, TeamAttendanceData::class.java)
        val dataLists: MutableList<TeamAttendanceData>? = listDataBase?.content
        // Missing or empty content returns true, and any rows return false.
        return if (dataLists != null && dataLists.isNotEmpty()) {
            // 获取数据成功
            if (actionType != 4) {
                data.addAll(dataLists)
            } else {
                // actionType 为 4 时在主线程追加到适配器
                vLayout.post {
                    addDataOnUi(this, dataLists)
                }
            }
            false
        } else true
    }


}
