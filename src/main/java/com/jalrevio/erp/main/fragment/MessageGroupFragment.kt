/*
 * Shows the list of message groups and keeps it current. The header and click handlers are wired
 * once the enter animation ends. The groups are requested from the server each time the fragment
 * becomes visible and on pull-to-refresh. A successful reply refills messages, redraws the
 * adapter, switches between the list and an empty-state text, and posts an Event with code 280
 * carrying the summed third field of all groups. Tapping a group opens MessageListFragment with
 * that group as a Parcelable, and the right label opens MessageManageFragment.
 */
package com.jalrevio.erp.main.fragment

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.MessageGroupEntity
import com.jalrevio.erp.main.adapter.MessageGroupAdapter
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback
import kotlinx.android.synthetic.main.ui_message_group.*

class MessageGroupFragment : BaseSwipeBackFragment() {

    // Backing list for the adapter; loadMessageGroups only refills it in place (clear plus addAll)
    // and never reassigns it.
    val messages: MutableList<MessageGroupEntity> by lazy {
        mutableListOf<MessageGroupEntity>()
    }
    // Lazy, so whichever of onEnterAnimationEnd or a load reply touches it first builds it with
    // messages.
    val adapter: MessageGroupAdapter by lazy {
        MessageGroupAdapter(this, messages)
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // 设置标题
        tv_center_title.text = "消息"
        tv_right_label.text = "设置"
        tv_right_label.visibility = View.VISIBLE
        tv_right_label.setTextColor(ContextCompat.getColor(_mActivity, R.color.bg_status))
        tv_right_label.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                start(MessageManageFragment.newInstance())
            }
        })
        // 设置返回键
        img_left_back.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                _mActivity.onBackPressed()
            }
        })
        RecyclerViewUtil.setup(rv_message)
        // The group is read back from the adapter's own data at the tapped position and sent under
        // "MESSAGE_GROUP", the key MessageListFragment reads its groupEntity from.
        adapter.setOnItemClickListener { adapter, v, position ->
            val data = adapter.data
            val entity = data[position] as MessageGroupEntity
            val bundle = Bundle().apply {
                putParcelable("MESSAGE_GROUP", entity)
            }
            start(MessageListFragment.newInstance(bundle))
        }
        rv_message.adapter = adapter
        // Pull-to-refresh runs the same request as becoming visible, and both reply paths turn the
        // spinner off.
        swipe_refresh.setOnRefreshListener {
            loadMessageGroups()
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Runs on every visibility, not only the first, so the groups are fetched again each time
        // this screen is shown.
        loadMessageGroups()
    }

    private fun loadMessageGroups() {
        ApiRequest.getAllMessageGroups(this, object : JsonCallback<ListDataBase<MessageGroupEntity>>() {
            override fun onError(response: Response<ListDataBase<MessageGroupEntity>?>) {
                super.onError(response)
                swipe_refresh?.isRefreshing = false
                ToastUtil.toastBottom(response.exception.message)
            }

            override fun onSuccess(response: Response<ListDataBase<MessageGroupEntity>?>?) {
                // A reply can arrive after the fragment is gone, and returning here keeps the code
                // below from touching views; the error path has no such check and relies on the
                // safe call on swipe_refresh.
                if (!currentFragment.isAdded) {
                    return
                }
                val dataBase = response?.body()
                swipe_refresh?.isRefreshing = false
                // Only the string code "200" counts as success; any other code, or a null body,
                // shows the server message as a toast and leaves the list as it was.
                if (dataBase?.code == "200") {
                    val data = dataBase.content
                    messages.clear()
                    messages.addAll(data)
                    adapter.notifyDataSetChanged()
                    var total = 0
                    // Sums the third component of every group: groups whose third fields are 2, 0
                    // and 5 give 7, and the total is posted even when it is 0.
                    data.forEach { entity ->
                        total += entity.component3()
                    }
                    if (data.size == 0) {
                        // With no groups the swipe layout is hidden as well, so pull-to-refresh is
                        // out of reach until a later visibility reload returns data.
                        swipe_refresh.visibility = View.GONE
                        rv_message.visibility = View.GONE
                        text_no_message.visibility = View.VISIBLE
                    } else {
                        swipe_refresh.visibility = View.VISIBLE
                        text_no_message.visibility = View.GONE
                        rv_message.visibility = View.VISIBLE
                    }
                    // The total travels in the event's date field under code 280, sent after every
                    // successful load whether or not it changed.
                    EventBusUtil.post(Event<Any>(280).apply { this.date = total })
                } else {
                    ToastUtil.toastBottom(dataBase?.message)
                }
            }

        })
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.ui_message_group
    }

    companion object {
        fun newInstance(): MessageGroupFragment {

            return MessageGroupFragment()
        }
    }
}
