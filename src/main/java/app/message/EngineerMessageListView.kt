/*
 * Shows a paged, pull-to-refresh list of engineer messages, requested through ApiRequest for one
 * identification and message type. The base list calls requestData to fetch a page, parseResponse
 * to turn the response into MessageEntity rows, and convertItem to bind each row. A row with
 * extraMsg carries Base64-encoded JSON that fills a headline and a nested engineer list. A row
 * without it shows plain content and, for type 1, a detail link that opens the entity's url in a
 * web view hosted by the fragment passed as requestTag.
 */
package app.message

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.EngineerMessage
import com.jalrevio.erp.entity.MessageEntity
import com.jalrevio.erp.entity.MessageResponse
import com.jalrevio.erp.main.adapter.EngineerInfoListAdapter
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.setReadStatus
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.jalrevio.erp.widget.webview.WebViewLauncher
import com.google.gson.Gson
import okhttp3.Response
import ui.state.PageListener

class EngineerMessageListView(
    context: Context,
    vLayout: BetterSwipeRefreshLayout,
    private val identification: String?,
    requestTag: BaseFragment,
    private val msgType: Int,
    listener: PageListener<MessageEntity>
) : BaseRefreshRecyclerView<MessageEntity>(context, vLayout, R.layout.recyclerview_message, null, listener) {

    /**
     * Kept so parseResponse can post adapter updates for action type 4 through this layout.
     */
    val swipeLayout: BetterSwipeRefreshLayout = vLayout
    /**
     * This fragment does two jobs: it tags every ApiRequest, and it hosts the web view that the
     * detail link launches.
     */
    private val fragment: BaseFragment = requestTag

    init {
        setContentLayout(R.layout.recycle_list_empty_view)
        // retryLoad runs from init, so a request starts as soon as the view is built. It uses the
        // identification and msgType the constructor has already stored.
        retryLoad()
    }

    override fun convertItem(holder: BaseViewHolder, entity: MessageEntity) {
        holder.setText(R.id.tv_device_name, entity.msgTime)
        holder.setText(R.id.tv_receiver_name, "2080项目管理提醒")
        holder.setImageResource(R.id.iv_img, R.mipmap.icon_group_message)
        setReadStatus(context, entity.readStatus, holder.getView<TextView>(R.id.tv_read_state))
        val smallView = holder.getView<RecyclerView>(R.id.small_view)
        // 有附加消息时按工程师卡片渲染
        val messageStr = entity.extraMsg
        // Without extra text the row shows plain content. Any type other than 1 hides the detail
        // link and clears its listener, and type 1 shows it.
        if (TextUtils.isEmpty(messageStr)) {
            // The plain branch hides the nested list and resets the message colour to color_3.
            // This undoes what the extra-message branch sets when a holder is reused for a
            // different row.
            smallView.setVisibility(View.GONE)
            holder.setText(R.id.tv_message, entity.content)
            holder.setTextColor(R.id.tv_message, ContextCompat.getColor(context, R.color.color_3))
            val type = entity.type
            if (type != 1) {
                holder.setGone(R.id.tv_detail, false)
                holder.setGone(R.id.view_line, false)
                holder.setOnClickListener(R.id.tv_detail, null)
            } else if (type == 1) {
                holder.setGone(R.id.tv_detail, true)
                holder.setGone(R.id.view_line, true)
                holder.setOnClickListener(R.id.tv_detail, EngineerMessageClickListener(entity, this@EngineerMessageListView))
            }
        } else {
            holder.setGone(R.id.tv_detail, false)
            holder.setGone(R.id.view_line, false)
            holder.setTextColor(R.id.tv_message, ContextCompat.getColor(context, R.color.red))
            smallView.setVisibility(View.VISIBLE)
            // The decoded bytes are read as UTF-8 JSON into EngineerMessage. Its taskCount goes
            // into the red headline and its engineerList feeds the nested list.
            val base64Str = String(Base64.decode(entity.extraMsg, Base64.DEFAULT))
            val engineerMessage = Gson().fromJson(base64Str, EngineerMessage::class.java)
            holder.setText(R.id.tv_message, "您有" + engineerMessage.taskCount + "条任务请及时关注：")
            // In this branch the detail link stays hidden and its listener is cleared, so a reused
            // holder cannot open an earlier row's url.
            holder.setOnClickListener(R.id.tv_detail, null)
            RecyclerViewUtil.setupLayoutManager(smallView)

            // When the engineer list is null the nested list's adapter is cleared.
            if (engineerMessage.engineerList != null) {
                smallView.setAdapter(EngineerInfoListAdapter(engineerMessage.engineerList))
            } else {
                smallView.setAdapter(null)
            }
        }
    }

    /**
     * 解析工程师消息列表
     */
    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        // A response that fails to parse, or that has no data or list, becomes an empty list and
        // takes the true branch below.
        val ls = JsonResponseParsers.parseObjectData(response, MessageResponse::class.java)
        val messageMainResponse = ls?.data
        val messages = messageMainResponse?.list ?: arrayListOf()
        // Returns true when the page has no rows and false when it has at least one; a page of 3
        // messages returns false.
        if (!messages.isNullOrEmpty()) {
            when (actionType) {
                4 -> {
                    // Action type 4 appends straight to the adapter, posted to the layout's
                    // thread. Other action types fill data.
                    swipeLayout.post { addDataToAdapter(this, messages) }
                }

                else -> {
                    data.addAll(messages)
                }
            }
            return false
        } else {
            return true
        }
    }

    override fun requestData() {
        // Each call builds a new ApiRequest with the fragment as tag and sends the base class's
        // current pageSize and pageIndex.
        ApiRequest(fragment, dataList).getMessageGroupList(pageSize, pageIndex, identification, msgType)
    }

    // 提供访问 fragment 的方法
    companion object {
        /**
         * Returns the private fragment so EngineerMessageClickListener can hand it to the web view
         * router.
         */
        fun getFragment(listView: EngineerMessageListView): BaseFragment {
            return listView.fragment
        }

        private fun addDataToAdapter(listView: EngineerMessageListView, messages: List<MessageEntity>) {
            listView.adapter.addData(messages)
        }
    }

    class EngineerMessageClickListener(
        private val entity: MessageEntity,
        private val listView: EngineerMessageListView
    ) : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            // TextUtils.isEmpty is true for null as well as for empty text, so url!! below is
            // reached only with a non-empty url. A missing title becomes an empty string.
            if (!TextUtils.isEmpty(entity.url)) {
                WebViewLauncher.RouterBuilder()
                    .fragment(getFragment(listView))
                    .url(entity.url!!)
                    .title(entity.title ?: "")
                    .mainPage(true)
                    .build()
                    .launchWithToken()
            } else {
                ToastUtil.showShort("链接为空，无法跳转！")
            }
        }
    }
}
