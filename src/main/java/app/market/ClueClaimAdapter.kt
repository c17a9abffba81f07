/*
 * Shows a paged list of clue claim records, each with a code, time, name and status icon, inside a
 * pull-to-refresh list. Filter values set through setFilters are held in fields and read by
 * requestData when a page is requested. parseResponse then adds the parsed rows straight into
 * data, or for actionType 4 posts them to the refresh layout. The first load starts from the
 * constructor.
 */
package app.market

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.market.entity.ClueClaimObject
import com.jalrevio.erp.market.entity.ClueClaimRecord
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import api.ApiRequest
import okhttp3.Response

/** 线索认领列表 Adapter */
class ClueClaimAdapter(
    fragment: BaseFragment,
    val vLayout: BetterSwipeRefreshLayout
) : BaseRefreshRecyclerView<ClueClaimRecord>(
    fragment._mActivity, vLayout, R.layout.item_clue_claim
) {

    private val fragment: BaseFragment = fragment
    private var keyword: String? = null
    private var statusFilter: String? = null
    private var dateFilter: String? = null

    /**
     * Runs after the filter fields above are initialized, so this first request goes out with all
     * filters null.
     */
    init {
        retryLoad()
    }

    /** 设置筛选条件，传入时立即刷新 */
    fun setFilters(keyword: String?, status: String?, date: String?) {
        this.keyword = keyword
        // A blank status or date becomes null, e.g. " " -> null. keyword is stored as given, blank
        // included.
        this.statusFilter = status.takeIf { !it.isNullOrBlank() }
        this.dateFilter = date.takeIf { !it.isNullOrBlank() }
        refreshData()
    }

    override fun convertItem(holder: BaseViewHolder, item: ClueClaimRecord) {
        holder.setText(R.id.clue_record_no, item.csCode)
            .setText(R.id.clue_record_time, item.createDate)
        val tvBiddingName = holder.getView<TextView>(R.id.clue_record_bidding_name)
        tvBiddingName.text = item.csName
        // Maps the checkStatus codes "0" to "3" to a right-hand icon. Any other value, null
        // included, gives 0, which Android treats as no drawable.
        val drawableRight = when (item.checkStatus) {
            "0" -> R.mipmap.clue_icon_passing
            "1" -> R.mipmap.clue_icon_pass
            "2" -> R.mipmap.clue_icon_refuse
            "3" -> R.mipmap.clue_icon_check_failed
            else -> 0
        }
        tvBiddingName.setCompoundDrawablesWithIntrinsicBounds(
            R.mipmap.clue_icon_ag,   // 左侧图标
            0,                       // 上
            drawableRight,           // 右侧状态图标
            0                        // 下
        )
    }

    /**
     * Returns true when the page is empty or could not be parsed. actionType 4 appends through the
     * layout's message queue, and other types fill data.
     */
    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        val resultObject = JsonResponseParsers.parseObjectData(response, ClueClaimObject::class.java)
        val list = resultObject?.data?.list
        if (!list.isNullOrEmpty()) {
            if (actionType != 4) {
                data.addAll(list)
            } else {
                // Inside the Runnable, this still refers to the adapter, so the rows are appended
                // to this adapter once the layout runs the posted task.
                vLayout.post { addLoadedData(this, list) }
            }
        } else {
            return true
        }
        return false
    }

    private fun addLoadedData(adapter: ClueClaimAdapter, list: List<ClueClaimRecord>) {
        adapter.adapter.addData(list)
    }

    override fun requestData() {
        ApiRequest(fragment, dataList).getClaimHistory(
            pageSize,
            pageIndex,
            keyword,
            statusFilter,
            dateFilter
        )
    }
}
