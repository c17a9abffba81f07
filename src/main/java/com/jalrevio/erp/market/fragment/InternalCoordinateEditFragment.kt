/*
 * Lets the user edit the internal coordination suggestion for one clue opportunity: bid
 * department, construction branch, construction worker and recommendation reason. initView reads
 * the opportunity and clue ids from the arguments. After the enter animation, the Authority flags
 * decide which fields can be clicked, and the current suggestion is loaded from the server into
 * the id fields and views. Picker screens opened by clicks send their choices back as events 380,
 * 381 and 382, which overwrite the same fields. Saving posts those fields as JSON; on code "200"
 * it broadcasts event 383 and goes back.
 */
package com.jalrevio.erp.market.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.market.entity.Authority
import com.jalrevio.erp.market.entity.ClueOpportunity
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.buildSearchBundle
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.CustomMemoLayout
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import org.json.JSONObject

class InternalCoordinateEditFragment: BaseFragment() {

    /**
     * Both ids come only from the arguments; clueOpportunityId is also used to load the detail and
     * to scope the branch picker.
     */
    private var clueOpportunityId: String? = null
    private var clueId: String? = null
    /**
     * Only bidDeptId is checked before saving; the other suggestion ids may stay null.
     */
    private var bidDeptId: String? = null
    private var buildFilialeId: String? = null
    private var builderId: String? = null
    /**
     * Org path of the chosen construction branch. It is filled from the loaded detail or from
     * event 382, and the worker search needs it.
     */
    private var orgPath: String? = null

    companion object {
        fun newInstance(bundle: Bundle?): InternalCoordinateEditFragment =
            InternalCoordinateEditFragment().apply { arguments = bundle }
    }

    /**
     * One throttled listener is shared by every clickable view and dispatches on view id, so rapid
     * repeated taps are filtered by ThrottledClickListener.
     */
    private val clickListener = object : ThrottledClickListener() {
        @SuppressLint("SetTextI18n")
        override fun onThrottledClick(v: View) {
            when (v.id) {
                R.id.img_back -> {
                    mActivity.onBackPressed()
                }

                // Opens the simple list picker with type 17; onEventReceived handles the
                // bid-department choice as code 380.
                R.id.cec_bid_department -> {
                    start(SimpleBeanFragment.newInstance(Bundle().apply {
                        putInt("SIMPLE_BEAN_TYPE", 17)
                    }))
                }

                R.id.cec_construct_staff -> {
                    // The worker search is filtered by the branch org path, so it cannot open
                    // until a branch is known from the detail or from event 382.
                    if (orgPath.isNullOrBlank()) {
                        ToastUtil.toastBottom("请先选择施工分公司")
                        return
                    }
                    start(SearchRecyclerviewFragment.newInstance(
                        buildSearchBundle("施工人员", "请输入名字", ConstForEngineer.RECYCLER_SEARCH_OPPO_WORKER)
                            .apply {
                                putString("OPPO_CONSTRUCT_ORG_PATH", orgPath)
                            }))
                }

                R.id.cec_construct_company -> {
                    start(SimpleBeanFragment.newInstance(Bundle().apply {
                        putInt("SIMPLE_BEAN_TYPE", 18)
                        // The branch picker receives the opportunity id under the key
                        // "MARKET_CLUE_ID".
                        putString("MARKET_CLUE_ID", clueOpportunityId)
                    }))
                }

                R.id.sb_coordinate_save -> {
                    // The bid department is the only required field; a blank id stops the save
                    // before any request is made.
                    if (bidDeptId.isNullOrBlank()) {
                        ToastUtil.toastBottom("请选择投标部门")
                        return
                    }

                    // The body uses the current field values, so fields loaded from the detail and
                    // left unchanged are sent back as they were.
                    val objectKey = JSONObject()
                    objectKey.put("csId", clueId)
                    objectKey.put("opportunityId", clueOpportunityId)
                    objectKey.put("suggestBidDept", bidDeptId)
                    // With org.json, putting a null value removes the key, so an unset builder or
                    // branch is left out of the body rather than sent as null.
                    objectKey.put("suggestBuilder", builderId)
                    objectKey.put("suggestBuildFiliale", buildFilialeId)
                    // A null memo is sent as an empty string, so the key is always present.
                    objectKey.put("recommendReason",
                        requireView().findViewById<CustomMemoLayout>(R.id.cml_reason_edit).memoContent ?: "")

                    ApiRequest.updateOpportunityRequest(currentFragment, objectKey.toString(),
                        object : JsonCallback<ObjectDataBase<Any>>(mActivity) {
                            override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                                // Only code "200" counts as success; event 383 and the back
                                // navigation happen only then.
                                if ("200" == response?.body()?.code) {
                                    EventBusUtil.sendEvent(Event<Any>(383))
                                    this@InternalCoordinateEditFragment.mActivity.onBackPressed()
                                }
                                // The server message is toasted for both success and failure
                                // codes.
                                ToastUtil.toastBottom(response?.body()?.message)
                            }

                            override fun onError(response: Response<ObjectDataBase<Any>>?) {
                                super.onError(response)
                                ToastUtil.toastBottom(response?.exception?.message)
                            }
                        })
                }
            }
        }

    }

    /**
     * Missing ids only produce a toast; the screen stays open and later requests go out with the
     * null or blank id.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        clueOpportunityId = arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID")
        clueId = arguments?.getString("MARKET_CLUE_ID")
        if (clueOpportunityId.isNullOrBlank() || clueId.isNullOrBlank()) {
            ToastUtil.toastBottom("未获取到商机id或者线索的id")
        }
    }

    /**
     * Listeners and the detail request start only after the enter animation, so views are found
     * through requireView() at that point.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = "内部协同"
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(clickListener)
        requireView().findViewById<ShapeButton>(R.id.sb_coordinate_save).setOnClickListener(clickListener)

        val authority = arguments?.getParcelable<Authority>("CLUE_OPPO_AUTHOR")
        // Example: isBidArrange true and isBidBack false gives isBid true, so the bid department
        // is locked and its arrow hidden even when isBidProject is false. A null authority leaves
        // the field editable.
        val isBid = authority?.isBidArrange() == true && authority.isBidBack() == false
        if (authority?.isBidProject() != true && !isBid) {
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_bid_department).setOnClickListener(clickListener)
        } else {
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_bid_department).setDrawableRightShow(false)
        }

        // When isAssign is true, the branch and worker fields get no click listener, and the
        // reason memo is put in memo mode. The save button stays clickable in every case.
        if (authority?.isAssign() == true) {
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_construct_company).setDrawableRightShow(false)
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_construct_staff).setDrawableRightShow(false)
            requireView().findViewById<CustomMemoLayout>(R.id.cml_reason_edit).setMemoMode(true)
        } else {
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_construct_staff).setOnClickListener(clickListener)
            requireView().findViewById<CustomEditTextClearView>(R.id.cec_construct_company).setOnClickListener(clickListener)
        }

        // Loads the saved suggestion so the fields and views start from server values instead of
        // nulls.
        ApiRequest.getOpportunityDetail(currentFragment, clueOpportunityId,
            object : JsonCallback<ObjectDataBase<ClueOpportunity>>(mActivity) {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(response: Response<ObjectDataBase<ClueOpportunity>>?) {
                    if ("200" == response?.body()?.code) {
                        // Once the code is "200", the body and data are dereferenced without a
                        // check; only csOpportunityExtend is treated as nullable.
                        val opportunityExtend = response!!.body().data.csOpportunityExtend
                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_bid_department)
                            .setTextViewString(opportunityExtend?.suggestBidDeptName)
                        bidDeptId = opportunityExtend?.suggestBidDept

                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_construct_company)
                            .setTextViewString(opportunityExtend?.suggestBuildFilialeName)
                        buildFilialeId = opportunityExtend?.suggestBuildFiliale

                        requireView().findViewById<CustomEditTextClearView>(R.id.cec_construct_staff)
                            .setTextViewString(opportunityExtend?.suggestBuilderName)
                        builderId = opportunityExtend?.suggestBuilder

                        requireView().findViewById<CustomMemoLayout>(R.id.cml_reason_edit)
                            .setMemoContext(opportunityExtend?.recommendReason)
                        // Taking the org path from the detail lets the worker picker open without
                        // choosing a branch again.
                        orgPath = opportunityExtend?.filialeOrgPath
                    } else {
                        ToastUtil.toastBottom(response?.body()?.message)
                    }
                }

                override fun onError(response: Response<ObjectDataBase<ClueOpportunity>>?) {
                    super.onError(response)
                    ToastUtil.toastBottom(response?.exception?.message)
                }
            })
    }

    @SuppressLint("SetTextI18n")
    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            // 投标部门
            380 -> {
                // The event payload is cast without a check. The label is shown as name(info1),
                // and info2 is kept as the department id.
                val simpleBean = event.date as SimpleBean
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_bid_department)
                    .setTextViewString(simpleBean.name + "(" + simpleBean.info1 + ")")
                bidDeptId = simpleBean.info2
            }

            // 施工人员
            381 -> {
                // The worker id comes from the search result, and only the name is shown.
                val searchBase = event.date as SearchBase
                builderId = searchBase.id
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_construct_staff)
                    .setTextViewString(searchBase.name)
            }

            // 施工公司
            382 -> {
                // For a branch, id becomes the branch id, info2 the org path and info1 the label.
                val simpleBean = event.date as SimpleBean
                buildFilialeId = simpleBean.id
                this.orgPath = simpleBean.info2
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_construct_company)
                    .setTextViewString(simpleBean.info1)
                // The worker is cleared because it was picked under the previous branch's org path
                // and may not belong to the new one.
                builderId = null
                requireView().findViewById<CustomEditTextClearView>(R.id.cec_construct_staff).setTextViewString(null)
            }

        }
    }

    /**
     * Returning true turns on event-bus delivery, which onEventReceived needs to receive the
     * picker results.
     */
    override fun usesEventBus(): Boolean = true

    override fun getLayoutId(): Int = R.layout.fragment_internal_coordinate_edit
}
