/*
 * Shows the maintenance track records for one application. onEnterAnimationEnd reads applyId,
 * title and code from the arguments, binds the adapter to the records list, then calls
 * loadHistory. loadHistory requests the list through ApiRequest.getMaintainTrackList and appends
 * the rows only when the response code is "200" and the content is non-empty.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.adapter.RepairHistorytListAdapter
import com.jalrevio.erp.engineer.entity.RepairHistoryBean
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import callback.JsonCallback

class RepairHistoryFragment : BaseFragment() {

    companion object {
        fun newInstance(bundle: Bundle?): RepairHistoryFragment {
            val fragment = RepairHistoryFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_repair_history
    override fun initView(view: View, savedInstanceState: Bundle?) {}
    private lateinit var adapter: RepairHistorytListAdapter
    /**
     * Given to the adapter at creation; loadHistory adds into this list and then notifies the
     * adapter.
     */
    private val records = mutableListOf<RepairHistoryBean>()
    /**
     * Becomes null when the arguments lack applyId, and is passed to the request as is.
     */
    private var applyId: String? = ""

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = "维修记录"
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener { onBackClick(it) }
        applyId = arguments?.getString("applyId")
        requireView().findViewById<TextView>(R.id.tvTitle).text = arguments?.getString("title")
        requireView().findViewById<TextView>(R.id.tvNo).text = arguments?.getString("code")
        // Must be created before loadHistory, because onSuccess uses the lateinit adapter.
        adapter = RepairHistorytListAdapter(records, requireContext(), this)
        requireView().findViewById<RecyclerView>(R.id.rvHistory).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rvHistory).adapter = adapter
        loadHistory()
    }

    private fun onBackClick(v: View?) {
        _mActivity.onBackPressed()
    }

    /**
     * Appends without clearing records, so each call adds the returned rows after any rows already
     * shown.
     */
    fun loadHistory() {
        showLoading()
        ApiRequest.getMaintainTrackList(this, applyId, object : JsonCallback<ListDataBase<RepairHistoryBean>>() {
            public override fun onError(response: Response<ListDataBase<RepairHistoryBean>>?) {
                super.onError(response)
                dismissLoadingDialog()
                // Dismisses the loading dialog and toasts the response message.
                ToastUtil.showShort(response?.message())
            }

            override fun onSuccess(response: Response<ListDataBase<RepairHistoryBean>>?) {
                dismissLoadingDialog()
                // The !! throws if the callback delivers a null response.
                val data = response!!.body()
                if (data != null) {
                    // A non-"200" code or empty content only dismisses the dialog; no message is
                    // shown and the list is unchanged.
                    if ("200" == data.code) {
                        if (data.content != null && data.content.isNotEmpty()) {
                            records.addAll(data.content)
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        })
    }
}
