/*
 * Shows the server's message channels as a list of switches and saves each toggle back to the
 * server. onLazyInitView wires the back button and the switch listener, attaches the adapter, and
 * then starts loading. messageGroups is the single list that the adapter draws, the loader refills
 * and the revert path edits. A toggle first changes the row's isCheck, then sends the new state.
 * If the server rejects the change or the call fails, the row is flipped back by channel id.
 */
package com.jalrevio.erp.main.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.MessageGroupEntity
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.main.adapter.MessageManageAdapter
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.fragment_message_manage.*
import org.json.JSONObject

class MessageManageFragment : BaseSwipeBackFragment() {

    /**
     * The adapter was built from this instance, so it is refilled in place and never replaced.
     */
    private val messageGroups: MutableList<MessageGroupEntity> by lazy { mutableListOf() }

    private val adapter: MessageManageAdapter by lazy { MessageManageAdapter(messageGroups) }

    override fun getLayoutId(): Int = R.layout.fragment_message_manage

    companion object {
        fun newInstance(): MessageManageFragment = MessageManageFragment()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {}

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        tv_title.text = "消息管理"
        img_back.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                _mActivity.onBackPressed()
            }
        })

        RecyclerViewUtil.setup(rv_manage_message)
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.switch_group_name -> {
                    val switch = view as SwitchCompat
                    // The row's local state changes before the request is sent, and a failed
                    // request changes it back.
                    messageGroups[position].isCheck = switch.isChecked
                    val isOpen = if (switch.isChecked) "1" else "2"
                    val channelId = messageGroups[position].channelId
                    // With a null channelId the row keeps its new isCheck, but no request is sent
                    // and nothing reverts it.
                    if (channelId != null)
                        updateSwitchState(isOpen, channelId)
                }
            }
        }
        rv_manage_message.adapter = adapter

        loadMessageGroups()
    }

    private fun loadMessageGroups() {
        ApiRequest.getChannelSettings(this, object : JsonCallback<ListDataBase<MessageGroupEntity>>() {
            override fun onError(response: Response<ListDataBase<MessageGroupEntity>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
            }

            override fun onSuccess(response: Response<ListDataBase<MessageGroupEntity>>?) {
                val body = response?.body()
                // Only code "200" counts as success; any other code, or a missing body, shows the
                // body's message instead.
                if (body?.code == "200") {
                    val messageGroups = body.content
                    // An empty or missing list returns early, so rows from an earlier load stay on
                    // screen.
                    if (messageGroups == null || messageGroups.size == 0)
                        return
                    messageGroups.forEach {
                        // Only "2" means off; "1", null or any other value turns the switch on.
                        it.isCheck = it.isOn != "2"
                    }
                    this@MessageManageFragment.messageGroups.clear()
                    this@MessageManageFragment.messageGroups.addAll(messageGroups)
                    adapter.notifyDataSetChanged()
                } else {
                    ToastUtil.toastBottom(body?.message)
                }
            }
        })
    }

    /**
     *  @param isOpen 1 表示打开 2 表示关闭
     *  @param channelId 频道id
     */
    private fun updateSwitchState(isOpen: String, channelId: String) {
        // The job code comes from preferences and falls back to an empty string when none is
        // stored.
        val jobCode: String = SpUtil.get("USER_JOB_CODE", "") as String
        val jsonObject = JSONObject()
        jsonObject.put("channelId", channelId)
        jsonObject.put("isOn", isOpen)
        jsonObject.put("jobCode", jobCode)
        ApiRequest.setChannel(this, jsonObject.toString(), object : JsonCallback<ObjectDataBase<String>>() {
            override fun onSuccess(response: Response<ObjectDataBase<String>>?) {
                // On success nothing more is needed, because the row's state was already set
                // before sending.
                if (response?.body()?.code == "200") {
                } else {
                    ToastUtil.toastBottom(response?.body()?.message)
                    revertSwitchState(isOpen, channelId)
                }
            }

            override fun onError(response: Response<ObjectDataBase<String>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
                revertSwitchState(isOpen, channelId)
            }

        })
    }

    private fun revertSwitchState(isOpen: String, channelId: String) {
        // This reverses the sent value: "1" (open) restores isCheck to false, and "2" restores it
        // to true. The row is looked up by channelId rather than position, and only the first
        // match is changed.
        messageGroups.find { it.channelId == channelId }?.isCheck = isOpen == "2"
        adapter.notifyDataSetChanged()
    }
}
