/*
 * Shows the private-sea clue list, or a customer's volume list when adapterType is 1, as a
 * pull-to-refresh RecyclerView built on BaseRefreshRecyclerView. Callers change the search state
 * through applyKeyword, applyFilter, applySearchName or setVolumeType, and each of these stores
 * its fields and calls refreshData. requestData then sends those fields with the current page to
 * ApiRequest, and parseResponse turns the reply into ClueEntity rows. convertItem binds each row,
 * including a nested opportunity list and an overlay that the plus icon opens for one row at a
 * time. selectedPosition tracks which row has its overlay open and is reset by every response that
 * is not a load-more.
 */
package app.market

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.LogModuleBean
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.market.adapter.CluePrivateOppoAdapter
import com.jalrevio.erp.market.entity.ClueEntity
import com.jalrevio.erp.market.entity.ClueOpportunity
import com.jalrevio.erp.market.entity.ClueRespondObject
import com.jalrevio.erp.market.fragment.BsOpportunityDetailFragment
import com.jalrevio.erp.market.fragment.MarketClueFragment
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import okhttp3.Response

/**
 * 说明：线索私海tab列表
 */
class CluePrivateList(
    val fragment: BaseFragment,
    val vLayout: BetterSwipeRefreshLayout,
    private val adapterType: Int = 0,
    private var customerId: String? = null
) : BaseRefreshRecyclerView<ClueEntity>(fragment._mActivity, vLayout, R.layout.item_clue_zh_private) {
    /**
     * Search and filter state sent by requestData. Each apply method clears the fields it does not
     * set, so after any call only one kind of search is active.
     */
    private var keyword: String? = null
    private var searchName: String? = null
    private var minAmount: String? = null
    private var maxAmount: String? = null
    private var ownerId: String? = null
    private var areaCode: String? = null
    private var stage: String? = null
    private var industry: String? = null
    private var sortOrder: String? = null
    /**
     * Used by requestData when adapterType is 1, and by convertItem for any adapterType other than
     * 0.
     */
    private var volumeType: Int = 0  //0：显示跟踪量，其他：显示中标量

    /**
     * Starts the first load as soon as the list is built, while every filter field is still null.
     */
    init {
        //初始化刷新
        retryLoad()
    }

    /**
     * Adapter position of the row whose overlay was last opened with the plus icon, or -1 when
     * there is none. The plus handler in convertItem uses it to close the previously open row.
     */
    private var selectedPosition: Int = -1
    /**
     * Colours for the identity label: the green pair is used for a responsible member
     * (teamMemberType 1) and the blue pair for a participant (teamMemberType 0).
     */
    private val responsibleTextColor =ContextCompat.getColor(context, R.color.color_0f974d)
    private val responsibleBgColor =ContextCompat.getColor(context, R.color.color_e4f3ea)
    private val participantTextColor =ContextCompat.getColor(context, R.color.color_52b0ff)
    private val participantBgColor =ContextCompat.getColor(context, R.color.color_def0ff)


    /**
     * 按关键字刷新数据
     */
    fun applyKeyword(keyword: String?) {
        // Keeps only the keyword and clears every other criterion, including searchName and
        // sortOrder, before reloading.
        this.keyword = keyword
        searchName = null
        minAmount = null
        maxAmount = null
        ownerId = null
        areaCode = null
        stage = null
        industry = null
        sortOrder = null
        refreshData()
    }

    /**
     * 按筛选条件刷新数据
     */
    fun applyFilter(
        minAmount: String?, maxAmount: String?, areaCode: String?,
        stage: String?, industry: String?, ownerId: String?, sortOrder: String?
    ){
        keyword = null
        searchName = null
        // Amounts are entered in 万元 and sent multiplied by 10000, so "1.5" becomes "15000.0". A
        // blank value means no bound. toFloat throws on text that is not a number.
        this.minAmount = if (minAmount.isNullOrBlank()) null else (minAmount.toFloat() * 10000).toString()
        this.maxAmount = if (maxAmount.isNullOrBlank()) null else (maxAmount.toFloat() * 10000).toString()
        this.areaCode = areaCode
        this.ownerId = ownerId
        // A blank stage or industry is stored as null, so no empty value is sent.
        this.stage = if (stage.isNullOrBlank()) null else stage
        this.industry = if (industry.isNullOrBlank()) null else industry
        this.sortOrder = sortOrder
        refreshData()
    }

    /**
     * 绑定线索信息到item的view中
     */
    override fun convertItem(holder: BaseViewHolder, item: ClueEntity) {
        // The literal text "null" coming from the server is treated the same as a missing unit
        // name.
        val respondingUnit = if(item.crmName.isNullOrBlank() || "null" ==item.crmName) "暂无承接单位" else item.crmName

        // adapterType 0 shows the clue's cost amount. Any other type shows the tracking volume or
        // the winning-bid volume, chosen by volumeType. Values are converted to 万元, so 1234567.0 *
        // 0.0001 = 123.4567 before NumberUtils formats it. A null or 0.0 value shows a placeholder
        // instead.
        val ammount = when (adapterType) {
            0 -> {
                if (item.csExpenseAmount != null && 0.0 != item.csExpenseAmount)
                    NumberUtils.formatGroupedDecimal(item.csExpenseAmount!! * 0.0001) + "万元"
                else
                    "暂无造价金额"
            }

            else -> {
                if (volumeType == 0) {
                    if (item.trackVolume != null && 0.0 != item.trackVolume)
                        NumberUtils.formatGroupedDecimal(item.trackVolume!! * 0.0001) + "万元"
                    else
                        "暂无数据"
                } else {
                    if (item.bidVolume != null && 0.0 != item.bidVolume)
                        NumberUtils.formatGroupedDecimal(item.bidVolume!! * 0.0001) + "万元"
                    else
                        "暂无数据"
                }
            }
        }
        // The address comes from csAreaName here, whereas CluePublicList reads csAddress.
        val projectAddress = if(item.csAreaName.isNullOrBlank())"暂无项目地址" else item.csAreaName!!

        // The three child click listeners are delivered to the adapter's item-child click listener
        // rather than handled here.
        holder.setText(R.id.tv_item_clue_hb_name, item.csName)
            .setText(R.id.tv_item_clue_hb_responding_unit, respondingUnit)
            .setText(R.id.tv_item_clue_hb_ammount, ammount)
            .setText(R.id.tv_item_clue_hb_site, projectAddress)
            .addOnClickListener(R.id.tv_item_clue_hb_red)    //设为红海
            .addOnClickListener(R.id.tv_item_clue_hb_golden) //设为金海
            .addOnClickListener(R.id.tv_item_clue_gb_claim)  //领取

        // teamMemberType 0 labels the row as a participant and 1 as responsible; any other value
        // hides the label. In this adapter library, setGone(id, true) makes the view visible.
        when (item.teamMemberType) {
            0-> {
                //参与
                holder.setBackgroundColor(R.id.tv_item_clue_hb_identity, participantBgColor)
                    .setTextColor(R.id.tv_item_clue_hb_identity, participantTextColor)
                    .setText(R.id.tv_item_clue_hb_identity, "参与")
                    .setGone(R.id.tv_item_clue_hb_identity, true)
            }

            1-> {
                holder.setBackgroundColor(R.id.tv_item_clue_hb_identity, responsibleBgColor)
                    .setTextColor(R.id.tv_item_clue_hb_identity, responsibleTextColor)
                    .setText(R.id.tv_item_clue_hb_identity, "负责")
                    .setGone(R.id.tv_item_clue_hb_identity, true)
            }

            else -> {
                holder.setGone(R.id.tv_item_clue_hb_identity, false)
            }
        }

        //处理商机信息
        val oppoRecyclerView = holder.getView<RecyclerView>(R.id.rv_item_oppo_private)
        val oppoList = item.oppoList
        // With no opportunities the nested list is hidden. Otherwise a new CluePrivateOppoAdapter
        // is built on every bind, replacing any adapter left on a recycled view.
        if (oppoList.isNullOrEmpty()) {
            oppoRecyclerView.visibility = View.GONE
        } else {
            RecyclerViewUtil.setup(oppoRecyclerView)
            val oppoAdapter = CluePrivateOppoAdapter(oppoList)
            // An opportunity can be opened only when the user is a member of it or its
            // opportunityStatus is -1. Otherwise a "no permission" toast is shown.
            oppoAdapter.setOnItemClickListener { adapter, view, tempPos ->
                val selectItem = adapter.getItem(tempPos) as ClueOpportunity
                if ((adapter.getItem(tempPos) as ClueOpportunity).commonOpportunityMember
                    || -1 == selectItem.opportunityStatus)
                {
                    // Carries the clue and opportunity identifiers to BsOpportunityDetailFragment,
                    // and MARKET_CLUE_TYPE marks the private list as the source.
                    val bundle = Bundle()
                    bundle.putString("MARKET_CLUE_ID", item.csId)
                    bundle.putString("MARKET_CLUE_OPPORTUNITY_ID", selectItem.opportunityId)
                    bundle.putString("MARKET_CLUE_CODE", item.csCode)
                    bundle.putString("MARKET_PROJECT_NAME", item.csName)
                    bundle.putString("MARKET_CRM_ID", item.participateUnitIds)
                    bundle.putString("MARKET_CRM_ID", item.crmId)
                    bundle.putString("MARKET_CLUE_TYPE", "私海")
                    // Logs a visit to the opportunity detail through ApiRequest.logEvent before
                    // navigating.
                    val logJson = LogModuleBean.getLogJson("", "商机详情")
                    ApiRequest.logEvent(ErpApp.getAppContext(), logJson)
                    // adapterType 0 starts the detail through startOnGreatGreatGrandparent, and
                    // adapterType 1 starts it on this fragment. Any other type does not navigate.
                    if (adapterType == 0) {
                        // 线索详情跳商机详情
                        fragment.startOnGreatGreatGrandparent(BsOpportunityDetailFragment.newInstance(bundle))
                    } else if (adapterType == 1) {
                        // 客户详情跳商机详情
                        fragment.start(BsOpportunityDetailFragment.newInstance(bundle))
                    }
                } else {
                    ToastUtil.toastBottom("无权限操作")
                }
            }
            oppoRecyclerView.adapter = oppoAdapter
            oppoRecyclerView.visibility = View.VISIBLE
        }

        //记录当前位置
        val tempCurrentPosition = holder.bindingAdapterPosition
        val plusIv = holder.getView<ImageView>(R.id.iv_item_clue_hb_plus)
        val clueClaimLayout = holder.getView<LinearLayout>(R.id.ll_item_clue_hb_overlay)
        //点击"+"号
        plusIv.setOnClickListener {
            // Opening the overlay sets its height to the row's current height and saves both the
            // height and the open flag in the item, so a later rebind can restore them. If a
            // different row was open, its flag is cleared and that row is rebound to hide its
            // overlay. selectedPosition then holds this row's position as captured at bind time.
            val rootHeight = holder.itemView.height
            item.clueOverlayHeight = rootHeight
            item.isCluePrivateClick = true
            clueClaimLayout.layoutParams.height = rootHeight
            clueClaimLayout.visibility = View.VISIBLE

            //当之前选中的不为空
            if (selectedPosition != -1) {
                if (selectedPosition != tempCurrentPosition) {
                    //新旧不一致
                    data[selectedPosition].isCluePrivateClick = false
                    this.adapter.notifyItemChanged(selectedPosition)
                } else {
                    //新旧一致
                    clueClaimLayout.visibility = View.VISIBLE
                }
            }
            selectedPosition = tempCurrentPosition
        }

        //点击蒙层
        clueClaimLayout.setOnClickListener {
            // Tapping the overlay closes it and clears the flag but leaves selectedPosition
            // unchanged, so a later plus tap on another row still rebinds this row.
            item.isCluePrivateClick = false
            clueClaimLayout.visibility = View.GONE
        }

        // Restores the overlay state on every bind, because a recycled view may still show another
        // row's overlay.
        if (item.isCluePrivateClick) {
            clueClaimLayout.layoutParams.height = item.clueOverlayHeight
            clueClaimLayout.visibility = View.VISIBLE
        } else {
            clueClaimLayout.visibility = View.GONE
        }

        // The customer volume list hides the plus icon, so its rows cannot open the overlay.
        if (adapterType == 1) {
            holder.setGone(R.id.iv_item_clue_hb_plus, false)
        }
    }

    override fun requestData() {
        // adapterType 0 loads private clues with every filter field. adapterType 1 loads volumes
        // for customerId according to volumeType. Any other type sends no request.
        if (adapterType == 0) {
            ApiRequest(fragment, dataList).getPrivateClueList(
                3, pageSize, pageIndex, keyword, searchName, minAmount, maxAmount,
                ownerId, areaCode, stage, industry, null, sortOrder
            )
        } else if (adapterType == 1) {
            ApiRequest(fragment, dataList).getCustomerVolume(pageSize, pageIndex, volumeType, customerId)
        }
    }

    /**
     * If parsing fails or the list is missing, the page is treated as empty.
     */
    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        val objectDataBase: ObjectDataBase<ClueRespondObject>? =
            JsonResponseParsers.parseObjectData(response, ClueRespondObject::class.java)
        val dataObj: ClueRespondObject? = objectDataBase?.data
        val dataList: List<ClueEntity> = dataObj?.list ?: emptyList()

        // 4：加载更多
        if (actionType != 4) {
            // On any load other than load-more (actionType 4), the open-overlay row is forgotten,
            // and a MarketClueFragment parent receives the private tab's total, or 0 when the
            // total is absent.
            selectedPosition = -1
            val parentFragment = fragment.parentFragment
            if (parentFragment is MarketClueFragment) {
                parentFragment.scrollToTab("私海", dataObj?.total ?: 0)
            }
        }

        // Returns true only when the page has no items. Refreshed rows go straight into data.
        // Load-more rows are appended through vLayout.post so the adapter change runs on the UI
        // thread.
        if (dataList.isNotEmpty()) {
            if (actionType != 4) {
                data.addAll(dataList)
            } else {
                vLayout.post { adapter.addData(dataList) }
            }
            return false
        }
        return true
    }


    /**
     * Keeps only searchName and clears the keyword and every filter before reloading.
     */
    fun applySearchName(searchName: String?) {
        this.searchName = searchName
        keyword = null
        minAmount = null
        maxAmount = null
        ownerId = null
        areaCode = null
        stage = null
        industry = null
        sortOrder = null
        refreshData()
    }

    /**
     * Stores the keyword without reloading; the next refresh or page load uses it.
     */
    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    /**
     * Reloads right away so that both the request and the displayed volume follow the new type.
     */
    fun setVolumeType(volumeType: Int) {
        this.volumeType = volumeType
        refreshData()
    }

}
