/*
 * Lists the workers of one team in a project and work type, as a pull-to-refresh list. The project
 * id, serialized team and work type are read lazily from the bundle, and init starts loading.
 * requestData passes the team's id as a string to ApiRequest. parseResponse decodes the reply with
 * Gson and posts non-empty lists to the recycler view to be appended. Each row shows name, ID card
 * number, admission date and worker type.
 */
package app.engineer.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.WorkTypeTeamBean
import com.jalrevio.erp.entity.WorkTypeTeamDetailBean
import com.jalrevio.erp.entity.WorkTypeTeamDetailBean.DataBean.ListBean
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.google.gson.Gson
import okhttp3.Response

class WorkerListAdapter(
    con: Context,
    vLayout: BetterSwipeRefreshLayout,
    arguments: Bundle
) : BaseRefreshRecyclerView<ListBean>(con, vLayout, R.layout.item_worker_list) {

    private val swipeLayout = vLayout

    private val projectId by lazy {
        arguments.getString("ENGINEER_PROJECT_ID")
    }

    private val team by lazy {
        // The cast throws if the entry is missing or holds another type, so the bundle must carry
        // a team bean under this key.
        arguments.getSerializable("TEAM_ID") as WorkTypeTeamBean.DataBean.ListBean
    }

    private val workerType by lazy {
        arguments.getString("WORKER_TYPE")
    }

    // Start loading only once the argument-backed properties are set up
    init {
        retryLoad()
    }

    @SuppressLint("SetTextI18n")
    override fun convertItem(holder: BaseViewHolder, item: ListBean) {
        holder.setText(R.id.tv_person_name, item.personName)
            .setText(R.id.tv_certificate_number, item.identityCard)
            .setText(R.id.tv_date, item.admissionDate)
            .setText(R.id.tv_worker_status_name, item.workerTypeName)
    }

    /**
     * Rows are appended only for status 200 with a non-null, non-empty list; the append is posted
     * so it runs on the UI thread. Every path returns false.
     */
    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        val gson = Gson()
        val responseString = response.body()?.string()
        val model = gson.fromJson(responseString, WorkTypeTeamDetailBean::class.java)

        if (model.status == 200 && null != model.data && model.data.list != null && model.data.list.isNotEmpty()) {
            swipeLayout.recyclerView.post { appendData(model.data.list) }
            return false
        }
        return false
    }

    private fun appendData(list: List<ListBean>) {
        adapter.addData(list)
    }

    override fun requestData() {
        val api = ApiRequest(context, dataList)
        // The team id is sent as text, so a teamId of 12 becomes "12".
        api.getWorkerDetailList(projectId, "${team?.teamId}", workerType)
    }

}
