/*
 * Lists the change history of a clue's team members. The clue id comes from the fragment arguments
 * in initView; if the id is missing or blank, a toast is shown and back is pressed. After the
 * enter animation ends, the back arrow and title are set up and the change logs are requested. On
 * code "200" a fresh ClueTeamChangeAdapter is built for the RecyclerView; on any other code, or on
 * error, only a toast is shown.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.market.adapter.ClueTeamChangeAdapter
import com.jalrevio.erp.market.entity.ClueTeamChange
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import callback.JsonCallback

class ClueTeamHistoryFragment : BaseFragment() {

    private var clueId: String? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_clue_team_history
    }

    override fun initView(view: View?, bundle: Bundle?) {
        // Uses the same MARKET_CLUE_ID key that the clue list screens write.
        clueId = arguments?.getString("MARKET_CLUE_ID")
        if (clueId.isNullOrBlank()){
            ToastUtil.toastBottom("未获取到线索的id,退出当前页面")
            _mActivity.onBackPressed()
        }
    }

    override fun onEnterAnimationEnd(bundle: Bundle?) {
        super.onEnterAnimationEnd(bundle)
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener {
            _mActivity.onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.tv_page_title).setText("变更记录")
        // The request is sent only after the enter animation ends, so the list is filled once the
        // page is fully shown. The callback gets _mActivity.
        ApiRequest.getTeamMemberLogs(mFragment,clueId,object :JsonCallback<ListDataBase<ClueTeamChange>>(_mActivity){
            override fun onError(response: Response<ListDataBase<ClueTeamChange>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
            }

            override fun onSuccess(response: Response<ListDataBase<ClueTeamChange>>?) {
                if ("200" == response?.body()?.code){
                    var changeDatas = response.body().content
                    // The RecyclerView is reset before the new adapter is set, so each successful
                    // load starts from a clean view.
                    RecyclerViewUtil.resetRecyclerView(requireView().findViewById(R.id.rcv_clue_member_change))
                    val adapter = ClueTeamChangeAdapter(_mActivity,changeDatas)
                    // The empty view is attached to the RecyclerView's parent, so it appears when
                    // content has no entries.
                    adapter.setEmptyView(R.layout.item_empty_view, requireView().findViewById<RecyclerView>(R.id.rcv_clue_member_change).parent as ViewGroup)
                    requireView().findViewById<RecyclerView>(R.id.rcv_clue_member_change).adapter = adapter
                } else{
                    ToastUtil.toastBottom(response?.body()?.message)
                }
            }
        })
    }

    companion object {

        /**
         * The Bundle must carry MARKET_CLUE_ID, or initView backs out of the page.
         */
        fun newInstance(arguments: Bundle?): ClueTeamHistoryFragment {
            val fragment = ClueTeamHistoryFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
