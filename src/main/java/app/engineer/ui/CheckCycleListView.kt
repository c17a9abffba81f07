/*
 * Shows a pull-to-refresh list of check cycles for one project. Construction calls retryLoad,
 * requestData asks ApiRequest for a page, and parseResponse turns the reply into CheckCycle rows
 * that convertItem binds. Load-more pages are appended through the adapter, while other loads fill
 * data.
 */
package app.engineer.ui

import android.content.Context
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.CheckCycle
import com.jalrevio.erp.entity.TaskType
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.utils.StringUtils
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import api.ApiRequest
import okhttp3.Response

class CheckCycleListView(
    val con: Context,
    private val vLayout: BetterSwipeRefreshLayout,
    private val bundle: Bundle?

) : BaseRefreshRecyclerView<CheckCycle>(con, vLayout, R.layout.engineer_check_cycle_list_item) {




    /**
     * Resolved on first use in convertItem; used for any status other than "3", including null.
     */
    private val normalColor by lazy { ContextCompat.getColor(con,R.color.gary_btn) }

    private val selectedColor  by lazy { ContextCompat.getColor(con,R.color.mainColor) }

    init {
        retryLoad()
    }





    override fun convertItem(holder: BaseViewHolder, item: CheckCycle) {

        holder.setText(R.id.tvTitle,StringUtils.contactString("第", item.rowNumber, "期（", item.startDate, "-", item.endDate, "）")).setText(R.id.tvState,item.workStatusName)
        if (item.workStatus=="3"){
            holder.setTextColor(R.id.tvState,selectedColor)
        }else{
            holder.setTextColor(R.id.tvState,normalColor)
        }
    }


    override fun requestData() {
        // The project id falls back to an empty string. The task type falls back to QUALITY_CHECK
        // only when the bundle is null, because getInt on a present bundle returns 0 for a missing
        // key.
        ApiRequest(con,dataList).getCheckCycles(pageIndex, pageSize,bundle?.getString("ENGINEER_PROJECT_ID","")?:"", bundle?.getInt(
            "ENGINEER_WORK_TAKS_TYPE")?:TaskType.QUALITY_CHECK)
    }

    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {

        val listData=JsonResponseParsers.parseListData(response, CheckCycle::class.java)

        val list= listData?.content

        // A missing or empty page adds nothing and returns true; a non-empty page returns false.
        if (list.isNullOrEmpty()) return true

        when(actionType){

            // 4: load more
            4->{

                // View.post runs the append on the UI thread.
                vLayout.post { adapter.addData(list) }
            }
            else -> {
                data.addAll(list)
            }
        }

        return  false
    }
}
