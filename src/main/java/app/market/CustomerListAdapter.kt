/*
 * Lists customer units from getCrmApprovalUnits in a pull-to-refresh list, with placeholders for
 * blank fields and child clicks on the tv_record_phone and tv_contacts views. Tapping a row's icon
 * opens an overlay sized to the row. selectedPosition tracks the open row, so opening another row
 * closes the previous one. The open state and height live on each Customer, so rebinding restores
 * them. Filters are held in fields, set either as one keyword or as four field filters, and read
 * by requestData.
 */
package app.market

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.market.entity.Customer
import com.jalrevio.erp.market.entity.CustomerObject
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import api.ApiRequest
import okhttp3.Response

class CustomerListAdapter(
    fragment: BaseFragment,
    val vLayout: BetterSwipeRefreshLayout
) : BaseRefreshRecyclerView<Customer>(fragment._mActivity, vLayout, R.layout.fragment_customerdetail_baseinfo_listitem) {

    private val fragment: BaseFragment = fragment
    private var keyword: String? = null
    private var nameFilter: String? = null
    private var contactFilter: String? = null
    private var bidFilter: String? = null
    private var trackFilter: String? = null
    private var selectedPosition: Int

    /**
     * selectedPosition is set to -1 only after retryLoad returns; -1 means no overlay is open.
     */
    init {
        retryLoad()
        this.selectedPosition = -1
    }

    override fun convertItem(holder: BaseViewHolder, item: Customer) {
        val customerName = if (item.crmName.isNullOrBlank()) "暂无名称" else item.crmName
        val trackingBusiness = if (item.trackVolumeStr.isNullOrBlank()) "暂无在跟业务" else item.trackVolumeStr
        val bidAmount = if (item.bidVolumeStr.isNullOrBlank()) "暂无中标量" else item.bidVolumeStr
        val contactCount = if (item.connectionNumberStr.isNullOrBlank()) "暂无联系人" else item.connectionNumberStr

        // 设置文本
        holder.setText(R.id.tv_clue_customerName, customerName)
            .setText(R.id.tv_trackVolume, trackingBusiness)
            .setText(R.id.tv_bidVolume, bidAmount)
            .setText(R.id.tv_connectionNumber, contactCount)
            .addOnClickListener(R.id.tv_record_phone)
            .addOnClickListener(R.id.tv_contacts)
            .setText(R.id.tv_customer_property, item.customerNatureName)

        // 使用 bindingAdapterPosition 获取当前位置
        val currentPosition = holder.bindingAdapterPosition

        // 私有图标点击事件
        val privatePublicIv = holder.getView<ImageView>(R.id.iv_privatePublic)
        val ll_clue_client = holder.getView<LinearLayout>(R.id.ll_clue_client)
        // currentPosition is captured when the row is bound, so a click uses that position even if
        // rows have moved since.
        privatePublicIv.setOnClickListener {
            showClueOverlay(holder, item, ll_clue_client, this@CustomerListAdapter, currentPosition, it)
        }

        ll_clue_client.setOnClickListener {
            hideClueOverlay(item, ll_clue_client, it)
        }

        // 控制 overlay 的显示
        if (item.isCluePrivateClick) {
            // Restores the height saved by showClueOverlay, so a recycled view matches the row it
            // now shows.
            ll_clue_client.layoutParams.height = item.clueOverlayHeight
            ll_clue_client.visibility = View.VISIBLE
        } else {
            ll_clue_client.visibility = View.GONE
        }
    }

    // 显示 overlay
    private fun showClueOverlay(
        helper: BaseViewHolder,
        item: Customer,
        ll_clue_client: LinearLayout,
        adapter: CustomerListAdapter,
        currentPosition: Int,
        view: View
    ) {
        // Uses the row's measured height at click time, so the overlay covers the whole row.
        val itemHeight = helper.itemView.height
        item.clueOverlayHeight = itemHeight
        item.isCluePrivateClick = true
        ll_clue_client.layoutParams.height = itemHeight
        ll_clue_client.visibility = View.VISIBLE

        // 关闭上一个展开的 item
        if (adapter.selectedPosition != -1) {
            if (adapter.selectedPosition != currentPosition) {
                // data indices are treated as adapter positions here.
                val previousItem = adapter.data[adapter.selectedPosition]
                previousItem.isCluePrivateClick = false
                adapter.adapter.notifyItemChanged(adapter.selectedPosition)
            } else {
                ll_clue_client.visibility = View.VISIBLE
            }
        }
        // Recorded even on the first open, when no previous row needs closing.
        adapter.selectedPosition = currentPosition
    }

    // 隐藏 overlay
    private fun hideClueOverlay(item: Customer, ll_clue_client: LinearLayout, view: View) {
        // Leaves selectedPosition on this row, so a later open elsewhere clears this
        // already-hidden item again and rebinds it.
        item.isCluePrivateClick = false
        ll_clue_client.visibility = View.GONE
    }

    /**
     * 重置并设置关键字查询
     *
     * @param keyword 关键字
     */
    fun resetAndSetKeyword(keyword: String?) {
        this.keyword = keyword
        this.nameFilter = null
        this.contactFilter = null
        this.bidFilter = null
        this.trackFilter = null
        refreshData()
    }
    /**
     * 按筛选条件刷新，空白条件视为不筛选
     */
    fun setFilters(nameFilter: String?, contactFilter: String?, trackMin: String?, bidMin: String?) {
        this.keyword = null
        // Blank values become null, e.g. "" or " " -> null. keyword is cleared so the two search
        // styles never mix.
        this.trackFilter = trackMin?.takeIf { it.isNotBlank() }
        this.bidFilter = bidMin?.takeIf { it.isNotBlank() }
        this.nameFilter = nameFilter?.takeIf { it.isNotBlank() }
        this.contactFilter = contactFilter?.takeIf { it.isNotBlank() }
        refreshData()
    }

    /**
     * 设置查询关键字
     *
     * @param keyword 关键字
     */
    fun setKeyword(keyword: String?) {
        // Unlike the reset methods, this stores the keyword without clearing other filters or
        // refreshing.
        this.keyword = keyword
    }

    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        val resultObject = JsonResponseParsers.parseObjectData(response, CustomerObject::class.java)
        val list = resultObject?.data?.list

        if (!list.isNullOrEmpty()) {
            if (actionType != 4) {
                // A new first page makes the old positions meaningless, so the open-row marker is
                // reset. An empty response leaves it as is.
                selectedPosition = -1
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

    private fun addLoadedData(adapter: CustomerListAdapter, list: List<Customer>) {
        adapter.adapter.addData(list)
    }

    override fun requestData() {
        // Arguments follow the request's order, not the order of setFilters: bid comes before
        // name, contact and track.
        ApiRequest(fragment, dataList).getCrmApprovalUnits(
            pageSize,
            pageIndex,
            keyword,
            bidFilter,
            nameFilter,
            contactFilter,
            trackFilter
        )
    }
}
