/*
 * Pulls pages of study articles of one read state into a refreshable list. The constructor starts
 * the first load, and requestData passes pageSize, pageIndex and articleType to ApiRequest.
 * parseResponse adds each page and reports when nothing more came back.
 */
package message

import android.app.Activity
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.main.bean.StudyArticle
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import okhttp3.Response

/**
 * Paged study articles of one read state ("0" unread, "1" read); the first page loads at once.
 */
class StudyArticlePresenter(
    activity: Activity,
    vLayout: BetterSwipeRefreshLayout,
    private val fragment: BaseFragment,
    private val articleType: String
) : BaseRefreshRecyclerView<StudyArticle>(activity, vLayout, R.layout.item_article_content) {

    init {
        retryLoad()
    }

    fun refresh() = refreshData()

    override fun convertItem(holder: BaseViewHolder, item: StudyArticle) {
        holder.setText(R.id.tvTitle, item.title)
    }

    override fun requestData() {
        ApiRequest(fragment, dataList).getStudyArticles(pageSize, pageIndex, articleType)
    }

    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        val content = JsonResponseParsers.parseListData(response, StudyArticle::class.java)?.content
        // True ends paging; only an empty or unparsable page does so, and a short non-empty page
        // still returns false.
        if (content.isNullOrEmpty()) return true
        if (actionType == 4) {
            // Posted to the layout so the adapter changes on the main thread, as this suspend
            // function may run elsewhere.
            verticalPullLayout.post { adapter.addData(content) }
        } else {
            data.addAll(content)
        }
        return false
    }
}
