/*
 * Shows a paged, pull-to-refresh list of clues and a nested list of opportunities for each clue.
 * Filter state is held in private fields. requestData reads those fields for every page request,
 * and parseResponse adds the returned items to the list. applyFilter, resetWithKeyword and
 * setSalePerson each replace the whole filter state and then refresh. updateKeyword only stores
 * the keyword, so it takes effect on the next request. Loading starts in init, as soon as the list
 * is built.
 */
package app.market

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.LogModuleBean
import com.jalrevio.erp.market.adapter.CluePrivateOppoAdapter
import com.jalrevio.erp.market.entity.ClueEntity
import com.jalrevio.erp.market.entity.ClueOpportunity
import com.jalrevio.erp.market.entity.ClueRespondObject
import com.jalrevio.erp.market.fragment.BsOpportunityDetailFragment
import com.jalrevio.erp.market.fragment.MarketClueFragment
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import okhttp3.Response

class ClueRefreshList(val fragment: BaseFragment, val vLayout: BetterSwipeRefreshLayout) : BaseRefreshRecyclerView<ClueEntity>(fragment._mActivity, vLayout, R.layout.market_clue_item_layout) {
    /**
     * Each filter field is null when unset, and the whole set is passed to getPrivateClueList on
     * every request.
     */
    private var keyword: String? = null
    private var salePerson: String? = null

    /**
     * These hold amounts already multiplied by 10000. For example, an entered "1.5" is stored as
     * "15000.0".
     */
    private var minAmt: String? = null
    private var maxAmt: String? = null

    private var location: String? = null
    private var pType: String? = null
    private var business: String? = null
    private var area: String? = null
    private var submitTimeFine: String? = null
    private var submitTimeSlightly: String? = null

    /**
     * The fields above are declared before this block, so they are already null when the first
     * load starts.
     */
    init {
        retryLoad()
    }

    override fun convertItem(holder: BaseViewHolder, item: ClueEntity) {
        // A blank crmName, or the literal text "null", is shown as placeholder text.
        var participateUnit = if (!item?.crmName.isNullOrBlank() && "null" != item?.crmName) item!!.crmName else "暂无承接单位"
        // A null or zero amount shows placeholder text. Otherwise the amount is scaled by 0.0001
        // before formatting, so 1234500.0 becomes 123.45 and gets a unit suffix.
        val amount = if (item?.csExpenseAmount == null || item.csExpenseAmount == 0.0) "暂无造价金额"
        else NumberUtils.formatGroupedDecimal(item.csExpenseAmount!! * 0.0001) + "万元"

        var address = if (item?.csAddress.isNullOrBlank()
        ) "暂无项目地址" else item?.csAddress

        holder.setText(R.id.clue_item_name, item?.csName)
                .setText(R.id.clue_item_participate_unit, participateUnit)
                .setText(R.id.clue_item_amount, amount)
                .setText(R.id.clue_item_address, address)
                .setText(R.id.clue_item_sale_person, item?.clueHolderName)
        val oppoRecyclerView = holder.getView<RecyclerView>(R.id.clue_oppo_list)
        // Visibility is set in both branches because views are recycled and may still hold the
        // state of an earlier item.
        if (item?.oppoList.isNullOrEmpty()) {
            oppoRecyclerView?.visibility = View.GONE
        } else {
            RecyclerViewUtil.setup(oppoRecyclerView)
            // Each bind creates a new adapter for this item's opportunities.
            val adapter = CluePrivateOppoAdapter(item?.oppoList)
            oppoRecyclerView?.adapter = adapter
            // A click builds a bundle from the enclosing clue's ids plus the clicked opportunity's
            // id, then opens the detail fragment.
            adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter1, view, position ->
                val to = adapter1?.getItem(position) as ClueOpportunity
                var bundle = Bundle()
                bundle.putString("MARKET_CLUE_ID", item?.csId)
                bundle.putString("MARKET_CLUE_OPPORTUNITY_ID", to.opportunityId)
                bundle.putString("MARKET_CLUE_CODE", item?.csCode)
                bundle.putString("MARKET_PROJECT_NAME", item?.csName)
                bundle.putString("MARKET_CRM_ID", item?.participateUnitIds)
                fragment.startOnGreatGreatGrandparent(BsOpportunityDetailFragment.newInstance(bundle))

                //埋点
                ApiRequest.logEvent(ErpApp.getAppContext(),LogModuleBean.getLogJson("","商机详情"))
            }
            oppoRecyclerView?.visibility = View.VISIBLE
        }
    }

    /**
     * Parameters map across to the fields: buildingType to business, updateTime to area,
     * businessType to pType and region to location. Only the amounts, buildingType and updateTime
     * turn blank into null. A non-numeric amount makes toFloat throw NumberFormatException.
     */
    fun applyFilter(startAmount: String?, endAmount: String?, region: String?, buildingType: String?,
                    updateTime: String?, startTime: String?, businessType: String?, endTime: String?){
        keyword = null
        this.salePerson = null
        minAmt = if(startAmount.isNullOrBlank()) {
            null
        } else {
            (startAmount!!.toFloat() * 10000).toString()
        }
        maxAmt = if(endAmount.isNullOrBlank()) {
            null
        } else {
            (endAmount!!.toFloat() * 10000).toString()
        }
        location = region
        pType = businessType
        business = if(buildingType.isNullOrBlank()) {
            null
        } else {
            buildingType
        }
        area = if(updateTime.isNullOrBlank()) {
            null
        } else {
            updateTime
        }
        submitTimeFine = startTime
        submitTimeSlightly = endTime
        refreshData()
    }

    fun updateKeyword(keyword: String?) {
        this.keyword = keyword
    }

    fun resetWithKeyword(keyword: String?){
        this.keyword = keyword
        salePerson = null
        minAmt = null
        maxAmt = null
        location = null
        pType = null
        business = null
        area = null
        submitTimeFine = null
        submitTimeSlightly = null
        refreshData()
    }

    /**
     * Choosing a sale person clears the keyword and every other filter before refreshing.
     */
    fun setSalePerson(salePerson: String?) {
        this.salePerson = salePerson
        keyword = null
        minAmt = null
        maxAmt = null
        location = null
        pType = null
        business = null
        area = null
        submitTimeFine = null
        submitTimeSlightly = null
        refreshData()
    }

    override fun requestData() {
        // Each request gets a new ApiRequest that is bound to the shared dataList. pageSize and
        // pageIndex come from the base class.
        val apiRequest = ApiRequest(fragment, dataList)
        apiRequest.getPrivateClueList(4, pageSize, pageIndex, keyword, salePerson,
                minAmt,maxAmt,pType,location,business,area,submitTimeFine,submitTimeSlightly)
    }

    /**
     * Returns true only when the response has no items. A failed parse also counts as empty.
     */
    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        val respondObject = JsonResponseParsers.parseObjectData(response, ClueRespondObject::class.java)?.data
        val datas = respondObject?.list

        // For action types other than 4, the parent tab gets the total count, or 0 when the total
        // is missing.
        if(actionType != 4 && fragment.parentFragment is MarketClueFragment) {
            (fragment.parentFragment as MarketClueFragment).scrollToTab("下属", respondObject?.total ?: 0)
        }

        if (datas?.isNotEmpty() == true) {
            // action type 4 appends the page through the adapter
            if(actionType != 4) {
                // Other action types add items directly to data.
                data.addAll(datas)
            } else {
                // View.post moves the adapter update onto the UI thread, because this suspend
                // function may run elsewhere.
                vLayout.post {
                    adapter.addData(datas)
                }
            }
        } else {
            return true
        }
        return false
    }

}
