/*
 * Shows the work-type change history for workers matching a keyword, each row giving date,
 * project, and work type before and after. requestData sends only the keyword to getWorkerLog.
 * parseResponse parses the body with Gson and posts the rows to the adapter. convertItem joins
 * type and subtype into the before and after labels.
 */
package app.engineer.ui

import android.content.Context
import android.text.TextUtils
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.ChangeWorkTypeHistoryBean
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.google.gson.Gson
import okhttp3.Response

class WorkTypeHistoryList(
    private val con: Context,
    private val vLayout: BetterSwipeRefreshLayout,
    private val kw: String?
) : BaseRefreshRecyclerView<ChangeWorkTypeHistoryBean.DataBean>(
    con,
    vLayout,
    R.layout.projetc_work_type_history_item
) {

    /**
     * Declared before init so it already holds kw when retryLoad runs. setKeyWord replaces it and
     * refreshes.
     */
    private var currentKeyWord: String? = kw

    init {
        retryLoad()
    }

    override fun convertItem(holder: BaseViewHolder, item: ChangeWorkTypeHistoryBean.DataBean) {
        holder.setText(R.id.tv_projetc_work_type_history_item_date, item.createDate)
            .setText(R.id.tv_projetc_work_type_history_item_obstacle_project, item.projectName)
        // Each label joins the type and "-subtype", skipping empty parts. Old type A with subtype
        // B gives "A-B", only subtype B gives "-B", and both empty give "".
        var txtBefore = ""
        var txtAfter = ""

        val workTypeOld = item.workTypeOld
        val subworkTypeNameOld = item.subWorkTypeNameOld
        if (!TextUtils.isEmpty(workTypeOld)) {
            txtBefore += workTypeOld
        }
        if (!TextUtils.isEmpty(subworkTypeNameOld)) {
            txtBefore += "-$subworkTypeNameOld"
        }
        val workTypeNew = item.workTypeNew
        val subworkTypeNameNew = item.subWorkTypeNameNew
        if (!TextUtils.isEmpty(workTypeNew)) {
            txtAfter += workTypeNew
        }
        if (!TextUtils.isEmpty(subworkTypeNameNew)) {
            txtAfter += "-$subworkTypeNameNew"
        }

        holder.setText(R.id.tv_projetc_work_type_history_item_before, txtBefore)
            .setText(R.id.tv_projetc_work_type_history_item_after, txtAfter)
    }

    fun setKeyWord(keyWord: String?) {
        this.currentKeyWord = keyWord
        refreshData()
    }

    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        val changeWorkTypeHistoryBean: ChangeWorkTypeHistoryBean =
            Gson().fromJson(response.body()?.string(), ChangeWorkTypeHistoryBean::class.java)
        val dataLists: MutableList<ChangeWorkTypeHistoryBean.DataBean>? =
            changeWorkTypeHistoryBean.data
        // The request is not paged, so the first reply holds every record: a load-more (actionType
        // 4) adds nothing, and it or an empty reply ends the list (true).
        return if (actionType != 4 && dataLists != null && dataLists.isNotEmpty()) {
            // Rows go to the adapter through a post rather than into data, so they appear after
            // this returns false.
            layout.recyclerView.post { addDataOnUi(this, dataLists) }
            false
        } else true
    }

    private fun addDataOnUi(
        workTypeHistoryList: WorkTypeHistoryList?,
        dataLists: MutableList<ChangeWorkTypeHistoryBean.DataBean>?
    ) = workTypeHistoryList?.adapter?.addData(dataLists)

    /**
     * Only the keyword is sent; pageIndex and pageSize are not passed.
     */
    override fun requestData() {
        ApiRequest(con, dataList).getWorkerLog(currentKeyWord)
    }

    /**
     * A getter with no backing field, so reading it from parseResponse works even though it is
     * declared last. It just returns vLayout.
     */
    private val layout: BetterSwipeRefreshLayout
        get() = vLayout
}
