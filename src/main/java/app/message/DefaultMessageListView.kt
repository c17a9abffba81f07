package app.message

import android.content.Context
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.MessageEntity
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import ui.state.PageListener

/**
 * The message list of any other group: rows carry the group's name as their sender label.
 */
class DefaultMessageListView(
    context: Context,
    vLayout: BetterSwipeRefreshLayout,
    identification: String?,
    title: String?,
    requestTag: BaseFragment,
    msgType: Int,
    listener: PageListener<MessageEntity>
) : MessageListView(context, vLayout, identification, requestTag, msgType, listener, title ?: "")
