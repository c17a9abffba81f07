/*
 * Drives a form that either creates an instruction sheet from an opportunity's suggested builder
 * data or reassigns an existing one, chosen by sheetType. initView reads the arguments, and
 * onEnterAnimationEnd fills the fields and wires the clicks. In reassign mode, choices made in
 * SearchRecyclerviewFragment come back through onEventReceived, which updates companyId, managerId
 * and companyRootPath. The submit handler serialises that shared state. Each network call runs on
 * Dispatchers.IO inside lifecycleScope, with the loading dialog shown before it and dismissed
 * after it.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import api.ApiRequest
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.LogModuleBean
import com.jalrevio.erp.market.entity.CsOpportunityExtend
import com.jalrevio.erp.market.entity.InstructSheet
import com.jalrevio.erp.market.entity.InstructSheetObject
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.buildSearchBundle
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.CustomMemoLayout
import com.jalrevio.erp.widget.ShapeButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 指令创建   指令调配
 */
class InstructionSheetFragment : BaseFragment() {

    companion object Factory {
        /**
         * Expects INSTRUCT_SHEET_TYPE and MARKET_CLUE_OPPORTUNITY_ID in the bundle. Creation mode
         * also reads a CsOpportunityExtend stored under CLUE_OPPO_EXTRA_INFO.
         */
        fun newInstance(bundle: Bundle): InstructionSheetFragment {
            val instructionSheetFragment = InstructionSheetFragment()
            instructionSheetFragment.arguments = bundle
            return instructionSheetFragment
        }
    }

    /**
     * managerId and companyId are the ids sent in the saved InstructSheet. They come from the
     * opportunity extra, the assign detail response or search results.
     */
    private var managerId: String? = null
    private var opportunityId: String? = null
    private var companyId: String? = null
    /**
     * Set only in reassign mode, from the assign detail or event 384. The project manager picker
     * will not open while it is blank, and passes it as OPPO_CONSTRUCT_ORG_PATH.
     */
    private var companyRootPath: String? = null
    /**
     * Inflated from the ViewStub only when sheetType is not 0, and read on submit only when
     * sheetType is 1.
     */
    private lateinit var deployReasonLayout: CustomMemoLayout
    /**
     * Stays null in creation mode. In reassign mode it is taken from the first assign detail entry
     * and sent back with the save.
     */
    private var assignId: String? = null
    /**
     * 0 takes the creation branch and any other value takes the reassign branch. Only 1 enables
     * the required-field checks on submit, and the value is passed on to saveAssign.
     */
    private var sheetType = 0

    override fun getLayoutId(): Int {
        return R.layout.instruet_sheet
    }

    override fun initView(view: View?, state: Bundle?) {
        // A missing key yields 0, so the fragment falls back to creation mode.
        sheetType = arguments?.getInt("INSTRUCT_SHEET_TYPE") ?: 0
        opportunityId = arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID")
        if (opportunityId.isNullOrBlank()) {
            ToastUtil.toastBottom("未获取到商机id")
            activity.onBackPressed()
        }
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            activity.onBackPressed()
        }
        if (sheetType == 0) {  //指令创建
            requireView().findViewById<TextView>(R.id.tv_title).text = "指令单"
            val statrBean = arguments?.getParcelable<CsOpportunityExtend>("CLUE_OPPO_EXTRA_INFO")
            // With no extra, no field is filled and no request is made. companyId and managerId
            // then stay null on submit, because the checks below only run for sheetType 1.
            statrBean?.let {
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_sub_construct).setTextViewString(it.suggestBuildFilialeName)
                companyId = it.suggestBuildFiliale
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_manager).setTextViewString(it.suggestBuilderName)
                managerId = it.suggestBuilder
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_construct_dept).setTextViewString(it.suggestBuilderOrgName)
                // The drawables are hidden, and no click listeners are attached in this branch, so
                // the suggested company and manager cannot be changed.
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_sub_construct).setDrawableRightShow(false)
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_manager).setDrawableRightShow(false)
                // Looks up the suggested company's staff to show its bmfzr value in the company
                // manager field. A non-200 reply leaves that field empty with no toast.
                lifecycleScope.launch {
                    showLoading()
                    val withContext = withContext(Dispatchers.IO) {
                        ApiRequests.getOrgStaff(mFragment, companyId)
                    }
                    dismissLoadingDialog()
                    if (withContext.code == "200") {
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_sub_company_manager).setTextViewString(withContext.data.bmfzr)
                    }

                }


            }
        } else {   //指令调配
            requireView().findViewById<TextView>(R.id.tv_title).text = "指令单调配"
            // The ViewStub is inflated here and nowhere else, which is what initialises the
            // lateinit deployReasonLayout.
            deployReasonLayout = requireView().findViewById<ViewStub>(R.id.view_stub_deploy_reason).inflate() as CustomMemoLayout
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_sub_construct).textView.hint = resources.getString(R.string.common_select)
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_manager).textView.hint = resources.getString(R.string.common_select)
            // Requires a company to be chosen first, because the worker search is scoped by
            // companyRootPath.
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_manager).setOnClickListener {
                if (companyRootPath.isNullOrBlank()) {
                    ToastUtil.toastBottom("请先选择施工分公司")
                    return@setOnClickListener
                }
                val bundle = buildSearchBundle("项目经理", "请输入姓名", ConstForEngineer.RECYCLER_SEARCH_OPPO_WORKER)
                bundle.putString("OPPO_CONSTRUCT_ORG_PATH", companyRootPath)
                start(SearchRecyclerviewFragment.newInstance(bundle))
            }
            // The picked company returns as event 384 and is handled in onEventReceived.
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_sub_construct).setOnClickListener {
                val bundle = buildSearchBundle("施工分公司", "请输入分公司的名称", ConstForEngineer.RECYCLER_SEARCH_SUB_CONSTRUCT_DEPT)
                start(SearchRecyclerviewFragment.newInstance(bundle))
            }
            // Prefills the form from the current assignment. Only content[0] is used. An empty
            // list or a non-200 code shows the server message and leaves the fields untouched.
            lifecycleScope.launch {
                showLoading()
                val withContext = withContext(Dispatchers.IO) {
                    ApiRequests.getAssignDetail(mFragment, opportunityId)
                }
                dismissLoadingDialog()
                if (withContext.code == "200") {
                    if (!withContext.content.isNullOrEmpty()) {
                        val bean = withContext.content[0]
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_sub_construct).setTextViewString(bean.companyName)
                        companyId = bean.companyId
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_sub_company_manager).setTextViewString(bean.headUserName)
                        companyRootPath = bean.companyRootPath
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_manager).setTextViewString(bean.managerName)
                        managerId = bean.manager
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_construct_dept).setTextViewString(bean.deptName)
                        requireView().findViewById<CustomMemoLayout>(R.id.cml_progress_edit).setMemoContext(bean.progressDesc)
                        assignId = bean.assignId
                    } else {
                        ToastUtil.toastBottom(withContext.message)
                    }

                } else {
                    ToastUtil.toastBottom(withContext.message)
                }

            }


        }
        // In reassign mode, company, manager and deploy reason are checked in that order, and the
        // first missing one stops the submit with a toast.
        requireView().findViewById<ShapeButton>(R.id.sb_sheet_submit).setOnClickListener {
            if (sheetType == 1) {
                if (companyId.isNullOrBlank()) {
                    ToastUtil.toastBottom("请选择施工分公司")
                    return@setOnClickListener
                }
                if (managerId.isNullOrBlank()) {
                    ToastUtil.toastBottom("请选择项目经理")
                    return@setOnClickListener
                }
            }
            var deployReason: String? = null
            if (sheetType == 1) {
                deployReason = deployReasonLayout.memoContent
                if (deployReason.isNullOrBlank()) {
                    ToastUtil.toastBottom("请输入调配原因")
                    return@setOnClickListener
                }
            }
            // The log event is sent before the save request, so it is recorded even when saving
            // fails.
            ApiRequest.logEvent(
                ErpApp.getAppContext(), LogModuleBean.getLogJson("", "施工指令单")
            )
            val instructSheet = InstructSheet(
                companyId = companyId,
                manager = managerId, progressDesc = requireView().findViewById<CustomMemoLayout>(R.id.cml_progress_edit).memoContent
            )
            // The single sheet is wrapped in a list because InstructSheetObject takes a list of
            // sheets.
            val listObject = arrayListOf(instructSheet)
            val instructSheetOject = InstructSheetObject(assignId, listObject, opportunityId, deployReason)
            lifecycleScope.launch {
                showLoading()
                val saveAssign = withContext(Dispatchers.IO) {
                    val toJson2 = GsonUtil.toJson(instructSheetOject)
                    ApiRequests.saveAssign(mFragment, toJson2, sheetType)
                }
                dismissLoadingDialog()
                // On success, event 389 is posted and the screen closes. The server message is
                // toasted in every case, including after success.
                if (saveAssign.code == "200") {
                    EventBus.post(Event<String>(389))
                    activity.onBackPressed()
                }
                ToastUtil.toastBottom(saveAssign.message)
            }

        }
    }


    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // Both codes carry a SearchBase in event.date, and the cast fails on any other payload.
        when (event.code) {
            381 -> {
                // Event 381 is a manager pick. Its extraTwo fills the construction department
                // field.
                val data = event.date as SearchBase
                managerId = data.id
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_manager).setTextViewString(data.name)
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_construct_dept).setTextViewString(data.extraTwo)
            }
            384 -> {
                val base = event.date as SearchBase
                // Picking the same company again keeps the chosen manager. Picking a different id
                // clears managerId and both manager fields, so the submit check then asks for a
                // new manager.
                if (base.id != companyId) {
                    managerId = null
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_project_manager).setTextViewString("")
                    requireView().findViewById<CustomEditTextClearView>(R.id.cec_construct_dept).setTextViewString("")
                }
                companyId = base.id
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_sub_construct).setTextViewString(base.name)
                // For a company, extraOne is the root path used by the manager search, and
                // extraTwo is the company manager's name.
                companyRootPath = base.extraOne
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_sub_company_manager).setTextViewString(base.extraTwo)

            }
        }
    }

    /**
     * Opts in to event delivery from BaseFragment, which the search-result handling in
     * onEventReceived depends on.
     */
    override fun usesEventBus(): Boolean {
        return true
    }
}
