/*
 * Shows a paged, pull-to-refresh list of the teams on one project below a header view, and writes
 * the total team count into an optional outside TextView. parseResponse reads one object response
 * that holds both a page of teams and the count. It stores the count and appends the teams.
 * convertItem prints each team row and refreshes the count label.
 */
package app.engineer.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.TeamInfo
import com.jalrevio.erp.entity.TeamList
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import okhttp3.Response

class TeamInfoList(private val con: Context,
                   private val vLayout: BetterSwipeRefreshLayout,
                   headerview: View, projectId: String?, private val tv: TextView?) :
        BaseRefreshRecyclerView<TeamInfo>(con, vLayout, R.layout.recy_item_teaminfo, headerview) {
    /**
     * Holds the count from the latest parsed response. It stays 0 until the first response
     * arrives.
     */
    private var teamCount: Int? = 0
    private var projectId: String? = null

    init {
        this.projectId = projectId
        setContentLayout(R.layout.listtview_layout)
        retryLoad()
    }

    override fun convertItem(holder: BaseViewHolder, item: TeamInfo) {
        holder.setText(R.id.tv_team_name, item.companyName)
        // Worker type and status are joined with " | ", and the score gets the suffix "分".
        holder.setText(R.id.tv_worker_type, item.worker_type_name + " | " +
                item.status_name)
        holder.setText(R.id.tv_score, item.allScore.toString() + "分")
        // The count label is rewritten on every row bind, so it shows the count held when the last
        // row was bound.
        tv?.setText("班组 $teamCount")
    }

    override fun requestData() {
        ApiRequest(con, dataList).getTeamInfoList(pageIndex, pageSize, projectId)
    }

    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        // 结果解析
        val objectData = JsonResponseParsers.parseObjectData(response, TeamList::class.java)
        val list = objectData?.data
        val teamList = list?.list
        // The count is stored before the empty check, so it updates even when no teams come back.
        teamCount = list?.count
        if (teamList?.isNotEmpty() == true) {
            if (actionType != 4) {
                data.addAll(teamList)
            } else {
                // actionType 4 adds rows directly to the adapter on the UI thread. Other actions
                // go through data.
                vLayout.post { addDataOnUi(this, teamList) }
            }
            return false
        }
        // Reached only when the response yields no teams, including when it cannot be parsed.
        return true
    }

    /**
     * add data
     */
    private fun addDataOnUi(activity: BaseRefreshRecyclerView<TeamInfo>, resultBean: List<TeamInfo?>) {
        activity.adapter.addData(resultBean)
    }
}
