/*
 * Lets the user change an opportunity's member list. It starts from the list passed in the
 * arguments, adds members picked on a SimpleBeanFragment screen (they arrive as event 370),
 * removes members, and sends the whole list to the server on save. Members added here carry
 * isLocalData, so deleting them only edits the list, while members already on the server need a
 * delete request first. Any successful server change sets isSaved, and onDestroyView then posts
 * event 375 so BusinessMemberShowFragment reloads.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.market.adapter.BusinessMemberAdapter
import com.jalrevio.erp.market.entity.BusinessMember
import com.jalrevio.erp.market.entity.BusinessMemberPost
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback

/**
 * 编辑成员Fragment
 */
class BusinessMemberEditFragment : BaseFragment() {

    /**
     * OPPO的id从上一个页面获取
     */
    private var opportunityId: String? = null

    /**
     * Passed to the picker screen so it offers members for this clue.
     */
    private var clueId: String? = null

    /**
     * Backs the adapter; every add or delete changes this list first and then notifies the adapter
     * at the matching position.
     */
    private val members = ArrayList<BusinessMember>()

    /**
     * 是否保存成功过？，如果保存成功过则需要刷新上一页面
     */
    private var isSaved: Boolean = false

    /**
     * Assigned only in onEnterAnimationEnd; clicks and event 370 use it, so touching it before
     * then throws UninitializedPropertyAccessException.
     */
    private lateinit var businessMemberAdapter: BusinessMemberAdapter

    companion object {
        /**
         * The bundle becomes the arguments as is; the keys read are MARKET_CLUE_OPPORTUNITY_ID,
         * MARKET_CLUE_ID and OPPO_MEMBER_LIST.
         */
        fun newInstance(bundle: Bundle?): BusinessMemberEditFragment {
            return BusinessMemberEditFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.bussiness_member_edit

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        opportunityId = arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID")
        clueId = arguments?.getString("MARKET_CLUE_ID")
        // A missing id only shows a toast; the screen stays open and later requests receive the
        // null or blank value.
        if (opportunityId.isNullOrBlank() || clueId.isNullOrBlank()) {
            ToastUtil.toastBottom("未获取到商机id或者线索的id")
        }
    }

    /**
     * Needed so onEventReceived gets event 370 from the picker screen.
     */
    override fun useEventBus(): Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
        // Posted only after a successful save or server delete, so the previous screen does not
        // reload when nothing changed on the server.
        if (isSaved) {
            EventBus.post(Event<Any>(375))
        }
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        view!!.findViewById<TextView>(R.id.tv_title).text = "添加成员"
        view!!.findViewById<ImageView>(R.id.img_back).setOnClickListener {
            onBackClick(it)
        }

        // Null when the key is absent, which gives an empty list and the empty view.
        val temp = arguments?.getParcelableArrayList<BusinessMember>("OPPO_MEMBER_LIST")
        members.clear()
        members.addAll(temp ?: arrayListOf())
        RecyclerHelper.initRecyclerView(view!!.findViewById<RecyclerView>(R.id.rcv_business_member_edit))
        businessMemberAdapter = BusinessMemberAdapter(members, true)
        // The empty layout is attached to the RecyclerView's parent and appears while members is
        // empty.
        businessMemberAdapter.setEmptyView(R.layout.widget_empty_view, view!!.findViewById<RecyclerView>(R.id.rcv_business_member_edit).parent as ViewGroup)
        view!!.findViewById<RecyclerView>(R.id.rcv_business_member_edit).adapter = businessMemberAdapter

        // dp values are converted to pixels. The 150dp left padding moves the icon and text toward
        // the middle, because gravity only centres them vertically.
        val high = ScreenUtils.dpToPx(40f)
        val left = ScreenUtils.dpToPx(150f)
        val padding = ScreenUtils.dpToPx(8f)
        val margin = ScreenUtils.dpToPx(16f)
        val addOpportunity = TextView(mActivity)
        val lps = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, high)
        lps.setMargins(margin, padding, margin, 0)
        addOpportunity.layoutParams = lps
        addOpportunity.text = "添加成员"
        addOpportunity.gravity = Gravity.CENTER_VERTICAL
        addOpportunity.background = ContextCompat.getDrawable(mActivity, R.drawable.bg_addview_dee4ec_border_f0f5fa_corner)
        addOpportunity.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.img_business_member_add, 0, 0, 0)
        addOpportunity.setPadding(left, 0, 0, 0)
        addOpportunity.compoundDrawablePadding = padding
        addOpportunity.setOnClickListener {
            onAddMemberClick(it)
        }
        // As a footer, the add row always sits below the last member, so member positions still
        // match indexes in members.
        businessMemberAdapter.addFooterView(addOpportunity)
        // Only the iv_delete child is handled; clicks on any other child do nothing.
        businessMemberAdapter.setOnItemChildClickListener { adapter, view, position ->
            onMemberChildClick(adapter, view, position)
        }
        view!!.findViewById<ShapeButton>(R.id.sb_save_business_member).setOnClickListener {
            onSaveClick(it)
        }
    }

    private fun onAddMemberClick(view: View) {
        // Type 16 and the clue id configure the picker; the chosen member comes back through event
        // 370, not a result.
        start(SimpleBeanFragment.newInstance(Bundle().apply {
            putString("MARKET_CLUE_ID", clueId)
            putInt("SIMPLE_BEAN_TYPE", 16)
        }))
    }

    private fun onMemberChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast assumes every clickable item is a BusinessMember; the footer is not an item
        // here.
        val member: BusinessMember = adapter.getItem(position) as BusinessMember
        when (view.id) {
            R.id.iv_delete -> {
                // Local members were never saved, so they are dropped at once. Server members are
                // removed only after the delete call returns code "200". That call sets isSaved
                // even if the user never presses save.
                if (member.isLocalData) {
                    members.remove(member)
                    businessMemberAdapter.notifyItemRemoved(position)
                } else {
                    ApiRequest.deleteOpportunityMember(currentFragment, opportunityId, member.opportunityMember, object : JsonCallback<ObjectDataBase<Any>>(mActivity) {
                        override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                            val code = response?.body()?.code
                            if ("200" == code) {
                                members.remove(member)
                                businessMemberAdapter.notifyItemRemoved(position)
                                isSaved = true
                            } else {
                                ToastUtil.toastBottom(response?.body()?.message)
                            }
                        }

                        override fun onError(response: Response<ObjectDataBase<Any>>?) {
                            super.onError(response)
                            ToastUtil.toastBottom(response?.exception?.message)
                        }
                    })
                }

            }
            else -> {
            }
        }

    }

    private fun onSaveClick(view: View) {
        // The post holds the whole list, including members already on the server, serialised to
        // JSON.
        val post = BusinessMemberPost(opportunityId, members)
        val json = GsonUtil.toJson(post)
        ApiRequest.addOpportunityMember(currentFragment, json, object : JsonCallback<ObjectDataBase<Any>>(mActivity) {
            override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                val code = response?.body()?.code
                // On "200" the screen closes, and onDestroyView then posts 375. The server message
                // is shown whether or not the save succeeded.
                if ("200" == code) {
                    isSaved = true
                    mActivity.onBackPressed()
                }
                ToastUtil.toastBottom(response?.body()?.message)
            }

            override fun onError(response: Response<ObjectDataBase<Any>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
            }
        })
    }

    /**
     * Event 370 carries the picked SimpleBean. Its id is compared with each opportunityMember.
     * Example: if the list holds "A", picking "A" shows the duplicate toast. Picking "B" appends
     * it at index 1 and calls notifyItemInserted(1).
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            370 -> {
                val member = event.date as SimpleBean
                var isRepeat = false
                for (oppoMember in members) {
                    if (oppoMember.opportunityMember == member.id) {
                        isRepeat = true
                        break
                    }
                }
                if (isRepeat) {
                    ToastUtil.toastBottom("${member.name}已经在成员列表中，请勿重复添加")
                } else {
                    val businessMember = BusinessMember(
                        opportunityMember = member.id,
                        opportunityMemberName = member.name,
                        orgName = member.info1
                    ).apply {
                        // Marks the member as not yet on the server, so deleting it needs no
                        // request.
                        isLocalData = true
                    }
                    members.add(businessMember)
                    businessMemberAdapter.notifyItemInserted(members.size - 1)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Leaving this way still runs onDestroyView, which refreshes the previous screen if anything
     * was saved.
     */
    private fun onBackClick(view: View) {
        mActivity.onBackPressed()
    }

}
