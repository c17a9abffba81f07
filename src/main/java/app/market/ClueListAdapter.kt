/*
 * Lists clues that are not yet distributed, paging through getNotDistributedClues with a keyword,
 * a contact keyword, an amount range and an extra filter. The public setters keep these filters
 * mutually exclusive: each one clears the others before refreshData reloads. The exception is
 * setKeyword, which only stores a value for the next request. For non-append responses,
 * parseResponse also reports the total count to a MarketClueFragment parent under the "待分配" tab
 * before adding rows. Each row registers child clicks on two views.
 */
package app.market

import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.market.entity.ClueEntity
import com.jalrevio.erp.market.entity.ClueRespondObject
import com.jalrevio.erp.market.fragment.MarketClueFragment
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import api.ApiRequest
import okhttp3.Response

/**
 * 线索的列表样式Adapter
 */
class ClueListAdapter(
    fragment: BaseFragment,
    val vLayout: BetterSwipeRefreshLayout
) : BaseRefreshRecyclerView<ClueEntity>(fragment._mActivity, vLayout, R.layout.fragment_trackprocess_table_list) {

    val fragment: BaseFragment = fragment
    private var keyword: String? = null
    private var contactKeyword: String? = null
    private var minAmount: String? = null
    private var maxAmount: String? = null
    private var extraFilter: String? = null

    init {
        retryLoad()
    }

    /** 金额(万元)筛选，空白代表不按该金额筛选 */
    fun setPriceFilter(minWan: String?, maxWan: String?, categoryId: String?) {
        this.keyword = null
        this.contactKeyword = null
        // Amounts arrive in units of ten thousand and are sent as Float strings, e.g. "1.5" ->
        // 15000.0 -> "15000.0". From "1000" upward, Float.toString uses exponent form ("1.0E7"),
        // and non-numeric text makes toFloat throw.
        this.minAmount = if (minWan.isNullOrBlank()) null else (minWan.toFloat() * 10_000).toString()
        this.maxAmount = if (maxWan.isNullOrBlank()) null else (maxWan.toFloat() * 10_000).toString()
        this.extraFilter = categoryId
        refreshData()
    }

    override fun convertItem(holder: BaseViewHolder, item: ClueEntity) {
        var cs_hetong_jiacheng_danwei_name = item.crmName
        // The literal text "null" is also treated as missing.
        if (cs_hetong_jiacheng_danwei_name.isNullOrBlank() || "null" == item.crmName) {
            cs_hetong_jiacheng_danwei_name = "暂无承接单位"
        }

        var money = "暂无造价金额"
        // Zero and null both show the placeholder. Otherwise the amount is divided by 10,000, e.g.
        // 1234567.0 -> 123.4567 before grouping.
        if (item.csExpenseAmount != null && item.csExpenseAmount != 0.0) {
            val moneyStr = NumberUtils.formatGroupedDecimal((item.csExpenseAmount!! * 0.0001))
            money = "${moneyStr}万元"
        }

        var address = item.csAddress
        if (address.isNullOrBlank()) {
            address = "暂无项目地址"
        }

        // 设置数据
        holder.setText(R.id.tv_cs_name, item.csName)
            .setText(R.id.tv_cs_hetong_jiacheng_danwei_name, cs_hetong_jiacheng_danwei_name)
            .setText(R.id.tv_cs_expense_amount, money)
            .setText(R.id.tv_cs_address, address)
            .addOnClickListener(R.id.tv_clue_publicClue)
            .addOnClickListener(R.id.tv_clue_distribution)
    }

    /**
     * 重置并设置关键字查询
     *
     * @param keyWord 关键字
     */
    fun resetAndSetKeyword(keyWord: String?) {
        // Clears the contact, amount and extra filters, so only the keyword applies.
        this.keyword = keyWord
        this.contactKeyword = null
        this.minAmount = null
        this.maxAmount = null
        this.extraFilter = null
        refreshData()
    }

    /**
     * 重置并设置联系人关键字查询
     */
    fun setContactKeyword(keyWord: String?) {
        this.contactKeyword = keyWord
        this.keyword = null
        this.minAmount = null
        this.maxAmount = null
        this.extraFilter = null
        refreshData()
    }

    /**
     * 设置查询关键字
     *
     * @param keyWord 关键字
     */
    fun setKeyword(keyWord: String?) {
        // Does not refresh or clear other filters; the value is used by the next requestData.
        this.keyword = keyWord
    }

    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        val resultObject =
            JsonResponseParsers.parseObjectData(response, ClueRespondObject::class.java)
        // list may be null here. The tab count below is still reported for any non-append
        // response, and a missing total is sent as 0.
        val list = resultObject?.data?.list

        // 非追加数据时，把“待分配”的总数交给父页面
        if (actionType != 4 && fragment.parentFragment is MarketClueFragment) {
            (fragment.parentFragment as MarketClueFragment).scrollToTab(
                "待分配",
                resultObject?.data?.total ?: 0
            )
        }

        if (!list.isNullOrEmpty()) {
            // actionType 4 appends through the layout's message queue; any other type fills
            // data directly.
            if (actionType != 4) {
                data.addAll(list)
            } else {
                // 投递到刷新布局的消息队列后再追加数据
                vLayout.post { addLoadedData(this, list) }
            }
        } else {
            return true
        }
        return false
    }

    private fun addLoadedData(adapter: ClueListAdapter, list: List<ClueEntity>) {
        adapter.adapter.addData(list)
    }

    override fun requestData() {
        // Reads the filter fields at call time, so a setter's values apply from the next page
        // request onward.
        ApiRequest(fragment, dataList).getNotDistributedClues(
            pageSize,
            pageIndex,
            keyword,
            contactKeyword,
            minAmount,
            maxAmount,
            extraFilter
        )
    }
}
