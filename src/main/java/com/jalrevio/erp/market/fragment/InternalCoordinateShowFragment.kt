/*
 * Shows a sales opportunity's extended fields read-only and offers an edit entry when permitted.
 * The ids come from the fragment arguments in initView. Once the enter animation ends, the title
 * bar is set up and the opportunity detail is fetched, and a successful response fills the info
 * and memo rows. Edit opens InternalCoordinateEditFragment with the same arguments. An event with
 * code 383 reloads the data so the page reflects changes.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import api.ApiRequest
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.market.entity.Authority
import com.jalrevio.erp.market.entity.ClueOpportunity
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomMemoLayout
import com.jalrevio.erp.widget.CustomShowInfoLayout
import com.lzy.okgo.model.Response
import callback.JsonCallback

/**
 * 内部协同
 * */
class InternalCoordinateShowFragment : BaseFragment() {

    companion object {
        /**
         * The bundle is attached as given; with a null bundle both ids stay null and initView
         * shows the warning toast.
         */
        fun newInstance(bundle: Bundle?): InternalCoordinateShowFragment {
            val answer = InternalCoordinateShowFragment()
            answer.arguments = bundle
            return answer
        }
    }

    private var clueOpportunityId: String? = null
    private var clueId: String? = null
    override fun getLayoutId(): Int {
        //布局资源
        return R.layout.fragment_internal_coordinate_show
    }

    /**
     * Returning true is what makes onEventReceived fire, so the 383 refresh depends on it.
     */
    override fun usesEventBus(): Boolean {
        return true
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        clueOpportunityId = arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID")
        clueId = arguments?.getString("MARKET_CLUE_ID")

        // This only warns: the fragment still opens and loadOpportunityData still runs, with a
        // null or blank id.
        if (clueOpportunityId.isNullOrBlank() || clueId.isNullOrBlank()) {
            ToastUtil.toastBottom("未获取到商机id或者线索的id")
        }
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<ImageView>(R.id.img_left_back)
                .setOnClickListener { onBackClick(it) }
        requireView().findViewById<TextView>(R.id.tv_center_title).text = "内部协同"

        // Bundle.getInt returns 0 for a missing key, so -1 only happens when the arguments
        // themselves are null.
        val status = arguments?.getInt("CLUE_STATUS") ?: -1
        val authority = arguments?.getParcelable<Authority?>("CLUE_OPPO_AUTHOR")

        // A null authority also hides the label, since the comparison with true then fails.
        if (status == -1 || authority?.changeOpportunityMember != true) {
            requireView().findViewById<TextView>(R.id.tv_right_label).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_right_label).text = "编辑"
            requireView().findViewById<TextView>(R.id.tv_right_label).setTextColor(ContextCompat.getColor(activity!!, R.color.text_action_blue))
            requireView().findViewById<TextView>(R.id.tv_right_label).setOnClickListener { onEditClick(it) }
        }

        // Loading here rather than in initView makes the response handler's requireView lookups
        // run after the layout is in place.
        loadOpportunityData()
    }

    private fun onEditClick(view: View) {
        //点击编辑
        start(InternalCoordinateEditFragment.newInstance(arguments))
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        //收到事件383时刷新
        if (event.code == 383) {
            loadOpportunityData()
        }
    }

    /**
     * Called on first display and on each 383 event; each call sends a fresh request.
     */
    private fun loadOpportunityData() {
        ApiRequest.getOpportunityDetail(currentFragment, clueOpportunityId, object : JsonCallback<ObjectDataBase<ClueOpportunity>>() {
            override fun onError(response: Response<ObjectDataBase<ClueOpportunity>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
            }

            override fun onSuccess(response: Response<ObjectDataBase<ClueOpportunity>>?) {
                // The body code is compared as a string, and any other value toasts the server's
                // message.
                if (response?.body()?.code == "200") {
                    // csOpportunityExtend may be null, in which case null is passed to each row
                    // below.
                    val csOpportunityExtend = response!!.body().data.csOpportunityExtend

                    requireView().findViewById<CustomShowInfoLayout>(R.id.csi_bid_department).setRightText(csOpportunityExtend?.suggestBidDeptName, true)
                    requireView().findViewById<CustomShowInfoLayout>(R.id.csi_construct_company).setRightText(csOpportunityExtend?.suggestBuildFilialeName, true)
                    requireView().findViewById<CustomShowInfoLayout>(R.id.csi_construct_staff).setRightText(csOpportunityExtend?.suggestBuilderName, true)

                    requireView().findViewById<CustomMemoLayout>(R.id.cml_suggest_reason).setMemoContext(csOpportunityExtend?.recommendReason)


                } else {
                    ToastUtil.toastBottom(response?.body()?.message)
                }
            }
        })
    }

    private fun onBackClick(paramView: View) {
        //点击返回按钮
        activity!!.onBackPressed()
    }

}
