package com.jalrevio.erp.engineer.fragment.qa_supervision

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.SimpleBeanAdapter
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SimpleBeanFragment : BaseSwipeBackFragment() {
    private val simpleBeanType by lazy {
        // Missing arguments fall back to 0, "" or false.
        arguments?.getInt("SIMPLE_BEAN_TYPE") ?: 0
    }

    private val mode by lazy {
        arguments?.getInt("RECTIFY_SECURITY_QUALITY") ?: 0
    }

    private val parentId by lazy {
        arguments?.getString("WORKER_TYPE") ?: ""
    }

    private val allWorkerType by lazy {
        arguments?.getBoolean("ALL_WORKER_TYPE") ?: false
    }

    private val categoryId by lazy {
        arguments?.getString("TEAM_PERSON_ID") ?: ""
    }

    companion object {
        fun newInstance(args: Bundle?): SimpleBeanFragment {
            return SimpleBeanFragment().apply {
                arguments = args
            }
        }

        private fun onIndexedItemClick(index: Int?, mActivity: SimpleBeanFragment, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            (adapter.data[position] as SimpleBean).let {
                // The index is written onto the tapped bean itself before posting, so the receiver
                // gets it with the item.
                it.index = index
                EventBusUtil.post(Event(mActivity.eventCode()).apply {
                    date = it
                })
                // The event is posted before going back, so the listener has the selection when
                // this screen closes.
                mActivity._mActivity.onBackPressed()
            }
        }

        private fun onItemClick(mActivity: SimpleBeanFragment, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            (adapter.data[position] as SimpleBean).let {
                EventBusUtil.post(Event(mActivity.eventCode()).apply {
                    date = it
                })
                mActivity._mActivity.onBackPressed()
            }

        }

    }

    private fun initDepositDelayCodeList() {
        (view?.findViewById<View>(R.id.tv_title) as TextView).text = getString(R.string.delay_code)
        val marketClueOpportunityId = arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID")

        lifecycleScope.launch {
            // The request runs on the IO dispatcher. The result is handled back on the launching
            // coroutine's context and is dropped if the lifecycle ends first.
            val result = withContext(Dispatchers.IO) {
                webInterface.depositDelayFormAndFileInfo(marketClueOpportunityId)
            }
            // Only the string code "200" counts as success; any other code shows the server
            // message and closes the screen.
            if (result.code == "200") {
                // A null content still installs an adapter, just with an empty list.
                val list = result.content ?: arrayListOf()
                (view?.findViewById<View>(R.id.rcv_simple_bean) as RecyclerView).adapter = SimpleBeanAdapter(list, eventCode()).also {
                    it.setOnItemClickListener { adapter, itemView, position ->
                        onItemClick(this@SimpleBeanFragment, adapter, itemView, position)
                    }
                }
            } else {
                ToastUtil.toastBottom(result.message)
                _mActivity.onBackPressed()
            }
        }

    }

    /**
     * Views are wired and data loaded only after the enter animation finishes.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        (view?.findViewById<View>(R.id.img_back) as ImageView).setOnClickListener {
            onBackClick(this, it)
        }
        RecyclerViewUtil.setup(view?.findViewById<View>(R.id.rcv_simple_bean) as RecyclerView?)
        initData()
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            // Event code 437 reloads the list.
            437 -> initData()
        }
    }
}
