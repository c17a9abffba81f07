/*
 * Shows a pull-to-refresh list of engineering projects for the stored user, filtered by a keyword
 * and a set of optional filter fields. requestData packs the paging values, the keyword and the
 * filters into an EngineerObject. It serializes that object with GsonUtil and hands it to
 * ApiRequest together with dataList. parseResponse later turns the reply into Engineer rows, and
 * convertItem binds each row to the item layout. setKeyWord replaces the keyword and calls
 * refreshData, so the next request carries the new keyword.
 */
package app.engineer.ui

import android.content.Context
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.Engineer
import com.jalrevio.erp.entity.EngineerObject
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import okhttp3.Response

class EngineerList(
    private val con: Context,
    private val vLayout: BetterSwipeRefreshLayout,
    private var keyWord: String?
) : BaseRefreshRecyclerView<Engineer>(con, vLayout, R.layout.engineer_list_item) {

    /**
     * Runs after the constructor parameters are stored, so con, vLayout and keyWord are already
     * set when retryLoad is called.
     */
    init {
        setContentLayout(R.layout.view_no_network)
        retryLoad()
    }

    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        val listDataBase: ListDataBase<Engineer>? =
            JsonResponseParsers.parseListData(response, Engineer::class.java)
        val dataLists: MutableList<Engineer>? = listDataBase?.content
        // Returns true when no list came back or the list was empty, and false once rows were
        // taken.
        return if (dataLists != null && dataLists.isNotEmpty()) {
            // 获取数据成功
            if (actionType != 4) {
                data.addAll(dataLists)
            } else {
                // actionType 为 4 时在主线程追加到适配器
                vLayout.recyclerView.post { addDataOnUi(this, dataLists) }
            }
            // With actionType 4, false is returned before the append has happened, because post
            // only queues addDataOnUi to run later on the view's thread.
            false
        } else true
    }

    /**
     * Takes the list as a parameter because it is invoked from the post lambda with this. A null
     * list or a null adapter makes the call do nothing.
     */
    private fun addDataOnUi(
        engineerList: EngineerList?,
        dataLists: MutableList<Engineer>?
    ) = engineerList?.adapter?.addData(dataLists)

    override fun convertItem(holder: BaseViewHolder, item: Engineer) {
        holder.setText(R.id.tv_engineer_list_item_number, item.project_code)
        holder.setText(R.id.tv_engineer_list_item_engineer, item.project_name)
        holder.setText(R.id.tv_engineer_list_item_organization, item.dept_name)
        holder.setText(R.id.tv_engineer_list_item_work_stage, item.work_stage)
        val nickname = item.project_nickname
        // Both branches set text and visibility because holders are recycled. A null or empty
        // nickname clears the text and hides the view through setGone with false. Otherwise the
        // view is shown again before the nickname is written.
        if (nickname.isNullOrEmpty()) {
            holder.setText(R.id.tv_engineer_list_item_nickname, "")
            holder.setGone(R.id.tv_engineer_list_item_nickname, false)
        } else {
            holder.setGone(R.id.tv_engineer_list_item_nickname, true)
            holder.setText(R.id.tv_engineer_list_item_nickname, nickname)
        }
    }

    fun setKeyWord(keyWord: String?) {
        this.keyWord = keyWord
        refreshData()
    }


    private var riskType: String? = null
    private var riskColor: String? = null
    private var projectState: String? = null
    private var workStage: String? = null
    private var important: Int? = null
    private var rushWork: Int? = null
    private var cityMark: Int? = null
    private var epc: Int? = null
    private var hasCamera: Int? = null
    private var cityName: String? = null

    override fun requestData() {
        val key = EngineerObject().apply {
            userId = SpUtil.get("USER_ID", "") as String
            // Qualified with this@EngineerList because inside apply the same names resolve first
            // to EngineerObject's own properties, which would copy each field onto itself.
            pageIndex = this@EngineerList.pageIndex
            pageSize = this@EngineerList.pageSize
            keyWords = keyWord
            riskType = this@EngineerList.riskType
            riskColor = this@EngineerList.riskColor
            projectState = this@EngineerList.projectState
            workStage = this@EngineerList.workStage
            important = this@EngineerList.important
            rushWork = this@EngineerList.rushWork
            cityMark = this@EngineerList.cityMark
            epc = this@EngineerList.epc
            hasCamera = this@EngineerList.hasCamera
            cityName = this@EngineerList.cityName
        }
        ApiRequest(con, dataList)
            .getUserProjectList(GsonUtil.toJson(key))
    }
}
