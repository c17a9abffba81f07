/*
 * Shows one business opportunity. On first display it builds a 14-tile module grid and two lists,
 * then fetches the detail by MARKET_CLUE_OPPORTUNITY_ID. It binds code, status, stage, owner, bid
 * date, tasks, win-path relations and the give-up and restart buttons. The loaded ClueOpportunity
 * is kept in opportunity, where openModule and the restart button read it. Each child page gets a
 * fresh bundle from opportunityBundle plus its own extras. Selected EventBus codes trigger a new
 * load, which replaces the lists rather than appending to them.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.HomeShortItem
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.market.adapter.BsOpFollowItemsAdapter
import com.jalrevio.erp.market.adapter.BsOpRelationShipAdapter
import com.jalrevio.erp.market.adapter.BsOppoModuleAdapter
import com.jalrevio.erp.market.entity.ClueOpportunity
import com.jalrevio.erp.market.entity.Task
import com.jalrevio.erp.market.entity.WinPath
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response

/**
 * 商机详情：商机概要、功能模块（基本信息、付款方式……保函申请）、待办事项和关系人；各模块打开各自的页面。
 * Arguments: MARKET_CLUE_OPPORTUNITY_ID, MARKET_CLUE_ID, MARKET_CLUE_CODE, MARKET_PROJECT_NAME,
 * MARKET_CRM_ID (the clue's participating unit ids) and MARKET_CLUE_TYPE.
 */
class BsOpportunityDetailFragment : BaseFragment() {

    companion object {
        fun newInstance(bundle: Bundle?): BsOpportunityDetailFragment {
            val fragment = BsOpportunityDetailFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Same as newInstance, for callers that use the other name.
         */
        fun getInstance(bundle: Bundle?) = newInstance(bundle)

        /** 模块名称，与 [openModule] 的分支一一对应 */
        private val MODULES = arrayOf(
            "基本信息", "付款方式", "违约条款", "项目需求", "内部协同", "商机成员", "跟进记录",
            "前期评审", "进展梳理", "中标策划", "指令单", "保证金申请", "保证金延期", "保函申请"
        )
    }

    /**
     * These values are read from the arguments on first access and fixed afterwards. A missing key
     * gives null, which is passed on to requests and child bundles as is.
     */
    private val opportunityId: String? by lazy { arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID") }
    private val clueId: String? by lazy { arguments?.getString("MARKET_CLUE_ID") }
    private val projectName: String? by lazy { arguments?.getString("MARKET_PROJECT_NAME") }
    private val participateUnitIds: String? by lazy { arguments?.getString("MARKET_CRM_ID") }

    /**
     * Null until the first successful load. openModule refuses every module from position 4 on
     * while it is null.
     */
    private var opportunity: ClueOpportunity? = null
    /**
     * The adapters below are built lazily on these same list objects, so bindOpportunity refills
     * them in place and only needs notifyDataSetChanged.
     */
    private val taskList: MutableList<Task> = ArrayList()
    private val relationList: MutableList<WinPath> = ArrayList()
    private val followAdapter by lazy { BsOpFollowItemsAdapter(taskList) }
    private val relationAdapter by lazy { BsOpRelationShipAdapter(relationList) }

    override fun getLayoutId(): Int = R.layout.fragment_bs_opportunity_detail

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    /**
     * 子页面保存后发出的事件：389 保证金/保函/指令单/中标策划/业绩分割，412 放弃跟进，418 重启，437 评审。
     */
    override fun usesEventBus(): Boolean = true

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = "商机详情"
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener { _mActivity.onBackPressed() }
        requireView().findViewById<TextView>(R.id.tv_oppo_project_name).text = projectName

        // Each title in MODULES becomes a tile with the default icon, in array order, so a tile's
        // position is its index in MODULES.
        val modules = MODULES.map { title ->
            HomeShortItem().apply {
                this.title = title
                resourceId = R.mipmap.ic_module_default
            }
        }
        val moduleAdapter = BsOppoModuleAdapter(modules)
        moduleAdapter.setOnItemClickListener { _, _, position -> openModule(position) }
        val moduleView = requireView().findViewById<RecyclerView>(R.id.rcv_oppo_module)
        // Four columns, so the 14 tiles fall into rows of 4, 4, 4 and 2.
        moduleView.layoutManager = GridLayoutManager(_mActivity, 4)
        moduleView.adapter = moduleAdapter

        RecyclerViewUtil.initVertical(requireView().findViewById(R.id.rcv_oppo_follow_items))
        requireView().findViewById<RecyclerView>(R.id.rcv_oppo_follow_items).adapter = followAdapter
        RecyclerViewUtil.initVertical(requireView().findViewById(R.id.rcv_oppo_relation))
        requireView().findViewById<RecyclerView>(R.id.rcv_oppo_relation).adapter = relationAdapter
        // 关系人属于中标路径，点击角色进入中标策划
        relationAdapter.setOnItemChildClickListener { _, _, _ -> openModule(MODULES.indexOf("中标策划")) }

        // Give-up receives only the id, the clue id and the project name. bindOpportunity sets
        // this button's visibility from goingOnCancel.
        requireView().findViewById<ShapeButton>(R.id.sb_give_up).setOnClickListener {
            start(GiveUpFollowFragment.newInstance(opportunityBundle()))
        }
        // Restart also receives the bean from the last load and the participating unit ids.
        requireView().findViewById<ShapeButton>(R.id.sb_restart).setOnClickListener {
            val bundle = opportunityBundle()
            bundle.putParcelable("MARKET_CLUE_OPPORTUNITY_BEAN", opportunity)
            bundle.putString("MARKET_CRM_ID", participateUnitIds)
            start(RestartBusinessOppoFragment.newInstance(bundle))
        }
        loadOpportunity()
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            389, 412, 418, 437 -> loadOpportunity()
        }
    }

    /**
     * A reply counts only when code is the string "200" and data is non-null. Any other reply
     * shows the server's message, and a transport failure shows the exception message. A failure
     * changes nothing, so the page keeps the last bound detail.
     */
    private fun loadOpportunity() {
        ApiRequest.getOpportunityDetail(currentFragment, opportunityId, object : JsonCallback<ObjectDataBase<ClueOpportunity>>() {
            override fun onSuccess(response: Response<ObjectDataBase<ClueOpportunity>>?) {
                if (response?.body()?.code == "200" && response.body().data != null) {
                    bindOpportunity(response.body().data)
                } else {
                    ToastUtil.showShort(response?.body()?.message)
                }
            }

            override fun onError(response: Response<ObjectDataBase<ClueOpportunity>>?) {
                super.onError(response)
                ToastUtil.showShort(response?.exception?.message)
            }
        })
    }

    /**
     * Stores the detail for openModule and fills the header. Stage and bid date fall back to their
     * raw values when the named or formatted ones are null.
     */
    private fun bindOpportunity(o: ClueOpportunity) {
        opportunity = o
        // The list carries the status as a number; the detail may also name it.
        val status = o.opportunityStatusName ?: when (o.opportunityStatus) {
            // This mapping is used only when opportunityStatusName is null. For example, status 2
            // shows 已中标, while a null or unlisted number such as 5 shows empty text.
            0 -> "前期跟踪"
            1 -> "未中标"
            2 -> "已中标"
            -1 -> "已作废"
            else -> ""
        }
        requireView().findViewById<TextView>(R.id.tv_oppo_code).text = o.opportunityCode
        requireView().findViewById<TextView>(R.id.tv_oppo_status).text = status
        requireView().findViewById<TextView>(R.id.tv_oppo_stage).text = o.opportunityStageName ?: o.opportunityStage
        requireView().findViewById<TextView>(R.id.tv_oppo_owner).text = o.csOpportunityOwnerName
        requireView().findViewById<TextView>(R.id.tv_oppo_bid_date).text = o.csPlanBidStr ?: o.csPlanBidDate

        // Clearing first means a reload after an event shows only the new tasks. A null taskList
        // leaves the list empty.
        taskList.clear()
        o.taskList?.let { taskList.addAll(it) }
        followAdapter.notifyDataSetChanged()
        relationList.clear()
        o.winPath?.let { relationList.addAll(it) }
        relationAdapter.notifyDataSetChanged()

        // Shown only when the flag is exactly true; false or null hides the button.
        requireView().findViewById<ShapeButton>(R.id.sb_give_up).visibility =
            if (o.goingOnCancel == true) View.VISIBLE else View.GONE
        requireView().findViewById<ShapeButton>(R.id.sb_restart).visibility =
            if (o.goingOnRestart == true) View.VISIBLE else View.GONE
    }

    /**
     * Builds a new bundle on each call, so extras added for one module never reach another.
     */
    private fun opportunityBundle(): Bundle = Bundle().apply {
        putString("MARKET_CLUE_OPPORTUNITY_ID", opportunityId)
        putString("MARKET_CLUE_ID", clueId)
        putString("MARKET_PROJECT_NAME", projectName)
    }

    /**
     * Opens the page of module [position] of [MODULES]; the pages that depend on the loaded detail
     * (status, authority, stage, extend) wait for it.
     */
    private fun openModule(position: Int) {
        val bundle = opportunityBundle()
        val o = opportunity
        // The first four modules (基本信息 to 项目需求) need only the ids and open at once; from 内部协同 on,
        // a module needs the loaded detail. For example, tapping 跟进记录 (position 6) before the
        // first load shows the wait toast and opens nothing.
        if (position >= 4 && o == null) {
            ToastUtil.showShort("商机详情加载中，请稍后")
            return
        }
        // Branches match on the title text, so renaming an entry in MODULES without renaming its
        // branch makes that tile do nothing.
        when (MODULES[position]) {
            "基本信息" -> start(OppotunityBaseInfoFragment.newInstance(bundle))
            "付款方式" -> start(PayTypeFragment.create(bundle))
            "违约条款" -> start(PenaltyContractFragment.newInstance(bundle))
            "项目需求" -> start(ProjectRequirementsFragment.newInstance(bundle))
            "内部协同", "商机成员" -> {
                // -1 is passed when the status is absent, and authority may be null.
                bundle.putInt("CLUE_STATUS", o?.opportunityStatus ?: -1)
                bundle.putParcelable("CLUE_OPPO_AUTHOR", o?.authority)
                start(
                    if (MODULES[position] == "内部协同") InternalCoordinateShowFragment.newInstance(bundle)
                    else BusinessMemberShowFragment.newInstance(bundle)
                )
            }
            "跟进记录" -> {
                bundle.putString("CLUE_OPPO_STAGE_NAME", o?.opportunityStageName)
                bundle.putString("MARKET_CRM_ID", participateUnitIds)
                start(ClueOppoFollowerCreateFragment.newInstance(bundle))
            }
            "前期评审" -> {
                bundle.putString("CLUE_OPPO_STAGE_NAME", o?.opportunityStageName)
                start(PreReviewFragment.newInstance(bundle))
            }
            "进展梳理" -> {
                // Joins the project name and the business scope, each null treated as empty. For
                // example, "A" and "B" give "AB", and null and "B" give "B".
                bundle.putString("CLUE_OPPO_FULL_NAME", (projectName ?: "") + (o?.csBusinessScopeName ?: ""))
                bundle.putString("CLUE_OPPO_STAGE_NAME", o?.opportunityStageName)
                start(ProgressReviewFragment.newInstance(bundle))
            }
            "中标策划" -> {
                // The win-plan page takes the unit ids under PARTICIPATE_UNIT_IDS, while 跟进记录
                // takes them under MARKET_CRM_ID.
                bundle.putString("PARTICIPATE_UNIT_IDS", participateUnitIds)
                start(WinBidPlanningFragment.newInstance(bundle))
            }
            "指令单" -> {
                bundle.putInt("INSTRUCT_SHEET_TYPE", 0)
                bundle.putParcelable("CLUE_OPPO_EXTRA_INFO", o?.csOpportunityExtend)
                start(InstructionSheetFragment.newInstance(bundle))
            }
            "保证金申请" -> start(DepositApplyFragment.newInstance(bundle))
            "保证金延期" -> start(DepositDelayFragment.newInstance(bundle))
            "保函申请" -> start(GuaranteeApplyFragment.newInstance(bundle))
        }
    }
}
