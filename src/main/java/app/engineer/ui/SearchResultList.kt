package app.engineer.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.ListSearchBase
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.shortcut.subsidy.bean.SinglePeopleList
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import okhttp3.Response

//搜索界面搜索结果列表
class SearchResultList(
    con: Context, vLayout: BetterSwipeRefreshLayout,
    bundle: Bundle? = null,
    resourceId: Int? = null
) : BaseRefreshRecyclerView<SearchBase>(con, vLayout, resourceId ?: R.layout.layout_search_item) {
    private val layout: BetterSwipeRefreshLayout = vLayout
    private val bundle: Bundle? = bundle
    private val resourceId: Int? = resourceId

    /**
     * With no bundle the type defaults to 1. A bundle without this key gives 0. No branch in
     * convertItem or requestData handles 0, so nothing is requested or bound.
     */
    val searchType: Int = if (bundle == null) 1 else bundle.getInt("RECYCLER_SEARCH_TYPE")
    private var keyword: String? = bundle?.getString("RECYCLER_SEARCH_KEY_WORD", null)

    init {
        // The location layout has to be set before retryLoad below starts the first load, or type
        // 3 rows would inflate the default search item layout.
        if (this.searchType == 3) {
            setContentLayout(R.layout.layout_search_item_location)
        }
        // The first request starts from the constructor, using the keyword taken from the bundle.
        retryLoad()
    }

    @SuppressLint("SetTextI18n")
    override fun convertItem(holder: BaseViewHolder, item: SearchBase) {
        // Each type fills its own view ids, so the layout in use must contain them. Types with no
        // branch here bind nothing.
        when (searchType) {
            1 -> {
                // For example, name "A", extraOne "B" and an empty extraTwo show "A (B)". A
                // non-empty extraTwo "C" shows "A (B) (C)". A null field is concatenated as the
                // text "null".
                holder.setText(
                    R.id.tv_customer_name,
                    if (TextUtils.isEmpty(
                            item.extraTwo
                        )) item.name + " (" + item.extraOne + ")" else item.name + " (" + item.extraOne + ") (" + item.extraTwo + ")"
                )
            }
            2 -> {
                holder.setText(R.id.tv_customer_name, item.extraOne)
            }
            3, 25 -> {
                holder.setText(R.id.tv_customer_name, item.name + " (" + item.extraOne + ")")
            }
            4, 5, 12, 13, 15, 17, 18, 19, 21, 24, 26, 32, 33, 34 -> {
                holder.setText(R.id.tv_customer_name, item.name)
            }
            6 -> {
                item.apply {
                    holder.setText(R.id.tv_record_phone, extraOne)
                        .setText(R.id.tv_record_quite_workers, extraTwo)
                        .setText(R.id.tv_record_name, name)
                        .setText(R.id.tv_state_total, extraThree)
                }
            }
            7 -> {
                holder.setText(R.id.tv_receive_name, item.name)
                    .setText(R.id.tv_receive_info, item.extraTwo)
            }
            8 -> {
                holder.setText(R.id.tv_receive_name, item.extraTwo)
                    .setText(R.id.tv_receive_info, item.extraThree)
            }
            9, 29, 30 -> {
                holder.setText(R.id.tv_receive_name, item.extraOne)
                    .setText(R.id.tv_receive_info, item.name)
            }
            10 -> {
                (holder.getView<View>(R.id.tv_customer_name) as TextView).apply {
                    isSingleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    // Fields are separated by three spaces and cut at the end so the row stays on
                    // one line.
                    text = item.extraOne + "   " + item.name + "   (" + item.extraTwo + ")"
                }
            }
            11 -> {
                item.apply {
                    holder.setText(R.id.travel_item_name, name)
                        .setText(R.id.travel_item_time_range, extraTwo)
                        .setText(R.id.travel_item_num, extraOne)
                    // Only the status strings "0" to "3" have their own icon. Any other value,
                    // including null, falls back to the status 0 icon.
                    when (extraThree) {
                        "0" -> holder.setImageResource(R.id.travel_item_startus, R.mipmap.ic_approval_status_0)
                        "1" -> holder.setImageResource(R.id.travel_item_startus, R.mipmap.ic_approval_status_1)
                        "2" -> holder.setImageResource(R.id.travel_item_startus, R.mipmap.ic_approval_status_2)
                        "3" -> holder.setImageResource(R.id.travel_item_startus, R.mipmap.ic_approval_status_3)
                        else -> holder.setImageResource(R.id.travel_item_startus, R.mipmap.ic_approval_status_0)
                    }
                }
            }
            14, 20, 23, 27 -> {
                holder.setText(R.id.tv_customer_name, item.name + "(" + item.extraTwo + ")")
            }
            22 -> {
                holder.setText(R.id.tv_phone_num, item.extraThree + "(" + item.extraTwo + ")")
                    .setText(R.id.tv_shield_name, item.name)
                    .setText(R.id.tv_state, item.extraOne)
            }
            28 -> {
                // These parentheses are full-width, unlike the ASCII ones in the other branches.
                holder.setText(R.id.tv_receive_name, "${item.extraOne}（${item.extraThree}）")
                    .setText(R.id.tv_receive_info, item.name)
            }
            31 -> {
                // The newline puts extraTwo on a second line under the name.
                holder.setText(R.id.tv_customer_name, item.name + "(" + item.extraOne + ")\n" + item.extraTwo)
            }
        }

    }

    /**
     * Replaces the keyword and reloads the list with it.
     */
    fun setKeyword(keyword: String?) {
        this.keyword = keyword
        refreshData()
    }

    override fun requestData() {
        // The page arguments are not in the same order for every call. Some take pageIndex then
        // pageSize, others pageSize then pageIndex, so check each signature before editing.
        when (searchType) {
            1 -> {
                val projectId = bundle?.getString("ENGINEER_PROJECT_ID", "") ?: ""
                ApiRequest(context, dataList)
                    .getCrmUnitList(pageIndex, pageSize, projectId, keyword)
            }
            2 -> {
                val projectId = bundle?.getString("ENGINEER_PROJECT_ID", "") ?: ""
                val workerId = bundle?.getString("TEAM_WORKER_ID", "") ?: ""
                val teamId = bundle?.getString("TEAM_TEAM_ID", "") ?: ""
                ApiRequest(context, dataList)
                    .getLeaderList(pageIndex, pageSize, projectId, workerId, teamId, keyword)
            }
            3 -> {
                val projectId = bundle?.getString("ENGINEER_PROJECT_ID", "") ?: ""
                val teamId = bundle?.getString("TEAM_TEAM_ID", "") ?: ""
                ApiRequest(context, dataList).getTeamClassList(pageIndex, pageSize, projectId, teamId, keyword)
            }
            4, 5 -> {
                val projectId = bundle?.getString("ENGINEER_PROJECT_ID", "") ?: ""
                ApiRequest(context, dataList)
                    .getAdditionalClasses(pageIndex, pageSize, projectId, keyword)
            }
            6 -> {
                // Unlike the other types, a missing project id is sent as "0" rather than "".
                val projectId = bundle?.getString("ENGINEER_PROJECT_ID", "0") ?: "0"
                val rectifyTargetPerson = bundle?.getInt("ENGINEER_RECTIFY_TARGET_PERSON", 0) ?: 0
                ApiRequest(context, dataList)
                    .getProjectSupportUsersNew(projectId, rectifyTargetPerson,
                        pageSize, pageIndex, keyword)
            }
            7 -> ApiRequest(context, dataList)
                .getInvoiceList(pageSize, pageIndex, keyword)
            8 -> {
                val orgId = bundle?.getString("FUCK_MEITUAN_TRIP_ORG_ID", "0") ?: "0"
                ApiRequest(context, dataList)
                    .getOrgSelectList(pageSize, pageIndex, keyword, orgId)
            }
            9 -> {
                val orgId = bundle?.getString("FUCK_MEITUAN_TRIP_ORG_ID", "0") ?: "0"
                ApiRequest(context, dataList)
                    .getPmProjectSelectList(pageSize, pageIndex, keyword, orgId)
            }
            10 -> ApiRequest(context, dataList)
                .searchUsers(pageSize, pageIndex, keyword)
            11 -> ApiRequest(context, dataList)
                .getTravelList(pageSize, pageIndex, keyword, -1)
            12 -> ApiRequest(context, dataList)
                .getTeamPage(pageIndex, pageSize, keyword)
            13 -> ApiRequest(context, dataList)
                .getCustomerApprovalList(pageSize, pageIndex, keyword)
            14, 23 -> {
                // Either value can be null when the bundle or key is missing.
                val areaId = bundle?.getString("MARKET_CLUE_AREA_ID")
                val scope = bundle?.getString("MARKET_CLUE_OPPORTUNITY_SCOPE")
                ApiRequest(context, dataList)
                    .getUserRoles(pageSize, pageIndex, keyword, scope, areaId)
            }
            // Types 15 and 17 send the same request with fixed filter values.
            15, 17 -> ApiRequest(context, dataList).getPrivateClueList(3,
                pageSize, pageIndex, keyword, "4", null, null, null, null, null,
                null, null, null)
            18 -> {
                val orgPath = bundle?.getString("OPPO_CONSTRUCT_ORG_PATH")
                ApiRequest(context, dataList).getGlobalUsers(pageSize, pageIndex, keyword, orgPath)
            }
            19 -> {
                ApiRequest(context, dataList).getLevel1Orgs(pageSize, pageIndex, keyword)
            }
            20 -> {
                // The "0" default only applies when a bundle exists. With no bundle, clueId is
                // null.
                val clueId = bundle?.getString("MARKET_CLUE_ID", "0")
                ApiRequest(context, dataList).getDistributeUsers(pageSize, pageIndex, keyword, clueId)
            }
            21 -> {
                ApiRequest(context, dataList).getBanksWorker(pageSize, pageIndex, keyword)
            }
            22 -> {
                ApiRequest(context, dataList).getProjectBuilderList(
                    pageSize, pageIndex,
                    keyword, bundle?.getString("ENGINEER_PROJECT_ID")
                )
            }
            24 -> {
                ApiRequest(context, dataList).getBanks(pageSize, pageIndex, keyword)
            }
            25 -> {
                ApiRequest(context, dataList).getCrmUnitsAndroid(pageIndex, pageSize, keyword)
            }
            26, 33, 34 -> {
                ApiRequest(context, dataList).getCrmUnits(pageIndex, pageSize, keyword)
            }
            27 -> {
                ApiRequest(context, dataList).getOrgList(pageSize, pageIndex, keyword)
            }
            28 -> {
                ApiRequest(context, dataList).getOpportunityList(pageSize, pageIndex, keyword)
            }
            29 -> {
                ApiRequest(context, dataList).getDpProjectList(pageSize, pageIndex, keyword)
            }
            30 -> {
                ApiRequest(context, dataList).getPmList(pageSize, pageIndex, keyword)
            }
            31 -> {
                ApiRequest(context, dataList).getBuilderByIdCard(pageSize, pageIndex,
                    bundle?.getString("ENGINEER_PROJECT_ID"), keyword)
            }
            32 -> {
                val idCard = bundle?.getString("USER_IDENTITYCARD", "") ?: ""
                val workerType = bundle?.getString("WORKER_TYPE", "") ?: ""
                // This request sends neither the keyword nor the paging values.
                ApiRequest(context, dataList).getWorkerTagsByCard(workerType, idCard)
            }
        }
    }

    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        // Three response shapes exist. Types 1, 13, 14, 18 to 31, 33 and 34 wrap the rows in a
        // list object. Types 10, 15 and 17 wrap them in a people list. All other types return a
        // plain list. This grouping has to match the endpoints chosen in requestData.
        val searchList : List<SearchBase>? = when (searchType) {
            1, 13, 14, in 18..31, 33, 34 -> {
                val objectData = JsonResponseParsers.parseObjectData(response, ListSearchBase::class.java)
                objectData?.data?.list
            }
            10, 15, 17 -> {
                val objectData = JsonResponseParsers.parseObjectData(response, SinglePeopleList::class.java)
                objectData?.data?.peopleList
            }
            else -> {
                val listData = JsonResponseParsers.parseListData(response, SearchBase::class.java)
                listData?.content
            }

        }
        // Returns true when the result is null or empty, and false after rows were taken.
        if (searchList != null && searchList.isNotEmpty()) {
            //4: 加载更多
            if (actionType != 4){
                // On a first load or a refresh, rows go into data.
                data.addAll(searchList)
            } else {
                // On load-more, the rows are posted to the recycler view so the adapter change
                // runs on the UI thread.
                this.layout.recyclerView.post { this.appendData(searchList) }
            }
            return false
        }
        return true
    }

    /**
     * Appends straight to the adapter, not to dataList.
     */
    private fun appendData(response: List<SearchBase>) {
        this.adapter.addData(response)
    }

}
