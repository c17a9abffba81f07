/*
 * Loads the teams of one work type within a project into a pull-to-refresh list, and lets the user
 * dial a team's contact number. The project id and work type come lazily from the bundle, and the
 * init block starts the first load. requestData sends them through ApiRequest together with
 * dataList. parseResponse decodes the reply with Gson, reports the work type name and total count
 * to the listener, then posts the rows to the recycler view to be appended. Each row shows name,
 * score, head count and type/status; the phone icon opens a confirm dialog.
 */
package app.engineer.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.WorkTypeTeamBean
import com.jalrevio.erp.entity.WorkTypeTeamBean.DataBean.ListBean
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.google.gson.Gson
import okhttp3.Response

class TeamListAdapter(
    con: Context,
    vLayout: BetterSwipeRefreshLayout,
    arguments: Bundle,
    onDataUpdateListener: OnDataUpdateListener
) : BaseRefreshRecyclerView<ListBean>(con, vLayout, R.layout.item_team_list) {

    private val swipeLayout = vLayout
    val dataUpdateListener = onDataUpdateListener

    /**
     * Read from the bundle on first access; if the key is absent, getString returns null and that
     * null goes into the request unchanged.
     */
    private val projectId by lazy {
        arguments.getString("ENGINEER_PROJECT_ID")
    }

    private val workerType by lazy {
        arguments.getString("WORKER_TYPE")
    }

    // Start loading only once the argument-backed properties are set up
    init {
        retryLoad()
    }

    /**
     * Confirming uses ACTION_DIAL, which only opens the dialer with the number filled in and does
     * not place the call.
     */
    private fun callContact(item: ListBean, view: View) {
        DialogUtils.showPositiveNegativeDialog(context, item.teamName, "立即拨打", "取消", item.contactTel,
            true, object : DialogUtils.ContactDialogListener {
                override fun onCancel() {}
                override fun onConfirm() {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.contactTel))
                    context.startActivity(intent)
                }
            })
    }

    @SuppressLint("SetTextI18n")
    override fun convertItem(holder: BaseViewHolder, item: ListBean) {

        // Score and head count get unit suffixes, so allScore 85 shows "85分". Type name and status
        // are joined by "|".
        holder.setText(R.id.tv_team_name, item.teamName)
            .setText(R.id.tv_jingbu_score, (item.allScore).toString() + "分")
            .setText(R.id.tv_contact, item.teamCount.toString() + "人")
            .setText(R.id.tv_work_type_name, item.mainTeamTypeName + "|" + item.unitStatusName)

        holder.getView<ImageView>(R.id.iv_tel).setOnClickListener {
            view -> callContact(item, view)
        }
    }

    /**
     * The listener is notified whenever status is 200 and data exists, even if the list is empty.
     * View.post makes addData run on the UI thread. Every path returns true.
     */
    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        val gson = Gson()
        val responseString = response.body()?.string()
        val model = gson.fromJson(responseString, WorkTypeTeamBean::class.java)
        if (model.status == 200 && model.data != null) {
            val list = model.data.list
            dataUpdateListener.onDataUpdated(model.data.workTypeName, model.data.count)
            if (null != list && list.isNotEmpty()) {
                swipeLayout.recyclerView.post { appendData(list) }
                return true
            }
        }
        return true
    }

    override fun requestData() {
        val api = ApiRequest(context, dataList)
        api.getWorkerTeamList(projectId, workerType)
    }

    interface OnDataUpdateListener {
        fun onDataUpdated(workTypeName: String, count: Int)
    }

    private fun appendData(list: List<ListBean>) {
        adapter.addData(list)
    }

}
