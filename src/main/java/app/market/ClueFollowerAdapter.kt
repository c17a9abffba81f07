/*
 * Lists follow-up records for one opportunity in a pull-to-refresh list, paging through
 * getFollowRecords with the opportunityId given at construction. Each row shows the follower name
 * with the follow type as a smaller coloured suffix, the time, and a content line. When the record
 * has a document code, the content line puts that code first. parseResponse adds parsed rows
 * directly to data, or posts them to the refresh layout when actionType is 4.
 */
package app.market

import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.market.entity.ClueOppoFollower
import com.jalrevio.erp.market.entity.ClueOppoFollowerObject
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import api.ApiRequest
import okhttp3.Response

class ClueFollowerAdapter(
    fragment: BaseFragment,
    val vLayout: BetterSwipeRefreshLayout,
    opportunityId: String?
) : BaseRefreshRecyclerView<ClueOppoFollower>(
    fragment._mActivity, vLayout, R.layout.item_clue_follower
) {

    private val fragment: BaseFragment = fragment
    private val opportunityId: String? = opportunityId

    /**
     * Initializers run in declaration order, so opportunityId is already set when this first load
     * starts. The colour and text-size fields below are not yet assigned at that point.
     */
    init {
        retryLoad()
    }

    private val highlightColor = R.color.black_40
    private val normalColor = R.color.black_75
    /**
     * Sizes are converted from sp to pixels once, when the adapter is built.
     */
    private val nameTextSize = ScreenUtils.spToPx(15f)
    private val contentTextSize = ScreenUtils.spToPx(14f)
    private val timeTextSize = ScreenUtils.spToPx(12f)

    override fun convertItem(holder: BaseViewHolder, item: ClueOppoFollower) {
        val typeText = item.followTypeName
        val nameText = item.followUserName
        // 姓名 + 跟进类型
        val spanName = SpanTextBuilder.buildColoredText(
            nameText, normalColor, nameTextSize,
            "   " + typeText, highlightColor, timeTextSize
        )

        // 构建第二行：单据编号（如果有）
        val spanNum = if (!item.followCode.isNullOrEmpty()) {
            SpanTextBuilder.buildThreeSegmentText(
                "单据编号：",
                "，${item.followInfo}",
                normalColor, contentTextSize,
                item.followCode, highlightColor, contentTextSize
            )
        } else {
            // Without a code, the content is the plain followInfo text with no spans.
            item.followInfo
        }

        holder.setText(R.id.item_time, item.followTimeString)
            .setText(R.id.item_content, spanNum)
            .setText(R.id.item_name, spanName)
    }

    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        val resultObject =
            JsonResponseParsers.parseObjectData(response, ClueOppoFollowerObject::class.java)
        val list = resultObject?.data?.list
        if (!list.isNullOrEmpty()) {
            if (actionType != 4) {
                data.addAll(list)
            } else {
                // 投递到刷新布局的消息队列后再追加数据
                vLayout.post { addLoadedData(this, list) }
            }
        } else {
            // A null or empty list, including one from a failed parse, returns true.
            return true
        }
        return false
    }

    private fun addLoadedData(adapter: ClueFollowerAdapter, list: List<ClueOppoFollower>) {
        adapter.adapter.addData(list)
    }

    override fun requestData() {
        ApiRequest(fragment, dataList).getFollowRecords(opportunityId, pageSize, pageIndex)
    }
}
