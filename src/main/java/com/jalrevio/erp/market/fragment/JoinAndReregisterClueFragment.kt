/*
 * Lets a user either join an existing market clue (joinType 0) or transfer it (joinType 1). The
 * clue is loaded by the id passed in the arguments, the form is filled from it, and one
 * opportunity row is added; the user can add more rows until the list reaches 11. Pickers are
 * started as child fragments with a Bundle, and their choices come back as Event codes handled in
 * onEventReceived. Those handlers write into the shared opportunities list or the unit and id
 * fields, then refresh the adapter. Before a child screen opens, searchType, clickedPosition or
 * selectedOpportunityIndex must be set, because the returning event only carries the value and
 * relies on that state to know its target. Submitting validates the form, then runs a similarity
 * check, a cross-area check and the upload in order inside one coroutine.
 */
package com.jalrevio.erp.market.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.JavaPicture
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.market.adapter.BsOppertunityAdatper
import com.jalrevio.erp.market.entity.ClueOpportunity
import com.jalrevio.erp.market.entity.ClueSimilarity
import com.jalrevio.erp.market.entity.ClueUploadEntity
import com.jalrevio.erp.market.entity.EventPerformance
import com.jalrevio.erp.market.entity.JudeClueEntity
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.NewSimpleBeanFragment
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.DecimalInputWatcher
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.showClueSimilarityDialog
import com.jalrevio.erp.utils.showConfirmDialog
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.SingleSelectLayout
import api.ApiRequest
import callback.JsonCallback
import com.lzy.okgo.model.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar

/**
 * 参与线索 和 转接线索
 */
class JoinAndReregisterClueFragment : BaseFragment() {


    /**
     * Factory that attaches the caller's Bundle, which must carry MARKET_CLUE_ID and
     * CLUE_JOIN_TYPE for clueId and joinType to resolve.
     */
    companion object {
        fun newInstance(args: Bundle) = JoinAndReregisterClueFragment().apply {
            arguments = args
        }
    }

    /**
     * Holds the last plan-bid date dialog that was built; each opening replaces it with a new
     * instance.
     */
    private var datePickerDialog: DatePickerDialog? = null
    /**
     * Row index that the date picker writes to; it is set just before the dialog opens and read in
     * onPlanBidDateSet.
     */
    private var selectedOpportunityIndex: Int = 0
    //所有单位的状态
    var mainContractor: Int? = null
    /**
     * The three unit ids are filled either from the loaded clue or from the unit search result,
     * and which one the search result goes to depends on searchType.
     */
    var mainContractorId: String? = null//总承包单位ID
    var designUnitId: String? = null//设计单位ID
    var agentUnitId: String? = null//代理单位ID
    /**
     * Selects the target of the unit search result: 0 is the main contractor, 1 the design unit, 2
     * the agent unit. It must be set before SearchRecyclerviewFragment is started.
     */
    var searchType: Int = 0
    var clueFrom: String? = "" // 线索来源
    /**
     * Only set when the loaded clue has a non-empty coordinate string, so they stay null
     * otherwise.
     */
    var latitude: Double? = null//纬度
    var longitude: Double? = null //经度

    /**
     * crmId and csAreaId come only from the loaded clue; the contact, performance-split and
     * company pickers refuse to open while either is empty.
     */
    var crmId: String? = "" //crm ID
    var contactId: String? = "" //客户联系人ID
    var projectTypeId: String? = "" //项目类型
    var csAreaId: String? = "" //区域id


    /**
     * Read once from the arguments; a missing key or missing arguments gives null.
     */
    val clueId: String? by lazy { arguments?.getString("MARKET_CLUE_ID") }

    /**
     * Bundle.getInt returns 0 for a missing key, so arguments without CLUE_JOIN_TYPE behave as
     * joining; only null arguments make this null.
     */
    val joinType: Int? by lazy { arguments?.getInt("CLUE_JOIN_TYPE") } // 0 参与线索，1 转接线索

    /**
     * These five defaults are read lazily, once, from the provider singletons, and are copied into
     * every new opportunity row as its initial owner, owner name, taking org, org name and
     * owner-org name.
     */
    val defaultBusinessDate: String? by lazy { UserIdProvider.instance }

    val defaultOpportunityName: String? by lazy { UserChineseNameProvider.instance }

    val defaultOpportunityOwner: String? by lazy { UserCompanyIdProvider.instance }

    val defaultOpportunityOrg: String? by lazy { UserCompanyNameProvider.instance }

    val defaultBidMode: String? by lazy { UserDepartmentProvider.instance }


    /**
     *   新增商机
     */
    val opportunities: MutableList<ClueOpportunity> = mutableListOf()//动态商机列表
    /**
     * The adapter is built on first use around the same opportunities list instance, so adding or
     * removing items in that list and then notifying is how rows change on screen.
     */
    val adapterLazy: BsOppertunityAdatper by lazy {
        BsOppertunityAdatper(
            mFragment,
            opportunities,
            joinType
        )
    }

    /**
     *用来存跨区Id 和 大型客户
     */
    private var crossAreaIds: MutableMap<Int, String> = mutableMapOf()
    /**
     * Keyed by adapter position and filled by events 427 and 428 for the row in clickedPosition;
     * deleting a row shifts all higher keys down by one so the keys keep matching the list.
     */
    private var judeClueEntities: MutableMap<Int, JudeClueEntity> = mutableMapOf()

    /**
     * Stays -1 until the first row child click, so events 427 or 428 arriving before any row click
     * are stored under key -1.
     */
    private var clickedPosition: Int = -1


    /**
     * One listener shared by the header views and the submit button. It hides the soft keyboard
     * first, then dispatches on the view id.
     */
    private val clickListener: ThrottledClickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(view: View?) {
            hideSoftInput()
            when (view?.id) {
                //关闭页面
                R.id.iv_title_left -> {
                    _mActivity.onBackPressed()
                }
                // 选择项目类型
                R.id.cec_project_type -> {
                    // Type code 12 opens the project-type list; the chosen type comes back through
                    // onEventReceived, which sets the text and projectTypeId.
                    var bundle: Bundle? = Bundle()
                    bundle?.putInt("SIMPLE_BEAN_TYPE", 12)
                    start(SimpleBeanFragment.newInstance(bundle))
                }
                // 客户联系人
                R.id.cec_crm_contact -> {
                    var bundle: Bundle? = Bundle()
                    bundle?.putInt("SIMPLE_BEAN_TYPE", 7)
                    start(NewSimpleBeanFragment.newInstance(bundle))
                }
                //添加商机
                R.id.ll_add_bs_opportunity -> {
                    // Each new row starts with the default owner and org values, so the owner and
                    // taking-company checks in onOpportunityChildClick pass for it straight away.
                    opportunities.add(
                        ClueOpportunity(
                            csOpportunityOwner = defaultBusinessDate,
                            csOpportunityOwnerName = defaultOpportunityName,
                            csTakeOrg = defaultOpportunityOwner,
                            csTakeOrgName = defaultOpportunityOrg,
                            csOpportunityOwnerOrgName = defaultBidMode
                        )
                    )
                    // The add button is hidden once the list reaches 11 rows; deleting a row in
                    // onOpportunityChildClick shows it again when the size drops below 11.
                    if (opportunities.size == 11) {
                        requireView().findViewById<LinearLayout>(R.id.ll_add_bs_opportunity).visibility =
                            View.GONE
                    }
                    adapterLazy.notifyDataSetChanged()
                }
                //选择意向客户
                R.id.cec_crm_name -> {
                    // This branch is reached when the customer-name field is clicked, and it opens
                    // type 10 with the current crmId. It refuses when the name text is empty.
                    val crmName =
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_name).textViewString

                    //未选择客户名称的话不能选联系人
                    if (TextUtils.isEmpty(crmName)) {
                        ToastUtil.showShort("客户名称为空！")
                        return
                    }

                    var bundle: Bundle? = Bundle()
                    bundle?.putInt("SIMPLE_BEAN_TYPE", 10)
                    bundle?.putString("MARKET_CUSTOMER_ID", crmId) //客户ID
                    start(SimpleBeanFragment.newInstance(bundle))

                }

                //总承包单位
                R.id.cec_all_unit -> {
                    // The same search screen serves all three unit fields, so searchType is the
                    // only thing that tells the 407 event handler which field to fill.
                    searchType = 0
                    var bundle: Bundle? = Bundle()
                    bundle?.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_RELATIVE_UNIT)
                    start(SearchRecyclerviewFragment.newInstance(bundle))
                }
                //代理单位
                R.id.cec_proxy -> {
                    searchType = 2
                    var bundle: Bundle? = Bundle()
                    bundle?.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_RELATIVE_UNIT)
                    start(SearchRecyclerviewFragment.newInstance(bundle))
                }
                //设计单位
                R.id.cec_design_unit -> {
                    searchType = 1
                    var bundle: Bundle? = Bundle()
                    bundle?.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_RELATIVE_UNIT)
                    start(SearchRecyclerviewFragment.newInstance(bundle))
                }
                //提交
                R.id.sb_submit -> {
                    // Runs validation and the asynchronous submit sequence; nothing is sent if a
                    // check fails.
                    submitClue()
                }
            }
        }
    }


    /**
     *  加载线索详情并填充表单
     */

    private fun loadClueDetail() {
        // Requests the clue by clueId; the form is only filled when the response body code is
        // "200", and any other code leaves it empty without a message.
        ApiRequest.getClueClaim(this@JoinAndReregisterClueFragment, clueId, object :
            JsonCallback<ObjectDataBase<ClueUploadEntity>>(_mActivity) {
            override fun onSuccess(response: Response<ObjectDataBase<ClueUploadEntity>>?) {
                if (response?.body()?.code == "200") {
                    val clueResultData = response.body()?.data
                    fillFormFromClue(clueResultData)
                }
            }

            // Network or parse failures show the exception message as a toast after the base class
            // handling.
            override fun onError(response: Response<ObjectDataBase<ClueUploadEntity>>?) {
                super.onError(response)
                ToastUtil.showShort(response?.exception?.message)
            }
        })
    }

    /**
     * Copies the clue into the form and the id fields. The main-contractor block must run before
     * the main-contractor id block, because the id is only restored when that block made
     * cec_all_unit visible. A null clue leaves every field and id null.
     */
    private fun fillFormFromClue(clueResultData: ClueUploadEntity?) {
        val csMain = clueResultData?.csMain
        //线索基本信息
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_name).textViewString =
            csMain?.crmName
        crmId = csMain?.crmId
        csAreaId = csMain?.csAreaId
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_clue_area).textViewString =
            csMain?.csAreaName
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_name).textViewString =
            csMain?.csName
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_address).textViewString =
            csMain?.csAddress
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_clue_resource).textViewString =
            csMain?.csFromName
        clueFrom = csMain?.csFrom.toString()
        //添加经纬度
        if (!TextUtils.isEmpty(csMain?.csLat)) {
            latitude = csMain?.csLat?.toDouble() //纬度
        }

        if (!TextUtils.isEmpty(csMain?.csLng)) {
            longitude = csMain?.csLng?.toDouble() //经度
        }

        //全承包
        val mainContractor = clueResultData?.mainContractor
        // Elvis binds tighter than the comparison, so a null mainContractor becomes -1 and skips
        // the block. For example, a value of 1 selects position 1 and shows the all-unit field,
        // while 0 selects position 0 and hides it.
        if (mainContractor ?: -1 >= 0) {
            requireView().findViewById<SingleSelectLayout>(R.id.sslAllProject).setPositionSelect(
                mainContractor ?: 0
            )
            val showAllUnit = mainContractor == 1
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_all_unit).visibility =
                if (showAllUnit) View.VISIBLE else View.GONE
            requireView().findViewById<View>(R.id.line_all_unit).visibility =
                if (showAllUnit) View.VISIBLE else View.GONE
            this.mainContractor = clueResultData?.mainContractor
        }

        if (!TextUtils.isEmpty(clueResultData?.mainContractorId)) {
            // 仅在总承包单位可见时回填
            if (requireView().findViewById<CustomEditTextClearView>(R.id.cec_all_unit).visibility == View.VISIBLE) {
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_all_unit)
                    .setTextAuto(clueResultData?.mainContractorName)
                mainContractorId = clueResultData?.mainContractorId //总承包单位 ID
            }

        }

        if (!TextUtils.isEmpty(clueResultData?.designUnitId)) {
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_design_unit)
                .setTextAuto(clueResultData?.designUnitName)
            designUnitId = clueResultData?.designUnitId //设计单位 ID

        }

        if (!TextUtils.isEmpty(clueResultData?.agentUnitId)) {
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_proxy)
                .setTextAuto(clueResultData?.agentUnitName)
            agentUnitId = clueResultData?.agentUnitId //代理单位 ID
        }
        //商机
        opportunities.add(
            ClueOpportunity(
                csOpportunityOwner = defaultBusinessDate,
                csOpportunityOwnerName = defaultOpportunityName,
                csTakeOrg = defaultOpportunityOwner,
                csTakeOrgName = defaultOpportunityOrg,
                csOpportunityOwnerOrgName = defaultBidMode
            )

        )
        adapterLazy.notifyDataSetChanged()

        //总投资额
        val csInvestorAmount = clueResultData?.csMainExtend?.csInvestorAmount
        if (!TextUtils.isEmpty(csInvestorAmount)) {
            // Stored amounts are divided by 10000 for display; for example "25000" is shown as
            // 2.5.
            val result = csInvestorAmount!!.toDouble() / 10000
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_total_amount).editText.setText(
                "$result"
            )

        }
        //投标费用
        val csExpenseAmount = clueResultData?.csMainExtend?.csExpenseAmount
        if (!TextUtils.isEmpty(csExpenseAmount)) {
            val result = csExpenseAmount!!.toDouble() / 10000
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_clue_cost).editText.setText(
                "$result"
            )

        }
        //工程面积
        val csBuildingArea = clueResultData?.csMainExtend?.csBuildingArea
        if (!TextUtils.isEmpty(csBuildingArea)) {
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_construction_area).editText.setText(
                clueResultData?.csMainExtend?.csBuildingArea
            )
        }
        // When joining (joinType 0), the three amount fields become read-only with no clear icon
        // and no hint, and the project-type arrow is hidden. Transfer mode keeps them editable.
        if (joinType == 0) {
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_total_amount).editText.isEnabled =
                false
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_clue_cost).editText.isEnabled =
                false
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_construction_area).editText.isEnabled =
                false
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_total_amount)
                .setImgClear(false)
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_clue_cost).setImgClear(
                false
            )
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_construction_area)
                .setImgClear(false)
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_total_amount).editText.hint =
                ""
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_clue_cost).editText.hint =
                ""
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_construction_area).editText.hint =
                ""
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_type).setDrawableRightShow(
                false
            )
        }
        //项目类型
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_type).textViewString =
            clueResultData?.csMainExtend?.csProjectTypeName
        // projectTypeId is overwritten even when the clue has no type, which can leave it null and
        // fail the project-type check on submit.
        projectTypeId = clueResultData?.csMainExtend?.csProjectType
    }


    /**
     * Wires all listeners and the opportunity list before loadClueDetail is called last, so the
     * adapter is already attached when fillFormFromClue appends a row and notifies.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        requireView().findViewById<LinearLayout>(R.id.ll_add_bs_opportunity)
            .setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_contact)
            .setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_submit).setOnClickListener(clickListener)//提交

        requireView().findViewById<PictureSelectRecyclerView>(R.id.psrv_business).initView(
            this@JoinAndReregisterClueFragment,
            2,
            null,
            false,
            48f,
            0
        )

        // Only transfer mode (joinType 1) makes the project-type field clickable; in join mode it
        // keeps the loaded value.
        if (joinType == 0) {
            requireView().findViewById<TextView>(R.id.tv_page_title).text = getString(R.string.join_clue)
        } else if (joinType == 1) {
            requireView().findViewById<TextView>(R.id.tv_page_title).text = getString(R.string.register_clue)

            requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_type)
                .setOnClickListener(clickListener)


        }


        //数字输出键盘
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_total_amount).editText.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_clue_cost).editText.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_construction_area).editText.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL


        requireView().findViewById<CustomEditTextClearView>(R.id.cec_total_amount).editText.addTextChangedListener(
            DecimalInputWatcher(
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_total_amount).editText
            )
        )
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_clue_cost).editText.addTextChangedListener(
            DecimalInputWatcher(
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_clue_cost).editText
            )
        )
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_construction_area).editText.addTextChangedListener(
            DecimalInputWatcher(
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_construction_area).editText
            )
        )


        //所有选择
        requireView().findViewById<SingleSelectLayout>(R.id.sslAllProject)
            .setButtonSelectListener { position: Int ->
                onAllUnitSelected(position)
            }
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_all_unit)
            .setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_design_unit)
            .setOnClickListener(clickListener)
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_proxy)
            .setOnClickListener(clickListener)

        /**
         * 新增商机
         */

        RecyclerHelper.setup(requireView().findViewById<RecyclerView>(R.id.rv_bs_opportunity))
        // Row child clicks go through onOpportunityChildClick, which records the position before
        // opening any picker.
        adapterLazy.setOnItemChildClickListener { adapter, view, position ->
            onOpportunityChildClick(adapter, view, position)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_bs_opportunity).adapter = adapterLazy

        loadClueDetail()
    }

    //所有单位选择监听
    private fun onAllUnitSelected(position: Int) {
        // Mirrors the visibility rule used when loading: only position 1 shows the field. Leaving
        // position 1 also clears the text and mainContractorId, so a hidden contractor is never
        // submitted.
        val showAllUnit = position == 1
        requireView().findViewById<CustomEditTextClearView>(R.id.cec_all_unit).visibility =
            if (showAllUnit) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.line_all_unit).visibility =
            if (showAllUnit) View.VISIBLE else View.GONE
        mainContractor = position
        if (position != 1) {
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_all_unit).setTextAuto("")
            mainContractorId = null
        }

    }

    /**
     * Handles clicks inside one opportunity row. The row position is stored in clickedPosition
     * first, and most pickers also receive it as LIST_INDEX so their result event can name the
     * row.
     */
    private fun onOpportunityChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        hideSoftInput()
        clickedPosition = position
        when (view.id) {
            //招标方式选择
            R.id.cec_bid_mode_name -> {
                var bundle: Bundle? = Bundle()
                bundle?.putInt("SIMPLE_BEAN_TYPE", 369)
                bundle?.putInt("LIST_INDEX", position)
                start(SimpleBeanFragment.newInstance(bundle))
            }
            //业务范围选择
            R.id.cec_business_range -> {
                var bundle: Bundle? = Bundle()
                bundle?.putInt("SIMPLE_BEAN_TYPE", 11)
                bundle?.putInt("LIST_INDEX", position)
                start(SimpleBeanFragment.newInstance(bundle))
            }
            //计划投标日期
            R.id.cec_plan_bid_date -> {
                // The dialog callback has no row reference, so the index is kept in
                // selectedOpportunityIndex for onPlanBidDateSet.
                selectedOpportunityIndex = position
                val opportunity = opportunities[position]

                onPlanBidDatePicker(opportunity)
            }
            //业绩分割
            R.id.cec_opportunityOwner -> {
                val opportunity = opportunities[position]
                // The performance-split screen needs an owner, a customer, an area and a business
                // scope; the first empty one stops with its own toast, checked in that order.
                if (TextUtils.isEmpty(opportunity.csOpportunityOwnerName)) {
                    ToastUtil.showShort("请先选择负责人！")
                    return
                }
                if (TextUtils.isEmpty(crmId)) {
                    ToastUtil.showShort("请先选择客户！")
                    return
                }
                if (TextUtils.isEmpty(csAreaId)) {
                    ToastUtil.showShort("请先选择项目地区！")
                    return
                }
                if (TextUtils.isEmpty(opportunity.csBusinessScope)) {
                    ToastUtil.showShort("请先选择业务范围！")
                    return
                }

                var bundle: Bundle? = Bundle()
                bundle?.putString("OPPORTUNITY_PRINCIPAL_ID", opportunity.csOpportunityOwner)//商机负责人ID
                bundle?.putString("OPPORTUNITY_PRINCIPAL_NAME", opportunity.csOpportunityOwnerName)//商机负责人名称
                bundle?.putString(
                    "OPPORTUNITY_PRINCIPAL_DEPARTMENT",
                    opportunity.csOpportunityOwnerOrgName
                )//商机负责人部门名称
                bundle?.putParcelable(
                    "OP_PERFORMANCE_SPLIT_MEMBER",
                    opportunity.eventPerformance
                ) //业绩分割信息
                bundle?.putString(
                    "MARKET_CLUE_OPPORTUNITY_SCOPE",
                    opportunity.csBusinessScope
                )//业务范围
                bundle?.putString("CS_TAKE_ORG", opportunity.csTakeOrg)//承接公司
                bundle?.putString("MARKET_CLUE_AREA_ID", csAreaId)
                bundle?.putString("MARKET_CRM_ID", crmId)   //CRMID
                bundle?.putInt("LIST_INDEX", position)

                //添加跨区和大型客户
                bundle?.putParcelable("IS_BIG_CRM_OR_CROSS_AREA", judeClueEntities.get(position))   //  是否大型客户
                bundle?.putString("CROSS_AREA_ID", crossAreaIds.get(position))   //  跨区id

                start(PrePerformantceSplitFragment.newInstance(bundle))
            }
            //选择商机负责人
            R.id.cec_opportunityOwnerEnter -> {
                val opportunity = opportunities[position]
                if (TextUtils.isEmpty(opportunity.csOpportunityOwnerName)) {
                    ToastUtil.showShort("请先选择负责人！")
                    return
                }
                val bundle = Bundle()
                bundle.putInt("SIMPLE_BEAN_TYPE", 13)
                bundle.putString("OPPORTUNITY_PRINCIPAL_ID", opportunity.csOpportunityOwner)// 商机负责人ID
                // Join mode (joinType 0) adds a range limit of "1" to the owner picker; transfer
                // mode does not add it.
                if (joinType == 0) { // 0 参与线索
                    bundle.putString("CLUE_BS_OP_RANGE_LIMIT", "1")
                }
                bundle.putString("MARKET_CLUE_ID", clueId) // 线索ID
                bundle.putInt("LIST_INDEX", position)
                start(SimpleBeanFragment.newInstance(bundle))
            }
            //删除商机
            R.id.iv_delete_opportunity -> {
                // After removal, both per-row maps drop the deleted key and shift higher keys
                // down. For example, keys 0, 1, 2 with row 1 deleted become 0 and 1, where the old
                // key 2 is now 1.
                opportunities.removeAt(position)
                judeClueEntities = judeClueEntities.filterKeys { it != position }
                    .mapKeys { if (it.key > position) it.key - 1 else it.key }.toMutableMap()
                crossAreaIds = crossAreaIds.filterKeys { it != position }
                    .mapKeys { if (it.key > position) it.key - 1 else it.key }.toMutableMap()
                if (opportunities.size < 11) {
                    val btnAddBsOpportunity =
                        requireView().findViewById<LinearLayout>(R.id.ll_add_bs_opportunity)
                    if (btnAddBsOpportunity.visibility == View.GONE) {
                        btnAddBsOpportunity.visibility = View.VISIBLE
                    }
                }
                adapterLazy.notifyDataSetChanged()
            }
            //建筑分子公司
            R.id.cec_suggestBuildFilialeName -> {
                // The building-filiale picker opens only in transfer mode; in join mode the click
                // does nothing.
                if (joinType == 1) {
                    val bundle = Bundle()
                    bundle.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_BS_PRINCIPAL)
                    bundle.putInt("LIST_INDEX", position)//列表索引位置
                    start(SearchRecyclerviewFragment.newInstance(bundle))
                }
            }
            //承接公司
            R.id.cec_take_org -> {
                // The taking-company picker is scoped by csAreaId and the row's current company.
                val opportunity = opportunities[position]
                if (TextUtils.isEmpty(csAreaId)) {
                    ToastUtil.showShort("请先选择项目地区！")
                    return
                }
                // The company picker needs the current company, which new opportunities take from
                // defaultOpportunityOwner. An empty value stops here.
                if (TextUtils.isEmpty(opportunity.csTakeOrg)) {
                    ToastUtil.showShort("请先选择承接公司！")
                    return
                }
                val bundle = Bundle()
                bundle.putInt("SIMPLE_BEAN_TYPE", 6)  //承接公司
                bundle.putString(
                    "MARKET_AREA_ROOTPATH",
                    csAreaId
                )
                bundle.putString("CS_TAKE_ORG", opportunity.csTakeOrg)
                bundle.putInt("LIST_INDEX", position)//列表索引位置

                start(NewSimpleBeanFragment.newInstance(bundle))
            }
        }
    }

    //选择计划投标日期
    private fun onPlanBidDatePicker(opportunity: ClueOpportunity) {
        var y: Int
        var m: Int
        var d: Int
        val ca = Calendar.getInstance()
        y = ca[Calendar.YEAR]
        m = ca[Calendar.MONTH]
        d = ca[Calendar.DATE]
        if (!TextUtils.isEmpty(opportunity.csPlanBidDate)) {
            val dateArray = opportunity.csPlanBidDate!!.split("-")
            y = dateArray[0].toInt()
            // Calendar months are zero-based, so the month part is reduced by one; for example
            // "03" loses its leading zero, becomes 3, and then 2.
            m = (if (dateArray[1].startsWith("0")) {
                dateArray[1].substring(1, dateArray[1].length).toInt()
            } else {
                dateArray[1].toInt()
            }) - 1
            d = if (dateArray[2].startsWith("0")) {
                dateArray[2].substring(1, dateArray[2].length).toInt()
            } else {
                dateArray[2].toInt()
            }
        }
        val builder = DatePickerDialog(
            _mActivity, R.style.MyDatePickerDialog,
            DatePickerDialog.OnDateSetListener { view, year, month, day ->
                onPlanBidDateSet(
                    view,
                    year,
                    month,
                    day
                )
            }, y, m, d
        )
        val datePicker = builder.datePicker
        val now = Calendar.getInstance()
        // Days before the current moment cannot be picked.
        datePicker.minDate = now.timeInMillis
        datePickerDialog = builder
        builder.show()
    }

    /**
     * Formats the picked date, warns when it is fewer than 30 days from now, and still saves it to
     * the row in selectedOpportunityIndex.
     */
    private fun onPlanBidDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        val planBidDate = DateUtil.formatYmd(year, month, dayOfMonth) //yyyy-MM-dd
        //现在时间，选择日期Long自动比对天数间隔
        val nowDate: Long = Calendar.getInstance().timeInMillis
        // The formatted string is parsed back to millis so the day difference is measured on the
        // same yyyy-MM-dd basis as the stored value.
        val selectedDate: Long = DateUtil.ymdFormat.parse(planBidDate).time
        val dateDiff = DateUtil.daysBetween(nowDate, selectedDate)
        // The warning does not block the choice; the date is stored either way.
        if (dateDiff < 30) {
            ToastUtil.showShort(getString(R.string.market_tip_plan_date))
        }
        opportunities[selectedOpportunityIndex].csPlanBidDate = planBidDate
        adapterLazy.notifyItemChanged(selectedOpportunityIndex)
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_join_and_reregister_clue
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    /**
     * Returning true lets onEventReceived receive the picker results this screen depends on.
     */
    override fun usesEventBus(): Boolean {
        return true
    }

    /**
     * Each code writes one picker's result back. Row-level results carry their row index in the
     * bean, except 427 and 428, which use clickedPosition. A changed owner, company or scope
     * clears that row's performance split so it must be redone.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            //商机负责人
            345 -> {
                val bean: SearchBase = event.date as SearchBase
                // The row index arrives as text in extraThree; an empty value means the result is
                // ignored.
                if (!TextUtils.isEmpty(bean.extraThree)) {
                    val index: Int =
                        bean.extraThree.toInt() // 这里使用 bean 中传递的 index 来识别是哪一个 item
                    val opportunity = opportunities[index]
                    opportunity.csOpportunityOwner = bean.id
                    opportunity.csOpportunityOwnerName = bean.name
                    opportunity.csOpportunityOwnerOrgName = bean.extraTwo
                    opportunity.eventPerformance =
                        null //   当重新选择负责人时，清空该商机中的业绩分割信息

                    adapterLazy.notifyItemChanged(index)
                }
            }

            //客户联系人
            342 -> {
                val bean: SimpleBean = event.date as SimpleBean
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_contact).textViewString =
                    bean.name
                contactId = bean.id

                val infoFiles: List<JavaPicture>? = bean.infoFiles
                // Clearing before setting replaces the previously chosen contact's card images
                // instead of appending to them.
                requireView().findViewById<PictureSelectRecyclerView>(R.id.psrv_business).clear()

                requireView().findViewById<PictureSelectRecyclerView>(R.id.psrv_business).setPictures(
                    infoFiles
                )
            }

            //承接公司
            343 -> {
                val bean: SimpleBean = event.date as SimpleBean
                val index: Int? = bean.index
                if (index != null) {
                    val opportunity = opportunities[index]
                    // A different company invalidates the row's performance split and its stored
                    // cross-area entity; choosing the same company keeps both.
                    if (opportunity.csTakeOrg != bean.id) {
                        opportunity.eventPerformance = null
                        judeClueEntities.remove(index)
                    }

                    // A null scope makes the comparison null rather than false, so the filiale
                    // fields are only cleared when a scope is set and does not contain 18277.
                    if (opportunity.csBusinessScope?.contains("18277") == false) {
                        opportunity.suggestBuildFilialeName = ""
                        opportunity.suggestBuildFiliale = ""
                    }
                    opportunity.csTakeOrgName = bean.name
                    opportunity.csTakeOrg = bean.id
                    adapterLazy.notifyItemChanged(index)
                }
            }

            //建筑分子公司
            382 -> {
                val bean: SimpleBean = event.date as SimpleBean
                val index = bean.index
                if (index != null) {
                    val opportunity = opportunities[index]
                    opportunity.suggestBuildFilialeName = bean.info1
                    opportunity.suggestBuildFiliale = bean.id
                    adapterLazy.notifyItemChanged(index)
                }
            }

            //招标方式
            369 -> {
                val bean: SimpleBean = event.date as SimpleBean
                val index = bean.index
                if (index != null) {
                    val opportunity = opportunities[index]
                    opportunity.csBidModeName = bean.name
                    // The bid mode id is stored as an Int, so a non-numeric id throws here.
                    opportunity.csBidMode = bean.id.toInt()
                    adapterLazy.notifyItemChanged(index)
                }
            }

            //业务范围
            346 -> {
                val bean: SimpleBean = event.date as SimpleBean
                val index = bean.index
                // The duplicate check covers every row, including the one being edited. The return
                // leaves onEventReceived entirely, so re-picking a row's own current scope also
                // stops here with the toast.
                opportunities.forEach { item ->
                    if (item.csBusinessScope == bean.id) {
                        ToastUtil.showShort("业务范围已存在，请重新选择！")
                        return
                    }
                }
                // Unlike the other row events, a null index is not guarded here.
                val opportunity = opportunities[index!!]
                if (opportunity.csBusinessScope != bean.id) {
                    opportunity.eventPerformance = null
                    judeClueEntities.remove(index)
                }
                opportunity.csBusinessScope = bean.id
                opportunity.csBusinessScopeName = bean.name
                // Scope id 18277 fills the filiale fields with fixed values; any other scope
                // clears them. This matches the 343 handler, which keeps them only while the scope
                // contains 18277.
                if (bean.id.equals("18277")) { // 直接赋值，这边也用id判断是否显示
                    opportunity.suggestBuildFilialeName = "暂无"
                    opportunity.suggestBuildFiliale = "-2"
                } else {
                    opportunity.suggestBuildFilialeName = ""
                    opportunity.suggestBuildFiliale = ""
                }
                adapterLazy.notifyItemChanged(index)
            }

            //业绩分配
            395 -> {
                val bean = event.date as EventPerformance
                // Stores the whole returned split on the row whose index it carries; the submit
                // check only requires it to be non-null.
                opportunities[bean.index!!].eventPerformance = bean
                adapterLazy.notifyItemChanged(bean.index!!)
            }

            //跨区信息
            427 -> {
                val clueEntity = event.date as JudeClueEntity
                // Attached to the last clicked row, because the event itself carries no index.
                judeClueEntities.put(clickedPosition, clueEntity)
            }

            //跨区id
            428 -> {
                crossAreaIds.put(clickedPosition, event.date.toString())
            }

            //项目类型
            344 -> {
                val bean: SimpleBean = event.date as SimpleBean
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_type).textViewString =
                    bean.bank_name
                projectTypeId = bean.id
            }

            //代理单位、总设计单位、总承包单位的搜索框数据监听
            407 -> {
                // One event code serves all three unit searches, and searchType, set when the
                // search was opened, picks which field and id receive the result.
                val bean = event.date as SearchBase
                val unitName = bean.name
                val unitId = bean.id
                when (searchType) {
                    0 -> {
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_all_unit)
                            .setTextAuto(unitName)
                        mainContractorId = unitId
                    }

                    1 -> {
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_design_unit)
                            .setTextAuto(unitName)
                        designUnitId = unitId
                    }

                    2 -> {
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_proxy)
                            .setTextAuto(unitName)
                        agentUnitId = unitId
                    }
                }
            }

            //线索来源
            444 -> {
                // The clue source from the loaded clue can be replaced here; clueFrom and the
                // visible text change together.
                val bean: SimpleBean = event.date as SimpleBean
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_clue_resource).textViewString =
                    bean.name
                clueFrom = bean.id
            }
        }
    }


    //商机预投标金额除以10000
    fun formatBusinessVolumes() {
        for (opportunity in opportunities) {
            if (opportunity.csBusinessVolume != null) {
                opportunity.csBusinessVolume =
                    NumberUtils.divide2(opportunity.csBusinessVolume, "10000")
            }
        }
    }

    /**
     * Validation runs in order: contact, card images, each opportunity's fields, project type,
     * clue source. The first failure shows a toast and returns. An empty opportunities list passes
     * the per-row loop.
     */
    private fun submitClue() {

        val crmName =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_name).textViewString
        val projectName =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_name).textViewString
        val projectAddress =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_address).textViewString
        val crmContact =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_crm_contact).textViewString
        val clueResource =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_clue_resource).textViewString

        // crmName, projectName and projectAddress are read but not checked for emptiness here;
        // they go straight to the similarity check and upload.
        if (TextUtils.isEmpty(crmContact)) {
            ToastUtil.showShort("客户联系人不能为空！")
            return
        }

        //图片非空判断
        val businessMedia =
            requireView().findViewById<PictureSelectRecyclerView>(R.id.psrv_business).getMediaList()
        if (businessMedia.isNullOrEmpty()) {
            ToastUtil.showShort("客户联系人名片不能为空！")

            return
        }

        // 商机必填校验
        opportunities.forEachIndexed { index, opportunity ->
            if (TextUtils.isEmpty(opportunity.csOpportunityOwnerName)) {
                ToastUtil.showShort("商机" + (index + 1) + "负责人不能为空！")

                return
            }
            if (TextUtils.isEmpty(opportunity.csBusinessScopeName)) {
                ToastUtil.showShort("商机" + (index + 1) + "业务范围不能为空！")

                return
            }
            if (TextUtils.isEmpty(opportunity.csTakeOrgName)) {
                ToastUtil.showShort("商机" + (index + 1) + "承接公司不能为空！")

                return
            }
            if (TextUtils.isEmpty(opportunity.csBusinessVolume)) {
                ToastUtil.showShort("商机" + (index + 1) + "预投标金额不能为空！")

                return
            }
            if (opportunity.csBusinessVolume?.toDouble() == 0.0) {
                ToastUtil.showShort("商机" + (index + 1) + "预投标金额不能为0！")

                return
            }
            if (opportunity.csBidMode == null) {
                ToastUtil.showShort("商机" + (index + 1) + "招标方式不能为空！")

                return
            }
            if (TextUtils.isEmpty(opportunity.csPlanBidDate)) {
                ToastUtil.showShort("商机" + (index + 1) + "预投标日期不能为空！")

                return
            }

            if (opportunity.eventPerformance == null) {
                ToastUtil.showShort("商机" + (index + 1) + "业绩分割不能为空！")

                return
            }
        }
        if (TextUtils.isEmpty(projectTypeId)) {
            ToastUtil.showShort("项目类型不能为空！")

            return
        }
        if (TextUtils.isEmpty(clueResource)) {
            ToastUtil.showShort("线索来源不能为空！")

            return
        }

        //总金额
        val clueTotalAmountString =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_total_amount).editTextString

        //成本
        val clueCostString =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_clue_cost).editTextString
        //建筑面积
        val constructionAreaString =
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_construction_area).editTextString

        //请求
        lifecycleScope.launch {
            // The button is disabled for the whole check-and-submit sequence so repeated taps do
            // not start parallel submissions. It is re-enabled on the branches where the user
            // cancels in a dialog or a check fails.
            requireView().findViewById<ShapeButton>(R.id.sb_submit).isEnabled = false
            //查重
            showLoading()
            // The similarity lookup runs on the IO dispatcher and its result is cast to the
            // expected list type. A null result or a code other than "200" aborts silently after
            // the loading dialog closes.
            val crmDuplicationCheckBean = withContext(Dispatchers.IO) {
                fetchClueSimilarity(
                    crmName,
                    projectAddress,
                    projectName
                )
            } as ListDataBase<ClueSimilarity>?
            if (crmDuplicationCheckBean == null || crmDuplicationCheckBean.code != "200") {
                dismissLoadingDialog()
                requireView().findViewById<ShapeButton>(R.id.sb_submit).isEnabled = true
                return@launch
            }
            // Only a non-empty match list shows the similarity dialog; a return value of 1
            // cancels, and any other value continues to the cross-area check.
            if (crmDuplicationCheckBean.content.size != 0) {
                dismissLoadingDialog()
                //弹窗提示
                val isConfirm =
                    _mActivity.showClueSimilarityDialog(crmDuplicationCheckBean.content)
                if (isConfirm == 1) {
                    //取消上传，退出
                    requireView().findViewById<ShapeButton>(R.id.sb_submit).isEnabled = true
                    return@launch
                }
            }

            //再次检测跨区项目开关
            showLoading()
            val crossBean = withContext(Dispatchers.IO) {
                checkArea()
            } as ObjectDataBase<Boolean>?
            if (crossBean == null || crossBean.code != "200") {
                dismissLoadingDialog()
                requireView().findViewById<ShapeButton>(R.id.sb_submit).isEnabled = true
                return@launch
            }
            // Defaults to 0 so a clue that is not cross-area continues without a dialog; only a
            // true data value asks, and the answer 1 cancels.
            var isConfirm = 0

            if (crossBean.data == true) {
                dismissLoadingDialog()
                //弹窗提示跨区项目，确认是否上报该项目
                isConfirm = _mActivity.showConfirmDialog(
                    "提示",
                    "继续认领",
                    "取消",
                    "该线索为跨战区登记，是否继续提交？",
                    false,
                )
            }

            if (isConfirm == 1) {
                //取消上传，退出
                requireView().findViewById<ShapeButton>(R.id.sb_submit).isEnabled = true
                return@launch
            }

            //上报
            showLoading()
            // The upload runs on the IO dispatcher with the raw field strings; the amounts are
            // passed as typed, without the division by 10000 used when displaying.
            withContext(Dispatchers.IO) {
                submitClue(
                    crmName,
                    projectAddress,
                    clueResource,
                    projectName,
                    clueCostString,
                    clueTotalAmountString,
                    constructionAreaString
                )
            }


        }
    }
}
