/*
 * Shows the messages of one group handed over by MessageGroupFragment and marks that group read on
 * the server. When the enter animation ends it reads the group from its arguments and sets the
 * title and back button. It then builds one of five list views, chosen by msgType and by
 * substrings of the group's type. Every list view gets the same kind of PageListener, whose first
 * onPageLoaded call sends markMessageRead once per fragment. A "200" reply posts an Event with
 * code 282, and any other outcome is ignored.
 */
package com.jalrevio.erp.main.fragment

import android.os.Bundle
import android.view.View
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.MessageEntity
import com.jalrevio.erp.entity.MessageGroupEntity
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback
import ui.state.PageListener
import kotlinx.android.synthetic.main.ui_message_list.*
import app.message.DefaultMessageListView
import app.message.EcdsMessageListView
import app.message.EngineerMessageListView
import app.message.ManagerMessageListView
import app.message.MessageListView

class MessageListFragment : BaseSwipeBackFragment() {
    /**
     * Null when the arguments lack "MESSAGE_GROUP". In that case type stays null, msgType becomes
     * 0 and the else branch below builds DefaultMessageListView.
     */
    private val groupEntity: MessageGroupEntity? by lazy {
        arguments?.getParcelable<MessageGroupEntity>("MESSAGE_GROUP")
    }
    /**
     * Holds the raw, possibly null group type, which the list views and markMessageRead receive;
     * type_S is used only for matching.
     */
    private var type: String? = ""
    private var msgType = 0
    /**
     * Lets loadMessages run on the first loaded page only, so later pages and refreshes in the
     * same fragment do not resend the read request.
     */
    private var canReload = true

    companion object {
        fun newInstance(bundle: Bundle): MessageListFragment {
            val fragment = MessageListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        type = groupEntity?.type
        val title = groupEntity?.groupName
        // The empty-string fallback lets the contains checks below run without a null type.
        val type_S = groupEntity?.type ?: ""
        msgType = groupEntity?.msgType ?: 0
        iv_title_left.setOnClickListener(object : ThrottledClickListener(300) {
            override fun onThrottledClick(v: View?) {
                _mActivity.onBackPressed()
            }

        })
        tv_page_title.text = title
        // 根据消息类型和分组类型选择列表
        when {
            // Branches are tested top to bottom and the first match wins. msgType 1 ignores type
            // altogether, and a msgType 2 type containing both "2080" and "ECDS-SYSTEM" goes to
            // EngineerMessageListView. For example, msgType 2 with type "CP-SYSTEM" gets
            // MessageListView, while msgType 2 with an unmatched type, or msgType 0 or 3, falls to
            // the default view.
            msgType == 1 -> {
                vrl_message_list.apply {
                    ManagerMessageListView(_mActivity, this, type, this@MessageListFragment, msgType, object : PageListener<MessageEntity> {
                        // onPageLoaded is the trigger for marking read, so the request waits until
                        // the list has loaded a page; the page items and number are not used here.
                        override fun onPageLoaded(mListItem: MutableList<MessageEntity>, newPageNum: Int, isRefresh: Boolean) {
                            if (canReload) {
                                loadMessages()
                                canReload = false
                            }
                        }

                        override fun onPageChanged(currentPageNum: Int) {

                        }
                    })
                }
            }
            msgType == 2 && type_S?.contains("2080") == true -> {
                vrl_message_list.apply {
                    EngineerMessageListView(_mActivity, this, type, this@MessageListFragment, msgType, object : PageListener<MessageEntity> {
                        override fun onPageLoaded(mListItem: MutableList<MessageEntity>, newPageNum: Int, isRefresh: Boolean) {
                            if (canReload) {
                                loadMessages()
                                canReload = false
                            }
                        }

                        override fun onPageChanged(currentPageNum: Int) {

                        }
                    })
                }
            }
            msgType == 2 && type_S?.contains("ECDS-SYSTEM") == true -> {
                vrl_message_list.apply {
                    // Only this view and the default one also receive the group title, and here it
                    // is passed before type rather than after it.
                    EcdsMessageListView(_mActivity, this, title, type, this@MessageListFragment, msgType, object : PageListener<MessageEntity> {
                        override fun onPageLoaded(mListItem: MutableList<MessageEntity>, newPageNum: Int, isRefresh: Boolean) {
                            if (canReload) {
                                loadMessages()
                                canReload = false
                            }
                        }

                        override fun onPageChanged(currentPageNum: Int) {

                        }
                    })
                }
            }
            msgType == 2 && type_S?.contains("CP-SYSTEM") == true -> {
                vrl_message_list.apply {
                    MessageListView(_mActivity, this, type, this@MessageListFragment, msgType, object : PageListener<MessageEntity> {
                        override fun onPageLoaded(mListItem: MutableList<MessageEntity>, newPageNum: Int, isRefresh: Boolean) {
                            if (canReload) {
                                loadMessages()
                                canReload = false
                            }
                        }

                        override fun onPageChanged(currentPageNum: Int) {

                        }
                    })
                }
            }
            else -> {
                vrl_message_list.apply {
                    // The default view takes type before title, the reverse of
                    // EcdsMessageListView, so the argument order must be kept per constructor.
                    DefaultMessageListView(_mActivity, this, type, title, this@MessageListFragment, msgType, object : PageListener<MessageEntity> {
                        override fun onPageLoaded(mListItem: MutableList<MessageEntity>, newPageNum: Int, isRefresh: Boolean) {
                            if (canReload) {
                                loadMessages()
                                canReload = false
                            }
                        }

                        override fun onPageChanged(currentPageNum: Int) {

                        }
                    })
                }
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.ui_message_list
    }

    /**
     * Sends the type and msgType captured in onEnterAnimationEnd. It is reached only through the
     * PageListener built after they are set, so the initial "" and 0 are never sent.
     */
    private fun loadMessages() {
        ApiRequest.markMessageRead(currentFragment, type, msgType, MessageReadCallback())
    }

    /**
     * Nested rather than inner, so the callback holds no reference to the fragment; it touches no
     * views and posts event 282 only when the reply code is "200".
     */
    private class MessageReadCallback : JsonCallback<ObjectDataBase<String>>() {
        override fun onSuccess(response: Response<ObjectDataBase<String>?>?) {
            val body = response?.body()
            if (body?.code == "200") {
                EventBusUtil.post(Event<Any>(282))
            }
        }

        /**
         * Failures go only to the base handling; canReload is already false, so the read request
         * is not retried while this fragment lives.
         */
        override fun onError(response: Response<ObjectDataBase<String>?>?) {
            super.onError(response)
        }
    }
}
