package app.message

import android.content.Context
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.MessageEntity
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import ui.state.PageListener

/**
 * The message list of the groups to handle (msgType 1): each row carries its own title as the
 * sender label.
 */
class ManagerMessageListView(
    context: Context,
    vLayout: BetterSwipeRefreshLayout,
    identification: String?,
    requestTag: BaseFragment,
    msgType: Int,
    listener: PageListener<MessageEntity>
) : MessageListView(context, vLayout, identification, requestTag, msgType, listener, null)
