/*
 * Shows one sales opportunity's base information, fetched by the id in the fragment arguments. The
 * fetch runs once from onLazyInitView and again whenever an event with code 378 arrives.
 * loadOpportunity sends the detail request and, when the body code is "200", hands the data to
 * bindOpportunity. bindOpportunity fills every info row and decides whether the title-bar edit
 * action appears. Any other code only toasts the server message, and a request error closes the
 * page.
 */
package com.jalrevio.erp.market.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.market.entity.ClueOpportunity
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomShowInfoLayout
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.fragment_oppotunity_base_info.*

class OppotunityBaseInfoFragment : BaseSwipeBackFragment() {

    // Read once, on first use, from the arguments set by newInstance. It stays null when there are
    // no arguments or the key is absent, and is passed to the request as it is.
    private val opportunityId: String? by lazy {
        arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID")
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_oppotunity_base_info
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

    }

    // Title setup, the back button and the first load live here, because initView is empty.
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        tv_page_title.text = getString(R.string.base_info)
        iv_title_left.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                mActivity.onBackPressed()
            }
        })
        loadOpportunity()
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // 商机信息更新后重新加载
        if (event.code==378){
            loadOpportunity()
        }
    }

    private fun bindOpportunity(clueOpportunity: ClueOpportunity?) {
        val authority = clueOpportunity?.authority
        val opportunityStatus = clueOpportunity?.opportunityStatus
        // Status -1 is the discarded state, labelled "已作废" below. A discarded opportunity never
        // gets the edit action.
        val isDiscarded = opportunityStatus != null && opportunityStatus == -1
        // Hidden at the start of every bind, so a reload that loses permission or marks the
        // opportunity discarded also hides a previously shown edit action.
        tv_title_right.visibility = View.GONE
        // Edit is offered only when commonOpportunityMember is exactly true and isBidProject is
        // false or null.
        if (!isDiscarded && authority != null) {
            // 授权判断
            // 商机不能作废
            if (authority.commonOpportunityMember == true && authority.isBidProject != true) {
                // 授权可编辑
                tv_title_right.text = getString(R.string.edit)
                tv_title_right.setTextColor(ContextCompat.getColor(mActivity, R.color.base_deep_blue))
                tv_title_right.visibility = View.VISIBLE
                tv_title_right.setOnClickListener(object : ThrottledClickListener() {
                    override fun onThrottledClick(v: View?) {
                        val bundle=Bundle()
                        // The editor receives the object captured by the latest bind, not a fresh
                        // copy from the server.
                        bundle.putParcelable("MARKET_CLUE_OPPORTUNITY_BEAN", clueOpportunity)
                        start(OpBaseInfoEditFragment.newInstance(bundle))
                    }
                })
            }
        }
        // A null or unknown status shows an empty label.
        csi_oppo_status.setRightText(when (opportunityStatus) {
            0 -> "前期跟踪"
            1 -> "未中标"
            2 -> "已中标"
            -1 -> "已作废"
            else -> {
                ""
            }
        }, true)
        csi_oppo_scope.setRightText(clueOpportunity?.csBusinessScopeName, true)
        csi_untaken_company.setRightText(clueOpportunity?.csTakeOrgName, true)
        csi_bidding_type.setRightText(clueOpportunity?.csBidModeName, true)
        csi_pre_tender_date.setRightText(clueOpportunity?.csPlanBidDate, true)
        if (!TextUtils.isEmpty(clueOpportunity?.csBusinessVolume)) {
            // The amount string is divided by 10000 to display in 万元. For example, "1250000"
            // becomes 125 before the unit is appended.
            val bidAmount = NumberUtils.divide2(clueOpportunity?.csBusinessVolume, "10000")
            csi_business_volume.setRightText("${bidAmount}万元")
        } else {
            csi_business_volume.setRightText("", true)
        }
        if (TextUtils.isEmpty(clueOpportunity?.csBuildingArea)) {
            csi_construction_area.setRightText("", true)
        }else{
            // A value of "1200" is shown as "1200" followed by the square_meter string.
            csi_construction_area.setRightText("${clueOpportunity?.csBuildingArea?:""}${getString(R.string.square_meter)}")
        }
        if (!TextUtils.isEmpty(clueOpportunity?.projectBidAmount)) {
            val bidAmount = NumberUtils.divide2(clueOpportunity?.projectBidAmount, "10000")
            csi_business_win_volume.setRightText("${bidAmount}万元")
        } else {
            csi_business_win_volume.setRightText("", true)
        }
        csi_pre_target_date.setRightText(clueOpportunity?.csWinBidDate, true)
    }

    @SuppressLint("CheckResult")
    private fun loadOpportunity() {
        ApiRequest.getOpportunityDetail(currentFragment, opportunityId, object : JsonCallback<ObjectDataBase<ClueOpportunity>>() {
            override fun onSuccess(response: Response<ObjectDataBase<ClueOpportunity>>?) {
                val code = response?.body()?.code
                // The business code is compared as the string "200". A success response with any
                // other code leaves the previously bound values on screen.
                if (code == "200") {
                    bindOpportunity(response?.body()?.data)
                } else {
                    val msg = response?.body()?.message
                    ToastUtil.showShort(msg)
                }
            }

            override fun onError(response: Response<ObjectDataBase<ClueOpportunity>>?) {
                super.onError(response)
                // The page is closed first and the exception message is toasted afterwards, so the
                // error shows over the previous screen.
                mActivity.onBackPressed()
                ToastUtil.showShort(response?.exception?.message)
            }

        })
    }

    companion object Factory {
        /**
         * The arguments should carry the id under "MARKET_CLUE_OPPORTUNITY_ID". Otherwise
         * opportunityId is null.
         */
        fun newInstance(arguments: Bundle?): OppotunityBaseInfoFragment {
            val fragment=OppotunityBaseInfoFragment()
            fragment.arguments=arguments
            return fragment
        }
    }
}
