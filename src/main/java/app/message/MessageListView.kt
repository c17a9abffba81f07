/*
 * Shows a paged, pull-to-refresh message list requested through ApiRequest for one identification
 * and message type, with a detail link on rows that carry extraMsg. The base list drives
 * requestData, parseResponse and convertItem. The fragment given as requestTag tags each request
 * and hosts the web view the detail link opens.
 */
package app.message

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.MessageEntity
import com.jalrevio.erp.entity.MessageResponse
import com.jalrevio.erp.utils.JsonResponseParsers
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.setReadStatus
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BaseRefreshRecyclerView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.jalrevio.erp.widget.webview.WebViewLauncher
import okhttp3.Response
import ui.state.PageListener

/**
 * Paged message list. Each page is fetched with pageSize and pageIndex, and convertItem renders
 * every row with the same sender label (the message's own title when none is given) and icon.
 */
open class MessageListView(
    context: Context,
    vLayout: BetterSwipeRefreshLayout,
    private val identification: String?,
    requestTag: BaseFragment,
    private val msgType: Int,
    listener: PageListener<MessageEntity>,
    private val senderName: String? = "集采系统"
) : BaseRefreshRecyclerView<MessageEntity>(context, vLayout, R.layout.recyclerview_message, null, listener) {

    /**
     * Target of the post in parseResponse for action type 4.
     */
    val swipeLayout: BetterSwipeRefreshLayout = vLayout
    private val fragment: BaseFragment = requestTag

    init {
        setContentLayout(R.layout.recycle_list_empty_view)
        retryLoad()
    }

    override fun convertItem(holder: BaseViewHolder, entity: MessageEntity) {
        holder.setText(R.id.tv_device_name, entity.msgTime)
        // The title is used only when senderName is passed as null, because the parameter has a
        // default. With senderName null and title "A", the row shows "A".
        holder.setText(R.id.tv_receiver_name, senderName ?: entity.title)
        holder.setImageResource(R.id.iv_img, R.mipmap.icon_group_message)

        setReadStatus(context, entity.readStatus, holder.getView<TextView>(R.id.tv_read_state))

        val smallView = holder.getView<RecyclerView>(R.id.small_view)
        val smallList = entity.extraMsg
        // The nested list is always hidden, and the message always shows content in color_3.
        // extraMsg decides only whether the detail link appears.
        smallView.setVisibility(View.GONE)

        holder.setText(R.id.tv_message, entity.content)
        holder.setTextColor(R.id.tv_message, ContextCompat.getColor(context, R.color.color_3))

        // When extraMsg is null or empty, the link and line are hidden and the listener is
        // cleared, so a reused holder cannot open an earlier row's url. Otherwise both are shown,
        // and the link opens entity.url rather than anything in extraMsg.
        if (TextUtils.isEmpty(smallList)) {
            holder.setGone(R.id.tv_detail, false)
            holder.setGone(R.id.view_line, false)
            holder.setOnClickListener(R.id.tv_detail, null)
        } else {
            holder.setGone(R.id.tv_detail, true)
            holder.setGone(R.id.view_line, true)
            holder.setOnClickListener(R.id.tv_detail, MessageLinkClickListener(entity, this@MessageListView))
        }
    }

    /**
     * 解析消息列表
     * 返回类型约定：
     * - 返回 true 表示本次没有获取到数据；
     * - 返回 false 表示本次获取到了至少一条数据。
     */
    override suspend fun parseResponse(response: Response, actionType: Int): Boolean {
        val ls = JsonResponseParsers.parseObjectData(response, MessageResponse::class.java)
        val messageMainResponse = ls?.data

        // A null response, null data or null list all become an empty list, so parseResponse
        // returns true for them.
        val messages = messageMainResponse?.list ?: arrayListOf()

        if (!messages.isNullOrEmpty()) {
            when (actionType) {
                // For action type 4 the page is appended to the adapter directly, posted to the
                // layout's thread. Every other action type only adds to data.
                4 -> {
                    swipeLayout.post { addDataToAdapter(this, messages) }
                }

                else -> {
                    data.addAll(messages)
                }
            }

            // 返回 false，表示本次有数据
            return false
        } else {
            return true
        }
    }

    override fun requestData() {
        // Each call sends the base class's current pageSize and pageIndex with the stored
        // identification and msgType.
        ApiRequest(fragment, dataList).getMessageGroupList(pageSize, pageIndex, identification, msgType)
    }

    companion object {
        // 提供访问 fragment 的方法
        fun getFragment(listView: MessageListView): BaseFragment {
            return listView.fragment
        }


        private fun addDataToAdapter(listView: MessageListView, messages: List<MessageEntity>) {
            listView.adapter.addData(messages)
        }
    }

    /**
     * A new instance is built for each linked row. It keeps the entity and the list so a tap can
     * launch the url from the list's fragment.
     */
    class MessageLinkClickListener(
        private val entity: MessageEntity,
        private val listView: MessageListView
    ) : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            // TextUtils.isEmpty also covers null, so url!! runs only with a non-empty url. An
            // empty url shows a toast instead.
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
