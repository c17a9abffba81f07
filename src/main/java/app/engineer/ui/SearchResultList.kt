/*
 * Shows a pull-to-refresh list of search results where one integer, searchType, chooses the query,
 * the response format and the row layout. That integer is read from the Bundle at construction.
 * The init block picks the row layout and starts the first load through retryLoad. requestData
 * sends the request for that type with the current keyword and paging values, and parseResponse
 * decodes the reply into SearchBase rows. convertItem binds each row to views that exist only in
 * the matching layout, and setKeyword replaces the keyword and reloads.
 */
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
import com.jalrevio.erp.engineer.entity.ConstForEngineer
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
    /**
     * Kept so appendData can reach the RecyclerView inside this refresh layout.
     */
    private val layout: BetterSwipeRefreshLayout = vLayout
    /**
     * Held for the object's whole life because requestData reads its per-type ids again on every
     * page and every refresh, not only at construction.
     */
    private val bundle: Bundle? = bundle
    private val resourceId: Int? = resourceId

    /**
     * Without a Bundle the list falls back to the apply search; with one, Bundle.getInt returns 0
     * when the type key is absent.
     */
    val searchType: Int = if (bundle == null) ConstForEngineer.RECYCLER_SEARCH_APPLY else bundle.getInt("RECYCLER_SEARCH_TYPE")
    /**
     * Null when there is no Bundle or no keyword key; it is passed unchanged to every request that
     * takes a keyword.
     */
    private var keyword: String? = bundle?.getString("RECYCLER_SEARCH_KEY_WORD", null)

    init {
        // Type 3 uses a separate row layout, and the swap is done before retryLoad so it is in
        // place before any load starts.
        if (this.searchType == 3) {
            setContentLayout(R.layout.layout_search_item_location)
        }
        retryLoad()
    }

    @SuppressLint("SetTextI18n")
    override fun convertItem(holder: BaseViewHolder, item: SearchBase) {
        // Each branch writes only to view ids of the layout that goes with its type, so a type and
        // its layout must change together; a searchType matching no branch binds nothing.
        when (searchType) {
            ConstForEngineer.RECYCLER_SEARCH_APPLY -> {
                // TextUtils.isEmpty is true for null or "", so name "A", extraOne "B" and extraTwo
                // "" give "A (B)", while extraTwo "C" gives "A (B) (C)"; string concatenation
                // prints a null extraOne as the text null.
                holder.setText(
                    R.id.tv_customer_name,
                    if (TextUtils.isEmpty(
                            item.extraTwo
                        )) item.name + " (" + item.extraOne + ")" else item.name + " (" + item.extraOne + ") (" + item.extraTwo + ")"
                )
            }
            ConstForEngineer.RECYCLER_SEARCH_LEADER -> {
                holder.setText(R.id.tv_customer_name, item.extraOne)
            }
            // 3 and 25 are raw numbers here, and 3 is also the value that picks the location
            // layout in init.
            3, 25 -> {
                holder.setText(R.id.tv_customer_name, item.name + " (" + item.extraOne + ")")
            }
            ConstForEngineer.RECYCLER_SEARCH_RESIGN, ConstForEngineer.RECYCLER_SEARCH_ABSENCE,
                ConstForEngineer.RECYCLER_SEARCH_WORKER_TEAM,
                ConstForEngineer.RECYCLER_SEARCH_CRM_NAME,
                ConstForEngineer.RECYCLER_SEARCH_SELF_CLUE,
                ConstForEngineer.RECYCLER_SEARCH_OPPO_FOLLOWER_CLUE,
                ConstForEngineer.RECYCLER_SEARCH_OPPO_WORKER,
                ConstForEngineer.RECYCLER_SEARCH_SUB_CONSTRUCT_DEPT,
                ConstForEngineer.RECYCLER_SEARCH_WORKER_BANK_INFO,
                ConstForEngineer.RECYCLER_SEARCH_CRM_BANK_LIST,
                ConstForEngineer.RECYCLER_SEARCH_RELATIVE_UNIT,
                ConstForEngineer.DETAILS_WORKER_TYPE, ConstForEngineer.RECYCLER_SEARCH_DESIGN_UNIT,
                ConstForEngineer.RECYCLER_SEARCH_ZBDL_UNIT -> {
                holder.setText(R.id.tv_customer_name, item.name)
            }
            // Four fields of one row fill four separate text views; apply lets name and the extras
            // be read without the item prefix.
            ConstForEngineer.RECYCLER_SEARCH_QUALITY_SECURITY -> {
                item.apply {
                    holder.setText(R.id.tv_record_phone, extraOne)
                        .setText(R.id.tv_record_quite_workers, extraTwo)
                        .setText(R.id.tv_record_name, name)
                        .setText(R.id.tv_state_total, extraThree)
                }
            }
            ConstForEngineer.RECYCLER_SEARCH_INVOICE -> {
                holder.setText(R.id.tv_receive_name, item.name)
                    .setText(R.id.tv_receive_info, item.extraTwo)
            }
            // The trip-org row shows extraTwo and extraThree, unlike the invoice row above, which
            // shows name and extraTwo in the same two views.
            ConstForEngineer.RECYCLER_SEARCH_TRIP_ORG -> {
                holder.setText(R.id.tv_receive_name, item.extraTwo)
                    .setText(R.id.tv_receive_info, item.extraThree)
            }
            ConstForEngineer.RECYCLER_SEARCH_TRIP_PROJECT,
                ConstForEngineer.RECYCLER_SEARCH_DESIGN_FEE,
                ConstForEngineer.RECYCLER_SEARCH_CONSTRUCT_FEE -> {
                holder.setText(R.id.tv_receive_name, item.extraOne)
                    .setText(R.id.tv_receive_info, item.name)
            }
            // The line is forced to one row and cut at the end, so a long entry such as "E001
            // Name   (Dept)" ends in an ellipsis instead of wrapping.
            ConstForEngineer.RECYCLER_SEARCH_JAVA_SINGLE_PERSON -> {
                (holder.getView<View>(R.id.tv_customer_name) as TextView).apply {
                    isSingleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    text = item.extraOne + "   " + item.name + "   (" + item.extraTwo + ")"
                }
            }
            ConstForEngineer.RECYCLER_SEARCH_BUSINESS_TRIP_APPROVAL -> {
                item.apply {
                    holder.setText(R.id.travel_item_name, name)
                        .setText(R.id.travel_item_time_range, extraTwo)
                        .setText(R.id.travel_item_num, extraOne)
                    // extraThree carries a status code as text; "0" to "3" each choose their own
                    // icon, and any other value, null included, falls back to the status 0 icon.
                    when (extraThree) {
                        "0" -> holder.setImageResource(R.id.travel_item_startus, R.mipmap.ic_approval_status_0)
                        "1" -> holder.setImageResource(R.id.travel_item_startus, R.mipmap.ic_approval_status_1)
                        "2" -> holder.setImageResource(R.id.travel_item_startus, R.mipmap.ic_approval_status_2)
                        "3" -> holder.setImageResource(R.id.travel_item_startus, R.mipmap.ic_approval_status_3)
                        else -> holder.setImageResource(R.id.travel_item_startus, R.mipmap.ic_approval_status_0)
                    }
                }
            }
            ConstForEngineer.RECYCLER_SEARCH_BS_PRINCIPAL,
                ConstForEngineer.RECYCLER_SEARCH_CLUE_VALID_FOLLOWER,
                ConstForEngineer.RECYCLER_SEARCH_BS_PERFORMANCE_MEMBER,
                ConstForEngineer.RECYCLER_SEARCH_COMPANY_FLAT_ORG -> {
                holder.setText(R.id.tv_customer_name, item.name + "(" + item.extraTwo + ")")
            }
            ConstForEngineer.RECYCLER_SEARCH_WORKER_LIST -> {
                holder.setText(R.id.tv_phone_num, item.extraThree + "(" + item.extraTwo + ")")
                    .setText(R.id.tv_shield_name, item.name)
                    .setText(R.id.tv_state, item.extraOne)
            }
            ConstForEngineer.RECYCLER_SEARCH_MARKET_FEE -> {
                // These parentheses are full-width characters, unlike the ASCII ones used by the
                // other branches.
                holder.setText(R.id.tv_receive_name, "${item.extraOne}（${item.extraThree}）")
                    .setText(R.id.tv_receive_info, item.name)
            }
            ConstForEngineer.RECYCLER_SEARCH_INTRODUCER -> {
                // The embedded newline puts extraTwo on a second line under "name(extraOne)".
                holder.setText(R.id.tv_customer_name, item.name + "(" + item.extraOne + ")\n" + item.extraTwo)
            }
        }

    }

    /**
     * The keyword is stored before refreshData so the reload it starts already sends the new
     * value.
     */
    fun setKeyword(keyword: String?) {
        this.keyword = keyword
        refreshData()
    }

    /**
     * Each branch builds a fresh ApiRequest with the context and dataList and passes the base
     * class paging values; the order of pageIndex and pageSize differs between endpoints and
     * follows each method's own parameters.
     */
    override fun requestData() {
        when (searchType) {
            ConstForEngineer.RECYCLER_SEARCH_APPLY -> {
                // A missing Bundle or project id key sends an empty string rather than null.
                val projectId = bundle?.getString("ENGINEER_PROJECT_ID", "") ?: ""
                ApiRequest(context, dataList)
                    .getCrmUnitList(pageIndex, pageSize, projectId, keyword)
            }
            ConstForEngineer.RECYCLER_SEARCH_LEADER -> {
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
            ConstForEngineer.RECYCLER_SEARCH_RESIGN, ConstForEngineer.RECYCLER_SEARCH_ABSENCE -> {
                val projectId = bundle?.getString("ENGINEER_PROJECT_ID", "") ?: ""
                ApiRequest(context, dataList)
                    .getAdditionalClasses(pageIndex, pageSize, projectId, keyword)
            }
            ConstForEngineer.RECYCLER_SEARCH_QUALITY_SECURITY -> {
                // This type defaults to "0", and to 0 for the rectify target, instead of the empty
                // string used by the other project lookups.
                val projectId = bundle?.getString("ENGINEER_PROJECT_ID", "0") ?: "0"
                val rectifyTargetPerson = bundle?.getInt("ENGINEER_RECTIFY_TARGET_PERSON", 0) ?: 0
                ApiRequest(context, dataList)
                    .getProjectSupportUsersNew(projectId, rectifyTargetPerson,
                        pageSize, pageIndex, keyword)
            }
            ConstForEngineer.RECYCLER_SEARCH_INVOICE -> ApiRequest(context, dataList)
                .getInvoiceList(pageSize, pageIndex, keyword)
            ConstForEngineer.RECYCLER_SEARCH_TRIP_ORG -> {
                // Both trip types read the same org id key and send "0" when it is missing.
                val orgId = bundle?.getString("FUCK_MEITUAN_TRIP_ORG_ID", "0") ?: "0"
                ApiRequest(context, dataList)
                    .getOrgSelectList(pageSize, pageIndex, keyword, orgId)
            }
            ConstForEngineer.RECYCLER_SEARCH_TRIP_PROJECT -> {
                val orgId = bundle?.getString("FUCK_MEITUAN_TRIP_ORG_ID", "0") ?: "0"
                ApiRequest(context, dataList)
                    .getPmProjectSelectList(pageSize, pageIndex, keyword, orgId)
            }
            ConstForEngineer.RECYCLER_SEARCH_JAVA_SINGLE_PERSON -> ApiRequest(context, dataList)
                .searchUsers(pageSize, pageIndex, keyword)
            ConstForEngineer.RECYCLER_SEARCH_BUSINESS_TRIP_APPROVAL -> ApiRequest(context, dataList)
                .getTravelList(pageSize, pageIndex, keyword, -1)
            ConstForEngineer.RECYCLER_SEARCH_WORKER_TEAM -> ApiRequest(context, dataList)
                .getTeamPage(pageIndex, pageSize, keyword)
            ConstForEngineer.RECYCLER_SEARCH_CRM_NAME -> ApiRequest(context, dataList)
                .getCustomerApprovalList(pageSize, pageIndex, keyword)
            ConstForEngineer.RECYCLER_SEARCH_BS_PRINCIPAL,
                ConstForEngineer.RECYCLER_SEARCH_BS_PERFORMANCE_MEMBER -> {
                // Area and scope have no default, so null is passed when the Bundle or the key is
                // missing.
                val areaId = bundle?.getString("MARKET_CLUE_AREA_ID")
                val scope = bundle?.getString("MARKET_CLUE_OPPORTUNITY_SCOPE")
                ApiRequest(context, dataList)
                    .getUserRoles(pageSize, pageIndex, keyword, scope, areaId)
            }
            // Both clue types send the same fixed arguments, so they make an identical request for
            // the same keyword.
            ConstForEngineer.RECYCLER_SEARCH_SELF_CLUE,
                ConstForEngineer.RECYCLER_SEARCH_OPPO_FOLLOWER_CLUE -> ApiRequest(context, dataList).getPrivateClueList(3,
                pageSize, pageIndex, keyword, "4", null, null, null, null, null,
                null, null, null)
            ConstForEngineer.RECYCLER_SEARCH_OPPO_WORKER -> {
                val orgPath = bundle?.getString("OPPO_CONSTRUCT_ORG_PATH")
                ApiRequest(context, dataList).getGlobalUsers(pageSize, pageIndex, keyword, orgPath)
            }
            ConstForEngineer.RECYCLER_SEARCH_SUB_CONSTRUCT_DEPT -> {
                ApiRequest(context, dataList).getLevel1Orgs(pageSize, pageIndex, keyword)
            }
            ConstForEngineer.RECYCLER_SEARCH_CLUE_VALID_FOLLOWER -> {
                // Null only when there is no Bundle; a Bundle without the key yields "0".
                val clueId = bundle?.getString("MARKET_CLUE_ID", "0")
                ApiRequest(context, dataList).getDistributeUsers(pageSize, pageIndex, keyword, clueId)
            }
            ConstForEngineer.RECYCLER_SEARCH_WORKER_BANK_INFO -> {
                ApiRequest(context, dataList).getBanksWorker(pageSize, pageIndex, keyword)
            }
            ConstForEngineer.RECYCLER_SEARCH_WORKER_LIST -> {
                ApiRequest(context, dataList).getProjectBuilderList(
                    pageSize, pageIndex,
                    keyword, bundle?.getString("ENGINEER_PROJECT_ID")
                )
            }
            ConstForEngineer.RECYCLER_SEARCH_CRM_BANK_LIST -> {
                ApiRequest(context, dataList).getBanks(pageSize, pageIndex, keyword)
            }
            ConstForEngineer.RECYCLER_SEARCH_DEPOSIT_RECEIVER -> {
                ApiRequest(context, dataList).getCrmUnitsAndroid(pageIndex, pageSize, keyword)
            }
            ConstForEngineer.RECYCLER_SEARCH_RELATIVE_UNIT,
                ConstForEngineer.RECYCLER_SEARCH_DESIGN_UNIT,
                ConstForEngineer.RECYCLER_SEARCH_ZBDL_UNIT -> {
                ApiRequest(context, dataList).getCrmUnits(pageIndex, pageSize, keyword)
            }
            ConstForEngineer.RECYCLER_SEARCH_COMPANY_FLAT_ORG -> {
                ApiRequest(context, dataList).getOrgList(pageSize, pageIndex, keyword)
            }
            ConstForEngineer.RECYCLER_SEARCH_MARKET_FEE -> {
                ApiRequest(context, dataList).getOpportunityList(pageSize, pageIndex, keyword)
            }
            ConstForEngineer.RECYCLER_SEARCH_DESIGN_FEE -> {
                ApiRequest(context, dataList).getDpProjectList(pageSize, pageIndex, keyword)
            }
            ConstForEngineer.RECYCLER_SEARCH_CONSTRUCT_FEE -> {
                ApiRequest(context, dataList).getPmList(pageSize, pageIndex, keyword)
            }
            ConstForEngineer.RECYCLER_SEARCH_INTRODUCER -> {
                ApiRequest(context, dataList).getBuilderByIdCard(pageSize, pageIndex,
                    bundle?.getString("ENGINEER_PROJECT_ID"), keyword)
            }
            // Unlike the other types, this lookup takes no keyword and no paging values; it
            // queries by worker type and id card from the Bundle, each defaulting to "".
            ConstForEngineer.DETAILS_WORKER_TYPE -> {
                val idCard = bundle?.getString("USER_IDENTITYCARD", "") ?: ""
                val workerType = bundle?.getString("WORKER_TYPE", "") ?: ""
                ApiRequest(context, dataList).getWorkerTagsByCard(workerType, idCard)
            }
        }
    }

    /**
     * Picks one of three response shapes by searchType, then stores the rows; returns false when
     * at least one row was parsed and true when the result is null or empty.
     */
    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        val searchList : List<SearchBase>? = when (searchType) {
            // These numeric types expect an object whose data holds a list, so a searchType of 20
            // falls in 18..31 and is read as ListSearchBase.
            1, 13, 14, in 18..31, 33, 34 -> {
                val objectData = JsonResponseParsers.parseObjectData(response, ListSearchBase::class.java)
                objectData?.data?.list
            }
            // These types take their rows from the peopleList of a SinglePeopleList.
            10, 15, 17 -> {
                val objectData = JsonResponseParsers.parseObjectData(response, SinglePeopleList::class.java)
                objectData?.data?.peopleList
            }
            else -> {
                // Every other type is read as a paged list and its content is used; a null at any
                // step of these chains leaves searchList null.
                val listData = JsonResponseParsers.parseListData(response, SearchBase::class.java)
                listData?.content
            }

        }
        // An empty page is handled like a failed parse and falls through to return true.
        if (searchList != null && searchList.isNotEmpty()) {
            //4: 加载更多
            if (actionType != 4){
                // On a first load or a refresh, rows go into data.
                data.addAll(searchList)
            } else {
                // View.post queues the append on the UI thread, so load-more rows reach the
                // adapter from the main thread whichever dispatcher runs this suspend function;
                // the return below happens before that append runs.
                this.layout.recyclerView.post { this.appendData(searchList) }
            }
            return false
        }
        return true
    }

    /**
     * Adds through the adapter rather than to data, so load-more pages are pushed straight to the
     * RecyclerView.
     */
    private fun appendData(response: List<SearchBase>) {
        this.adapter.addData(response)
    }

}
