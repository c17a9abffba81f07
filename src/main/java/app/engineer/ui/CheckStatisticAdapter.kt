/*
 * Loads pages of rectification check records for a project and binds each one to a row in a
 * pull-to-refresh list. requestData reads the project, task type and disclosure id from the bundle
 * and sends them with the page request. parseResponse turns the reply into rows, and for every
 * action type except 4 it also posts the overall totals as an event. convertItem then fills each
 * row and colors the deadline text by the record's color code.
 */
package app.engineer.ui

import android.content.Context
import android.os.Bundle
import androidx.core.content.ContextCompat
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.CheckStatistic
import com.jalrevio.erp.engineer.entity.CheckStatisticObject
import com.jalrevio.erp.engineer.entity.QualityRes
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.TaskType
import com.jalrevio.erp.utils.EventBusUtils
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import okhttp3.Response

class CheckStatisticAdapter(
    private val con: Context,
    private val vLayout: BetterSwipeRefreshLayout,
    private val bundle: Bundle?
) : BaseRefreshRecyclerView<CheckStatistic>(con,
    vLayout, R.layout.item_check_list) {

    /**
     * Starts the first load as soon as the adapter is built, so callers only need to construct it.
     */
    init {
        retryLoad()
    }

    /**
     * Row colors are read from resources once, on first bind, and then reused for every row.
     */
    private val normalColor by lazy { ContextCompat.getColor(con, R.color.color16) }
    private val warningColor by lazy {
        ContextCompat.getColor(
            con,
            R.color.color_yellow
        )
    }
    private val dangerColor by lazy { ContextCompat.getColor(con, R.color.color_ef5454) }

    override fun convertItem(holder: BaseViewHolder, item: CheckStatistic) {

        holder.setText(R.id.checkBigType, item.problemType)
            .setText(R.id.checkAddress, item.areaContent)
            .setGone(R.id.checkDesc, item.handleStatus == 2)
            .setText(R.id.checkTime, item.endDateDesc)
        // Color codes 0, 1 and 2 select the normal, warning and danger colors. Any other value
        // leaves the deadline text color as it was last bound.
        when (item.color) {
            0 -> {
                holder.setTextColor(
                    R.id.checkTime,
                    normalColor
                )
            }
            1 -> {
                holder.setTextColor(
                    R.id.checkTime,
                    warningColor
                )
            }
            2 -> {
                holder.setTextColor(
                    R.id.checkTime,
                    dangerColor
                )
            }
        }

    }


    override fun requestData() {
        // If the bundle or the key is missing, an empty project id is sent.
        val projectId = bundle?.getString("ENGINEER_PROJECT_ID", "") ?: ""
        // The QUALITY_CHECK default applies only when the bundle itself is null. A bundle without
        // the key yields 0 from getInt.
        val type = bundle?.getInt("ENGINEER_WORK_TAKS_TYPE") ?: TaskType.QUALITY_CHECK
        val disclosureId = bundle?.getString("QUALITY_DISCLOSURE_ID")
        ApiRequest(con, dataList).getRectifications(
            pageIndex,
            pageSize,
            projectId,
            type,
            disclosureId
        )
    }

    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        val obj =
            JsonResponseParsers.parseObjectData(response, CheckStatisticObject::class.java)?.data

        // Action type 4 appends the page through the adapter instead of the data list
        if (actionType != 4 && obj != null) {
            // Event 307 carries the all, closed and unclosed totals in a QualityRes, so event bus
            // subscribers outside the list can show them.
            val event = Event<Any>(307)
            event.date = QualityRes(obj.allCount, obj.closedCount, obj.unclosedCount)
            EventBusUtils.post(event)
        }

        val list = obj?.checkList
        // Returns true when the page has no rows or could not be parsed, and false when rows were
        // added.
        return when {
            list.isNullOrEmpty() -> true
            actionType != 4 -> {
                data.addAll(list)
                false
            }
            else -> {
                // Posted to the view, as the other lists post their load-more rows.
                vLayout.post {
                    adapter.addData(list)
                }
                false
            }
        }
    }
}
