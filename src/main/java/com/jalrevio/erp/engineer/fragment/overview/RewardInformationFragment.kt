/*
 * Shows a project's award entries as a list in a swipe-back screen. The project id is read from
 * the "ENGINEER_PROJECT_ID" argument and built into a request by
 * QualityRequestJson.getProjectOverView. That request is sent through ApiRequest.getProjectReward,
 * and the returned string list is bound to a ProjectRewardAdapter. All of this runs in
 * onLazyInitView rather than initView, so the request is made only when the base class starts lazy
 * initialisation.
 */
package com.jalrevio.erp.engineer.fragment.overview

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.ProjectRewardAdapter
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.QualityRequestJson
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback

class RewardInformationFragment : BaseSwipeBackFragment() {

    /**
     * Both factory methods hand the bundle over unchanged as the fragment arguments, so callers
     * must put "ENGINEER_PROJECT_ID" into it for the request to target a project.
     */
    companion object Factory {
        fun newInstance(bundle: Bundle?) = create(bundle)

        fun create(bundle: Bundle?): RewardInformationFragment {
            val fragment = RewardInformationFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_engineer_reward_information
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = "报奖信息"
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(this::onBackClicked)
        // A null bundle or a missing key gives an empty id, and the request is still sent with it.
        val projectId = arguments?.getString("ENGINEER_PROJECT_ID") ?: ""
        val overViewRequest = QualityRequestJson.getProjectOverView(projectId)
        ApiRequest.getProjectReward(mFragment, overViewRequest, object : JsonCallback<ListDataBase<String>>(_mActivity) {
            override fun onSuccess(response: Response<ListDataBase<String>>?) {
                val rewardList = response?.body()?.content
                // When content is null, the list is left as it was, with no adapter, no empty view
                // and no toast.
                if (rewardList != null) {
                    RecyclerHelper.reset(requireView().findViewById(R.id.rcv_project_reward))
                    val adapter = ProjectRewardAdapter(_mActivity, rewardList)
                    requireView().findViewById<RecyclerView>(R.id.rcv_project_reward).adapter = adapter
                    // The empty-state layout is placed in the RecyclerView's parent, and the cast
                    // requires that parent to be a ViewGroup. An empty content list then shows
                    // that layout instead of rows.
                    adapter.setEmptyView(R.layout.layout_empty_view, requireView().findViewById<RecyclerView>(R.id.rcv_project_reward).parent as ViewGroup)
                }
            }

            override fun onError(response: Response<ListDataBase<String>>?) {
                super.onError(response)
                // Transport or parse failures show the exception message, which may be null.
                ToastUtil.toastBottom(response?.exception?.message)
            }
        })
    }

    private fun onBackClicked(view: View) {
        _mActivity.onBackPressed()
    }
}
