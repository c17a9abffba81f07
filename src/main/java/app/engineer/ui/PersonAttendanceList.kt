/*
 * Lists the workers of one team on a project, showing day pay, overtime pay, name with ID number,
 * and a worker-type tag. The project id, team id, worker type and initial search key all come from
 * the Bundle passed in. requestData sends them, with the paging values, through ApiRequest.
 * parseResponse pulls personList out of the wrapped object reply, and convertItem draws each
 * PersonAttendance. setSearchKey swaps the search text and refreshes.
 */
package app.engineer.ui

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import androidx.core.content.ContextCompat
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.PersonAttendance
import com.jalrevio.erp.engineer.entity.WorkerAttendanceObject
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.DensityUtil
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import okhttp3.Response

class PersonAttendanceList(
    private val con: Context,
    private val vLayout: BetterSwipeRefreshLayout,
    private val bundle: Bundle
) : BaseRefreshRecyclerView<PersonAttendance>(con, vLayout, R.layout.person_attendance_list_item) {
    /**
     * Declared above init so both bundle values are stored before retryLoad runs. searchKey may
     * stay null, while workerType falls back to an empty string.
     */
    private var searchKey = bundle.getString("EXTRA_WORKER_SEARCH_KEY")
    private val workerType = bundle.getString("EXTRA_WORKER_TYPE") ?: ""

    private fun addDataOnUi(
        personAttendanceList: PersonAttendanceList?,
        list: MutableList<PersonAttendance>?
    ) = personAttendanceList?.adapter?.addData(list)

    // 带班标记使用的颜色
    private val colorText by lazy { ContextCompat.getColor(con, R.color.main_text_1) }
    /**
     * Resolved once on first use and then reused for every row. colorTagged serves as the fill for
     * tagged rows and as the text color for all others.
     */
    private val colorTagged by lazy { ContextCompat.getColor(con, R.color.blue_393) }
    private val colorNormal by lazy { ContextCompat.getColor(con, R.color.white) }

    init {
        retryLoad()
    }

    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        val objectData: ObjectDataBase<WorkerAttendanceObject>? =
            JsonResponseParsers.parseObjectData(response, WorkerAttendanceObject::class.java)
        // The rows sit inside data.personList of the object reply. A missing object, missing data
        // or missing list therefore all reach the true branch.
        val perList: MutableList<PersonAttendance>? = objectData?.data?.personList
        return if (perList != null && perList.isNotEmpty()) {
            // 获取数据成功
            if (actionType != 4) {
                data.addAll(perList)
            } else {
                // actionType 为 4 时在主线程追加到适配器
                vLayout.post {
                    addDataOnUi(this, perList)
                }
            }
            // false is returned as soon as rows exist, even though with actionType 4 the posted
            // append has not run yet.
            false
        } else true
    }

    /**
     * The name line is built as one span: the name at 15sp, then two spaces and the ID number at
     * 14sp, each with its own color. Both sizes are converted with DensityUtil.sp2px.
     */
    override fun convertItem(holder: BaseViewHolder, item: PersonAttendance) {
        // 姓名+身份证号码
        val nameCard: SpannableStringBuilder = SpanTextBuilder.spanString(
            true,
            item.personName,
            android.R.color.black,
            DensityUtil.sp2px(15f),
            "  " + item.identityCard,
            R.color.black2,
            DensityUtil.sp2px(14f)
        )
        // 设置数据
        holder.setText(R.id.tv_person_attendance_list_day_pay, item.dayPay)
            .setText(R.id.tv_person_attendance_list_over_day_pay, item.overPay)
            .setText(R.id.tv_person_attendance_list_name, nameCard)
        // 带班标记
        val workerTypeTextView = holder.getView<ShapeButton>(R.id.tv_person_attendance_list_bandao)
        // When workerType equals 带班, the tag is filled with colorTagged and its text is colorText.
        // Otherwise the fill is white and the text takes colorTagged. Colors and text are set on
        // every bind, so a recycled holder never keeps the previous worker's look.
        if ("带班" == item.workerType) {
            workerTypeTextView.setColors(colorTagged, colorTagged)
            workerTypeTextView.setTextColor(colorText)
        } else {
            workerTypeTextView.setColors(colorNormal, colorNormal)
            workerTypeTextView.setTextColor(colorTagged)
        }
        workerTypeTextView.text = item.workerType
    }

    fun setSearchKey(searchKey: String?) {
        this.searchKey = searchKey
        // 刷新数据
        refreshData()
    }

    override fun requestData() {
        // Project and team ids are read from the bundle on each request, and each defaults to an
        // empty string when absent.
        val projectId = bundle.getString("ENGINEER_PROJECT_ID") ?: ""
        val teamId = bundle.getString("TEAM_TEAM_ID") ?: ""
        ApiRequest(con, dataList)
            .getKqTeamDetail(pageIndex, pageSize, projectId, teamId, workerType, searchKey)
    }
}
