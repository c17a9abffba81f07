/*
 * Shows the public-sea clue list as a pull-to-refresh RecyclerView built on
 * BaseRefreshRecyclerView. applyFilter, applyNameFilter and applyCodeFilter each set their own
 * criteria, reset the rest and call refreshData. requestData sends all the criteria with the
 * current page, and parseResponse adds the returned ClueEntity rows. convertItem binds a row's
 * text, its star count and heart state, and which claim view is visible according to csStatus.
 * Every response that is not a load-more also reports the total to a MarketClueFragment parent.
 */
package app.market

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.market.entity.ClueEntity
import com.jalrevio.erp.market.entity.ClueRespondObject
import com.jalrevio.erp.market.fragment.MarketClueFragment
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import okhttp3.Response

/**
 * 说明：线索公海tab列表
 */
class CluePublicList(
    val fragment: BaseFragment,
    val vLayout: BetterSwipeRefreshLayout
) : BaseRefreshRecyclerView<ClueEntity>(fragment._mActivity, vLayout, R.layout.item_clue_zh_public) {
    private var nameFilter: String? = null
    private var codeFilter: String? = null
    private var minAmount: String? = null
    private var maxAmount: String? = null
    /**
     * stateFilter -2 and sortType 1 are the defaults that applyNameFilter and applyCodeFilter
     * restore.
     */
    private var stateFilter: Int = -2
    private var areaCode: String? = null
    private var stage: String? = null
    private var sortType: Int = 1
    private var industry: String? = null
    private var ownerId: String? = null
    private var sortOrder: String? = null
    private var source: String? = null

    /**
     * Loads the first page when the list is built, using the default criteria.
     */
    init {
        //初始化刷新
        retryLoad()
    }

    /**
     * Text colours for the heart count: the star colour when isStar == 1, grey otherwise.
     */
    private val normalTextColor =ContextCompat.getColor(context, R.color.textGray)
    private val starTextColor =ContextCompat.getColor(context, R.color.color_faba00)


    /**
     * 按筛选条件刷新数据
     */
    fun applyFilter(
        minAmount: String?, maxAmount: String?, stateFilter: Int, areaCode: String?,
        stage: String?, sortType: Int, industry: String?, ownerId: String?, sortOrder: String?, source: String?
    ) {
        nameFilter = null
        codeFilter = null
        // Amounts are entered in 万元 and sent multiplied by 10000, so "2" becomes "20000.0"; blank
        // means no bound. Unlike CluePrivateList, stage and industry are stored exactly as given.
        this.minAmount = if (minAmount.isNullOrBlank()) null else (minAmount.toFloat() * 10000).toString()
        this.maxAmount = if (maxAmount.isNullOrBlank()) null else (maxAmount.toFloat() * 10000).toString()
        this.stateFilter = stateFilter
        this.areaCode = areaCode
        this.stage = stage
        this.sortType = sortType
        this.industry = industry
        this.ownerId = ownerId
        this.sortOrder = sortOrder
        this.source = source
        refreshData()
    }

    /**
     * 绑定线索信息到item的view中
     */
    override fun convertItem(holder: BaseViewHolder, item: ClueEntity) {
        // The literal text "null" coming from the server is treated the same as a missing unit
        // name.
        val respondingUnit =
            if (item.crmName.isNullOrBlank() || "null" == item.crmName) "暂无承接单位" else item.crmName

        // csExpenseAmount is shown in 万元, so 500000.0 * 0.0001 = 50.0 before formatting. A null or
        // 0.0 value shows a placeholder instead.
        val amount = if (item.csExpenseAmount != null && 0.0 != item.csExpenseAmount)
            NumberUtils.formatGroupedDecimal(item.csExpenseAmount!! * 0.0001) + "万元"
        else
            "暂无造价金额"
        val projectAddress = if (item.csAddress.isNullOrBlank()) "暂无项目地址" else item.csAddress!!

        // setGone(id, true) shows the view, so the tag icon appears only for starred items. The
        // two child click listeners are delivered to the adapter's item-child click listener.
        holder.setText(R.id.tv_item_clue_gh_name, item.csName)
            .setText(R.id.tv_item_clue_gh_responding_unit, respondingUnit)
            .setText(R.id.tv_item_clue_gh_ammount, amount)
            .setText(R.id.tv_item_clue_gh_site, projectAddress)
            .setText(R.id.tv_public_concern, item.csStarNum.toString())
            .setGone(R.id.iv_item_clue_gh_tag, item.isStar == 1)
            .addOnClickListener(R.id.tv_public_concern)   //点亮爱心
            .addOnClickListener(R.id.tv_item_clue_gh_claim) //领取线索

        val claimEx = holder.getView<TextView>(R.id.tv_public_concern)
        // Both branches set the colour and the drawable, because a recycled view keeps the
        // previous row's state.
        if (item.isStar == 1) {
            claimEx.setTextColor(starTextColor)
            claimEx.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.clue_heart_lighted, 0, 0, 0)
        } else {
            claimEx.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.clue_heart_normal, 0, 0, 0)
            claimEx.setTextColor(normalTextColor)
        }

        //处理线索状态
        when (item.csStatus) {
            // csStatus 0 or 1 offers claiming, 2 shows the clue as already claimed, and any other
            // value hides both views.
            0, 1 -> {
                //显示领取线索
                holder.setGone(R.id.tv_item_clue_gh_claim, true)
                    .setGone(R.id.tv_item_clue_has_been_gb_claimed, false)
            }

            2 -> {
                //已被领取
                holder.setGone(R.id.tv_item_clue_gh_claim, false)
                    .setGone(R.id.tv_item_clue_has_been_gb_claimed, true)
            }
            else -> {
                holder.setGone(R.id.tv_item_clue_gh_claim, false)
                    .setGone(R.id.tv_item_clue_has_been_gb_claimed, false)
            }
        }
    }

    /**
     * 按名称筛选
     */
    fun applyNameFilter(name: String?) {
        // Searching by name drops any code search and restores every filter to its default before
        // reloading.
        nameFilter = name
        codeFilter = null
        minAmount = null
        maxAmount = null
        stateFilter = -2
        areaCode = null
        stage = null
        sortType = 1
        industry = null
        ownerId = null
        sortOrder = null
        source = null
        refreshData()
    }

    /**
     * Stores the name without reloading.
     */
    fun setNameFilter(name: String?) {
        this.nameFilter = name
    }

    /**
     * 按编号筛选
     */
    fun applyCodeFilter(code: String?) {
        // Resets everything the same way as applyNameFilter, but keeps only the code.
        codeFilter = code
        nameFilter = null
        minAmount = null
        maxAmount = null
        stateFilter = -2
        areaCode = null
        stage = null
        sortType = 1
        industry = null
        ownerId = null
        sortOrder = null
        source = null
        refreshData()
    }

    override fun requestData() {
        ApiRequest(fragment, dataList).getPublicClueList(
            pageSize, pageIndex, nameFilter, codeFilter, minAmount, maxAmount,
            stateFilter, areaCode, stage, sortType, industry, ownerId, sortOrder, source
        )
    }

    /**
     * If parsing fails or the list is missing, the page is treated as empty and the method returns
     * true.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {

        val objectDataBase =
            JsonResponseParsers.parseObjectData(response, ClueRespondObject::class.java) as ObjectDataBase<ClueRespondObject>?
        val dataObj = objectDataBase?.data
        val dataList = dataObj?.list ?: emptyList()

        val parentFragment = fragment.parentFragment
        // 4：加载更多
        if (actionType != 4) {
            // Only refreshes, not load-more (actionType 4), update the public tab's total, using 0
            // when it is missing.
            if (parentFragment is MarketClueFragment) {
                parentFragment.scrollToTab("公海", dataObj?.total ?: 0)
            }
        }

        // Refreshed rows go straight into data, while load-more rows are posted so the adapter
        // change runs on the UI thread. Returns true only when the page is empty.
        if (dataList.isNotEmpty()) {
            if (actionType != 4) {
                data.addAll(dataList)
            } else {
                vLayout.post {
                    adapter.addData(dataList)
                }
            }

            return false
        }

        return true
    }
}
