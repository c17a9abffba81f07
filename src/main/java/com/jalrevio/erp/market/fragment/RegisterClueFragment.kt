/*
 * Lets a user register a sales clue, or edit one whose id arrives in the arguments, and submit it
 * with up to eleven business opportunities. Setup runs in onEnterAnimationEnd, which points each
 * field's click at one throttled listener that opens picker or search pages. Selections come back
 * as events, and onEventReceived stores their ids in fields and redraws the opportunity rows. A
 * new clue loads the area tree through loadProvinces and buildCityTree for a three-level city
 * picker, while an existing clue is loaded by loadClueDetail and fillForm. Submitting runs submit,
 * checkSimilarity, checkCrossArea, uploadInfo, saveClue and goWorkFlow in that order, and the
 * submit button stays disabled until one of those steps ends the chain.
 */
package com.jalrevio.erp.market.fragment

import android.app.DatePickerDialog
import android.graphics.Color
import com.bigkoo.pickerview.OptionsPickerView
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.engineer.fragment.overview.ProjectEditLocationFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.LogModuleBean
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.market.adapter.BsOppertunityAdatper
import com.jalrevio.erp.market.entity.AddressEntity
import com.jalrevio.erp.market.entity.ClueEntity
import com.jalrevio.erp.market.entity.ClueOpportunity
import com.jalrevio.erp.market.entity.ClueSaveResult
import com.jalrevio.erp.market.entity.ClueSimilarity
import com.jalrevio.erp.market.entity.ClueUploadEntity
import com.jalrevio.erp.market.entity.CsMainExtendDto
import com.jalrevio.erp.market.entity.EventPerformance
import com.jalrevio.erp.market.entity.JudeClueEntity
import com.jalrevio.erp.market.entity.PerformanceMember
import com.jalrevio.erp.shortcut.subsidy.bean.ProvinceCityBean
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EmojiManager
import com.jalrevio.erp.utils.NewSimpleBeanFragment
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.DecimalInputWatcher
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.FileUploadUtils
import com.jalrevio.erp.utils.UserUtils
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.jalrevio.erp.widget.ShapeButton
import com.jalrevio.erp.widget.SingleSelectLayout
import com.google.gson.Gson
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar

/**
 * Keeps the form state that does not live in views: the selected ids, coordinates, chosen area
 * nodes and the opportunity rows that BsOppertunityAdatper draws. Rows are edited in place and
 * redrawn by position, so most row logic works with list indexes.
 */
class RegisterClueFragment : BaseFragment() {
    /**
     * Id of the clue being edited. When it is null or empty the page runs in create mode, and
     * otherwise in edit mode; the branch at the end of onEnterAnimationEnd picks the mode.
     */
    private val clueId by lazy {
        arguments?.getString("MARKET_CLUE_ID")
    }
    /**
     * The current user's id, name, company and department are read once. They fill every default
     * opportunity row that this class creates, as its owner and taking company.
     */
    val ownerId by lazy {
        UserUtils.getIntance().userId
    }
    val ownerName by lazy {
        UserUtils.getIntance().userChineseName
    }
    val takeOrgId by lazy {
        UserUtils.getIntance().userCompanyId
    }
    val takeOrgName by lazy {
        UserUtils.getIntance().userCompanyName
    }
    val ownerOrgName by lazy {
        UserUtils.getIntance().userDepartment
    }
    /**
     * Backing list for the adapter. The code changes this list and then calls a notify method on
     * the adapter, instead of handing the adapter a new list. Rows are addressed by index
     * everywhere, which is why judgeClues and crossAreaIds are keyed by position.
     */
    var opportunities = mutableListOf<ClueOpportunity>()
    val opportunityAdapter by lazy { BsOppertunityAdatper(mFragment, opportunities) }
    /**
     * Id of the chosen customer, set by event 341 or by a loaded clue. The contact picker and the
     * performance split both refuse to open while it is empty.
     */
    var crmId: String? = ""
    var crmConnectionId: String? = ""
    /**
     * Area nodes from the city picker. Only the chosen level and its parents are set; deeper
     * levels are null. The project-address click reads these to decide which name and code to pass
     * on.
     */
    private var province: ProvinceCityBean? = null
    private var city: ProvinceCityBean? = null
    private var district: ProvinceCityBean? = null
    /**
     * Project coordinates, set from the address page or from the loaded clue. Submit stops while
     * either one is null.
     */
    var latitude: Double? = null
    var longitude: Double? = null
    /**
     * Ids picked for the project type and the clue source. uploadInfo parses sourceId with toInt
     * when it builds the clue.
     */
    var projectType: String? = ""
    var sourceId: String? = ""
    private var datePicker: DatePickerDialog? = null
    /**
     * Row that the open date dialog writes to. The dialog callback reads this field, not the
     * opportunity passed to showDatePicker, so it must be set before the dialog opens.
     */
    private var selectedIndex = 0

    //是否显示检查重复提示
    val passCheckRepeat by lazy {
        // Read with !! in onEnterAnimationEnd: true shows the top header and false hides it.
        arguments?.getBoolean("IS_PASS_CHECK_REPEAT")
    }

    /**
     * Left empty; the views are set up in onEnterAnimationEnd instead.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    companion object {
        /**
         * Passes the bundle through unchanged as the arguments. The keys read from it are
         * MARKET_CLUE_ID and IS_PASS_CHECK_REPEAT.
         */
        fun newInstance(bundle: Bundle?): RegisterClueFragment {
            val fragment = RegisterClueFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    //在当前页面的根布局中查找控件
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> viewFinder(id: Int): T = view?.findViewById<View>(id) as T

    /**
     * One throttled listener serves the title button, the add row, submit and each form field, and
     * it dispatches on the view id. It hides the soft keyboard before every action.
     */
    private val clickListener: ThrottledClickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            hideSoftInput()
            when (v?.id) {
                R.id.tv_title_right -> {
                    start(ClueClaimRecordFragment.newInstance())
                }
                //添加商机
                R.id.ll_add_bs_opportunity -> {
                    // New rows start with the current user as owner and taking company. The cap is
                    // eleven: once an add brings the size to 11, the add row is hidden, and
                    // deleting a row shows it again. For example, with 10 rows a tap adds the
                    // eleventh row and hides the button.
                    opportunities.add(
                        ClueOpportunity(
                            csTakeOrg = takeOrgId,
                            csTakeOrgName = takeOrgName,
                            csOpportunityOwner = ownerId,
                            csOpportunityOwnerName = ownerName,
                            csOpportunityOwnerOrgName = ownerOrgName
                        )
                    )
                    if (opportunities.size == 11) viewFinder<LinearLayout>(R.id.ll_add_bs_opportunity).visibility = View.GONE
                    opportunityAdapter.notifyDataSetChanged()
                }
                //提交登记
                R.id.sb_submit -> {
                    submit()
                }
                R.id.cec_project_address -> {
                    // An address can only be picked after an area is set, because the bundle built
                    // below carries a city name and code taken from the chosen area.
                    if (TextUtils.isEmpty(viewFinder<CustomEditTextClearView>(R.id.cec_clue_area).textViewString)) {
                        ToastUtil.showShort("请先选择地区！")
                        return
                    }
                    val args = Bundle()
                    args.putString(
                        "ENGINEER_PROJECT_ADDRESS",
                        viewFinder<CustomEditTextClearView>(R.id.cec_project_address).textViewString
                    )
                    args.putInt("LOCATION_TYPE", 415)
                    // Chooses the region sent to the location page. With both city and district
                    // set, the city is sent; with no province, nothing is sent. In every other
                    // case, whether province only or province and city without a district, the
                    // province is sent. For example, a pick that stopped at city level passes the
                    // province name and govCode.
                    if (district != null && city != null || province == null) {
                        if (city != null && district != null) {
                            args.putString("MARKET_CITY_NAME", city?.name)
                            args.putString("MARKET_CITY_CODE", city?.govCode)
                        }
                    } else {
                        args.putString("MARKET_CITY_NAME", province?.name)
                        args.putString("MARKET_CITY_CODE", province?.govCode)
                    }
                    this@RegisterClueFragment.start(
                        ProjectEditLocationFragment.newInstance(
                            args
                        )
                    )
                }
                //客户联系人
                R.id.cec_crm_contact -> {
                    // Two checks are needed because the customer name text and crmId are set
                    // separately. The contact picker gets crmId as MARKET_CUSTOMER_ID.
                    if (TextUtils.isEmpty(viewFinder<CustomEditTextClearView>(R.id.cec_crm_name).textViewString)) {
                        ToastUtil.showShort("请先选择客户名称！")
                        return
                    } else if (TextUtils.isEmpty(crmId)) {
                        ToastUtil.showShort("当前客户id为空，请重新选择客户！")
                        return
                    }
                    val args = Bundle()
                    args.putInt("SIMPLE_BEAN_TYPE", 10)
                    args.putString("MARKET_CUSTOMER_ID", crmId)
                    this@RegisterClueFragment.start(SimpleBeanFragment.newInstance(args))
                }
                //客户名称
                R.id.cec_crm_name -> {
                    val args = Bundle()
                    args.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_CRM_NAME)
                    this@RegisterClueFragment.start(
                        SearchRecyclerviewFragment.newInstance(
                            args
                        )
                    )
                }
                //项目地区
                R.id.cec_clue_area -> {
                    // Stays unavailable until buildCityTree finishes on a background thread and
                    // sets provincesLoaded. The picker is built on the first tap and reused on
                    // later taps.
                    if (provincesLoaded) {
                        if (cityPicker == null) {
                            showCityPicker()
                        } else {
                            cityPicker?.show()
                        }
                    } else {
                        ToastUtil.showShort("地区数据加载中。。。")
                    }
                }
                //项目类型
                R.id.cec_project_type -> {
                    val args = Bundle()
                    args.putInt("SIMPLE_BEAN_TYPE", 12)
                    this@RegisterClueFragment.start(SimpleBeanFragment.newInstance(args))
                }
                //线索来源
                R.id.cec_clue_resource -> {
                    val args = Bundle()
                    args.putInt("SIMPLE_BEAN_TYPE", 7)
                    this@RegisterClueFragment.start(NewSimpleBeanFragment.newInstance(args))
                }
                // The three unit fields share one search page. selectType records which field
                // opened it, so that event 407 writes the chosen name and id to the matching
                // field.
                R.id.cec_all_unit -> {
                    selectType = 0
                    val args = Bundle()
                    args.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_RELATIVE_UNIT)
                    this@RegisterClueFragment.start(SearchRecyclerviewFragment.newInstance(args))
                }
                R.id.cec_design_unit -> {
                    selectType = 1
                    val args = Bundle()
                    args.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_RELATIVE_UNIT)
                    this@RegisterClueFragment.start(SearchRecyclerviewFragment.newInstance(args))
                }
                R.id.cec_proxy -> {
                    selectType = 2
                    val args = Bundle()
                    args.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_RELATIVE_UNIT)
                    this@RegisterClueFragment.start(SearchRecyclerviewFragment.newInstance(args))
                }
            }
        }
    }

    /**
     * All view setup happens here, once the enter animation has ended: the title bar, the
     * listeners, the numeric input rules, the opportunity list and the first data load.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        viewFinder<TextView>(R.id.tv_page_title).text = getString(R.string.register_clue)
        viewFinder<TextView>(R.id.tv_title_right).text = "申请记录"
        viewFinder<TextView>(R.id.tv_title_right).setTextColor(
            ContextCompat.getColor(
                mActivity,
                R.color.text_action_blue
            )
        )
        viewFinder<TextView>(R.id.tv_title_right).visibility = View.VISIBLE
        viewFinder<TextView>(R.id.tv_title_right).setOnClickListener(clickListener)
        if (passCheckRepeat!!) {
            viewFinder<ConstraintLayout>(R.id.cl_top_header).visibility = View.VISIBLE
        } else {
            viewFinder<ConstraintLayout>(R.id.cl_top_header).visibility = View.GONE
        }
        viewFinder<ImageView>(R.id.iv_title_left).setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(v: View?) {
                hideSoftInput()
                mActivity.onBackPressed()
            }
        })
        viewFinder<LinearLayout>(R.id.ll_add_bs_opportunity).setOnClickListener(clickListener)
        //项目地址
        viewFinder<CustomEditTextClearView>(R.id.cec_project_address).setOnClickListener(
            clickListener
        )
        //客户联系人
        viewFinder<CustomEditTextClearView>(R.id.cec_crm_contact).setOnClickListener(
            clickListener
        )
        viewFinder<CustomEditTextClearView>(R.id.cec_project_type).setOnClickListener(
            clickListener
        )
        viewFinder<CustomEditTextClearView>(R.id.cec_clue_resource).setOnClickListener(
            clickListener
        )
        //提交
        viewFinder<ShapeButton>(R.id.sb_submit).setOnClickListener(clickListener)

        // The project name goes through EmojiManager's filter with 200 as its argument. The three
        // amount fields accept decimal numbers only, and each gets a DecimalInputWatcher bound to
        // its own EditText.
        viewFinder<CustomEditTextClearView>(R.id.cec_project_name).editText.filters =
            EmojiManager.getEmojiFilter(200)
        viewFinder<CustomEditTextClearView>(R.id.cec_total_amount).editText.inputType =
            InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
        viewFinder<CustomEditTextClearView>(R.id.cec_clue_cost).editText.inputType =
            InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
        viewFinder<CustomEditTextClearView>(R.id.cec_construction_area).editText.inputType =
            InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
        viewFinder<CustomEditTextClearView>(R.id.cec_total_amount).editText.addTextChangedListener(
            DecimalInputWatcher(
                viewFinder<CustomEditTextClearView>(R.id.cec_total_amount).editText
            )
        )
        viewFinder<CustomEditTextClearView>(R.id.cec_clue_cost).editText.addTextChangedListener(
            DecimalInputWatcher(
                viewFinder<CustomEditTextClearView>(R.id.cec_clue_cost).editText
            )
        )
        viewFinder<CustomEditTextClearView>(R.id.cec_construction_area).editText.addTextChangedListener(
            DecimalInputWatcher(
                viewFinder<CustomEditTextClearView>(R.id.cec_construction_area).editText
            )
        )

        // Switch position 1 shows the main contractor field and its divider. Any other position
        // hides them and clears both the text and mainContractorId, so a hidden contractor is not
        // sent by uploadInfo.
        viewFinder<SingleSelectLayout>(R.id.sslAllProject).setButtonSelectListener { position ->
            viewFinder<CustomEditTextClearView>(R.id.cec_all_unit).visibility = if (position == 1) View.VISIBLE else View.GONE
            viewFinder<View>(R.id.line_all_unit).visibility =  if (position == 1) View.VISIBLE else View.GONE
            mainContractor = position
            if (position != 1) {
                viewFinder<CustomEditTextClearView>(R.id.cec_all_unit).setTextAuto("")
                mainContractorId = null
            }
        }
        viewFinder<CustomEditTextClearView>(R.id.cec_all_unit).setOnClickListener(clickListener)
        viewFinder<CustomEditTextClearView>(R.id.cec_design_unit).setOnClickListener(clickListener)
        viewFinder<CustomEditTextClearView>(R.id.cec_proxy).setOnClickListener(clickListener)

        RecyclerViewUtil.initRecyclerView(viewFinder<RecyclerView>(R.id.rv_bs_opportunity))
        // Each row action first stores its position in selectedPosition, and events 427 and 428
        // use that value as their key. Pages opened from a row receive the row's position as
        // LIST_INDEX.
        opportunityAdapter.setOnItemChildClickListener { _, view, position ->
            hideSoftInput()
            selectedPosition = position
            when (view.id) {
                R.id.cet_build_filiale -> {
                    // The filiale picker gets the area as MARKET_AREA_ROOTPATH and the row's
                    // company as CS_TAKE_ORG, so both must be set before it opens.
                    if (TextUtils.isEmpty(areaId)) {
                        ToastUtil.showShort("请先选择项目地区！")
                        return@setOnItemChildClickListener
                    }
                    if (TextUtils.isEmpty(opportunities[position].csTakeOrg)) {
                        ToastUtil.showShort("请先选择承接公司！")
                        return@setOnItemChildClickListener
                    }
                    val args = Bundle()
                    args.putInt("SIMPLE_BEAN_TYPE", 6)
                    args.putString("MARKET_AREA_ROOTPATH", areaId)
                    args.putString("CS_TAKE_ORG", opportunities[position].csTakeOrg)
                    args.putInt("LIST_INDEX", position)
                    this@RegisterClueFragment.start(NewSimpleBeanFragment.newInstance(args))
                }
                //招标方式
                R.id.cet_bid_mode -> {
                    val args = Bundle()
                    args.putInt("SIMPLE_BEAN_TYPE", 369)
                    args.putInt("LIST_INDEX", position)
                    this@RegisterClueFragment.start(SimpleBeanFragment.newInstance(args))
                }
                //业务范围
                R.id.cet_business_scope -> {
                    if (TextUtils.isEmpty(opportunities[position].csOpportunityOwnerName)) {
                        ToastUtil.showShort("请先选择负责人！")
                        return@setOnItemChildClickListener
                    }
                    val args = Bundle()
                    args.putInt("SIMPLE_BEAN_TYPE", 13)
                    args.putString(
                        "OPPORTUNITY_PRINCIPAL_ID",
                        opportunities[position].csOpportunityOwner
                    )
                    args.putString("MARKET_CLUE_ID", clueId)
                    args.putInt("LIST_INDEX", position)
                    this@RegisterClueFragment.start(SimpleBeanFragment.newInstance(args))
                }
                //业绩分割
                R.id.cet_principal -> {
                    // The split page needs the owner, customer, area and business scope. These are
                    // checked in that order, and only the first missing one is reported. The page
                    // also gets the row's current split and its entries from judgeClues and
                    // crossAreaIds, which are null for a row that has none.
                    if (TextUtils.isEmpty(opportunities[position].csOpportunityOwnerName)) {
                        ToastUtil.showShort("请先选择负责人！")
                        return@setOnItemChildClickListener
                    }
                    if (TextUtils.isEmpty(crmId)) {
                        ToastUtil.showShort("请先选择客户！")
                        return@setOnItemChildClickListener
                    }
                    if (TextUtils.isEmpty(areaId)) {
                        ToastUtil.showShort("请先选择项目地区！")
                        return@setOnItemChildClickListener
                    }
                    if (TextUtils.isEmpty(opportunities[position].csBusinessScope)) {
                        ToastUtil.showShort("请先选择业务范围！")
                        return@setOnItemChildClickListener
                    }
                    val args = Bundle()
                    args.putString(
                        "MARKET_CLUE_OPPORTUNITY_SCOPE",
                        opportunities[position].csBusinessScope
                    )
                    args.putString("CS_TAKE_ORG", opportunities[position].csTakeOrg)
                    args.putString("OPPORTUNITY_PRINCIPAL_ID", opportunities[position].csOpportunityOwner)
                    args.putString("OPPORTUNITY_PRINCIPAL_NAME", opportunities[position].csOpportunityOwnerName)
                    args.putString(
                        "OPPORTUNITY_PRINCIPAL_DEPARTMENT",
                        opportunities[position].csOpportunityOwnerOrgName
                    )
                    args.putParcelable("OP_PERFORMANCE_SPLIT_MEMBER", opportunities[position].eventPerformance)
                    args.putParcelable("IS_BIG_CRM_OR_CROSS_AREA", judgeClues[position])
                    args.putString("CROSS_AREA_ID", crossAreaIds[position])
                    args.putString("MARKET_CLUE_AREA_ID", areaId)
                    args.putString("MARKET_CRM_ID", crmId)
                    args.putInt("LIST_INDEX", position)
                    this@RegisterClueFragment.start(
                        PrePerformantceSplitFragment.newInstance(
                            args
                        )
                    )
                }
                //投标日期
                R.id.cet_plan_bid_date -> {
                    selectedIndex = position
                    showDatePicker(opportunities[position])
                }
                R.id.cet_owner -> {
                    val args = Bundle()
                    args.putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_BS_PRINCIPAL)
                    args.putInt("LIST_INDEX", position)
                    this@RegisterClueFragment.start(
                        SearchRecyclerviewFragment.newInstance(
                            args
                        )
                    )
                }
                R.id.cet_take_org -> {
                    val args = Bundle()
                    args.putInt("SIMPLE_BEAN_TYPE", 11)
                    args.putInt("LIST_INDEX", position)
                    this@RegisterClueFragment.start(SimpleBeanFragment.newInstance(args))
                }
                //删除商机
                R.id.tv_delete -> {
                    // The position-keyed maps must follow the removal. The deleted key is dropped
                    // and every higher key moves down by one: keys 0, 1 and 2 with row 1 deleted
                    // become 0 and 1, where the old 2 is now 1. The add row comes back once fewer
                    // than 11 rows remain.
                    opportunities.removeAt(position)
                    judgeClues = judgeClues.filterKeys { it != position }
                        .mapKeys { if (it.key > position) it.key - 1 else it.key }.toMutableMap()
                    crossAreaIds = crossAreaIds.filterKeys { it != position }
                        .mapKeys { if (it.key > position) it.key - 1 else it.key }.toMutableMap()
                    if (opportunities.size < 11) {
                        if (viewFinder<LinearLayout>(R.id.ll_add_bs_opportunity).visibility == View.GONE)
                            viewFinder<LinearLayout>(R.id.ll_add_bs_opportunity).visibility =
                                View.VISIBLE
                    }
                    opportunityAdapter.notifyDataSetChanged()
                }
            }
        }
        viewFinder<RecyclerView>(R.id.rv_bs_opportunity).adapter = opportunityAdapter
        // Holds the contact's business card images; submit needs at least one before it continues.
        viewFinder<PictureSelectRecyclerView>(R.id.psrv_business).initView(this@RegisterClueFragment, 2, padding = 48f)

        //客户名称
        viewFinder<CustomEditTextClearView>(R.id.cec_crm_name).setOnClickListener(clickListener)

        // Create mode loads the area tree, turns on the area picker and starts with one default
        // opportunity. Edit mode loads the clue instead; there the area field gets no click
        // listener, and fillForm disables it.
        if (TextUtils.isEmpty(clueId)) {
            loadProvinces()
            viewFinder<CustomEditTextClearView>(R.id.cec_clue_area).setOnClickListener(clickListener)
            opportunities.add(
                ClueOpportunity(
                    csTakeOrg = takeOrgId,
                    csTakeOrgName = takeOrgName,
                    csOpportunityOwner = ownerId,
                    csOpportunityOwnerName = ownerName,
                    csOpportunityOwnerOrgName = ownerOrgName
                )
            )
        } else {
            loadClueDetail()
        }
    }

    //初始化城市
    private var cityPicker: OptionsPickerView<ProvinceCityBean>? = null
    /**
     * Picker data kept in three parallel levels. provinceList[i] is a province, cityList[i] holds
     * its cities, and districtList[i][j] holds the districts of city j. buildCityTree fills all
     * three and adds empty-named placeholders where a level is missing, so every index the picker
     * can return exists.
     */
    var provinceList: List<ProvinceCityBean>? = null

    val cityList: MutableList<List<ProvinceCityBean>> = mutableListOf()
    val districtList: MutableList<MutableList<List<ProvinceCityBean>>> = mutableListOf()

    /**
     * Takes the tree root, whose children are the provinces, and flattens it into the three lists.
     * A root with no children returns early and leaves provincesLoaded false, so the area field
     * keeps showing the loading toast. loadProvinces calls this on Dispatchers.IO, and
     * provincesLoaded is set last, after every list has been filled.
     */
    fun buildCityTree(provinceBean: ProvinceCityBean) {
        if (provinceBean.children.isNullOrEmpty()) return
        this@RegisterClueFragment.provinceList = provinceBean.children

        for (province in this@RegisterClueFragment.provinceList!!) {

            val districts: MutableList<ProvinceCityBean> = mutableListOf()
            val towns: MutableList<List<ProvinceCityBean>> = mutableListOf()

            // A province with cities lists them all. Each city without districts gets one
            // empty-named district, so the third column still has an entry.
            if (!province.children.isNullOrEmpty()) {
                districts.addAll(province.children)
                for (district in province.children) {
                    val town: MutableList<ProvinceCityBean> = mutableListOf()
                    if (!district.children.isNullOrEmpty()) {
                        town.addAll(district.children)
                    } else town.add(ProvinceCityBean("", "", null))
                    towns.add(town)
                }
            } else {
                val town: MutableList<ProvinceCityBean> = mutableListOf()
                town.add(ProvinceCityBean("", "", null))
                districts.add(ProvinceCityBean("", "", town))
                towns.add(districts)
            }
            this@RegisterClueFragment.districtList.add(towns)
            this@RegisterClueFragment.cityList.add(districts)
        }
        provincesLoaded = true
    }

    /**
     * Opens the dialog at the stored plan date if there is one, and at today otherwise. The stored
     * value is split on "-" into year, month and day, and leading zeros are stripped before toInt.
     * The month is made zero-based for DatePickerDialog, so "03" becomes 2 and "11" becomes 10.
     */
    private fun showDatePicker(opportunity: ClueOpportunity) {
        val calendar = Calendar.getInstance()
        var mYear = calendar[Calendar.YEAR]
        var mMonth = calendar[Calendar.MONTH]
        var mDay = calendar[Calendar.DAY_OF_MONTH]
        if (!TextUtils.isEmpty(opportunity.csPlanBidDate)) {
            val ymd = opportunity.csPlanBidDate!!.split("-")
            mYear = ymd[0].toInt()
            mMonth = if (ymd[1].startsWith("0"))
                ymd[1].substring(1, ymd[1].length).toInt() - 1
            else ymd[1].toInt() - 1
            mDay = if (ymd[2].startsWith("0"))
                ymd[2].substring(1, ymd[2].length).toInt()
            else ymd[2].toInt()
        }
        // The picked day is formatted with DateUtil.formatYmd and then parsed back to compare with
        // now. If it is fewer than 30 days ahead, only a warning toast appears, and the date is
        // stored either way. The minimum date set below blocks past days.
        datePicker =
            DatePickerDialog(mActivity, R.style.MyDatePickerDialog, { _, year, month, dayOfMonth ->
                val date = DateUtil.formatYmd(year, month, dayOfMonth)
                val date1 = Calendar.getInstance().timeInMillis
                val date2 = DateUtil.chineseDateTimeFormat.parse(date).time
                if (DateUtil.daysBetween(date1, date2) < 30.0) {
                    ToastUtil.showShort(getString(R.string.bs_opportunity_pre_time_short))
                }
                opportunities[selectedIndex].csPlanBidDate = date
                opportunityAdapter.notifyItemChanged(selectedIndex)
            }, mYear, mMonth, mDay)
        datePicker?.datePicker?.minDate = Calendar.getInstance().timeInMillis
        datePicker?.show()
    }

    /**
     * Builds the three-column picker. A confirmed pick clears the project address text, clears
     * judgeClues and crossAreaIds, and replaces all opportunities with one default row. It then
     * sets areaId to the deepest level that was really chosen.
     */
    private fun showCityPicker() {
        val builder =
            OptionsPickerView.Builder(mActivity) { options1, options2, options3, _ ->
                viewFinder<CustomEditTextClearView>(R.id.cec_project_address).textViewString = ""

                opportunities.clear()
                judgeClues.clear()
                crossAreaIds.clear()
                opportunities.add(
                    ClueOpportunity(
                        csTakeOrg = takeOrgId,
                        csTakeOrgName = takeOrgName,
                        csOpportunityOwner = ownerId,
                        csOpportunityOwnerName = ownerName,
                        csOpportunityOwnerOrgName = ownerOrgName
                    )
                )
                opportunityAdapter.notifyDataSetChanged()

                // Empty names mark the placeholders made by buildCityTree. An empty city name
                // means the province itself was chosen, an empty district name means the city was
                // chosen, and otherwise the district was chosen. The field shows the chosen names
                // joined without a separator, such as the province name followed directly by the
                // city name.
                if (TextUtils.isEmpty(cityList[options1][options2].name)) {
                    province = provinceList?.get(options1)
                    city = null
                    district = null
                    areaId = province?.id
                    viewFinder<CustomEditTextClearView>(R.id.cec_clue_area).textViewString = province?.name
                } else if (TextUtils.isEmpty(districtList[options1][options2][options3].name)) {
                    city = cityList[options1][options2]
                    province = provinceList?.get(options1)
                    district = null
                    areaId = city?.id
                    viewFinder<CustomEditTextClearView>(R.id.cec_clue_area).textViewString = province?.name + city?.name
                } else {
                    district = districtList[options1][options2][options3]
                    city = cityList[options1][options2]
                    province = provinceList?.get(options1)
                    areaId = district?.id
                    viewFinder<CustomEditTextClearView>(R.id.cec_clue_area).textViewString =
                        "${province?.name}${city?.name}${district?.name}"
                }
            }.setTitleText("城市选择")
                .setTitleColor(Color.BLACK)
                .setTitleSize(18)
                .setSubmitColor(ContextCompat.getColor(mActivity, R.color.theme_blue))
                .setCancelColor(ContextCompat.getColor(mActivity, R.color.picker_cancel_gray))
                .setBgColor(ContextCompat.getColor(mActivity, R.color.white))
                .setDividerColor(
                    ResourcesCompat.getColor(
                        mActivity.resources,
                        R.color.picker_divider,
                        null
                    )
                )
        cityPicker = OptionsPickerView<ProvinceCityBean>(builder)
        cityPicker?.setPicker(provinceList, cityList, districtList)
        cityPicker?.show()
    }

    /**
     * Values 0, 1 and 2 stand for the contractor, design unit and proxy fields; the click sets the
     * value and event 407 reads it.
     */
    var selectType = 0
    var mainContractorId: String? = null
    var designUnitId: String? = null
    var agentUnitId: String? = null
    /**
     * Position of the main contractor switch. It is null until the user chooses one or a clue is
     * loaded, and uploadInfo sends it as it is.
     */
    var mainContractor: Int? = null

    /**
     * Applies the results that picker and search pages send back; each code casts event.date to
     * the type it carries. Row results find their row through an index in the payload, except 427
     * and 428, which use selectedPosition.
     */
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            //项目地址
            340 -> {
                // The coordinates set here are the ones submit checks before it will continue.
                val address = event.date as AddressEntity
                viewFinder<CustomEditTextClearView>(R.id.cec_project_address).textViewString = address.address
                latitude = address.lat
                longitude = address.lng
            }
            //客户名称
            341 -> {
                // Choosing a customer clears the contact, its id and the card images. It also
                // replaces the opportunities with one default row.
                val customer = event.date as SearchBase
                crmId = customer.id
                viewFinder<CustomEditTextClearView>(R.id.cec_crm_name).textViewString = customer.name
                viewFinder<CustomEditTextClearView>(R.id.cec_crm_contact).textViewString = ""
                crmConnectionId = ""
                viewFinder<PictureSelectRecyclerView>(R.id.psrv_business).clear()
                opportunities.clear()
                opportunities.add(
                    ClueOpportunity(
                        csTakeOrg = takeOrgId,
                        csTakeOrgName = takeOrgName,
                        csOpportunityOwner = ownerId,
                        csOpportunityOwnerName = ownerName,
                        csOpportunityOwnerOrgName = ownerOrgName
                    )
                )
                opportunityAdapter.notifyDataSetChanged()
            }
            //客户联系人
            342 -> {
                val simpleBean = event.date as SimpleBean
                viewFinder<CustomEditTextClearView>(R.id.cec_crm_contact).textViewString = simpleBean.name
                crmConnectionId = simpleBean.id
                // The contact's stored files replace whatever cards were shown before.
                val photoList = simpleBean.infoFiles
                viewFinder<PictureSelectRecyclerView>(R.id.psrv_business).clear()
                viewFinder<PictureSelectRecyclerView>(R.id.psrv_business).setPictures(photoList)
            }
            //承接公司
            343 -> {
                // A different company drops the row's performance split and its judgeClues entry,
                // while picking the same company keeps them. Unless the row's scope is 18277, the
                // suggested filiale is cleared as well.
                val simpleBean = event.date as SimpleBean
                val index = simpleBean.index
                if (index != null) {
                    val opportunity = opportunities[index]
                    opportunity.csTakeOrgName = simpleBean.name
                    if (opportunity.csTakeOrg != simpleBean.id) {
                        opportunity.eventPerformance = null
                        judgeClues.remove(index)
                    }
                    if (!opportunity.csBusinessScope.equals("18277")) {
                        opportunity.suggestBuildFilialeName = ""
                        opportunity.suggestBuildFiliale = ""
                    }
                    opportunity.csTakeOrg = simpleBean.id
                    opportunityAdapter.notifyItemChanged(index)
                }
            }
            382 -> {
                // Stores the suggested filiale, with its display name taken from info1 and its id
                // from id.
                val simpleBean = event.date as SimpleBean
                val index = simpleBean.index
                if (index != null) {
                    opportunities[index].suggestBuildFilialeName = simpleBean.info1
                    opportunities[index].suggestBuildFiliale = simpleBean.id
                    opportunityAdapter.notifyItemChanged(index)
                }
            }
            //招标方式
            369 -> {
                // The id is parsed with toInt because csBidMode holds an Int; submit treats a null
                // bid mode as unset.
                val simpleBean = event.date as SimpleBean
                val index = simpleBean.index
                if (index != null) {
                    opportunities[index].csBidModeName = simpleBean.name
                    opportunities[index].csBidMode = simpleBean.id.toInt()
                    opportunityAdapter.notifyItemChanged(index)
                }
            }
            //项目类型
            344 -> {
                val simpleBean = event.date as SimpleBean
                viewFinder<CustomEditTextClearView>(R.id.cec_project_type).textViewString = simpleBean.bank_name
                projectType = simpleBean.id
            }
            //线索来源
            444 -> {
                val simpleBean = event.date as SimpleBean
                viewFinder<CustomEditTextClearView>(R.id.cec_clue_resource).textViewString = simpleBean.name
                sourceId = simpleBean.id
            }
            //负责人
            345 -> {
                // The row index arrives as text in extraThree, and an empty value leaves every row
                // unchanged. A new owner clears the row's performance split, and submit then asks
                // for a new one.
                val searchBase = event.date as SearchBase
                if (!TextUtils.isEmpty(searchBase.extraThree)) {
                    val index = searchBase.extraThree.toInt()
                    opportunities[index].csOpportunityOwner = searchBase.id
                    opportunities[index].csOpportunityOwnerName = searchBase.name
                    opportunities[index].csOpportunityOwnerOrgName = searchBase.extraTwo

                    opportunities[index].eventPerformance = null

                    opportunityAdapter.notifyItemChanged(index)
                }
            }
            //业务范围
            346 -> {
                // A scope already used by any row is rejected, including the current row, so
                // picking the same scope again only shows the toast. A different scope clears the
                // row's split and its judgeClues entry. Scope 18277 gets the fixed filiale id "-2"
                // with its display name, and any other scope clears the suggestion.
                val simpleBean = event.date as SimpleBean
                val index = simpleBean.index
                for (item in opportunities) {
                    if (item.csBusinessScope == simpleBean.id) {
                        ToastUtil.showShort("业务范围已存在，请重新选择！")
                        return
                    }
                }
                if (opportunities[index].csBusinessScope != simpleBean.id) {
                    opportunities[index].eventPerformance = null
                    judgeClues.remove(index)
                }
                opportunities[index].csBusinessScope = simpleBean.id
                opportunities[index].csBusinessScopeName = simpleBean.name
                if (simpleBean.id.equals("18277")) {
                    opportunities[index].suggestBuildFilialeName = "暂无"
                    opportunities[index].suggestBuildFiliale = "-2"
                } else {
                    opportunities[index].suggestBuildFilialeName = ""
                    opportunities[index].suggestBuildFiliale = ""
                }
                opportunityAdapter.notifyItemChanged(index)
            }
            //业绩分割
            395 -> {
                // The payload carries its own row index, which the !! requires to be non-null.
                val eventPerformance: EventPerformance = event.date as EventPerformance
                opportunities[eventPerformance.index!!].eventPerformance = eventPerformance
                opportunityAdapter.notifyItemChanged(eventPerformance.index!!)
            }
            // Stored under the row recorded in selectedPosition when the split page opened, and
            // passed back to that page the next time it opens for the same row.
            427 -> {
                judgeClues[selectedPosition] = event.date as JudeClueEntity
            }
            428 -> {
                crossAreaIds[selectedPosition] = event.date.toString()
            }
            //总承包商、设计单位、代建单位
            407 -> {
                val searchBase = event.date as SearchBase
                val name = searchBase.name
                val id = searchBase.id
                when (selectType) {
                    0->{
                        viewFinder<CustomEditTextClearView>(R.id.cec_all_unit).setTextAuto(name)
                        mainContractorId = id
                    }
                    1->{
                        viewFinder<CustomEditTextClearView>(R.id.cec_design_unit).setTextAuto(name)
                        designUnitId = id
                    }
                    2->{
                        viewFinder<CustomEditTextClearView>(R.id.cec_proxy).setTextAuto(name)
                        agentUnitId = id
                    }
                }
            }
        }
    }

    @Volatile
    private var provincesLoaded = false
    /**
     * Per-row data keyed by opportunity position. Deleting a row reindexes these maps, and a new
     * area pick clears them.
     */
    private var judgeClues = mutableMapOf<Int, JudeClueEntity>()
    private var crossAreaIds = mutableMapOf<Int, String>()
    /**
     * Row of the last child click; it stays -1 until a row is touched.
     */
    private var selectedPosition = -1
    /**
     * Id of the deepest chosen area level, or the area id of the loaded clue.
     */
    private var areaId: String? = ""

    override fun usesEventBus(): Boolean = true

    override fun getLayoutId() = R.layout.fragment_register_clue

    /**
     * Fills the page from a loaded clue in edit mode, with the area and clue source locked. Stored
     * amounts are in full units and shown in ten thousands, so an investor amount of "2500000"
     * shows as 250.0, and opportunity volumes are converted the same way. The copied opportunities
     * carry no performance split, so submit asks for one on each row before it will save.
     */
    private fun fillForm(clueUploadEntity: ClueUploadEntity?) {
        viewFinder<CustomEditTextClearView>(R.id.cec_clue_area).isEnabled = false
        crmId = clueUploadEntity?.csMain?.crmId
        if (!TextUtils.isEmpty(crmId)) {
            viewFinder<CustomEditTextClearView>(R.id.cec_crm_name).textViewString = clueUploadEntity?.csMain?.crmName
        }
        areaId = clueUploadEntity?.csMain?.csAreaId
        viewFinder<CustomEditTextClearView>(R.id.cec_clue_area).textViewString = clueUploadEntity?.csMain?.csAreaName
        viewFinder<CustomEditTextClearView>(R.id.cec_project_name).editText.setText(clueUploadEntity?.csMain?.csName)
        viewFinder<CustomEditTextClearView>(R.id.cec_clue_area).setDrawableRightShow(false)
        viewFinder<CustomEditTextClearView>(R.id.cec_project_type).textViewString = clueUploadEntity?.csMain?.csProjectTypeName
        projectType = clueUploadEntity?.csMain?.csProjectType
        viewFinder<CustomEditTextClearView>(R.id.cec_clue_resource).setRightImgVisible(false)
        viewFinder<CustomEditTextClearView>(R.id.cec_clue_resource).isClickable = false
        viewFinder<CustomEditTextClearView>(R.id.cec_clue_resource).textViewString = clueUploadEntity?.csMain?.csFromName
        sourceId = clueUploadEntity?.csMain?.csFrom.toString()
        viewFinder<CustomEditTextClearView>(R.id.cec_project_address).textViewString = clueUploadEntity?.csMain?.csAddress
        if (!TextUtils.isEmpty(clueUploadEntity?.csMain?.csLat))
            latitude = clueUploadEntity?.csMain?.csLat?.toDouble()
        if (!TextUtils.isEmpty(clueUploadEntity?.csMain?.csLng))
            longitude = clueUploadEntity?.csMain?.csLng?.toDouble()
        viewFinder<CustomEditTextClearView>(R.id.cec_crm_contact).textViewString = clueUploadEntity?.realName
        crmConnectionId = clueUploadEntity?.crmConnectionId
        if (!clueUploadEntity?.businessCards.isNullOrEmpty())
            viewFinder<PictureSelectRecyclerView>(R.id.psrv_business).setPictures(clueUploadEntity?.businessCards)
        // A clue with no opportunities still gets one default row.
        if (clueUploadEntity?.csOpportunitys.isNullOrEmpty()) {
            opportunities.add(
                ClueOpportunity(
                    csTakeOrg = takeOrgId,
                    csTakeOrgName = takeOrgName,
                    csOpportunityOwner = ownerId,
                    csOpportunityOwnerName = ownerName,
                    csOpportunityOwnerOrgName = ownerOrgName
                )
            )
        } else {
            clueUploadEntity?.csOpportunitys?.forEach {
                opportunities.add(
                    ClueOpportunity(
                        csBidMode = it.csBidMode,
                        csBusinessScope = it.csBusinessScope,
                        csBusinessScopeName = it.csBusinessScopeName,
                        csBusinessVolume = if (!TextUtils.isEmpty(it.csBusinessVolume)) (it.csBusinessVolume!!.toDouble() / 10000).toString() else null,
                        csOpportunityOwner = it.csOpportunityOwner,
                        csOpportunityOwnerName = it.csOpportunityOwnerName,
                        csPlanBidDate = it.csPlanBidDate,
                        csTakeOrg = it.csTakeOrg,
                        csTakeOrgName = it.csTakeOrgName,
                    )
                )
            }
        }
        opportunityAdapter.notifyDataSetChanged()
        if (!TextUtils.isEmpty(clueUploadEntity?.csMainExtend?.csInvestorAmount)) {
            viewFinder<CustomEditTextClearView>(R.id.cec_total_amount).editText.setText((clueUploadEntity?.csMainExtend?.csInvestorAmount!!.toDouble() / 10000).toString())
        }
        if (!TextUtils.isEmpty(clueUploadEntity?.csMainExtend?.csExpenseAmount)) {
            viewFinder<CustomEditTextClearView>(R.id.cec_clue_cost).editText.setText((clueUploadEntity?.csMainExtend?.csExpenseAmount!!.toDouble() / 10000).toString())
        }
        if (!TextUtils.isEmpty(clueUploadEntity?.csMainExtend?.csBuildingArea)) {
            viewFinder<CustomEditTextClearView>(R.id.cec_construction_area).editText.setText(clueUploadEntity?.csMainExtend?.csBuildingArea)
        }
        // A missing mainContractor counts as -1 and is skipped. A value of 0 or more selects that
        // switch position, and 1 also shows the contractor field. The contractor name below is
        // restored only while that field is visible, so the visibility set here decides it.
        if (clueUploadEntity?.mainContractor?: -1 >= 0) {
            viewFinder<SingleSelectLayout>(R.id.sslAllProject).setPositionSelect(clueUploadEntity?.mainContractor?: 0)
            viewFinder<CustomEditTextClearView>(R.id.cec_all_unit).visibility = if (clueUploadEntity?.mainContractor == 1) View.VISIBLE else View.GONE
            viewFinder<View>(R.id.line_all_unit).visibility =  if (clueUploadEntity?.mainContractor == 1) View.VISIBLE else View.GONE
            mainContractor = clueUploadEntity?.mainContractor
        }
        if (!TextUtils.isEmpty(clueUploadEntity?.mainContractorId) && viewFinder<View>(R.id.cec_all_unit).visibility == View.VISIBLE) {
            viewFinder<CustomEditTextClearView>(R.id.cec_all_unit).setTextAuto(clueUploadEntity?.mainContractorName)
            mainContractorId =clueUploadEntity?.mainContractorId
        }
        if (!TextUtils.isEmpty(clueUploadEntity?.designUnitId)) {
            viewFinder<CustomEditTextClearView>(R.id.cec_design_unit).setTextAuto(clueUploadEntity?.designUnitName)
            designUnitId =clueUploadEntity?.designUnitId
        }
        if (!TextUtils.isEmpty(clueUploadEntity?.agentUnitId)) {
            viewFinder<CustomEditTextClearView>(R.id.cec_proxy).setTextAuto(clueUploadEntity?.agentUnitName)
            agentUnitId =clueUploadEntity?.agentUnitId
        }
    }

    /**
     * 加载城市数据
     */
    private fun loadProvinces() {
        // Only the first entry of the returned content is used, as the tree root. The tree is
        // flattened on Dispatchers.IO, off the main thread. A failure only shows a toast and
        // leaves the area picker in its loading state.
        ApiRequest.getSysAreaTree(this, object :
            JsonCallback<ListDataBase<ProvinceCityBean>>() {
            override fun onSuccess(response: Response<ListDataBase<ProvinceCityBean>>?) {
                if (response?.body()?.code == "200") {
                    CoroutineScope(Dispatchers.IO).launch {
                        buildCityTree(response.body().content[0])
                    }
                } else {
                    ToastUtil.showShort(response?.body()?.message)
                }
            }

            override fun onError(response: Response<ListDataBase<ProvinceCityBean>>?) {
                super.onError(response)
                ToastUtil.showShort(response?.exception?.message)
            }
        })
    }


    /**
     * A non-200 code is dropped without a message and leaves the form unfilled; a request error
     * shows the exception message.
     */
    private fun loadClueDetail() {
        ApiRequest.getPublicClueDetail(this, clueId, object :
            JsonCallback<ObjectDataBase<ClueUploadEntity>>(mActivity) {
            override fun onSuccess(response: Response<ObjectDataBase<ClueUploadEntity>>?) {
                if (response?.body()?.code == "200") {
                    fillForm(response.body()?.data)
                }
            }

            override fun onError(response: Response<ObjectDataBase<ClueUploadEntity>>?) {
                super.onError(response)
                ToastUtil.showShort(response?.exception?.message)
            }
        })
    }
    /**
     * Checks the form from top to bottom and stops with a toast at the first gap. Page fields are
     * checked first, then the coordinates, the contact and at least one card. After that each
     * opportunity is checked for owner, scope, company, amount, bid mode, plan date and split. The
     * messages count rows from one, so row index 0 is reported as 商机1.
     */
    private fun submit() {
        val crmName = viewFinder<CustomEditTextClearView>(R.id.cec_crm_name).textViewString
        if (TextUtils.isEmpty(crmName)) {
            ToastUtil.showShort("客户名称不能为空！")
            return
        }
        if (TextUtils.isEmpty(viewFinder<CustomEditTextClearView>(R.id.cec_clue_area).textViewString)) {
            ToastUtil.showShort("地区不能为空！")
            return
        }

        val projectName = viewFinder<CustomEditTextClearView>(R.id.cec_project_name).editTextString
        if (TextUtils.isEmpty(projectName)) {
            ToastUtil.showShort("项目名称不能为空！")
            return
        }

        val projectAddress = viewFinder<CustomEditTextClearView>(R.id.cec_project_address).textViewString
        if (TextUtils.isEmpty(projectAddress)) {
            ToastUtil.showShort("项目地址不能为空！")
            return
        }

        if (TextUtils.isEmpty(viewFinder<CustomEditTextClearView>(R.id.cec_project_type).textViewString)) {
            ToastUtil.showShort("项目类型不能为空！")
            return
        }

        if (TextUtils.isEmpty(viewFinder<CustomEditTextClearView>(R.id.cec_clue_resource).textViewString)) {
            ToastUtil.showShort("线索来源不能为空！")
            return
        }

        if (longitude == null || latitude == null) {
            ToastUtil.showShort("项目经纬度为空，请在项目地址中维护项目经纬度数据！")
            return
        }
        if (TextUtils.isEmpty(
                viewFinder<CustomEditTextClearView>(
                    R.id.cec_crm_contact
                ).textViewString
            )
        ) {
            ToastUtil.showShort("客户联系人不能为空！")
            return
        }

        if (viewFinder<PictureSelectRecyclerView>(R.id.psrv_business).getMediaList().isNullOrEmpty()) {
            ToastUtil.showShort("客户联系人名片不能为空！")
            return
        }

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
            // An amount such as "0" or "0.00" is rejected here, because its Double value equals
            // 0.0.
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
        // The action is logged and the chain starts only after every check has passed.
        ApiRequest.logEvent(
            ErpApp.getInstance(),
            LogModuleBean.getLogJson("", "线索登记")
        )
        // The button stays disabled through the similarity, cross-area, upload and save chain to
        // block a second submit. The paths that stop without saving (similar-clue cancel,
        // cross-area cancel, empty card upload, failed save) turn it back on.
        viewFinder<ShapeButton>(R.id.sb_submit).isEnabled = false
        //检查相似度
        checkSimilarity(crmName, projectAddress, projectName)
    }

    /**
     * Asks the server for existing clues that look like this one. If any come back, the user
     * chooses in a dialog: result 1 ends the submit and turns the button back on, and any other
     * result continues. No matches, a non-200 code or a request error all go on to checkCrossArea.
     */
    private fun checkSimilarity(crmName: String?, projectAddress: String?, projectName: String?) {
        ApiRequest.getClueSimilarity(mFragment, areaId, crmName, projectAddress, projectName, clueId, object :
            JsonCallback<ListDataBase<ClueSimilarity>>(mActivity) {
            override fun onSuccess(response: Response<ListDataBase<ClueSimilarity>>?) {
                if (response?.body()?.code == "200" && response.body().content.size != 0) {
                    DialogUtils.showSimilarClueDialog(mActivity, response.body().content) { result ->
                        if (result == 1) {
                            viewFinder<ShapeButton>(R.id.sb_submit).isEnabled = true
                        } else {
                            checkCrossArea(areaId, crmName, projectAddress, projectName)
                        }
                    }
                } else {
                    checkCrossArea(areaId, crmName, projectAddress, projectName)
                }
            }

            override fun onError(response: Response<ListDataBase<ClueSimilarity>>?) {
                super.onError(response)
                checkCrossArea(areaId, crmName, projectAddress, projectName)
            }
        })
    }

    //跨战区登记时先确认再提交
    private fun checkCrossArea(areaId: String?, crmName: String?, projectAddress: String?, projectName: String?) {
        // When the server reports a cross-area clue, the user must confirm before uploadInfo runs,
        // and cancelling turns submit back on. Any other answer, including a request error, goes
        // straight to uploadInfo.
        ApiRequest.isCrossArea(mFragment, areaId, object :
            JsonCallback<ObjectDataBase<Boolean>>(mActivity) {
            override fun onSuccess(response: Response<ObjectDataBase<Boolean>>?) {
                if (response?.body()?.code == "200" && response.body().data) {
                    DialogUtils.showPositiveNegativeDialog(
                        mActivity, "提示", "继续认领", "取消",
                        "该线索为跨战区登记，是否继续提交？", false,
                        object : DialogUtils.ConfirmCallback {
                            override fun onPositive() = uploadInfo(crmName, projectAddress, projectName)

                            override fun onNegative() {
                                viewFinder<ShapeButton>(R.id.sb_submit).isEnabled = true
                            }
                        })
                    return
                }
                uploadInfo(crmName, projectAddress, projectName)
            }

            override fun onError(response: Response<ObjectDataBase<Boolean>>?) {
                super.onError(response)
                uploadInfo(crmName, projectAddress, projectName)
            }
        })
    }

    /**
     * Runs on an IO coroutine. It uploads the card images with a watermark, builds the upload
     * entity and hands its JSON to saveClue on the main thread. The upload starts with async and
     * is awaited right away, so the steps run in sequence.
     */
    fun uploadInfo(crmName: String?, projectAddress: String?, projectName: String?) {
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.Main) {
                showLoading()
            }
            val mediaList = viewFinder<PictureSelectRecyclerView>(R.id.psrv_business).getMediaList()
            val businessCardsUpload = if (mediaList.isNotEmpty()) {
                async {
                    FileUploadUtils.getIntance().uploadWatermarkPhoto(mediaList)
                }
            } else null
            // With no images the deferred is null and so is this value. That case and an empty
            // upload result both hide the loading dialog and turn submit back on without saving.
            val businessCards = businessCardsUpload?.await()
            if (businessCards.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                    dismissLoadingDialog()
                    viewFinder<ShapeButton>(R.id.sb_submit).isEnabled = true
                }
            } else {
                val csMain = ClueEntity(
                    crmName = crmName,
                    csAddress = projectAddress,
                    csFrom = sourceId?.toInt(),
                    csFromName = viewFinder<CustomEditTextClearView>(R.id.cec_clue_resource).textViewString,
                    csName = projectName,
                    csProjectType = projectType,
                    crmId = crmId,
                    csAreaId = areaId,
                    csLat = latitude.toString(),
                    csLng = longitude.toString()
                )
                // Total amount and clue cost are typed in ten thousands and sent in full, like the
                // opportunity amounts below.
                val totalAmount = viewFinder<CustomEditTextClearView>(R.id.cec_total_amount).editTextString
                val clueCost = viewFinder<CustomEditTextClearView>(R.id.cec_clue_cost).editTextString
                // The construction area is sent as typed, and an empty cost or total is sent as
                // null.
                val csMainExtend = CsMainExtendDto(
                    viewFinder<CustomEditTextClearView>(R.id.cec_construction_area).editTextString,
                    if (clueCost.isNotEmpty()) NumberUtils.multiply2(clueCost, "10000") else null,
                    if (totalAmount.isNotEmpty()) NumberUtils.multiply2(totalAmount, "10000") else null,
                    projectType
                )
                // Amounts are scaled in place on the shared list, so "12.5" is multiplied to
                // 125000. A failed save undoes this through restoreOpportunityAmounts, so a retry
                // does not scale the amounts twice.
                for (index in opportunities.indices) {
                    val opportunity = opportunities[index]
                    if (opportunity.csBusinessVolume != null) {
                        opportunity.csBusinessVolume = NumberUtils.multiply(opportunity.csBusinessVolume, "10000")
                    }
                    //业绩分割成员：负责人、大客户、区域负责人及其他成员
                    val achievements = ArrayList<PerformanceMember>()
                    val eventPerformance = opportunity.eventPerformance
                    // Each opportunity lists its owner first, with the principal percent. The big
                    // customer and the area leader follow only when their percent is non-empty,
                    // and any other members come last.
                    achievements.add(PerformanceMember(eventPerformance?.principalPercent, opportunity.csOpportunityOwner))
                    if (!TextUtils.isEmpty(eventPerformance?.bigCrmPercent)) {
                        achievements.add(PerformanceMember(eventPerformance?.bigCrmPercent, eventPerformance?.bigCrmId))
                    }
                    if (!TextUtils.isEmpty(eventPerformance?.areaLeaderPercent)) {
                        achievements.add(PerformanceMember(eventPerformance?.areaLeaderPercent, eventPerformance?.areaLeaderId))
                    }
                    if (!eventPerformance?.memberList.isNullOrEmpty()) {
                        achievements.addAll(eventPerformance?.memberList!!)
                    }
                    opportunity.achievements = achievements
                }
                // The opportunities passed here are the same list the adapter shows, now holding
                // scaled amounts and filled achievements.
                val uploadEntity = ClueUploadEntity(
                    crmConnectionId, null, csMain, opportunities, clueId, csMainExtend, 1, businessCards,
                    mainContractor, mainContractorId, null, designUnitId, null, agentUnitId
                )
                withContext(Dispatchers.Main) {
                    saveClue(Gson().toJson(uploadEntity))
                }
            }
        }
    }

    /**
     * On a 200 code the workflow starts, and the loading dialog stays up until goWorkFlow
     * finishes. Any other code or an error shows the message, restores the amounts and turns
     * submit back on.
     */
    fun saveClue(json: String) {
        ApiRequest.saveClueClaim(mFragment, json, object :
            JsonCallback<ObjectDataBase<ClueSaveResult>>() {
            override fun onSuccess(response: Response<ObjectDataBase<ClueSaveResult>>?) {
                if (response?.body()?.code == "200") {
                    goWorkFlow(response.body().data)
                } else {
                    ToastUtil.showShort(response?.body()?.message)
                    dismissLoadingDialog()
                    restoreOpportunityAmounts()
                    viewFinder<ShapeButton>(R.id.sb_submit).isEnabled = true
                }
            }

            override fun onError(response: Response<ObjectDataBase<ClueSaveResult>>?) {
                super.onError(response)
                dismissLoadingDialog()
                restoreOpportunityAmounts()
                ToastUtil.showShort(response?.exception?.message)
                viewFinder<ShapeButton>(R.id.sb_submit).isEnabled = true
            }
        })
    }

    /**
     * Divides each non-null amount by 10000 with NumberUtils.divide2, which brings the rows back
     * to ten-thousand units after uploadInfo scaled them.
     */
    fun restoreOpportunityAmounts() {
        opportunities.forEach{
            if (it.csBusinessVolume != null) {
                it.csBusinessVolume = NumberUtils.divide2(it.csBusinessVolume, "10000")
            }
        }
    }

    /**
     * Starts the workflow for the saved clue on an IO thread. Then, on the main thread, it hides
     * the loading dialog, shows the returned text as a toast and pops this page. Submit is not
     * turned back on along this path because the page closes.
     */
    private fun goWorkFlow(clueSaveResult: ClueSaveResult) {
        CoroutineScope(Dispatchers.IO).launch {
            val result = async {
                ApiRequest.startClueWorkFlow(clueSaveResult)
            }.await()
            withContext(Dispatchers.Main) {
                dismissLoadingDialog()
                ToastUtil.showShort(result)
                pop()
            }
        }
    }
}
