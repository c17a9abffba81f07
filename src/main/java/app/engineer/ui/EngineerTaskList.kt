/*
 * Shows a paged, pull-to-refresh list of work tasks for one project. taskProcess selects the task
 * group, and isManager changes both the request and how rows are labelled. init derives the review
 * flag from those two values. setWorkFilter can replace the flag, along with the status and work
 * stage, and then reloads. requestData sends these values. When the response code is "0",
 * parseResponse posts the response message through EventBus, with an event code chosen by
 * taskProcess, and it also appends the rows. convertItem lays out "2080工作项" tasks differently from
 * all others.
 */
package app.engineer.ui

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.EngineerTask
import com.jalrevio.erp.entity.EngineerTaskRequest
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.TaskType
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import okhttp3.Response

class EngineerTaskList(private val con: Context,
                       private val vLayout: BetterSwipeRefreshLayout,
                       private val isManager: String,
                       /**
                        * 项目id
                        */
                       private val projectId: String,
                       private val taskProcess: Int) : BaseRefreshRecyclerView<EngineerTask>(con, vLayout, R.layout.recy_item_engineer_task) {
    /**
     * 工作阶段
     */
    private var workStage: String = "-1"

    /**
     * 筛选的状态(-1未选择)
     */
    private var status = -1
    /**
     * This initial value is overwritten in init before any request is made.
     */
    private var reviewFlag: Int = 0

    init {
        // The flag starts at -1 and becomes 0 when isManager is "0", or when isManager is "1" and
        // taskProcess is 0. For example, isManager "1" with taskProcess 1 keeps -1.
        reviewFlag = -1
        if ("0" == isManager) {
            reviewFlag = 0
        } else if ("1" == isManager && taskProcess == 0) {
            reviewFlag = 0
        }
        setContentLayout(R.layout.listtview_layout)
        retryLoad()
    }

    fun setWorkFilter(flowStatus: Int, flowState: Int, workStage: String) {
        this.status = flowStatus
        // For isManager "0" the review flag stays 0, whatever flowState is passed.
        if ("0" == isManager) {
            this.reviewFlag = 0
        } else {
            this.reviewFlag = flowState
        }
        this.workStage = workStage
        refreshData()
    }

    override fun convertItem(holder: BaseViewHolder, item: EngineerTask) {
        // "2080工作项" rows hide the divider and the review text, and show the score only when
        // taskProcess is 2.
        if ("2080工作项" == item.work_source) {
            holder.setGone(R.id.view_index, false)
            holder.setGone(R.id.review, false)
            if (isManager == "0") {
                holder.setText(R.id.tv_fire, (item.work_source
                        + "   " + item.work_stage))
            } else {
                var roleName = item.role_name
                if (roleName == null) {
                    roleName = ""
                }
                var other = ""
                // 处理人显示项目经理 不显示
                if (!roleName.contains("项目经理") && !TextUtils.isEmpty(roleName)) {
                    // For example, "安全员,质检员" yields the list [安, 质]. Its toString "[安, 质]" loses
                    // the brackets, giving the suffix " | 安, 质". The suffix is skipped when the
                    // roles are empty or contain "项目经理".
                    val split = roleName.split(",")

                    // 取每个角色的首字
                    val tempList: MutableList<String> = ArrayList()
                    for (role in split) {
                        tempList.add(role.substring(0, 1))
                    }
                    other = tempList.toString()
                    other = " | " + other.substring(1, other.length - 1)
                }
                holder.setText(R.id.tv_fire, (item.work_source
                        + "   " + item.work_stage + other))
            }
            holder.setGone(R.id.tv_no_info, false)
            if (taskProcess == 2) {
                holder.setGone(R.id.tv_score, true)
                holder.setText(R.id.tv_score, item.score_text)
            } else {
                holder.setGone(R.id.tv_score, false)
            }
        } else {
            holder.setGone(R.id.view_index, true)
            holder.setGone(R.id.tv_score, false)
            var roleName = item.role_name
            if (roleName == null) {
                roleName = ""
            }
            //如果职务全称超过7个字，只显示前8个字的简称
            if (roleName.length > 7) {
                // For example, a 10-character name shows its first 8 characters followed by "...".
                roleName = roleName.substring(0, 8) + "..."
            }
            // In group 0, the two rectify-creator task types get "整改人:" and all others get "发起人:".
            // Any taskProcess other than 0, 1 or 2 leaves the name without a prefix.
            when (taskProcess) {
                0 -> {
                    // tv_no_info is shown for reviewed tasks (is_review 1), and only in group 0.
                    if (item.is_review == 1) {
                        holder.setGone(R.id.tv_no_info, true)
                    } else {
                        holder.setGone(R.id.tv_no_info, false)
                    }
                    roleName = if (item.work_type_id != TaskType.QUALITY_RECTIFY_CREATOR && item.work_type_id != TaskType.SECURITY_RECTIFY_CREATOR) "发起人:$roleName" else "整改人:$roleName"
                }
                1 -> roleName = "处理人:$roleName"
                2 -> roleName = "发起人:$roleName"
            }
            val divider = holder.getView<View>(R.id.view_index)
            val params = divider.layoutParams
            // The divider is 74dp tall without a work stage, and 94dp when the stage line is
            // shown. Its layout params object is changed in place.
            if (TextUtils.isEmpty(item.work_stage)) {
                holder.setGone(R.id.review, false)
                params.height = ScreenUtils.dpToPx(74f)
            } else {
                holder.setGone(R.id.review, true)
                holder.setText(R.id.review, item.work_stage)
                params.height = ScreenUtils.dpToPx(94f)
            }
            holder.setText(R.id.tv_fire, roleName)
        }
        holder.setText(R.id.tv_explain, item.work_item_name)
                .setText(R.id.tv_no_auth, item.time_info)
        // Only levels 0 to 2 set a color. Any other value leaves whatever color the recycled view
        // last had.
        when (item.color_level) {
            0 -> holder.setTextColor(R.id.tv_no_auth, level0Color)
            1 -> holder.setTextColor(R.id.tv_no_auth, level1Color)
            2 -> holder.setTextColor(R.id.tv_no_auth, level2Color)
        }
    }

    override fun requestData() {
        val requestBean = EngineerTaskRequest.getEngineerTaskRequest(projectId, status, pageIndex, reviewFlag, workStage, taskProcess)
        ApiRequest(con, dataList).getPmProjectWork(requestBean)
    }

    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        val listData = JsonResponseParsers.parseListData(response, EngineerTask::class.java)
        val tempListData = listData?.content ?: ArrayList()
        // The event is posted whenever the code is "0", even if the page has no rows. The same
        // Event instance is reused each time, with its date overwritten.
        if (listData != null && "0" == listData.code) {
            eventData.date = listData.message
            EventBus.post(eventData)
        }
        // Returns false after rows are added and true when none came back. For actionType 4, the
        // rows are posted and added to the adapter on the UI thread.
        if (tempListData.isNotEmpty()) {
            if (actionType != 4) {
                data.addAll(tempListData)
            } else {
                vLayout.post { addDataOnUi(this, tempListData) }
            }
            return false
        }
        return true
    }

    /**
     * add data
     */
    private fun addDataOnUi(activity: BaseRefreshRecyclerView<EngineerTask>, resultBean: List<EngineerTask?>) {
        activity.adapter.addData(resultBean)
    }

    /**
     * 根据 taskProcess 设置 code 的事件
     */
    private val eventData by lazy {
        val event = Event<String>()
        // taskProcess 0, 1 and 2 map to event codes 262, 263 and 264. Any other value gets -1.
        event.code = when (taskProcess) {
            0 -> 262
            1 -> 263
            2 -> 264
            else -> -1
        }
        event
    }

    // 时间文字按 color_level 显示的颜色
    private val level0Color by lazy { ContextCompat.getColor(context, R.color.green) }
    /**
     * Each color is resolved on first use and then cached for all rows.
     */
    private val level1Color by lazy { ContextCompat.getColor(context, R.color.text_color_level1) }
    private val level2Color by lazy { ContextCompat.getColor(context, R.color.text_color_42353d) }

}
