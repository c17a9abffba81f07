/*
 * Shows an opportunity's members loaded from the server, with optional header actions to add
 * members and to split performance. Each action appears only when the Authority flag for it is
 * true and a status is known. Adding puts the current list into the shared arguments bundle and
 * opens BusinessMemberEditFragment with it. That screen posts event 375 after a server change, and
 * this screen reloads on that event.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.market.adapter.BusinessMemberAdapter
import com.jalrevio.erp.market.entity.Authority
import com.jalrevio.erp.market.entity.BusinessMember
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback

/**
 * 展示成员的Fragment
 */
class BusinessMemberShowFragment : BaseFragment() {

    /**
     * OPPO的id从上一个页面获取
     */
    private var opportunityId: String? = null

    /**
     * Assigned in onEnterAnimationEnd before the first loadMembers, whose success callback
     * notifies it.
     */
    private lateinit var businessMemberAdapter: BusinessMemberAdapter

    /**
     * Cleared and refilled on every successful load, and passed to the edit screen when adding.
     */
    private val members = ArrayList<BusinessMember>()

    companion object {
        fun newInstance(bundle: Bundle?): BusinessMemberShowFragment {
            return BusinessMemberShowFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.bussiness_member_show

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        opportunityId = arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID")
        // Only a toast; loadMembers still sends the request with the null or blank id.
        if (opportunityId.isNullOrBlank()) {
            ToastUtil.toastBottom("未获取到商机id")
        }
    }

    override fun useEventBus(): Boolean = true

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        view!!.findViewById<TextView>(R.id.tv_center_title).text = "商机成员"
        view!!.findViewById<ImageView>(R.id.img_left_back).setOnClickListener {
            onBackClick(it)
        }
        // Bundle.getInt returns 0 for a missing key, so status is -1 only when arguments is null
        // or -1 was stored; a missing CLUE_STATUS gives 0 and the actions can still show.
        val status = arguments?.getInt("CLUE_STATUS") ?: -1
        val authority = arguments?.getParcelable<Authority>("CLUE_OPPO_AUTHOR")

        val colorAccent = ContextCompat.getColor(mActivity, R.color.colorAccent)
        if (status == -1) {
            view!!.findViewById<TextView>(R.id.tv_right_label).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tv_right_label_two).visibility = View.GONE
        } else {
            // A null Authority or a null flag fails the true == check, so the action is hidden.
            val addMemberPermission = authority?.isTeamMemberChange
            if (true == addMemberPermission) {
                view!!.findViewById<TextView>(R.id.tv_right_label_two).apply {
                    setTextColor(colorAccent)
                    text = "添加成员"
                    setOnClickListener {
                        onAddMemberClick(it)
                    }
                }
            } else {
                view!!.findViewById<TextView>(R.id.tv_right_label_two).visibility = View.GONE
            }
            // isTeamMember alone decides whether the performance split action is shown.
            val isSplitPermission = authority?.isTeamMember
            if (true == isSplitPermission) {
                view!!.findViewById<TextView>(R.id.tv_right_label).apply {
                    setTextColor(colorAccent)
                    text = "业绩分割"
                    setOnClickListener {
                        onPerformanceSplitClick(it)
                    }
                }
            } else {
                view!!.findViewById<TextView>(R.id.tv_right_label).visibility = View.GONE
            }
        }
        RecyclerHelper.initRecyclerView(view!!.findViewById<RecyclerView>(R.id.rcv_business_member_show))
        businessMemberAdapter = BusinessMemberAdapter(members)
        businessMemberAdapter.setEmptyView(R.layout.widget_empty_view, view!!.findViewById<RecyclerView>(R.id.rcv_business_member_show).parent as ViewGroup)
        view!!.findViewById<RecyclerView>(R.id.rcv_business_member_show).adapter = businessMemberAdapter
        // Called last because the success callback notifies the adapter created just above.
        loadMembers()
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            // Sent by BusinessMemberEditFragment after it saved or deleted on the server.
            375 -> {
                loadMembers()
            }
            else -> {
            }
        }
    }

    /**
     * 加载成员列表数据
     */
    private fun loadMembers() {
        ApiRequest.getOpportunityMembers(currentFragment, opportunityId, object : JsonCallback<ListDataBase<BusinessMember>>(mActivity) {
            override fun onSuccess(response: Response<ListDataBase<BusinessMember>>?) {
                val code = response?.body()?.code
                // Any code other than "200" leaves the old list on screen and shows no message.
                if ("200" == code) {
                    val responseMember = response!!.body().content
                    members.clear()
                    members.addAll(responseMember)
                    businessMemberAdapter.notifyDataSetChanged()
                }
            }

            // Shows only the exception message; unlike the edit screen, super.onError is not
            // called.
            override fun onError(response: Response<ListDataBase<BusinessMember>>?) {
                ToastUtil.toastBottom(response?.exception?.message)
            }
        })
    }

    private fun onBackClick(view: View) {
        mActivity.onBackPressed()
    }

    private fun onPerformanceSplitClick(view: View) {
        // The same arguments bundle is passed on, so the split screen gets the ids, status and
        // authority given to this one.
        start(PerformanceSplitFragment.newInstance(arguments))
    }

    private fun onAddMemberClick(view: View) {
        // This changes this fragment's own arguments bundle, which is then shared with the edit
        // screen; it also carries the opportunity and clue ids.
        arguments?.putParcelableArrayList("OPPO_MEMBER_LIST", members)
        start(BusinessMemberEditFragment.newInstance(arguments))
    }
}
