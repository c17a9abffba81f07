/*
 * Shows a titled history list configured by its arguments bundle. initView reads the title, and
 * onEnterAnimationEnd then sets up the header and back button and prepares the RecyclerView. For
 * type 0 it fetches deposit delay records, attaches the adapter and opens a detail page when a row
 * is tapped.
 */
package com.jalrevio.erp.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.market.fragment.DepositDelayInfoFragment
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import kotlinx.android.synthetic.main.fragment_common_history.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CommonHistoryListFragment : BaseFragment() {

    companion object {
        fun newInstance(bundle: Bundle): CommonHistoryListFragment {
            val fragment = CommonHistoryListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * A missing bundle or key gives 0, which selects the deposit path.
     */
    private val historyType by lazy { arguments?.getInt("HISTORY_TYPE") ?: 0 }
    lateinit var title: String
    lateinit var dataList: MutableList<SimpleBean>
    /**
     * This is built on first access, which must come after dataList is assigned in
     * loadDepositHistory. Reading the unset lateinit dataList earlier would throw.
     */
    private val adapter: CommonHistoryListAdapter by lazy {
        val historyAdapter = CommonHistoryListAdapter(this, dataList, historyType)
        historyAdapter.setEmptyView(R.layout.view_common_empty, rcv_history as ViewGroup)
        historyAdapter
    }

    override fun getLayoutId() = R.layout.fragment_common_history

    override fun initView(view: View, savedInstanceState: Bundle?) {
        title = arguments?.getString("HISTORY_TITLE") ?: ""
    }

    /**
     * Views are filled and the request starts only after the transition ends, using the title that
     * initView already stored.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        tv_page_title.text = title
        iv_title_left.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                mActivity.onBackPressed()
            }
        })
        RecyclerViewUtil.setupRecyclerView(rcv_history)
        // Other types load nothing and leave the list without an adapter.
        if (historyType == 0) {
            loadDepositHistory()
        }
    }

    private fun loadDepositHistory() {
        val opportunityId = arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID")
        lifecycleScope.launch {
            // The request runs on the IO dispatcher, and the result returns to lifecycleScope's
            // main context before any view is touched.
            val response = withContext(Dispatchers.IO) {
                ApiRequests.getSalesDelayList(mFragment, opportunityId)
            }
            // The code is compared as the string "200"; any other value only shows the response
            // message.
            if (response.code == "200") {
                dataList = response.content
                rcv_history.adapter = adapter
                adapter.setOnItemClickListener { adapter, view, position ->
                    val bean = dataList.get(position)
                    if (historyType == 0) {
                        val bundle = Bundle()
                        bundle.putString("MARKET_CLUE_OPPORTUNITY_ID", bean.bank_id)
                        bundle.putString("FINANCE_DEPOSIT_ID", bean.id)
                        start(DepositDelayInfoFragment.newInstance(bundle))
                    }
                }
            } else {
                ToastUtil.showShort(response.message)
            }
        }
    }
}
