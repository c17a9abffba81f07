/*
 * Shows the detail screen for one market clue. initView reads the clue id and entry type from the
 * arguments. onEnterAnimationEnd then wires the views, chooses which edit and action controls the
 * entry type exposes, and requests the detail to fill the header, the cost, stage and type rows,
 * and the opportunity, team, risk and participating-unit lists. Each list section keeps its own
 * backing list and adapter, filled from the response and later replaced by bus events 356, 357,
 * 358 and 410, so the adapters must exist before those events or the first response arrive. A
 * single throttled click listener dispatches all buttons by view id, and each "view all" toggle
 * keeps its expanded or collapsed state in its label text.
 */
package com.jalrevio.erp.market.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import callback.CommonCallback
import callback.JsonCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.BaseDataBean
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.LogModuleBean
import com.jalrevio.erp.entity.MultiSimpleBean
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.market.MenuEnum
import com.jalrevio.erp.market.adapter.ClueDetailConstructAdapter
import com.jalrevio.erp.market.adapter.ClueDetailOppoAdapter
import com.jalrevio.erp.market.adapter.ClueDetailRiskAdapter
import com.jalrevio.erp.market.adapter.ClueDetailTeamAdapter
import com.jalrevio.erp.market.entity.ClueDetail
import com.jalrevio.erp.market.entity.ClueOpportunity
import com.jalrevio.erp.market.entity.CsExtend
import com.jalrevio.erp.market.entity.CsParticipateUnit
import com.jalrevio.erp.market.entity.CsTeamMember
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.LogUtils
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.StatusBarUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.checkClueStatus
import com.jalrevio.erp.widget.CustomShowInfoLayout
import com.jalrevio.erp.widget.HorizontalConflictNestedScrollView
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.webview.WebViewLauncher
import com.lzy.okgo.model.Response
import app.permission.hasMenuAccess
import phone.PhoneUtil

/**
 * 市场线索详情页面
 */
class ClueDetailFragment : BaseFragment() {
    // region 构造方法
    companion object {
        /**
         * Alias of getInstance; both return a new fragment whose arguments are the given bundle,
         * later read in initView for "MARKET_CLUE_ID" and "MARKET_CLUE_TYPE".
         */
        fun newInstance(bundle: Bundle?) = getInstance(bundle)
        /**
         * The bundle object itself becomes the arguments, and the "待分配" click handlers later pass
         * these same arguments on to the valid and invalid screens.
         */
        fun getInstance(bundle: Bundle?): ClueDetailFragment {
            val fragment = ClueDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
    // endregion

    // region 请求参数
    var clueId: String? = null

    // endregion

    // region 页面组件
    private lateinit var viewStubExtend: LinearLayout

    // endregion

    // region 数据实体
    var clueDetail: ClueDetail? = null

    /**
     * Backing list for the risk adapter; it holds either the server's risks or only the riskEntity
     * placeholder, so after onEnterAnimationEnd the shown code never leaves it empty.
     */
    val riskList: MutableList<MultiSimpleBean> = ArrayList()
    lateinit var riskAdapter: ClueDetailRiskAdapter
    /**
     * Placeholder risk row with id "-1"; the same instance is put back whenever a risk update
     * event carries an empty list.
     */
    private lateinit var riskEntity: MultiSimpleBean

    /**
     * Shown in a horizontal list; when creating opportunities is allowed, the adapter also carries
     * a "创建商机" header ahead of these items.
     */
    val oppoList: MutableList<ClueOpportunity> = ArrayList()
    lateinit var oppoAdapter: ClueDetailOppoAdapter

    /**
     * Filled from the first detail response, replaced wholesale by the team change event, and
     * handed to the team edit screen.
     */
    val teamList: MutableList<CsTeamMember> = ArrayList()
    lateinit var teamAdapter: ClueDetailTeamAdapter

    /**
     * Participating units; replaced on the first detail load and again on the re-request triggered
     * by event 410.
     */
    private val constructList: MutableList<CsParticipateUnit> = ArrayList()
    private lateinit var constructAdapter: ClueDetailConstructAdapter
    // endregion

    // region 业务字段
    lateinit var entryType: String
    /**
     * Mirrors the clue's isStar value for the "公海" entry: -1 until the detail loads or when isStar
     * is null, and updated after each successful follow toggle.
     */
    var starStatus = -1
    /**
     * Read in onDestroyView together with the "公海" entry type to decide whether event 363 is
     * posted on leaving.
     */
    var needRefresh = false
    // endregion

    override fun getLayoutId(): Int {
        return R.layout.fragment_clue_detail
    }

    override fun usesEventBus(): Boolean {
        return true
    }

    /**
     * Runs before onEnterAnimationEnd and sets clueId and entryType, which the later setup and
     * every click handler read.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // Read as a string argument; it becomes the id for the detail, follow and factor-change
        // requests and for every bundle passed onward.
        this.clueId = arguments?.getString("MARKET_CLUE_ID")

        // A missing or blank id shows a toast and asks the activity to go back; entryType is still
        // read below and falls back to "公海" when the argument is absent.
        if (clueId.isNullOrBlank()) {
            ToastUtil.toastBottom("未获取到线索详情的id,退出当前页面")
            _mActivity.onBackPressed()
        }
        /*
         * 页面入口类型
         *  公海：公海模式
         *  私海：私海模式
         *  待分配：待分配模式
         *  下属：下属模式
         */
        entryType = arguments?.getString("MARKET_CLUE_TYPE") ?: "公海"
    }

    /**
     * Posts event 363 only for the "公海" entry and only when needRefresh is set, after the base
     * class has torn down the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if(entryType == "公海" && needRefresh){
            EventBus.post(Event<Any>(363))
        }
    }

    /**
     * All view wiring happens here rather than in initView, so the lists, listeners and detail
     * request start once the enter animation has finished.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)

        // region 设置字体,设置监听器
        // 加粗字体
        requireView().findViewById<TextView>(R.id.tv_clue_detail_element_info).paint.setFakeBoldText(true)
        // Fake bold only changes the paint, so each title is invalidated right after to redraw
        // with the bolded paint.
        requireView().findViewById<TextView>(R.id.tv_clue_detail_element_info).invalidate()
        requireView().findViewById<TextView>(R.id.tv_clue_detail_oppo_info).paint.setFakeBoldText(true)
        requireView().findViewById<TextView>(R.id.tv_clue_detail_oppo_info).invalidate()
        requireView().findViewById<TextView>(R.id.tv_clue_detail_risk_info).paint.setFakeBoldText(true)
        requireView().findViewById<TextView>(R.id.tv_clue_detail_risk_info).invalidate()
        requireView().findViewById<TextView>(R.id.tv_clue_detail_team_info).paint.setFakeBoldText(true)
        requireView().findViewById<TextView>(R.id.tv_clue_detail_team_info).invalidate()
        requireView().findViewById<TextView>(R.id.tv_clue_detain_construct_info).paint.setFakeBoldText(true)
        requireView().findViewById<TextView>(R.id.tv_clue_detain_construct_info).invalidate()
        requireView().findViewById<TextView>(R.id.tv_clue_detail_extend_info).paint.setFakeBoldText(true)
        requireView().findViewById<TextView>(R.id.tv_clue_detail_extend_info).invalidate()

        // The three "view all" labels and all edit, back and action buttons share clickListener,
        // which branches on view id; it is a property initialised at construction, so it already
        // exists here.
        requireView().findViewById<TextView>(R.id.tv_clue_detail_extend_all).setOnClickListener(clickListener) // 点击查看全部
        requireView().findViewById<TextView>(R.id.tv_clue_detail_risk_all).setOnClickListener(clickListener) // 点击查看全部
        requireView().findViewById<TextView>(R.id.tv_clue_detail_team_all).setOnClickListener(clickListener) // 点击查看全部

        requireView().findViewById<TextView>(R.id.tv_clue_detail_element_edit).setOnClickListener(clickListener) // 编辑要素
        requireView().findViewById<TextView>(R.id.tv_clue_detail_extend_edit).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_clue_detail_risk_edit).setOnClickListener(clickListener) // 编辑风险点
        requireView().findViewById<TextView>(R.id.tv_clue_detail_team_edit).setOnClickListener(clickListener) // 编辑团队成员
        requireView().findViewById<ImageView>(R.id.img_clue_back).setOnClickListener(clickListener)// 返回
        requireView().findViewById<ShapeButton>(R.id.sb_master_data).setOnClickListener(clickListener) //主数据串联
        requireView().findViewById<ShapeButton>(R.id.sb_clue_detail_start).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_clue_detail_end).setOnClickListener(clickListener)

        // Forwards every scroll change to onScrollChanged, which recolors the title and status
        // bars once scrollY passes 36dp.
        requireView().findViewById<HorizontalConflictNestedScrollView>(R.id.ns_scroll).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollChanged(
                v,
                scrollX,
                scrollY,
                oldScrollX,
                oldScrollY
            )
        })

        // 风险点
        riskEntity = MultiSimpleBean(id = "-1", typeName = "无风险点")
        // The placeholder goes in before the adapter is built, so the risk section shows "无风险点"
        // until the detail response brings real risks.
        riskList.add(riskEntity)
        riskAdapter = ClueDetailRiskAdapter(riskList)
        RecyclerViewUtil.initVertical(requireView().findViewById(R.id.rcv_clue_detail_risk))
        requireView().findViewById<RecyclerView>(R.id.rcv_clue_detail_risk).adapter = riskAdapter

        //商机列表
        oppoAdapter = ClueDetailOppoAdapter(oppoList)
        // Opportunities scroll horizontally, unlike the vertical risk and team lists.
        RecyclerViewUtil.initHorizontal(requireView().findViewById(R.id.rcv_clue_detail_oppo))
        requireView().findViewById<RecyclerView>(R.id.rcv_clue_detail_oppo).adapter = oppoAdapter
        // 子Item事件
        oppoAdapter.setOnItemChildClickListener { adapter, view, position ->
            onOpportunityChildClick(
                adapter,
                view,
                position
            )
        }
        // Item taps open the opportunity detail subject to the entry type and status check in
        // onOpportunityItemClick; child taps are gated separately by membership in
        // onOpportunityChildClick.
        oppoAdapter.setOnItemClickListener { adapter, view, position ->
            onOpportunityItemClick(
                adapter,
                view,
                position
            )
        }

        // 客户团队成员
        teamAdapter = ClueDetailTeamAdapter(teamList)
        // The team list is vertical; its phone-call child listener is attached only after the
        // detail response contains members.
        RecyclerViewUtil.initVertical(requireView().findViewById(R.id.rcv_clue_detail_team))
        requireView().findViewById<RecyclerView>(R.id.rcv_clue_detail_team).adapter = teamAdapter
        // endregion

        // region 编辑按钮状态
        var canAddOppo = false

        //根据入口类型显示可编辑项
        when (entryType) {
            "下属" -> {
                // With MarketManager menu access, "下属" shows master data, the edit controls and
                // the opportunity section, and allows creating opportunities; without it the page
                // stays read-only.
                if (hasMenuAccess(MenuEnum.MarketManager)) {
                    requireView().findViewById<ShapeButton>(R.id.sb_master_data).visibility = View.VISIBLE //主数据串联
                    requireView().findViewById<TextView>(R.id.tv_clue_detail_element_edit).visibility = View.VISIBLE // 编辑要素
                    requireView().findViewById<ConstraintLayout>(R.id.csi_clue_detail_oppo).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_clue_detail_extend_edit).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_clue_detail_risk_edit).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_clue_detail_team_edit).visibility = View.VISIBLE
                    canAddOppo = true
                }
                // The margin reset is posted to the scroll view's queue, so it runs after this
                // setup returns; for "下属" it is posted whether or not access is granted.
                requireView().findViewById<HorizontalConflictNestedScrollView>(R.id.ns_scroll)
                    .post(Runnable { this.resetScrollBottomMarginAgain() })
            }
            "公海" -> {
                // "公海" shows the element, extend and risk edit buttons plus the follow and claim
                // buttons, but gets no team edit and no opportunity creation.
                requireView().findViewById<TextView>(R.id.tv_clue_detail_element_edit).visibility = View.VISIBLE // 编辑要素
                requireView().findViewById<TextView>(R.id.tv_clue_detail_extend_edit).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_clue_detail_risk_edit).visibility = View.VISIBLE
                requireView().findViewById<ShapeButton>(R.id.sb_clue_detail_start).visibility = View.VISIBLE // 关注
                requireView().findViewById<ShapeButton>(R.id.sb_clue_detail_end).visibility = View.VISIBLE // 认领
            }
            "私海" -> {
                // "私海" always allows creating opportunities; team editing needs MarketManager
                // access here or, once the detail loads, the clue holder flag "1".
                canAddOppo = true
                if (hasMenuAccess(MenuEnum.MarketManager)) {
                    requireView().findViewById<TextView>(R.id.tv_clue_detail_team_edit).visibility =
                        View.VISIBLE
                }

                requireView().findViewById<ShapeButton>(R.id.sb_master_data).visibility = View.VISIBLE //主数据串联
                requireView().findViewById<TextView>(R.id.tv_clue_detail_element_edit).visibility = View.VISIBLE // 编辑要素
                requireView().findViewById<ConstraintLayout>(R.id.csi_clue_detail_oppo).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_clue_detail_extend_edit).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_clue_detail_risk_edit).visibility = View.VISIBLE

                requireView().findViewById<HorizontalConflictNestedScrollView>(R.id.ns_scroll)
                    .post(Runnable { this.resetScrollBottomMargin() })
            }
            "待分配" -> {
                // "待分配" relabels the follow and claim buttons as "无效" and "有效", and the click
                // handler routes them to the invalid and valid screens.
                requireView().findViewById<ShapeButton>(R.id.sb_clue_detail_start).text = "无效"
                requireView().findViewById<ShapeButton>(R.id.sb_clue_detail_end).text = "有效"
                requireView().findViewById<ShapeButton>(R.id.sb_clue_detail_start).visibility = View.VISIBLE
                requireView().findViewById<ShapeButton>(R.id.sb_clue_detail_end).visibility = View.VISIBLE
            }
        }

        //增加创建商机按钮
        if (canAddOppo) {
            // The create cell is 108dp square with 24dp vertical padding and an 8dp gap under the
            // icon; for example, if dpToPx multiplies by a density of 3, these become 324, 72 and
            // 24 pixels.
            val dp108 = ScreenUtils.dpToPx(108f)
            val dp24 = ScreenUtils.dpToPx(24f)
            val dp8 = ScreenUtils.dpToPx(8f)

            val headerView: TextView = TextView(_mActivity)
            headerView.layoutParams = RecyclerView.LayoutParams(dp108, dp108)
            headerView.text = "创建商机"
            headerView.gravity = Gravity.CENTER
            headerView.setPadding(0, dp24, 0, dp24)
            headerView.background = ContextCompat.getDrawable(_mActivity, R.drawable.bg_create_opportunity)
            headerView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.ic_reminder_add, 0, 0)
            headerView.compoundDrawablePadding = dp8

            headerView.setOnClickListener { onCreateOpportunityClick(it) }
            // The header is added only when canAddOppo is true, so entry types without creation
            // rights show their opportunities without a create cell.
            oppoAdapter.addHeaderView(headerView)
            //修改创建按钮的布局
            val newLP = ViewGroup.MarginLayoutParams(dp108, -1)
            // The header container is made 108dp wide and match-parent tall (-1) with an 8dp end
            // margin, which spaces the create cell from the first opportunity card.
            newLP.marginEnd = dp8
            oppoAdapter.headerLayout.layoutParams = newLP
        }
        // 参建单位
        constructAdapter = ClueDetailConstructAdapter(constructList, entryType)
        // Unit taps open the participating-company screen with the tapped unit; child taps handle
        // the edit and add-contact buttons.
        constructAdapter.setOnItemClickListener { adapter, view, position ->
            onParticipateItemClick(
                adapter,
                view,
                position
            )
        }
        constructAdapter.setOnItemChildClickListener { adapter, view, position ->
            onParticipateChildClick(
                adapter,
                view,
                position
            )
        }
        RecyclerViewUtil.initHorizontal(requireView().findViewById(R.id.rcv_clue_detail_construct))
        val recyclerView: RecyclerView = requireView().findViewById(R.id.rcv_clue_detail_construct)
        recyclerView.adapter = constructAdapter

        // Only "私海" shows the participating-unit section from the start and gets a "创建单位" header;
        // other entry types show the section only once the response has units.
        if (entryType == "私海") {
            requireView().findViewById<ConstraintLayout>(R.id.cl_clue_construct).visibility = View.VISIBLE

            val dp108 = ScreenUtils.dpToPx(108f)
            val dp24 = ScreenUtils.dpToPx(24f)
            val dp8 = ScreenUtils.dpToPx(8f)

            val headerView: TextView = TextView(_mActivity)
            headerView.layoutParams = RecyclerView.LayoutParams(dp108, dp108)
            headerView.text = "创建单位"
            headerView.gravity = Gravity.CENTER
            headerView.setPadding(0, dp24, 0, dp24)
            headerView.background = ContextCompat.getDrawable(_mActivity, R.drawable.bg_create_opportunity)
            headerView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.ic_reminder_add, 0, 0)
            headerView.compoundDrawablePadding = dp8

            // Creating a unit opens AddParticipateCompanyFragment without a participate bean,
            // while an item tap passes the tapped unit.
            headerView.setOnClickListener { onAddParticipateClick(it) }
            constructAdapter.addHeaderView(headerView)
            //修改创建按钮的布局
            val newLP = ViewGroup.MarginLayoutParams(dp108, -1)
            newLP.marginEnd = dp8
            constructAdapter.headerLayout.layoutParams = newLP
        }
        // endregion

        //调用详情接口
        ApiRequest.getPublicClueDetail(
            mFragment,
            this.clueId,
            object : JsonCallback<ObjectDataBase<ClueDetail>>(_mActivity) {
                // A failed request only shows the exception message; the page keeps the defaults
                // set above, such as the placeholder risk.
                override fun onError(response: Response<ObjectDataBase<ClueDetail>>?) {
                    super.onError(response)
                    ToastUtil.toastBottom(response?.exception?.message)
                }

                @SuppressLint("SetTextI18n")
                override fun onSuccess(response: Response<ObjectDataBase<ClueDetail>>?) {
                    // Success needs both the "200" code and a non-null data object; anything else
                    // shows the server message.
                    val code = response?.body()?.code
                    // clueDetail is overwritten before the code check, so it holds whatever data
                    // this response carried.
                    this@ClueDetailFragment.clueDetail = response?.body()?.data
                    if ("200" == code && clueDetail != null) {
                        requireView().findViewById<TextView>(R.id.tv_clue_project_name).text = clueDetail?.csName
                        requireView().findViewById<TextView>(R.id.tv_clue_detail_code).text = clueDetail?.csCode
                        requireView().findViewById<TextView>(R.id.tv_clue_detail_customer_name).text = clueDetail?.crmName
                        requireView().findViewById<TextView>(R.id.tv_clue_detail_area).text = clueDetail?.csAreaName
                        requireView().findViewById<TextView>(R.id.tv_clue_detail_address).text = clueDetail?.csAddress

                        // The cost, stage and type rows are always bound from csExtend; the longer
                        // extend rows are bound only when the extend stub is expanded.
                        this@ClueDetailFragment.bindCostCallback(clueDetail?.csExtend)
                        //商机
                        if (!clueDetail?.csOpportunitys.isNullOrEmpty()) {
                            // For example, three opportunities give "共计：3个"; the list is cleared
                            // before the refill, and the section is made visible because only
                            // non-empty lists reach here.
                            requireView().findViewById<TextView>(R.id.tv_clue_detail_oppo_amount).text = "共计：" + clueDetail?.csOpportunitys?.size + "个"

                            oppoList.clear()
                            oppoList.addAll(clueDetail?.csOpportunitys!!)
                            oppoAdapter.notifyDataSetChanged()

                            requireView().findViewById<ConstraintLayout>(R.id.csi_clue_detail_oppo).visibility =
                                View.VISIBLE
                        }

                        //客户团队成员
                        val clueTeamList = clueDetail?.csTeamMembers
                        if (!clueTeamList.isNullOrEmpty()) {
                            // Members are appended and reported as inserted from position 0, which
                            // matches the list being empty on this first load.
                            teamList.addAll(clueTeamList)
                            teamAdapter.notifyItemRangeInserted(0, clueTeamList.size)
                            // With three or fewer members the "view all" label is hidden; with
                            // four or more it stays visible.
                            if (clueTeamList.size <= 3) {
                                requireView().findViewById<TextView>(R.id.tv_clue_detail_team_all).visibility =
                                    View.GONE
                            }

                            requireView().findViewById<ConstraintLayout>(R.id.cl_clue_team).visibility =
                                View.VISIBLE
                            // The phone icon in a member row dials that member's mobile; other
                            // child views in the row do nothing here.
                            teamAdapter.setOnItemChildClickListener { adapter, view, position ->
                                val member = adapter.getItem(position) as CsTeamMember
                                if (view.id == R.id.template_cio_img_phone) {
                                    PhoneUtil.callPhone(_mActivity, member.mobile)
                                }
                            }
                        }

                        //风险点
                        if (!clueDetail?.csRisks.isNullOrEmpty()) {
                            // The placeholder is replaced only when the server sends risks; with
                            // none, it stays as the single row.
                            riskList.clear()
                            riskList.addAll(clueDetail?.csRisks!!)
                            riskAdapter.notifyDataSetChanged()
                        }
                        // Counted after the refill, so the lone placeholder counts as one row and
                        // also hides the label.
                        if (riskList.size <= 3) {
                            requireView().findViewById<TextView>(R.id.tv_clue_detail_risk_all).visibility =
                                View.GONE
                        }

                        // 参建单位
                        val units = clueDetail?.csParticipateUnits
                        // The units section becomes visible once the response has at least one
                        // unit, for every entry type.
                        if (!units.isNullOrEmpty()) {
                            this@ClueDetailFragment.requireView().findViewById<TextView>(R.id.tv_clue_detail_construct_amount).text = "共计：" + units.size + "个"
                            constructList.clear()
                            constructList.addAll(units)
                            constructAdapter.notifyDataSetChanged()

                            if (constructList.isNotEmpty()) {
                                requireView().findViewById<ConstraintLayout>(R.id.cl_clue_construct).visibility =
                                    View.VISIBLE
                            }
                        }
                        // For "公海", the follow label and starStatus come from isStar; for example,
                        // isStar 1 shows "已关注" and stores 1, while null shows "关注" and stores -1.
                        if (entryType == "公海") {
                            if (clueDetail?.isStar == 1) {
                                requireView().findViewById<ShapeButton>(R.id.sb_clue_detail_start).text = "已关注"
                            } else {
                                requireView().findViewById<ShapeButton>(R.id.sb_clue_detail_start).text = "关注"
                            }
                            // Because isStar is read through a nullable chain, a missing value
                            // falls back to -1, which the follow tap treats as not followed.
                            this@ClueDetailFragment.starStatus = clueDetail?.isStar ?: -1
                        } else if (entryType == "私海") {
                            // In "私海", the clue holder ("1") gets team editing even without
                            // MarketManager access.
                            if ("1" == clueDetail?.isClueHolder) {
                                //赋操作权限
                                requireView().findViewById<TextView>(R.id.tv_clue_detail_team_edit).visibility =
                                    View.VISIBLE
                            }
                        }
                    } else {
                        ToastUtil.toastBottom(response?.body()?.message)
                    }
                }
            })
    }

    /**
     * Leaving this screen resets the status bar to white so the next screen does not inherit the
     * blue header color.
     */
    override fun onSupportInvisible() {
        super.onSupportInvisible()
        StatusBarUtils.setTransparentStatusBar(
            _mActivity,
            ContextCompat.getColor(_mActivity, R.color.white),
            0
        )
    }

    /**
     * Runs again when returning from a child screen and sets the blue status bar even if the page
     * is scrolled past 36dp; the next scroll event recolors it.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        StatusBarUtils.setTransparentStatusBar(
            _mActivity,
            ContextCompat.getColor(_mActivity, R.color.clue_header_blue),
            0
        )
    }

    /**
     * Refreshes sections after edit screens post their results on the bus; events that arrive
     * while the fragment is not added are ignored.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        if (!isAdded) {
            return
        }
        when(event.code){
            // 客户团队成员
            356 -> {
                // A null or empty member list leaves the current team unchanged.
                val date = event.date as MutableList<*>?
                if (!date.isNullOrEmpty()) {
                    // Uses the same three-row rule as the first load, but here the label can also
                    // be shown again when the list grows past three.
                    if (date.size <= 3) {
                        requireView().findViewById<TextView>(R.id.tv_clue_detail_team_all).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_clue_detail_team_all).visibility =
                            View.VISIBLE
                    }
                    // Each element is cast to CsTeamMember, so this event must carry only team
                    // members.
                    teamList.clear()
                    date.forEach {
                        teamList.add(it as CsTeamMember)
                    }
                    teamAdapter.notifyDataSetChanged()
                }
            }
            // 风险点变更
            357 -> {
                // Unlike the team event, this cast is non-null, so the risk event must always
                // carry a list, which may be empty.
                val date = event.date as MutableList<*>
                // The size is checked on the incoming list, before the placeholder is added, so an
                // empty update hides the label.
                if (date.size <= 3) {
                    requireView().findViewById<TextView>(R.id.tv_clue_detail_risk_all).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_clue_detail_risk_all).visibility =
                        View.VISIBLE
                }
                riskList.clear()
                // An empty update restores the placeholder, so the section still shows "无风险点".
                if (date.isEmpty()) {
                    riskList.add(riskEntity)
                }
                date.forEach {
                    riskList.add(it as MultiSimpleBean)
                }
                riskAdapter.notifyDataSetChanged()
            }
            // 客户要素变化
            358 -> {
                // The cost, stage and type rows are rebound at once; how the extended rows are
                // handled depends on whether the stub has been inflated.
                val extend = event.date as CsExtend
                bindCostCallback(extend)
                // While the ViewStub is still in the hierarchy the extended rows do not exist, so
                // the new extend is stored on clueDetail for the first expand to bind; once
                // inflated, the stub is gone and the rows are rebound directly.
                if (view?.findViewById<View>(R.id.view_stub_clue_extend) != null) {
                    this@ClueDetailFragment.clueDetail?.csExtend = extend
                } else {
                    this@ClueDetailFragment.bindExtendCallback(extend)
                }
            }
            // 参建单位重新请求数据
            410 -> {
                // Re-requests the whole detail, but only the participating units are redrawn;
                // other sections keep their current state.
                ApiRequest.getPublicClueDetail(
                    this@ClueDetailFragment.mFragment,
                    this@ClueDetailFragment.clueId,
                    object : JsonCallback<ObjectDataBase<ClueDetail>>(_mActivity) {
                        override fun onError(response: Response<ObjectDataBase<ClueDetail>>?) {
                            super.onError(response)
                            ToastUtil.toastBottom(response?.exception?.message)
                        }

                        @SuppressLint("SetTextI18n")
                        override fun onSuccess(response: Response<ObjectDataBase<ClueDetail>>?) {
                            val code = response?.body()?.code
                            this@ClueDetailFragment.clueDetail = response?.body()?.data
                            // Uses the same success test as the first load; the error branch only
                            // shows the message and leaves the units untouched.
                            if ("200" == code && this@ClueDetailFragment.clueDetail != null) {
                                // 参建单位
                                val units = this@ClueDetailFragment.clueDetail?.csParticipateUnits
                                // An empty unit list leaves the current units on screen; no path
                                // here clears them.
                                if (!units.isNullOrEmpty()) {
                                    this@ClueDetailFragment.requireView().findViewById<TextView>(R.id.tv_clue_detail_construct_amount).text = "共计：" + units.size + "个"
                                    constructList.clear()
                                    constructList.addAll(units)
                                    constructAdapter.notifyDataSetChanged()

                                    if (constructList.isNotEmpty()) {
                                        this@ClueDetailFragment.requireView()
                                            .findViewById<ConstraintLayout>(R.id.cl_clue_construct).visibility =
                                            View.VISIBLE
                                    }
                                }
                            } else {
                                ToastUtil.toastBottom(response?.body()?.message)
                            }
                        }
                    })
            }
        }
    }

    // region 数据回调
    private fun bindCostCallback(extend: CsExtend?) {
        val costStr = extend?.csExpenseAmount
        var res = ""
        if(!costStr.isNullOrBlank()){
            // For example, "1250000" scales to about 125 and is shown as the formatted number
            // followed by "万元".
            val costW: Double = costStr.toDouble() * 0.0001
            // A zero amount, like a blank or null one, leaves res empty, so the row shows no text.
            if(0.0 != costW){
                res = NumberUtils.formatGroupedDecimal(costW) + "万元"
            }
        }
        // The CsExtend may be null before the detail loads or when it comes from an event; every
        // field then reads as null and the rows get empty or null text.
        this.requireView().findViewById<CustomShowInfoLayout>(R.id.csi_clue_cost).setRightText(res, true)

        val projectStage: String? = extend?.csProjectStage
        this.requireView().findViewById<CustomShowInfoLayout>(R.id.csi_clue_project_stage).setRightText(projectStage, true)

        val projectTypeName: String? = extend?.csProjectTypeName
        this.requireView().findViewById<CustomShowInfoLayout>(R.id.csi_clue_project_type).setRightText(projectTypeName, true)
    }

    /**
     * Fills the rows inside the inflated extend stub, so it may only run after the first "view
     * all" expand has set viewStubExtend.
     */
    private fun bindExtendCallback(extend: CsExtend?) {
        // Investment uses the same scaling as cost: "30000" becomes about 3 and shows with "万元",
        // while zero or blank shows nothing.
        val investmentStr = extend?.csInvestorAmount
        var res = ""
        if(!investmentStr.isNullOrBlank()){
            val investmentW: Double = investmentStr.toDouble() * 0.0001
            if(0.0 != investmentW){
                res = NumberUtils.formatGroupedDecimal(investmentW) + "万元"
            }
        }
        this@ClueDetailFragment.viewStubExtend.findViewById<CustomShowInfoLayout>(R.id.csi_clue_investment)
            .setRightText(res, true)

        val floorArea: String? = extend?.csBuildingArea
        // The area gets the square-meter string resource appended after the raw value; blank or
        // null shows nothing.
        val floorAreaStr = if(floorArea.isNullOrBlank()){
            ""
        }else{
            floorArea + resources.getString(R.string.square_meter)
        }
        this@ClueDetailFragment.viewStubExtend.findViewById<CustomShowInfoLayout>(R.id.csi_clue_floor_area)
            .setRightText(
                floorAreaStr, true)

        val renovateStr = extend?.csRenovationSituation
        this@ClueDetailFragment.viewStubExtend.findViewById<CustomShowInfoLayout>(R.id.csi_clue_renovate)
            .setRightText(renovateStr, true)

        val floorNumberStr =
            extend?.csBuildingFloors

        // The floor count gets "层" appended, so "12" becomes "12层"; blank or null shows nothing.
        val floorNumberRes = if (!floorNumberStr.isNullOrBlank()) {
            floorNumberStr + "层"
        } else {
            ""
        }
        this@ClueDetailFragment.viewStubExtend.findViewById<CustomShowInfoLayout>(R.id.csi_clue_floor_number)
            .setRightText(
                floorNumberRes,
                true
            )

        // The start date, end date, tags and overview are shown exactly as the server sends them,
        // with no formatting here.
        val startDate: String? = extend?.csClueStartDateString
        this@ClueDetailFragment.viewStubExtend.findViewById<CustomShowInfoLayout>(R.id.csi_clue_start_date)
            .setRightText(startDate, true)

        val endDate: String? = extend?.csClueEndDateString
        this@ClueDetailFragment.viewStubExtend.findViewById<CustomShowInfoLayout>(R.id.csi_clue_end_date)
            .setRightText(endDate, true)

        val projectTags: String? = extend?.csTagNames
        this@ClueDetailFragment.viewStubExtend.findViewById<CustomShowInfoLayout>(R.id.csi_clue_project_tag).setRightText(projectTags, true)

        val overviewDes: String? = extend?.csProjectOverview
        this@ClueDetailFragment.viewStubExtend.findViewById<CustomShowInfoLayout>(R.id.csi_clue_project_overview).setRightText(overviewDes, true)
    }
    // endregion

    // region 事件点击
    private val clickListener = object : ThrottledClickListener(300) {
        // Dispatches every registered click by view id; a branch that returns early skips only the
        // rest of its own case.
        public override fun onThrottledClick(v: View) {
            when (v.id) {
                R.id.img_clue_back -> _mActivity.onBackPressed()
                // 持有人变更
                R.id.sb_clue_detail_customer_name_person -> {
                    ToastUtil.toastBottom("持有人变更")
                }
                // 公海: 认领; 待分配: 有效
                R.id.sb_clue_detail_end -> {
                    // The right-hand button claims the clue in "公海" and opens the valid screen in
                    // "待分配"; for any other entry type this branch does nothing.
                    when (entryType) {
                        "公海" -> {
                            // Claiming needs a customer name; an empty or null crmName, including
                            // before the detail loads, stops with a toast.
                            if (TextUtils.isEmpty(clueDetail?.crmName)) {
                                ToastUtil.showLong("客户名称不准确，暂时无法认领!")
                                return
                            }
                            // The customer name, clue id and isUsed flag go to checkClueStatus
                            // together with two false flags.
                            checkClueStatus(
                                mFragment,
                                clueDetail?.crmName,
                                clueId,
                                clueDetail?.isUsed,
                                false,
                                false
                            )
                        }
                        "待分配" -> {
                            // Passes this fragment's own arguments, so the clue id and entry type
                            // carry over to the valid screen.
                            startWithPop(ClueValidFragment.getInstance(arguments))
                        }
                    }
                }
                // 公海: 关注; 待分配: 无效
                R.id.sb_clue_detail_start -> {
                    // The left-hand button opens the invalid screen in "待分配" and toggles follow in
                    // "公海".
                    when (entryType) {
                        "待分配" -> {
                            startWithPop(ClueInvalidFragment.getInstance(arguments))
                        }
                        "公海" -> {
                            // The value sent is the opposite of starStatus. A starStatus of 1
                            // sends 0 (unfollow), and any other value sends 1, including the initial
                            // -1 used before the detail loads or when isStar is null.
                            val status = if (starStatus == 1) 0 else 1
                            ApiRequest.postStarConcern(
                                mFragment,
                                clueId,
                                status,
                                object : CommonCallback<BaseDataBean>(_mActivity) {
                                    // The label and starStatus change only on a "200" reply, so a
                                    // failed call leaves the button as it was and the next tap
                                    // sends the same status again.
                                    override fun onSuccess(response: Response<BaseDataBean>?) {
                                        if ("200" == response?.body()?.code) {
                                            if (status == 1) {
                                                ToastUtil.toastBottom("关注成功")
                                                requireView().findViewById<ShapeButton>(R.id.sb_clue_detail_start).text = "已关注"
                                            } else {
                                                ToastUtil.toastBottom("已取消关注")
                                                requireView().findViewById<ShapeButton>(R.id.sb_clue_detail_start).text = "关注"
                                            }
                                            // Stored only after success, so the next tap sends the
                                            // opposite of what the server accepted.
                                            this@ClueDetailFragment.starStatus = status

                                        } else {
                                            ToastUtil.toastBottom(response?.body()?.message)
                                        }
                                    }
                                    override fun onError(response: Response<BaseDataBean>?) {
                                        super.onError(response)
                                        // An HTTP 500 shows a fixed message; other errors show the
                                        // body message, which may be null.
                                        val message = if (response?.code() == 500)
                                            "请求异常"
                                        else response?.body()?.message
                                        ToastUtil.toastBottom(message)
                                    }
                                }
                            )
                        }
                    }
                }
                R.id.sb_master_data -> {// 主数据串联
                    LogUtils.logDebug("点击了主数据串联")
                    // Nothing happens until the detail has loaded and carries a data series URL.
                    if (clueDetail == null) return
                    val dataSeriesUrl = clueDetail!!.dataSeriesUrl
                    if (dataSeriesUrl == null) return
                    // Reads the stored token with an empty-string default; the URL is joined with
                    // "&", so dataSeriesUrl must already contain a query string.
                    val tokenStr = SpUtil.get("TOKEN", "") as String
                    val url = "$dataSeriesUrl&accessToken=$tokenStr"

                    // Opens the composed URL in a web view as a non-main page, passing 0 as the
                    // landScape option.
                    WebViewLauncher.Builder()
                        .url(url)
                        .fragment(mFragment)
                        .mainPage(false)
                        .landScape(0)
                        .build().launchWithToken()
                }
                // 编辑要素
                R.id.tv_clue_detail_element_edit -> {
                    // Asks for the clue's factor-change state first; ClueEditCallback opens the
                    // three-element edit screen unless a change is still pending approval.
                    ApiRequest.getFactorChange(mFragment, clueId, ClueEditCallback(this@ClueDetailFragment))
                }
                // 查看全部
                R.id.tv_clue_detail_extend_all -> {
                    // The label text doubles as the toggle state: "查看全部信息" means collapsed, and
                    // anything else means expanded.
                    val text =
                        this@ClueDetailFragment.requireView()
                            .findViewById<TextView>(R.id.tv_clue_detail_extend_all).text.toString()
                    if (text == "查看全部信息") {
                        // On the first expand the ViewStub is still present, so it is inflated
                        // once and the result is kept in viewStubExtend; later expands only show
                        // the kept layout again.
                        if (this@ClueDetailFragment.requireView()
                                .findViewById<View>(R.id.view_stub_clue_extend) != null
                        ) {
                            this@ClueDetailFragment.viewStubExtend =
                                this@ClueDetailFragment.requireView()
                                    .findViewById<ViewStub>(R.id.view_stub_clue_extend)
                                    .inflate() as LinearLayout

                            // Binding right after inflating picks up either the loaded csExtend or
                            // one stored earlier by event 358.
                            bindExtendCallback(this@ClueDetailFragment.clueDetail?.csExtend)
                        } else {
                            this@ClueDetailFragment.viewStubExtend.visibility =
                                View.VISIBLE
                        }

                        this@ClueDetailFragment.requireView()
                            .findViewById<TextView>(R.id.tv_clue_detail_extend_all).text =
                            "收起全部信息"
                    } else {
                        // Reachable only after the label has changed to "收起全部信息", which happens
                        // after the first inflate, so viewStubExtend is set by then.
                        this@ClueDetailFragment.viewStubExtend.visibility = View.GONE

                        this@ClueDetailFragment.requireView()
                            .findViewById<TextView>(R.id.tv_clue_detail_extend_all).text =
                            "查看全部信息"
                    }
                }
                // Opens the extend edit screen with only the clue id in its bundle.
                R.id.tv_clue_detail_extend_edit -> {
                    val factorBundle = Bundle()
                    factorBundle.putString("MARKET_CLUE_ID", clueId)
                    start(EditClueExternalFragment.getInstance(factorBundle))
                }
                // 查看全部的风险点
                R.id.tv_clue_detail_risk_all -> {
                    // Uses the same text-as-state toggle as the extend section; only the list's
                    // maximum height changes.
                    val text = requireView().findViewById<TextView>(R.id.tv_clue_detail_risk_all).text.toString()
                    if (text == "查看全部信息") {
                        // 当前是缩起状态, 展开
                        // 改变recyclerView高度
                        val riskRcvParams = requireView().findViewById<RecyclerView>(R.id.rcv_clue_detail_risk)
                            .layoutParams as ConstraintLayout.LayoutParams
                        // Expanding raises the constraint max height from 150dp to 1500dp, and
                        // reassigning the params makes the list lay out again.
                        riskRcvParams.matchConstraintMaxHeight = ScreenUtils.dpToPx(1500f)
                        requireView().findViewById<RecyclerView>(R.id.rcv_clue_detail_risk)
                            .layoutParams = riskRcvParams

                        requireView().findViewById<TextView>(R.id.tv_clue_detail_risk_all).text = "收起全部信息"
                    } else {
                        // 当前是展开状态, 缩起
                        // 改变recyclerView高度
                        val riskRcvParams = requireView().findViewById<RecyclerView>(R.id.rcv_clue_detail_risk)
                            .layoutParams as ConstraintLayout.LayoutParams
                        riskRcvParams.matchConstraintMaxHeight = ScreenUtils.dpToPx(150f)
                        requireView().findViewById<RecyclerView>(R.id.rcv_clue_detail_risk)
                            .layoutParams = riskRcvParams
                        requireView().findViewById<TextView>(R.id.tv_clue_detail_risk_all).text = "查看全部信息"
                    }
                }
                // 编辑风险点
                R.id.tv_clue_detail_risk_edit -> {

                    // The edit screen gets the risk description, the clue id and the current
                    // riskList, which may hold only the "-1" placeholder.
                    val bundleRisk = Bundle()
                    bundleRisk.putString(
                        "CLUE_RISK_DESC",
                        clueDetail?.csExtend?.csRiskDesc
                    )
                    bundleRisk.putParcelableArrayList(
                        "CLUE_DETAIL_RISK_LIST",
                        riskList as ArrayList<MultiSimpleBean>
                    )
                    bundleRisk.putString("MARKET_CLUE_ID", clueId)
                    start(ClueDetailRiskEditFragment.getInstance(bundleRisk))
                }
                R.id.tv_clue_detail_team_all -> {
                    val text =
                        requireView().findViewById<TextView>(R.id.tv_clue_detail_team_all).text.toString()
                    // Works like the risk toggle: 150dp collapsed, 1500dp expanded, with the label
                    // text as the state.
                    if (text == "查看全部信息") {
                        // 当前是缩起状态, 展开
                        // 改变recyclerView高度
                        val teamRcvParams = requireView().findViewById<RecyclerView>(R.id.rcv_clue_detail_team)
                            .layoutParams as ConstraintLayout.LayoutParams
                        teamRcvParams.matchConstraintMaxHeight = ScreenUtils.dpToPx(1500f)
                        requireView().findViewById<RecyclerView>(R.id.rcv_clue_detail_team)
                            .layoutParams = teamRcvParams

                        requireView().findViewById<TextView>(R.id.tv_clue_detail_team_all).text = "收起全部信息"
                    } else {
                        // 当前是展开状态, 缩起
                        // 改变recyclerView高度
                        val teamRcvParams = requireView().findViewById<RecyclerView>(R.id.rcv_clue_detail_team)
                            .layoutParams as ConstraintLayout.LayoutParams
                        teamRcvParams.matchConstraintMaxHeight = ScreenUtils.dpToPx(150f)
                        requireView().findViewById<RecyclerView>(R.id.rcv_clue_detail_team)
                            .layoutParams = teamRcvParams
                        requireView().findViewById<TextView>(R.id.tv_clue_detail_team_all).text = "查看全部信息"
                    }
                }
                // 编辑客户团队成员
                R.id.tv_clue_detail_team_edit -> {
                    val bundle = Bundle()
                    bundle.putString("MARKET_CLUE_ID", this@ClueDetailFragment.clueId)
                    // The list is attached only when the loaded detail had members, but the list
                    // sent is teamList, which a team update event may have replaced since.
                    val teams = this@ClueDetailFragment.clueDetail?.csTeamMembers
                    if(!teams.isNullOrEmpty()){
                        bundle.putParcelableArrayList("CLUE_DETAIL_TEAM_LIST", teamList as ArrayList<CsTeamMember>)
                    }
                    bundle.putInt("CLUE_MEMBER_EDIT_TYPE", 1)  // 修改线索
                    this@ClueDetailFragment.start(ClueDetailTeamEditFragment.getInstance(bundle))
                }
            }
        }
    }

    // endregion

    // region 页面功能
    private fun onScrollChanged(
        v: NestedScrollView?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // If dpToPx gives 108px for 36dp at a density of 3, then scrollY 100 keeps a transparent
        // title and blue status bar, while scrollY 120 switches both to white.
        val totalScrollDis: Int = ScreenUtils.dpToPx(36f) // 开始渐变距离
        if (scrollY < totalScrollDis) {
            requireView().findViewById<FrameLayout>(R.id.fl_title)
                .setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.transparent))
            StatusBarUtils.setTransparentStatusBar(
                _mActivity, ContextCompat.getColor(
                    _mActivity,
                    R.color.clue_header_blue
                ), 0
            )
        } else {
            // Runs on every scroll event past the threshold, so the status bar call repeats while
            // scrolling.
            requireView().findViewById<FrameLayout>(R.id.fl_title)
                .setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.white))
            StatusBarUtils.setTransparentStatusBar(
                _mActivity,
                ContextCompat.getColor(_mActivity, R.color.white),
                0
            )
        }
    }

    /**
     * 参建单位 对应的孩子节点点击
     */
    private fun onParticipateChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Child clicks come from the edit and add-contact buttons inside a unit card; other child
        // ids fall through.
        val bean = adapter.getItem(position) as CsParticipateUnit
        val id: Int = view.id
        when (id) {
            R.id.btn_clue_detail_construct_edit -> {//编辑
                ToastUtil.toastBottom("正在开发中。。。")
            }
            // Adding a contact is allowed only in "私海" and passes the unit's crmId with type 2.
            R.id.btn_clue_detail_construct_add -> {//关联联系人
                if (entryType == "私海") {
                    val bundle = Bundle()
                    bundle.putString("MARKET_CRM_ID", bean.crmId)
                    bundle.putInt("ADD_CONTACT_TYPE", 2)
                    start(OtherUnitContactAddFragment.getInstance(bundle))
                } else ToastUtil.toastBottom("无编辑权限")
            }
        }
    }

    /**
     * 参建单位子项的点击事件
     */
    private fun onParticipateItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as CsParticipateUnit

        // A unit without a unitId cannot be opened at all.
        if (TextUtils.isEmpty(item.unitId)) {
            ToastUtil.toastBottom("参建单位id为空，无法查看！")
            return
        }

        // In "私海", a unit without a crmId only gets a warning; the screen still opens.
        if (TextUtils.isEmpty(item.crmId) && entryType == "私海") {
            ToastUtil.toastBottom("该参建单位未在系统中注册，请注册后再进行维护！")
        }

        // The unit itself is passed as a parcelable, together with the clue id and entry type.
        val bundle = Bundle()
        bundle.putString("MARKET_CLUE_ID", clueId)
        bundle.putParcelable("MARKET_PARTICIPATE_BEAN", item)
        bundle.putString("MARKET_CLUE_TYPE", entryType)
        start(AddParticipateCompanyFragment.getInstance(bundle))
    }

    /**
     * 创建商机
     */
    private fun onCreateOpportunityClick(v: View) {
        val bundle = Bundle()
        // Passes the whole loaded clue, which is null if the detail has not yet arrived.
        bundle.putParcelable("CLUE_ENTITY", clueDetail)
        bundle.putString("MARKET_CLUE_ID", this@ClueDetailFragment.clueId)
        this@ClueDetailFragment.start(
            AddBusinessOppoFragment.getInstance(bundle)
        )
    }

    /**
     * 商机点击.
     */
    private fun onOpportunityItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val itemObject = adapter.getItem(position) as ClueOpportunity
        // Taps are allowed in "公海" or for opportunity members; otherwise only an opportunity with
        // status -1 opens, so a "私海" non-member tapping a status-0 opportunity is refused.
        val canAddOppo = if(entryType != "公海" && !itemObject.commonOpportunityMember) { //公海入口类型 都可以点进去
            itemObject.opportunityStatus == -1
        }else{
            true
        }
        if (!canAddOppo) {
            ToastUtil.toastBottom("无权限操作")
            return
        }

        val opportunityBundle = Bundle()
        opportunityBundle.putString("MARKET_CLUE_OPPORTUNITY_ID", itemObject.opportunityId)
        opportunityBundle.putString("MARKET_CLUE_ID", this@ClueDetailFragment.clueId)
        opportunityBundle.putString("MARKET_CLUE_CODE", clueDetail?.csCode)
        opportunityBundle.putString("MARKET_PROJECT_NAME", clueDetail?.csName)
        // participateUnitIds is sent under the "MARKET_CRM_ID" key.
        opportunityBundle.putString("MARKET_CRM_ID", clueDetail?.participateUnitIds)
        opportunityBundle.putString("MARKET_CLUE_TYPE", entryType)

        this@ClueDetailFragment.start(BsOpportunityDetailFragment.getInstance(opportunityBundle))

        // The usage log is sent after the navigation call, and only for allowed taps.
        ApiRequest.logEvent(ErpApp.appContext, LogModuleBean.getLogJson("", "商机详情"))
    }

    /**
     * 商机对应的孩子点击.
     */
    private fun onOpportunityChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val itemObject = adapter.getItem(position) as ClueOpportunity

        // Child buttons check only membership, whatever the entry type, unlike the item tap.
        val canAddOppo = itemObject.commonOpportunityMember//是否有权限操作

        if (!canAddOppo) {//没有权限的情况
            ToastUtil.toastBottom("无权限操作")
            return
        }

        // The follower button opens follower creation with the opportunity and project details;
        // the edit button opens base-info editing with only the opportunity id.
        when (view.id) {
            R.id.tv_clue_detail_oppo_follower -> {
                val oppoFollowerBundle = Bundle()
                oppoFollowerBundle.putString("MARKET_CLUE_OPPORTUNITY_ID", itemObject.opportunityId)
                oppoFollowerBundle.putString("CLUE_OPPO_STAGE_NAME", itemObject.csBusinessScopeName)
                oppoFollowerBundle.putString("MARKET_PROJECT_NAME", this.clueDetail?.csName)
                oppoFollowerBundle.putString("MARKET_CRM_ID", this.clueDetail?.participateUnitIds)
                this@ClueDetailFragment
                    .start(ClueOppoFollowerCreateFragment.getInstance(oppoFollowerBundle))//跳转到添加跟进人
            }
            R.id.tv_clue_detail_business_edit -> {
                val editOpportunityBundle = Bundle()
                editOpportunityBundle.putString("MARKET_CLUE_OPPORTUNITY_ID", itemObject.opportunityId)
                this@ClueDetailFragment
                    .start(OpBaseInfoEditFragment.getInstance(editOpportunityBundle))
            }
        }
    }

    /**
     * 去掉滚动区域的底部外边距
     */
    private fun resetScrollBottomMargin() {
        // Sets the scroll view's bottom margin to zero and reassigns the params so the change is
        // laid out; the "私海" entry posts this version.
        val params =
            requireView().findViewById<HorizontalConflictNestedScrollView>(R.id.ns_scroll).layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = 0

        requireView().findViewById<HorizontalConflictNestedScrollView>(R.id.ns_scroll)
            .layoutParams = params
    }

    /**
     * 去掉滚动区域的底部外边距
     */
    private fun resetScrollBottomMarginAgain() {
        // Does the same reset, posted for the "下属" entry.
        val params =
                requireView().findViewById<HorizontalConflictNestedScrollView>(R.id.ns_scroll).layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = 0

        requireView().findViewById<HorizontalConflictNestedScrollView>(R.id.ns_scroll)
                .layoutParams = params
    }


    /**
     * 新增参建单位.
     */
    private fun onAddParticipateClick(v: View) {
        // Starts the company screen with only the clue id and entry type and no participate bean.
        val bundle = Bundle()
        bundle.putString("MARKET_CLUE_ID", this@ClueDetailFragment.clueId)
        bundle.putString("MARKET_CLUE_TYPE", entryType)
        this@ClueDetailFragment.start(
            AddParticipateCompanyFragment.getInstance(bundle)
        )
    }
    // endregion
}
