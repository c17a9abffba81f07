/*
 * Shows the user's message groups in a swipe-to-refresh list and reports their total unread count.
 * The list is wired after the enter animation ends. loadMessages runs on each visibility change,
 * on pull-to-refresh and on event 282. Each successful load replaces the shared messages list,
 * switches between list and empty-state views, and posts event 280 with the summed count.
 */
package com.jalrevio.erp.main.fragment

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import api.ApiRequest
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.MessageGroupEntity
import com.jalrevio.erp.main.adapter.HomeMessageAdapter
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import callback.JsonCallback

class MessageFragment : BaseFragment() {
  override fun getLayoutId() = R.layout.fragment_message

  override fun usesEventBus() = true

  /**
   * Backs the adapter directly; loads clear and refill this same instance, so notifyDataSetChanged
   * alone updates the list.
   */
  val messages by lazy { mutableListOf<MessageGroupEntity>() }
  val adapter by lazy { HomeMessageAdapter(this, messages) }
  private var autoRefresh = true

  /**
   * Inserts a spacer of status-bar height as the first child of root_view: white on API 23 and
   * later, colorPrimaryDark below that.
   */
  protected override fun initView(view: View, savedInstanceState: Bundle?) {
    val sdkVersion = Build.VERSION.SDK_INT
    // Status bar spacer at the top of the root layout
    (view.findViewById<LinearLayout>(R.id.root_view)).addView(View(_mActivity).apply {
      layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        ScreenUtils.getStatusBarHeight(_mActivity)
      )
      if (sdkVersion >= Build.VERSION_CODES.M) {
        setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.white))
      } else {
        setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.colorPrimaryDark))
      }
    }, 0)
  }

  /**
   * RecyclerView setup, item clicks and pull-to-refresh are wired only once the enter transition
   * finishes, not in initView.
   */
  override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
    super.onEnterAnimationEnd(savedInstanceState)
    RecyclerViewUtil.setup(view?.findViewById(R.id.rv_message))
    requireView().findViewById<RecyclerView>(R.id.rv_message).adapter = adapter
    adapter.setOnItemClickListener { adapter, view, position ->
      openMessageGroup(adapter, view, position)
    }
    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
      refreshMessages()
    }
  }

  /**
   * Reloads every time the fragment becomes visible, not only on first creation.
   */
  override fun onSupportVisible() {
    super.onSupportVisible()
    loadMessages()
  }

  override fun onEventReceived(event: Event<*>) {
    super.onEventReceived(event)
    when (event.code) {
        // Reloads only while the layout exists, since loadMessages looks up views with
        // requireView.
        282 -> if (view?.findViewById<View>(R.id.swipe_refresh) != null) {
        loadMessages()
       }
        else -> {}
    }
  }

  /**
   * Passes the tapped group as a Parcelable under MESSAGE_GROUP and starts MessageListFragment
   * from the parent fragment, which must be a BaseFragment.
   */
  private fun openMessageGroup(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    val entity = adapter.data[position] as MessageGroupEntity
    entity.msgType
    val args = Bundle()
    args.putParcelable("MESSAGE_GROUP", entity)
    (parentFragment as BaseFragment).start(MessageListFragment.newInstance(args))
  }

  private fun loadMessages() {
    ApiRequest.getAllMessageGroups(this, object : JsonCallback<ListDataBase<MessageGroupEntity?>?>() {
        override fun onSuccess(response: Response<ListDataBase<MessageGroupEntity?>?>?) {
        val body = response?.body()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
        if (body != null && body.code == "200") {
                val msgGroups = body.content
                messages.clear()
                messages.addAll(msgGroups as MutableList<MessageGroupEntity>)
                adapter.notifyDataSetChanged()
                // Sums each group's component3() value; for groups holding 2, 0 and 5 the total is
                // 7.
                var unreadCount = 0
                for (group in msgGroups) {
                    unreadCount += group.component3()
                }
                // An empty result hides the list and the refresh layout and shows the no-message
                // text; otherwise the reverse.
                if (msgGroups.size == 0) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rv_message).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.text_no_message).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.text_no_message).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rv_message).visibility = View.VISIBLE
                }
                // Publishes the summed count on the event bus in the event's date field, even when
                // it is zero.
                val event = Event<Int>(280)
                event.date = unreadCount
                EventBus.post(event)
           } else {
            // A non-200 or missing body only shows the server message, and the list keeps its
            // previous contents.
            ToastUtil.toastBottom(body?.message)
           }
           }

        // Stops the spinner and shows the exception message after the inherited error handling.
        override fun onError(response: Response<ListDataBase<MessageGroupEntity?>?>) {
            super.onError(response)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
            ToastUtil.toastBottom(response.exception.message)
        }
        })
  }

  private fun refreshMessages() {
    loadMessages()
  }

  companion object
}
