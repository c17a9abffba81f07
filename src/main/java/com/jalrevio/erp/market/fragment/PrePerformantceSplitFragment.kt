/*
 * Shows a screen that splits an opportunity's performance credit, as percentages, among the
 * principal, a big-customer docking person, a territory owner and any added team members.
 * onLazyInitView reads the arguments and gets a JudeClueEntity, either from the arguments or from
 * ApiRequests.judgeThreePoints. It then hands that entity to setupPerformanceViews, which picks
 * the rows to show and their default percentages. Team members are added as blank rows and filled
 * when a picker screen sends back event 394 or 396 carrying the row index. On submit, the click
 * listener checks minimums and that the visible percentages add up to exactly 100, then posts
 * events 395, 427 and 428 and goes back.
 */
package com.jalrevio.erp.market.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.text.InputType
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.market.adapter.PerformanceMemberAdapter
import com.jalrevio.erp.market.entity.ClueDetail
import com.jalrevio.erp.market.entity.EventPerformance
import com.jalrevio.erp.market.entity.JudeClueEntity
import com.jalrevio.erp.market.entity.PerformanceMember
import com.jalrevio.erp.utils.DecimalInputWatcher
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import api.ApiRequests
import kotlinx.android.synthetic.main.fragment_pre_performance_split.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList

class PrePerformantceSplitFragment : BaseSwipeBackFragment() {

    /**
     * Read from the PRE_PERFORMANCE_TYPE argument; a value of 0 sends member picking to the search
     * screen instead of the clue's team list.
     */
    var performanceType: Int? = null
        private set
    var principalId: String? = null //商机负责人编号
        private set
    var opportunityScope: String? = null //线索项目申报信息
        private set
    var csTakeOrg: String? = null //接单组织编号
        private set
    /**
     * Starts as the CROSS_AREA_ID argument and is replaced by the entity's territoryOwner whenever
     * the area-leader row is shown. It is posted with event 428 on submit, and a member picked via
     * event 396 who matches it gets a fixed, non-editable 10.
     */
    private var crossAreaId: String? = null //跨战区负责人编号
    var clueDetail: ClueDetail? = null //线索信息
        private set
    /**
     * Left publicly settable, unlike its neighbours. Its bigCustomer flag is set to false before
     * the views are built, the area-leader delete button blanks its territoryOwner, and it is
     * posted as event 427 on submit.
     */
    var clueEntity: JudeClueEntity? = null //三点判断参数
    /**
     * Taken from clueDetail when one was passed, otherwise from the MARKET_CLUE_AREA_ID argument;
     * sent to judgeThreePoints and to the member search screen.
     */
    var areaId: String? = null  //线索战区信息
        private set
    var crmId: String? = null
        private set


    /**
     * Backing list shared with memberAdapter. Rows are edited in place by the event handlers and
     * the click listener, so every change is followed by notifyDataSetChanged.
     */
    private val memberList: MutableList<PerformanceMember> by lazy { ArrayList() }
    private val memberAdapter: PerformanceMemberAdapter by lazy {
        PerformanceMemberAdapter(memberList)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pre_performance_split
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    /**
     * All setup happens here rather than in initView, so views and arguments are first touched
     * when the fragment is lazily shown.
     */
    override fun onLazyInitView(bundle: Bundle?) {
        super.onLazyInitView(bundle)

        tv_page_title.text = getString(R.string.pre_performance)
        iv_title_left.setOnClickListener(clickListener)
        ll_add_bs_opportunity.setOnClickListener(clickListener)
        sb_submit_performance.setOnClickListener(clickListener)

        RecyclerViewUtil.initRecyclerView(rcv_performance_split)
        rcv_performance_split.adapter = memberAdapter

        iv_delete.setOnClickListener(clickListener)

        // Bundle.getInt returns 0 for a missing key, so performanceType is null only when there
        // are no arguments at all.
        performanceType = arguments?.getInt("PRE_PERFORMANCE_TYPE")
        principalId = arguments?.getString("OPPORTUNITY_PRINCIPAL_ID")
        opportunityScope = arguments?.getString("MARKET_CLUE_OPPORTUNITY_SCOPE")
        csTakeOrg = arguments?.getString("CS_TAKE_ORG")
        crossAreaId = arguments?.getString("CROSS_AREA_ID")
        //负责人信息
        val pName = arguments?.getString("OPPORTUNITY_PRINCIPAL_NAME")
        val pDepartment = arguments?.getString("OPPORTUNITY_PRINCIPAL_DEPARTMENT")
        //线索信息
        clueDetail = arguments?.getParcelable("CLUE_ENTITY")
        clueEntity = arguments?.getParcelable("IS_BIG_CRM_OR_CROSS_AREA")


        // Only the principal and big-customer percentages are typed by the user, so only these two
        // fields get a decimal-number keyboard.
        cec_principal_percent.editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        cec_big_crm_percent.editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

        cec_principal_name.textViewString = pName
        cec_principal_department.textViewString = pDepartment

        // A passed ClueDetail takes priority for the area and CRM ids; the separate arguments are
        // the fallback when no clue object was given.
        if (clueDetail == null) {
            areaId = arguments?.getString("MARKET_CLUE_AREA_ID")
            crmId = arguments?.getString("MARKET_CRM_ID")
        } else {
            areaId = clueDetail?.csAreaId
            crmId = clueDetail?.crmId
        }

        // A caller that already holds the three-point result skips the network call; both paths
        // clear bigCustomer before the views are built.
        if (clueEntity != null) {
            clueEntity?.bigCustomer = false
            setupPerformanceViews(clueEntity)
        } else {
            // The coroutine is tied to the fragment lifecycle: the request runs on the IO
            // dispatcher, and the result comes back on the main thread so the views can be
            // updated.
            lifecycleScope.launch {
                showLoading()
                val response = withContext(Dispatchers.IO) {
                    ApiRequests.judgeThreePoints(
                        mFragment,
                        areaId, //线索所属战区
                        crmId,
                        opportunityScope, //项目申报信息
                        csTakeOrg //接单组织编号
                    )
                }
                dismissLoadingDialog()
                // Any code other than "200" closes the screen and shows the server message, so the
                // split is never shown without an entity.
                if (response.code == "200") {
                    clueEntity = response.data
                    clueEntity?.bigCustomer = false
                    setupPerformanceViews(clueEntity)
                } else {
                    mActivity.onBackPressed()
                    ToastUtil.showShort(response.message)
                }
            }
        }


        // Routes clicks on row children (delete button, member field) to onItemChildClick with the
        // row position.
        memberAdapter.setOnItemChildClickListener { adapter, view, i ->
            onItemChildClick(adapter, view, i)
        }

    }

    /**
     * Picks the layout by comparing principalId with the entity's territoryOwner and
     * dockingPerson. Each percentage takes the value saved in OP_PERFORMANCE_SPLIT_MEMBER when
     * present, and a role-specific default otherwise. Example: acrossTerritory is true,
     * territoryOwner differs from principalId and crossAreaId is empty, so the principal gets "90"
     * and the area leader a fixed "10", totalling 100.
     */
    private fun setupPerformanceViews(entity: JudeClueEntity?) {
        val performanceBean = arguments?.getParcelable<EventPerformance>("OP_PERFORMANCE_SPLIT_MEMBER")
        if (entity?.bigCustomer == true && entity.acrossTerritory == true) {
            // The principal holds all three roles, so only the principal row is used, with a
            // default of 20.
            if (principalId == entity.territoryOwner && principalId == entity.dockingPerson) {
                //负责人 战区负责人 大客户对接人
                cec_principal_percent.editText.setText(performanceBean?.principalPercent ?: "20")
                cec_principal_percent.editText.addTextChangedListener(
                    DecimalInputWatcher(
                        cec_principal_percent.editText, 100
                    )
                )
                tv_principal_label.text = "负责人&战区负责人&大客户对接人"
            } else if (!TextUtils.isEmpty(entity.territoryOwner) && entity.territoryOwner == entity.dockingPerson) {
                //战区负责人 大客户对接人
                showBigCrmViews()
                // The territory owner and the docking person are the same non-empty person, who is
                // not the principal. One combined row takes 20 and the principal 80.
                tv_label_big_crm.text = "战区负责人&大客户对接人"
                cec_big_crm_name.textViewString = entity.dockingPersonName
                cec_big_crm_department.textViewString = entity.dockingPersonOrgName
                cec_principal_percent.editText.setText(performanceBean?.principalPercent ?: "80")
                cec_principal_percent.editText.addTextChangedListener(
                    DecimalInputWatcher(
                        cec_principal_percent.editText, 100
                    )
                )
                cec_big_crm_percent.editText.addTextChangedListener(
                    DecimalInputWatcher(
                        cec_big_crm_percent.editText, 100
                    )
                )
                cec_big_crm_percent.editText.setText(performanceBean?.bigCrmPercent ?: "20")
            } else if (entity.territoryOwner == principalId) {
                //负责人 战区负责人
                tv_principal_label.text = "负责人&战区负责人"
                showBigCrmViews()
                cec_principal_percent.editText.setText(performanceBean?.principalPercent ?: "10")
                // Here the principal's share is fixed: the field is disabled and its clear icon
                // hidden, so the saved value or 10 stays as it is.
                cec_principal_percent.editText.isEnabled = false
                cec_principal_percent.setImgClear(false)
                cec_big_crm_percent.editText.addTextChangedListener(
                    DecimalInputWatcher(
                        cec_big_crm_percent.editText, 100
                    )
                )
                cec_big_crm_percent.editText.setText(performanceBean?.bigCrmPercent ?: "10")
                cec_big_crm_name.textViewString = entity.dockingPersonName
                cec_big_crm_department.textViewString = entity.dockingPersonOrgName
            } else if (entity.dockingPerson == principalId) {
                //负责人 大客户对接人
                tv_principal_label.text = "负责人&大客户对接人"
                cec_principal_percent.editText.setText(performanceBean?.principalPercent ?: "10")
                cec_principal_percent.editText.addTextChangedListener(
                    DecimalInputWatcher(
                        cec_principal_percent.editText, 100
                    )
                )
                // The area-leader row appears when no cross-area id was given or the entity names
                // a territory owner. Its 10 is shown as plain text, so it cannot be edited.
                // crossAreaId takes the owner's id so later picker events compare against it, and
                // iv_delete lets the user remove the row.
                if (crossAreaId.isNullOrEmpty() || !entity.territoryOwner.isNullOrEmpty()) {
                    showAreaLeaderViews()
                    cec_area_leader_percent.textViewString = "10"
                    cec_area_leader_name.textViewString = entity.territoryOwnerName
                    cec_area_leader_department.textViewString = entity.territoryOwnerOrgName
                    iv_delete.visibility = View.VISIBLE
                    crossAreaId = entity.territoryOwner
                }
            } else {
                // No role is shared with the principal: the defaults of 80 for the principal, 10
                // for the docking person and, when shown, 10 for the area leader add up to 100.
                showBigCrmViews()
                cec_principal_percent.editText.addTextChangedListener(
                    DecimalInputWatcher(
                        cec_principal_percent.editText, 100
                    )
                )
                cec_big_crm_percent.editText.addTextChangedListener(
                    DecimalInputWatcher(
                        cec_big_crm_percent.editText, 100
                    )
                )

                cec_principal_percent.editText.setText(performanceBean?.principalPercent ?: "80")
                cec_big_crm_percent.editText.setText(performanceBean?.bigCrmPercent ?: "10")
                cec_big_crm_name.textViewString = entity.dockingPersonName
                cec_big_crm_department.textViewString = entity.dockingPersonOrgName
                if (crossAreaId.isNullOrEmpty() || !entity.territoryOwner.isNullOrEmpty()) {
                    showAreaLeaderViews()
                    cec_area_leader_percent.textViewString = "10"
                    cec_area_leader_name.textViewString = entity.territoryOwnerName
                    cec_area_leader_department.textViewString = entity.territoryOwnerOrgName
                    iv_delete.visibility = View.VISIBLE
                    crossAreaId = entity.territoryOwner
                }
            }

        } else if (entity?.bigCustomer == true) {
            // Principal is also the docking person, so no separate big-customer row is shown;
            // otherwise the split defaults to 90 and 10.
            if (entity.dockingPerson == principalId) {
                //负责人 大客户对接人
                tv_principal_label.text = "负责人&大客户对接人"
                cec_principal_percent.editText.setText(performanceBean?.principalPercent ?: "10")
                cec_principal_percent.editText.addTextChangedListener(
                    DecimalInputWatcher(
                        cec_principal_percent.editText, 100
                    )
                )
            } else {
                cec_principal_percent.editText.addTextChangedListener(
                    DecimalInputWatcher(
                        cec_principal_percent.editText, 100
                    )
                )
                cec_big_crm_percent.editText.addTextChangedListener(
                    DecimalInputWatcher(
                        cec_big_crm_percent.editText, 100
                    )
                )
                cec_principal_percent.editText.setText(performanceBean?.principalPercent ?: "90")
                showBigCrmViews()
                cec_big_crm_percent.editText.setText(performanceBean?.bigCrmPercent ?: "10")
                cec_big_crm_name.textViewString = entity.dockingPersonName
                cec_big_crm_department.textViewString = entity.dockingPersonOrgName
            }
        } else if (entity?.acrossTerritory == true) {
            // Cross-territory only. When the principal owns the territory, the share is fixed at
            // 10 and the rest must come from team members; otherwise it defaults to 90 alongside a
            // fixed area-leader 10.
            if (entity.territoryOwner == principalId) {
                //负责人 战区负责人
                tv_principal_label.text = "负责人&战区负责人"
                cec_principal_percent.editText.setText(performanceBean?.principalPercent ?: "10")
                cec_principal_percent.editText.isEnabled = false
                cec_principal_percent.setImgClear(false)
            } else {
                cec_principal_percent.editText.setText(performanceBean?.principalPercent ?: "90")
                cec_principal_percent.editText.addTextChangedListener(
                    DecimalInputWatcher(
                        cec_principal_percent.editText, 100
                    )
                )
                if (crossAreaId.isNullOrEmpty() || !entity.territoryOwner.isNullOrEmpty()) {
                    showAreaLeaderViews()
                    cec_area_leader_percent.textViewString = "10"
                    cec_area_leader_name.textViewString = entity.territoryOwnerName
                    cec_area_leader_department.textViewString = entity.territoryOwnerOrgName
                    iv_delete.visibility = View.VISIBLE
                    crossAreaId = entity.territoryOwner
                }
            }
        } else {
            // Neither flag is set: the principal alone defaults to the full 100.
            cec_principal_percent.editText.addTextChangedListener(
                DecimalInputWatcher(
                    cec_principal_percent.editText, 100
                )
            )
            cec_principal_percent.editText.setText(performanceBean?.principalPercent ?: "100")
        }


        //获取已分配好的业绩
        if (performanceBean?.memberList.isNullOrEmpty().not()) {
            memberList.clear()
            memberList.addAll(performanceBean!!.memberList!!)
            memberAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Throttled so fast repeated taps do not, for example, post the submit events twice; the soft
     * keyboard is hidden before any action.
     */
    @SuppressLint("NonConstantResourceId")
    private val clickListener: ThrottledClickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            hideSoftInput()
            when (v?.id) {
                R.id.iv_title_left -> mActivity.onBackPressed()
                R.id.ll_add_bs_opportunity -> {
                    // Adds an empty row; its person is filled later by event 394 or 396, matched
                    // by this row's index.
                    memberList.add(PerformanceMember())
                    memberAdapter.notifyDataSetChanged()
                }

                // Hides the area-leader row and blanks its values. Because submit checks the
                // percent field's visibility, its 10 is then left out of the total. Blanking
                // territoryOwner also drops that person from the duplicate checks and from the
                // submitted event.
                R.id.iv_delete -> {
                    ll_cec_area_leader.visibility = View.GONE
                    cec_area_leader_percent.visibility = View.GONE
                    cec_area_leader_percent.textViewString = ""
                    cec_area_leader_name.textViewString = ""
                    cec_area_leader_department.textViewString = ""
                    clueEntity?.territoryOwner = ""
                }

                // Checks run in order: principal percent, role minimums, big-customer percent,
                // area-leader percent, each member's percent, then the 100 total. The first
                // failure shows a toast and stops the submit.
                R.id.sb_submit_performance -> {
                    val principalPercentage = cec_principal_percent.editTextString
                    if (TextUtils.isEmpty(principalPercentage)) {
                        ToastUtil.showShort("负责人比例不能为空！")
                        return
                    } else {
                        if (clueEntity?.bigCustomer == true
                            && (clueEntity?.acrossTerritory == true
                                    && principalId == clueEntity?.territoryOwner
                                    && principalId == clueEntity?.dockingPerson)
                        ) {
                            // Someone holding principal, territory-owner and docking-person roles
                            // at once must keep at least 20.
                            if (principalPercentage!!.toDouble() < 20) {
                                ToastUtil.showShort("负责人最小比例不能低于20%!")
                                return
                            }
                        }
                        if (clueEntity?.bigCustomer == true
                            && (clueEntity?.dockingPerson == principalId)
                        ) {
                            if (principalPercentage!!.toDouble() < 10) {
                                ToastUtil.showShort("负责人最小比例不能低于10%！")
                                return
                            }
                        }
                    }
                    // Running total kept as the string result of
                    // NumberUtils.caculatePlusBigDecimal, starting from "0" plus the principal's
                    // share.
                    var total = NumberUtils.caculatePlusBigDecimal("0", principalPercentage)
                    var bigCrmPercentage: String? = null
                    // Only visible rows count, so a row hidden by the layout or by iv_delete adds
                    // nothing and sends a null percentage.
                    if (cec_big_crm_percent.visibility == View.VISIBLE) {
                        bigCrmPercentage = cec_big_crm_percent.editTextString
                        if (TextUtils.isEmpty(bigCrmPercentage)) {
                            ToastUtil.showShort("大客户对接人比例不能为空！")
                            return
                        } else {
                            // When the docking person is also the territory owner, the combined
                            // row needs at least 20; any big-customer row needs at least 10.
                            if (clueEntity?.bigCustomer == true
                                && clueEntity?.acrossTerritory == true
                                && clueEntity?.territoryOwner == clueEntity?.dockingPerson
                                && bigCrmPercentage!!.toDouble() < 20
                            ) {
                                ToastUtil.showShort("大客户对接人&战区负责人最小比例不能低于20%！")
                                return
                            }
                            if (bigCrmPercentage!!.toDouble() < 10) {
                                ToastUtil.showShort("大客户对接人最小比例不能低于10%！")
                                return
                            }
                        }
                        total = NumberUtils.caculatePlusBigDecimal(total, bigCrmPercentage)
                    }
                    var areaLeaderPercentage: String? = null
                    if (cec_area_leader_percent.visibility == View.VISIBLE) {
                        areaLeaderPercentage = cec_area_leader_percent.textViewString
                        if (TextUtils.isEmpty(areaLeaderPercentage)) {
                            ToastUtil.showShort("战区负责人比例不能为空！")
                            return
                        }
                        total = NumberUtils.caculatePlusBigDecimal(total, areaLeaderPercentage)
                    }
                    // Every member row must have a percentage, including rows added but never
                    // assigned a person.
                    if (memberList.isNotEmpty()) {
                        for (member in memberList) {
                            if (TextUtils.isEmpty(member.achievementPercentShow)) {
                                ToastUtil.showShort("团队成员比例不能为空！")
                                return
                            }
                            total = NumberUtils.caculatePlusBigDecimal(total, member.achievementPercentShow)
                        }
                    }
                    // Must equal 100 exactly: 80 + 10 + 10 passes, but 80 + 10 after deleting the
                    // area leader gives 90 and is rejected.
                    if (total.toDouble() != 100.0) {
                        ToastUtil.showShort("业绩比例合计必须为100%！")
                        return
                    }
                    // Echoes back the caller's LIST_INDEX, defaulting to 0, so the receiver knows
                    // which entry this split belongs to.
                    val index = arguments?.getInt("LIST_INDEX", 0)
                    val performance = EventPerformance(
                        principalPercentage,
                        clueEntity?.dockingPerson,
                        clueEntity?.territoryOwner,
                        bigCrmPercentage,
                        areaLeaderPercentage,
                        memberList,
                        index
                    )
                    // Three events are posted in turn: 395 carries the split, 427 the entity (with
                    // any blanked territoryOwner), and 428 the current crossAreaId. Then the
                    // screen closes.
                    val event = Event<Any>(395)
                    event.date = performance
                    EventBus.post(event)
                    val eventClue = Event<Any>(427)
                    eventClue.date = clueEntity
                    EventBus.post(eventClue)
                    val eventAreaId = Event<Any>(428)
                    eventAreaId.date = crossAreaId
                    EventBus.post(eventAreaId)
                    mActivity.onBackPressed()
                }
            }
        }
    }

    /**
     * Both codes fill a member row picked on another screen. 394 matches the SIMPLE_BEAN_TYPE
     * passed to SimpleBeanFragment, and 396 comes with a SearchBase whose extraThree holds the row
     * index.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            394 -> {
                val bean = event.date as SimpleBean
                val memberIndex = bean.index
                // A person who already holds the principal, docking-person or territory-owner role
                // cannot also be a team member.
                if (principalId == bean.id) {
                    ToastUtil.showShort("商机负责人已存在！")
                    return
                } else if (bean.id == clueEntity?.dockingPerson) {
                    ToastUtil.showShort("大客户对接人已存在！")
                    return
                } else if (bean.id == clueEntity?.territoryOwner) {
                    ToastUtil.showShort("战区负责人已存在！")
                    return
                }
                // The row being filled is skipped, so picking the same person again for the same
                // row is allowed, while a match in any other row is rejected.
                for ((i, member) in memberList.withIndex()) {
                    if (memberIndex == null || memberIndex != i) {
                        if (member.memberId == bean.id) {
                            ToastUtil.showShort("团队成员已存在！")
                            return
                        }
                    }
                }
                val performanceMember = memberList[memberIndex!!]
                // The old percentage is cleared so the new person's share must be entered afresh.
                performanceMember.achievementPercentShow = ""
                performanceMember.memberName = bean.name
                performanceMember.memberId = bean.id
                performanceMember.departMentName = bean.info1
                memberAdapter.notifyDataSetChanged()
            }

            396 -> {
                val searchBase = event.date as SearchBase
                // Without a row index in extraThree there is no row to fill, so the event is
                // ignored.
                if (TextUtils.isEmpty(searchBase.extraThree)) return
                if (principalId == searchBase.id) {
                    ToastUtil.showShort("商机负责人已存在！")
                    return
                } else if (searchBase.id == clueEntity?.dockingPerson) {
                    ToastUtil.showShort("大客户对接人已存在！")
                    return
                } else if (searchBase.id == clueEntity?.territoryOwner) {
                    ToastUtil.showShort("战区负责人已存在！")
                    return
                }
                for ((i, member) in memberList.withIndex()) {
                    if (searchBase.extraThree!!.toInt() != i) {
                        if (member.memberId == searchBase.id) {
                            ToastUtil.showShort("团队成员已存在！")
                            return
                        }
                    }
                }
                val performanceMember = memberList[searchBase.extraThree!!.toInt()]
                performanceMember.achievementPercentShow = ""
                // The cross-area person gets the same fixed, non-editable 10 the area-leader row
                // would have had; anyone else gets an empty, editable share.
                if (searchBase.id == crossAreaId) {
                    performanceMember.achievementPercentShow = "10"
                    performanceMember.editable = false
                } else {
                    performanceMember.achievementPercentShow = ""
                    performanceMember.editable = true
                }
                performanceMember.memberName = searchBase.name
                performanceMember.memberId = searchBase.id
                performanceMember.departMentName = searchBase.extraTwo
                memberAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Handles the row's delete button and its member field; i is the adapter position, which
     * matches the memberList index.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        when (view.id) {
            R.id.iv_delete -> {
                memberList.removeAt(i)
                memberAdapter.notifyDataSetChanged()
            }
            R.id.cast_field -> {
                //选择团队成员
                if (clueDetail == null || performanceType == 0) {
                    val args = Bundle()
                    args.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_BS_PERFORMANCE_MEMBER)
                    args.putString("MARKET_CLUE_AREA_ID", areaId)
                    args.putString("MARKET_CLUE_OPPORTUNITY_SCOPE", opportunityScope)
                    args.putInt("LIST_INDEX", i)
                    start(SearchRecyclerviewFragment.newInstance(args))
                } else {
                    if (clueDetail?.csTeamMembers!!.size == 1) {
                        ToastUtil.showShort("该线索无更多团队成员！")
                        return
                    }
                    val args = Bundle()
                    args.putInt("SIMPLE_BEAN_TYPE", 394)
                    args.putParcelableArrayList("CLUE_TEAM_MEMBER", clueDetail?.csTeamMembers as ArrayList<out Parcelable>)
                    args.putInt("LIST_INDEX", i)
                    start(SimpleBeanFragment.newInstance(args))
                }
            }
        }
    }

    /**
     * Only makes views visible; the percent field's visibility later decides whether the
     * area-leader share is counted on submit.
     */
    private fun showAreaLeaderViews() {
        tv_label_area_leader.visibility = View.VISIBLE
        cec_area_leader_department.visibility = View.VISIBLE
        cec_area_leader_name.visibility = View.VISIBLE
        cec_area_leader_percent.visibility = View.VISIBLE
        view_cec_area_leader_department.visibility = View.VISIBLE
        view_cec_area_leader_name.visibility = View.VISIBLE
    }

    /**
     * Shows the big-customer group; submit counts and checks cec_big_crm_percent only while it is
     * visible.
     */
    private fun showBigCrmViews() {
        tv_label_big_crm.visibility = View.VISIBLE
        cec_big_crm_department.visibility = View.VISIBLE
        cec_big_crm_name.visibility = View.VISIBLE
        cec_big_crm_percent.visibility = View.VISIBLE
        view_cec_big_crm_department.visibility = View.VISIBLE
        view_cec_big_crm_name.visibility = View.VISIBLE
    }

    companion object {
        /**
         * The arguments should carry the keys read in onLazyInitView; they are also read again
         * when the views are built and on submit.
         */
        fun newInstance(args: Bundle?): PrePerformantceSplitFragment {
            val fragment = PrePerformantceSplitFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
