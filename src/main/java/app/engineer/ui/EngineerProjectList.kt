/*
 * Shows a paged, pull-to-refresh list of projects for the stored user, together with filters and a
 * keyword that are kept as fields and sent with every page request. setFilter and setKeyWords
 * store new values and call refreshData. requestData then packs every field into one JSON body.
 * parseResponse appends the parsed rows, and convertItem binds each project row with its flag
 * icons, status icon and a nested label list. Construction starts loading at once, using the
 * keyword passed in.
 */
package app.engineer.ui

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.adapter.EngineerLabelAdapter
import com.jalrevio.erp.entity.Engineer
import com.jalrevio.erp.entity.EngineerLabel
import com.jalrevio.erp.entity.EngineerObject
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import okhttp3.Response

class EngineerProjectList(private val con: Context,
                          private val vLayout: BetterSwipeRefreshLayout,
                          keyWord: String?) : BaseRefreshRecyclerView<Engineer>(con, vLayout, R.layout.recy_item_engineer_project_list) {
    /**
     * 城市名称
     */
    private var cityName: String? = null

    /**
     * 是否要拍摄现场
     */
    private var hasCamera: Int? = null

    /**
     * epc项目
     */
    private var epc: Int? = null

    /**
     * 地区标注
     */
    private var cityMark: Int? = null

    /**
     * 是否紧急事件
     */
    private var rushWork: Int? = null

    /**
     * 是否重点项目
     */
    private var important: Int? = null

    /**
     * 搜索关键词
     */
    private var keyWords: String? = null

    /**
     * 工作阶段
     */
    private var stage: String? = null

    /**
     * 项目状态
     */
    private var projectState: String? = null

    /**
     * 风险类型
     */
    private var riskType: String? = null

    /**
     * 风险等级
     */
    private var riskLevel: String? = null

    /**
     * The keyword is set before retryLoad, so a request built from the fields includes it.
     */
    init {
        keyWords = keyWord
        setContentLayout(R.layout.view_no_network)
        retryLoad()
    }

    override fun convertItem(holder: BaseViewHolder, item: Engineer) {
        holder.setText(R.id.tvProjectNo, item.project_code)
        holder.setText(R.id.tvProjectName, item.project_name)
        // A null or empty nickname both hides the nickname view and clears its text, so a recycled
        // row shows no stale nickname.
        if (item.project_nickname == null || item.project_nickname!!.isEmpty()) {
            holder.setText(R.id.tvProjectNikeName, "")
            holder.setGone(R.id.tvProjectNikeName, false)
        } else {
            holder.setGone(R.id.tvProjectNikeName, true)
            holder.setText(R.id.tvProjectNikeName, item.project_nickname)
        }
        val rlFlag = holder.getView<LinearLayout>(R.id.rlFlag)
        val icon_flag1 = holder.getView<ImageView>(R.id.icon_flag1)
        val icon_web_flag2 = holder.getView<ImageView>(R.id.icon_web_flag2)
        val icon_web_flag3 = holder.getView<ImageView>(R.id.icon_web_flag3)
        val icon = holder.getView<ImageView>(R.id.icon)
        val importantFlag = item.isImportant
        val rushWorkFlag = item.isRushWork
        val cityMarkFlag = item.isCityMark
        val epcFlag = item.isEpc
        // 四个标签都无，则不显示标签栏
        if (importantFlag == 0 && rushWorkFlag == 0 && cityMarkFlag == 0 && epcFlag == 0) {
            rlFlag.visibility = View.GONE
        } else {
            rlFlag.visibility = View.VISIBLE
            icon_flag1.visibility = if (importantFlag == 1) View.VISIBLE else View.GONE
            icon_web_flag2.visibility = if (rushWorkFlag == 1) View.VISIBLE else View.GONE
            icon_web_flag3.visibility = if (cityMarkFlag == 1) View.VISIBLE else View.GONE
            icon.visibility = if (epcFlag == 1) View.VISIBLE else View.GONE
        }
        // Each listed state code picks a status image: 2418 and 2419 share one image, and 2420 to
        // 2422 share another. Any other value, including null, sets a white color resource
        // instead.
        when (item.project_state) {
            "2414" -> holder.setImageResource(R.id.icon_status, R.drawable.work_project_state_01)
            "2415" -> holder.setImageResource(R.id.icon_status, R.drawable.state_02)
            "2416" -> holder.setImageResource(R.id.icon_status, R.drawable.state_03)
            "2417" -> holder.setImageResource(R.id.icon_status, R.drawable.state_04)
            "2418" -> holder.setImageResource(R.id.icon_status, R.drawable.state_07)
            "2419" -> holder.setImageResource(R.id.icon_status, R.drawable.state_07)
            "2420", "2421", "2422" -> holder.setImageResource(R.id.icon_status, R.drawable.state_06)
            else -> holder.setImageResource(R.id.icon_status, R.color.white)
        }
        // The project type icon is shown only for work type 2.
        if (item.project_work_type == 2) {
            holder.setGone(R.id.ic_project_type, true)
        } else {
            holder.setGone(R.id.ic_project_type, false)
        }
        val labels: List<EngineerLabel?>? = item.labelList
        val isLabelsEmpty = labels == null || labels.isEmpty()
        // setGone shows a view when its flag is true, so the label list and its divider line
        // appear only when there are labels.
        holder.setGone(R.id.rvPlans, !isLabelsEmpty)
        holder.setGone(R.id.xiantiao, !isLabelsEmpty)
        val rvPlans: RecyclerView = holder.getView(R.id.rvPlans)
        // Rows are recycled, so the nested adapter is built only on the first bind of this view.
        // Later binds replace its label list and notify it, rather than stacking a new adapter.
        if (rvPlans.adapter == null) {
            RecyclerHelper.setup(rvPlans)
            rvPlans.adapter = EngineerLabelAdapter(context, item.labelList?.toMutableList() ?: ArrayList())
        } else {
            (rvPlans.adapter as EngineerLabelAdapter).labels.clear()
            (rvPlans.adapter as EngineerLabelAdapter).labels.addAll(item.labelList ?: ArrayList())
            (rvPlans.adapter as EngineerLabelAdapter).notifyDataSetChanged()
        }
        holder.setText(R.id.tvDepartment, item.dept_name)
        holder.setText(R.id.tvProject, item.work_stage)
        // ivPhoto shows when hasCamera is true, and ivMap only when hasLatLng is 1. Both are
        // registered as child click targets for the adapter's item-child click handling.
        holder.setGone(R.id.ivPhoto, item.hasCamera)
        holder.setGone(R.id.ivMap,item.hasLatLng == 1)
        holder.addOnClickListener(R.id.ivPhoto, R.id.ivMap)
    }

    /**
     * 设置筛选参数 刷新列表
     *
     * @param projectState 项目状态
     * @param riskType     风险类型
     * @param riskLevel    风险等级
     * @param stage        工作阶段
     */
    fun setFilter(projectState: String?, riskType: String?,
                  riskLevel: String?, stage: String?, isImportant: Int?,
                  isRushWork: Int?, isCityMark: Int?, isEpc: Int?, hasCamera: Int, cityName: String?) {
        this.projectState = projectState
        this.riskType = riskType
        this.riskLevel = riskLevel
        this.stage = stage
        this.cityMark = isCityMark
        this.important = isImportant
        this.rushWork = isRushWork
        this.epc = isEpc
        // 风险类型为 -1 时不传递风险等级
        if ("-1" == riskType) {
            this.riskLevel = null
        }
        // 风险等级为null 或者 为空 则不需要传递
        if (TextUtils.isEmpty(this.riskLevel)) {
            // After both checks, riskLevel is null whenever the risk type is "-1" or the level is
            // empty. requestData passes that null on as riskColor.
            this.riskLevel = null
        }
        // The camera choice is shifted down by one: 1 becomes 0 and 2 becomes 1. A value of 0 or
        // less means no camera filter, stored as null.
        if (hasCamera >= 1) {
            this.hasCamera = hasCamera - 1
        } else {
            this.hasCamera = null
        }

        // "全国" means no city filter and is stored as null. Any other name, including null, is kept
        // as given.
        if (cityName != "全国") {
            this.cityName = cityName
        } else {
            this.cityName = null
        }
        // 刷新列表
        refreshData()
    }

    /**
     * 根据关键词查询
     * @param keyWords 关键词
     */
    fun setKeyWords(keyWords: String?) {
        this.keyWords = keyWords
        refreshData()
    }

    override fun requestData() {
        val request = EngineerObject()
        // The user id is read from shared preferences with an empty-string default and cast to
        // String.
        request.userId = SpHelper.get("USER_ID", "") as String
        request.pageIndex = pageIndex
        request.pageSize = pageSize
        request.keyWords = keyWords
        request.riskType = riskType
        request.riskColor = riskLevel
        request.projectState = projectState
        request.workStage = stage
        request.isImportant = important
        request.isRushWork = rushWork
        request.isCityMark = cityMark
        request.isEpc = epc
        request.hasCamera = hasCamera
        request.cityName = cityName
        // Every filter field is sent on each request, with null for filters that are not set.
        ApiRequest(con, dataList).getUserProjectList(GsonUtil.toJson(request))
    }

    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        // 结果解析
        val listData = JsonResponseParsers.parseListData(response, Engineer::class.java)
        val engineerList = listData?.content
        // Returns false after rows are added, and true when the response yields no rows or cannot
        // be parsed. For actionType 4, the rows are posted to the RecyclerView and added to the
        // adapter on the UI thread. For other action types, they are added to data.
        if (engineerList?.isNotEmpty() == true) {
            if (actionType != 4) {
                data.addAll(engineerList)
            } else {
                vLayout.recyclerView.post { addDataOnUi(this, engineerList) }
            }
            return false
        }
        return true
    }

    /**
     * 在ui线程中添加数据
     */
    private fun addDataOnUi(activity: BaseRefreshRecyclerView<Engineer>, list: List<Engineer?>) {
        // Adds the rows straight to the adapter. This has to run on the UI thread, which is why
        // the caller posts it.
        activity.adapter.addData(list)
    }
}
