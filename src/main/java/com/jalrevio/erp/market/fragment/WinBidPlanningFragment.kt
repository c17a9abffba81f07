/*
 * Lets the user pick a win-bid template, maintain contact members under each relation role of that
 * template, see a live relation score and submit the win path. A chosen template arrives as event
 * 385 and replaces relationList. Member additions and edits arrive as event 386, which adds or
 * replaces a member in place. Every change ends in refreshRelationRate, so the score shown always
 * matches relationList. Submitting validates the input, flattens all members into one
 * RelationUpload and saves it; only a "200" reply starts goWorkFlow, whose IO coroutine is kept in
 * workFlowJob and cancelled in onDestroyView.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.LogModuleBean
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.Relation
import com.jalrevio.erp.entity.RelationMember
import com.jalrevio.erp.entity.RelationUpload
import com.jalrevio.erp.entity.WinPathTemplate
import com.jalrevio.erp.market.adapter.WinPlanRelationAdapter
import com.jalrevio.erp.market.entity.ClueSaveResult
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.requestStringSuspendByCode
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.CustomMemoLayout
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import api.ApiRequest
import app.market.RelationRefreshListener
import callback.JsonCallback
import kotlinx.android.synthetic.main.fragment_win_bid_planning.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.math.BigDecimal
import java.math.RoundingMode

class WinBidPlanningFragment : BaseSwipeBackFragment() {

    /**
     * Read lazily from the arguments set in newInstance; it is forwarded to the template screen
     * and sent as opportunityId on submit.
     */
    private val clueOpportunityId: String? by lazy { arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID") }

    // 参与单位ID
    private val participateUnitIds: String? by lazy { arguments?.getString("PARTICIPATE_UNIT_IDS") }

    // 关系单位列表
    val relationList = mutableListOf<Relation>()
    /**
     * The adapter is given the same relationList instance, so clear/addAll in bindData and
     * in-place member edits become visible after notifyDataSetChanged without handing over a new
     * list.
     */
    private val relationAdapter: WinPlanRelationAdapter by lazy {
        WinPlanRelationAdapter(relationList, currentFragment, participateUnitIds, refreshListener)
    }
    /**
     * Passed into the adapter so the adapter can ask for a score recalculation; initializing
     * relationAdapter also initializes this lazy value.
     */
    private val refreshListener by lazy { object : RelationRefreshListener {
        override fun onRefresh() {
            refreshRelationRate()
        }
    } }

    /**
     * Kept only so onDestroyView can cancel a workflow request that is still running.
     */
    private var workFlowJob: Job? = null

    override fun getLayoutId(): Int = R.layout.fragment_win_bid_planning

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The score line is filled by refreshRelationRate at the end, so it shows 0 before any
        // template is chosen.
        tv_page_title.text = "中标策划"

        // 关闭
        iv_title_left.setOnClickListener(clickListener)
        // 中标模版
        cec_win_bid_template.setOnClickListener(clickListener)
        // 提交
        sb_submit.setOnClickListener(clickListener)

        // 关系单位
        RecyclerViewUtil.setup(rv_relationship)
        rv_relationship.adapter = relationAdapter

        // 关系单位点击事件
        relationAdapter.setOnItemChildClickListener { adapter, view, position ->
            // 新增
            if (view.id == R.id.tvAddRelationMember) {
                // The row position goes out as LIST_INDEX; event 386 later reads
                // relationMember.index to look up relationList, so the two must name the same row.
                val bundle = Bundle().apply {
                    putString("PARTICIPATE_UNIT_IDS", participateUnitIds)
                    putInt("LIST_INDEX", position)
                }
                start(AddWinBidRelationFragment.newInstance(bundle))
            }
        }

        refreshRelationRate()
    }

    private val clickListener = object : ThrottledClickListener() {
        // Each click first hides the soft keyboard, then routes on the view id.
        override fun onThrottledClick(v: View?) {
            hideSoftInput()
            when(v?.id) {
                // 关闭
                R.id.iv_title_left -> hostActivity.onBackPressed()
                // 提交
                R.id.sb_submit -> submit()
                // 中标模版
                R.id.cec_win_bid_template -> {
                    val bundle = Bundle().apply {
                        putString("MARKET_CLUE_OPPORTUNITY_ID", clueOpportunityId)
                    }
                    start(WinBidTemplateFragment.newInstance(bundle))
                }
            }
        }
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            // 选择中标模板
            385 -> {
                // Unchecked cast: a 385 payload of another type throws ClassCastException here.
                val template = event.date as WinPathTemplate
                cec_win_bid_template.textViewString = template.csWinPathName
                bindData(template.relationList)
            }
            // 刷新关系单位列表
            386 -> {
                val relationMember = event.date as RelationMember
                val listIndex = relationMember.index
                // listIndex!! throws when the index is null, and the lookup throws when it is
                // outside relationList.
                val relation = relationList[listIndex!!]
                // The member takes the role id of its row, which submit later sends as
                // relationRoleId.
                relationMember.relationRoleId = relation.relationRoleId
                val childIndex = relationMember.childIndex
                // 新增数据
                if (childIndex == -1) {
                    // 过滤姓名
                    relation.relationMemberList?.forEach {
                        if (it.contactId == relationMember.contactId) {
                            ToastUtil.showShort("角色相同姓名不可重复！")
                            return
                        }
                    }

                    // If relationMemberList is null the safe call adds nothing, but the adapter is
                    // still notified.
                    relation.relationMemberList?.add(relationMember)
                    relationAdapter.notifyDataSetChanged()
                }
                // 替换数据
                else {
                    relation.relationMemberList?.forEachIndexed { index, item ->
                        // 过滤姓名
                        if (index != childIndex && item.contactId == relationMember.contactId) {
                            ToastUtil.showShort("角色相同姓名不可重复！")
                            return
                        }
                    }

                    // Fields are copied into the existing object instead of swapping it, so the
                    // entry keeps its own relationRoleId and any field not listed here.
                    relation.relationMemberList!![childIndex!!].also {
                        it.contactFrom = relationMember.contactFrom
                        it.contactId = relationMember.contactId
                        it.contactName = relationMember.contactName
                        it.dockingUserInfoList = relationMember.dockingUserInfoList
                        it.dockingUserList = relationMember.dockingUserList
                        it.leaderUserId = relationMember.leaderUserId
                        it.leaderUserName = relationMember.leaderUserName
                        it.relationDegreeName = relationMember.relationDegreeName
                        it.relationDegree = relationMember.relationDegree
                        it.unitName = relationMember.unitName
                    }
                    relationAdapter.notifyDataSetChanged()
                }

                refreshRelationRate()
            }
        }
    }

    override fun usesEventBus(): Boolean = true

    override fun onDestroyView() {
        // Cancelled before super so a pending workflow reply does not touch views that are being
        // destroyed.
        workFlowJob?.cancel()
        super.onDestroyView()
    }

    /**
     * 中标模版 关系单位 列表
     */
    private fun bindData(list: List<Relation>?) {
        // A null list keeps the current rows; an empty list clears them.
        if (list == null) return
        relationList.also {
            it.clear()
            it.addAll(list)
            relationAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 刷新关系分数
     */
    private fun refreshRelationRate() {
        if (relationList.isNullOrEmpty()) {
            tv_relationship_rate.text = SpanTextBuilder.buildColoredText(
                "关系评分：",
                R.color.gray_999999,
                ScreenUtils.spToPx(14f),
                "0分",
                R.color.yellow_FFBB35,
                ScreenUtils.spToPx(20f)
            )
        } else {
            // Per relation with members: sum each member's coefficient, multiply by
            // relationPercent, divide by member count. Example with coefficientThree "3",
            // coefficientOne "1", relationPercent "0.5" and members 042001 and 042003: 3+1=4.00,
            // times 0.5 is 2.000, divided by 2 is 1.000, shown as 1.00分.
            var totalRate = BigDecimal("0.00")
            for (item in relationList) {
                // Skipping empty relations also guarantees the divisor below is never zero.
                if (item.relationMemberList.isNullOrEmpty()) continue

                // Coefficients are built once per relation and reused for every member in it.
                val relationPercent = BigDecimal(item.relationPercent)
                val coefficientMinus = BigDecimal(item.coefficientMinus)
                val coefficientZero = BigDecimal(item.coefficientZero)
                val coefficientOne = BigDecimal(item.coefficientOne)
                val coefficientTwo = BigDecimal(item.coefficientTwo)
                val coefficientThree = BigDecimal(item.coefficientThree)
                var relationRate = BigDecimal("0.00")
                item.relationMemberList?.let {
                    for (relationMember in it) {
                        // Any degree code not listed falls back to coefficientZero, the same as
                        // 042004.
                        val rate = when (relationMember.relationDegree) {
                            "042001" -> { coefficientThree }
                            "042002" -> { coefficientTwo }
                            "042003" -> { coefficientOne }
                            "042004" -> { coefficientZero }
                            "042005" -> { coefficientMinus }
                            else -> { coefficientZero }
                        }
                        relationRate = relationRate.add(rate)
                    }
                }

                relationRate = relationRate.multiply(relationPercent)
                val size = item.relationMemberList!!.size.toString()

                // divide with only a RoundingMode keeps the dividend's scale, so the precision of
                // each relation's share depends on the scale of relationPercent and the
                // coefficients.
                relationRate = relationRate.divide(BigDecimal(size), RoundingMode.HALF_UP)

                totalRate = totalRate.add(relationRate)
            }

            tv_relationship_rate.text = SpanTextBuilder.buildColoredText(
                "关系评分：",
                R.color.gray_999999,
                ScreenUtils.spToPx(14f),
                "${totalRate.setScale(2, RoundingMode.HALF_UP)}分",
                R.color.yellow_FFBB35,
                ScreenUtils.spToPx(20f)
            )
        }
    }

    /**
     * 提交
     */
    private fun submit() {
        // Checks run in order: win-path memo, then a chosen template with rows, then at least one
        // member; the first failure shows a toast and stops.
        val content = cm_win_bidding_loaction.memoContent
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShort("项目中标路径不能为空！")
            return
        }

        if (TextUtils.isEmpty(cec_win_bid_template.textViewString) || relationList.isEmpty()) {
            ToastUtil.showShort("请先选择中标模版！")
            return
        }

        var isMember = false
        for (item in relationList) {
            if (!item.relationMemberList.isNullOrEmpty()) {
                isMember = true
            }
        }

        if (!isMember) {
            ToastUtil.showShort("请至少维护一个关系数据！")
            return
        }

        // The usage log is sent before the loading dialog and save request.
        ApiRequest.logEvent(ErpApp.appContext, LogModuleBean.getLogJson("", "中标策划"))
        showLoading()

        // All members of all relations are flattened into one list; relationRoleId comes from the
        // role assigned in event 386.
        val list = mutableListOf<RelationMember>()
        for (item in relationList) {
            item.relationMemberList?.let {
                for (relationMember in it) {
                    // Only the fields the upload needs are sent.
                    val member = RelationMember(
                        contactFrom = relationMember.contactFrom,
                        contactId = relationMember.contactId,
                        dockingUserList = relationMember.dockingUserList,
                        leaderUserId = relationMember.leaderUserId,
                        relationDegree = relationMember.relationDegree,
                        relationRoleId = relationMember.relationRoleId
                    )
                    list.add(member)
                }
            }
        }

        val json = RelationUpload(csBpmAuditOpportunityWinPathList = list, opportunityId = clueOpportunityId, winPathDesc = content)
        // Disabled to block a second submit; it is re-enabled on a non-200 reply, on onError and
        // when the workflow step fails.
        sb_submit.isEnabled = false

        ApiRequest.savePath(currentFragment, GsonUtil.toJson(json), object : JsonCallback<ObjectDataBase<ClueSaveResult>>() {
            override fun onSuccess(response: Response<ObjectDataBase<ClueSaveResult>>?) {
                // Success is the string code "200"; only then does the saved result go on to start
                // the workflow, with the dialog still showing.
                if (response?.body()?.code == "200") {
                    goWorkFlow(response.body().data)
                } else {
                    dismissLoadingDialog()
                    sb_submit.isEnabled = true
                    ToastUtil.showShort(response?.body()?.message)
                }
            }

            override fun onError(response: Response<ObjectDataBase<ClueSaveResult>>?) {
                super.onError(response)
                dismissLoadingDialog()
                sb_submit.isEnabled = true
                ToastUtil.showShort(response?.exception?.message)
            }
        })
    }

    /**
     * 保存后启动工作流
     */
    private fun goWorkFlow(result: ClueSaveResult) {
        // A new scope not tied to the fragment lifecycle, which is why the job is stored and
        // cancelled manually.
        workFlowJob = CoroutineScope(Dispatchers.IO).launch {
            // Null ids and code are sent as empty strings. CancellationException is rethrown so
            // cancellation still stops the coroutine; any other exception becomes an empty
            // message, which counts as failure below.
            val job = async {
                try {
                    requestStringSuspendByCode(
                        currentFragment,
                        result.keyID ?: "",
                        result.deptID ?: "",
                        "/wf/private/path/edit",
                        result.code ?: ""
                    )
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    ""
                }
            }
            val flowMessage = job.await()
            withContext(Dispatchers.Main) {
                dismissLoadingDialog()
                // A non-empty reply is success: event 389 is posted, the message is shown and the
                // page closes; an empty reply shows a failure toast and re-enables submit.
                if (!TextUtils.isEmpty(flowMessage)) {
                    EventBusUtil.post(Event<Any?>(389))
                    ToastUtil.showLong(flowMessage)
                    hostActivity.onBackPressed()
                } else {
                    ToastUtil.showShort("提交失败！")
                    sb_submit.isEnabled = true
                }
            }
        }
    }

    companion object {
        /**
         * The bundle should hold MARKET_CLUE_OPPORTUNITY_ID and PARTICIPATE_UNIT_IDS, which the
         * lazy fields read later.
         */
        fun newInstance(bundle: Bundle): WinBidPlanningFragment {
            val fragment = WinBidPlanningFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
