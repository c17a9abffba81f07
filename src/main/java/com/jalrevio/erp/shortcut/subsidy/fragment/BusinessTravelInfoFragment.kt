/*
 * A read-only screen for one business-travel application, fetched by the id passed in the
 * fragment's arguments. Once the enter animation ends, it sets the title and back button, prepares
 * both recycler views and requests the details. A "200" reply with data is handed to
 * bindTravelPost, which fills the labels, the traveler rows, the item and trip lists and the
 * attachment grid. Any other reply or an error shows a toast and goes back. The two lists are
 * shared with their adapters and are refilled in place.
 */
package com.jalrevio.erp.shortcut.subsidy.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.GridLayoutManager

import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.shortcut.subsidy.adapter.JourneyItemShowListAdapter
import com.jalrevio.erp.shortcut.subsidy.adapter.JourneyShowListAdapter
import com.jalrevio.erp.shortcut.subsidy.bean.OaTravelApplyMatter
import com.jalrevio.erp.shortcut.subsidy.bean.OaTravelApplyTrip
import com.jalrevio.erp.shortcut.subsidy.bean.TravelPostBean
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomShowInfoLayout
import com.jalrevio.erp.widget.PictureSelectRecyclerView
import com.lzy.okgo.model.Response

import api.ApiRequest

import callback.JsonCallback

class BusinessTravelInfoFragment : BaseSwipeBackFragment() {
    companion object {
        /**
         * The bundle is expected to carry the application id under "TRAVEL_APPLY_ID", which
         * travelApplyId reads lazily.
         */
        fun newInstance(bundle: Bundle): BusinessTravelInfoFragment {
            val fragment = BusinessTravelInfoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Each adapter is built around the same list instance exposed below, so bindTravelPost changes
     * those lists in place and then notifies; assigning new lists would leave the adapters showing
     * the old ones.
     */
    val itemAdapter by lazy { JourneyItemShowListAdapter(matterList) }
    val tripAdapter by lazy { JourneyShowListAdapter(tripList) }
    val matterList by lazy { mutableListOf<OaTravelApplyMatter>() }
    val tripList by lazy { mutableListOf<OaTravelApplyTrip>() }

    /**
     * Null when there are no arguments or the key is absent; the value goes to getTravelDetail
     * unchanged.
     */
    private val travelApplyId by lazy { arguments?.getString("TRAVEL_APPLY_ID") }

    /**
     * Reacts only to the left title icon; clicks pass through the throttling base class first.
     */
    private val backClickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            if (v?.id == R.id.iv_title_left) {
                activity?.onBackPressed()
            }
        }

    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    /**
     * All view setup and the network request start here, after the enter animation, rather than in
     * initView.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        view!!.findViewById<TextView>(R.id.tv_page_title).text = "出差预订申请"
        view!!.findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(backClickListener)
        RecyclerViewUtil.setupRecyclerView(view?.findViewById<RecyclerView>(R.id.rv_business_items))
        RecyclerViewUtil.setupRecyclerView(view?.findViewById<RecyclerView>(R.id.rv_business_journey))
        loadTravelInfo()

    }

    private fun loadTravelInfo() {
        ApiRequest.getTravelDetail(
            this,
            travelApplyId,
            object : JsonCallback<ObjectDataBase<TravelPostBean>>() {
                // On a failed request, show the error's message, then leave the
                // page.
                override fun onError(response: Response<ObjectDataBase<TravelPostBean>>?) {
                    super.onError(response)
                    ToastUtil.showShort(response?.exception?.message)
                    activity?.onBackPressed()
                }

                // A null body or any code other than "200" takes the else branch, shows the
                // message and leaves the page; a "200" reply whose data is null binds nothing and
                // keeps the page open.
                override fun onSuccess(response: Response<ObjectDataBase<TravelPostBean>>?) {
                    val bean = response?.body()
                    if (bean?.code == "200") {
                        bean.data?.let { bindTravelPost(it) }
                    } else {
                        ToastUtil.showShort(bean?.message)
                        activity?.onBackPressed()
                    }
                }

            })

    }

    private fun bindTravelPost(bean: TravelPostBean) {
        bean.oaTravelApply?.let {
            view!!.findViewById<CustomShowInfoLayout>(R.id.csi_apply_user_name).setRightText(
                "${it.applyUserJobNum}  ${it.applyUserName}(${it.applyDeptName})"
            )
            view!!.findViewById<TextView>(R.id.tv_business_reason).text = it.travelReason
            // Only "0" maps to the morning label; any other value, including null, shows the
            // afternoon label, so a startDateType of "1" gives the date followed by 下午.
            val startAm = if (it.startDateType == "0") "上午" else "下午"
            val endAm = if (it.endDateType == "0") "上午" else "下午"
            view!!.findViewById<CustomShowInfoLayout>(R.id.csi_start_date).setRightText(
                "${it.startDateStr}  $startAm"
            )
            view!!.findViewById<CustomShowInfoLayout>(R.id.csi_end_date).setRightText("${it.endDateStr} $endAm")
            view!!.findViewById<CustomShowInfoLayout>(R.id.csi_business_days).setRightText("${it.travelTotalDays}天")
            view!!.findViewById<CustomShowInfoLayout>(R.id.csi_invoice).setRightText("${it.invoiceName}")
            // The budget row keeps its layout default when the budget is null or empty; otherwise
            // the value is suffixed with 元, so "500" shows as "500元".
            if (!TextUtils.isEmpty(it.travelBudget)) {
                view!!.findViewById<CustomShowInfoLayout>(R.id.csi_business_budget).setRightText("${it.travelBudget}元")
            }
            view!!.findViewById<TextView>(R.id.tv_remarks).text = it.memo
        }
        // A single traveler shows just the name. With several, the first name is followed by a
        // count of the whole list, so three travelers show the first name plus "等3人". The span
        // builder's result is passed on through toString().
        if (!bean.oaTravelApplyUserList.isNullOrEmpty()) {
            if (bean.oaTravelApplyUserList.size == 1) {
                view!!.findViewById<CustomShowInfoLayout>(R.id.csi_business_person).setRightText(
                    "${
                        bean.oaTravelApplyUserList[0].userName
                    }"
                )
            } else {
                // first name in one color and size, "and N more" in another
                view!!.findViewById<CustomShowInfoLayout>(R.id.csi_business_person).setRightText(
                    SpanTextBuilder.buildColoredText(
                        "${bean.oaTravelApplyUserList[0].userName}",
                        R.color.span_text_dark, ScreenUtils.spToPx(15f),
                        "等${bean.oaTravelApplyUserList.size}人", R.color.span_text_gray,
                        ScreenUtils.spToPx(14f)
                    ).toString()
                )
            }
        }

        // External travelers follow the same one-or-many rule as the internal travelers above,
        // using each entry's name field.
        if (!bean.oaTravelExternaUserlList.isNullOrEmpty()) {
            if (bean.oaTravelExternaUserlList.size == 1) {
                view!!.findViewById<CustomShowInfoLayout>(R.id.csi_external_person).setRightText(
                    "${
                        bean.oaTravelExternaUserlList[0].name
                    }"
                )
            } else {
                view!!.findViewById<CustomShowInfoLayout>(R.id.csi_external_person).setRightText(
                    SpanTextBuilder.buildColoredText(
                        "${bean.oaTravelExternaUserlList[0].name}",
                        R.color.span_text_dark, ScreenUtils.spToPx(15f),
                        "等${bean.oaTravelExternaUserlList.size}人", R.color.span_text_gray,
                        ScreenUtils.spToPx(14f)
                    ).toString()
                )
            }
        }
        // Clearing before addAll means a repeated bind replaces the rows rather than appending.
        // The adapter is attached only when the reply has items, so an empty or null list leaves
        // the recycler view without this adapter.
        if (!bean.oaTravelApplyMatterList.isNullOrEmpty()) {
            matterList.clear()
            view!!.findViewById<RecyclerView>(R.id.rv_business_items).adapter = itemAdapter
            matterList.addAll(bean.oaTravelApplyMatterList)
            itemAdapter.notifyDataSetChanged()
        }
        if (!bean.oaTravelApplyTripList.isNullOrEmpty()) {
            tripList.clear()
            view!!.findViewById<RecyclerView>(R.id.rv_business_journey).adapter = tripAdapter
            tripList.addAll(bean.oaTravelApplyTripList)
            tripAdapter.notifyDataSetChanged()
        }
        if (!bean.attachmentList.isNullOrEmpty()) {
            // The picture grid is initialized, here with three columns, before setAttachments
            // receives the list. Nothing is set up when there are no attachments.
            view!!.findViewById<PictureSelectRecyclerView>(R.id.prv_list).initView(
                this,
                9,
                GridLayoutManager(context, 3),
                true,
                0f,
                0
            )
            view!!.findViewById<PictureSelectRecyclerView>(R.id.prv_list).setAttachments(bean.attachmentList)
        }
    }

    /**
     * Layout inflated by the base fragment for this screen.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_business_travel_info
    }
}
