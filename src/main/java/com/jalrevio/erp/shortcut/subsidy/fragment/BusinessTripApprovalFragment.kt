/*
 * Shows one status-filtered list of business-trip applications and decides where each tap on a row
 * leads, based on the item's checkStatus. The filter comes from the arguments that newInstance
 * sets. It is read when the fragment is lazily initialised and handed to BusinessTripList along
 * with an empty string. Tapping a row opens the apply form in approve or view mode, or the travel
 * info page; for status 2 the server is asked first whether the item can still be edited. Tapping
 * the operate button fetches the travel detail and opens its workflow page in a web view. An
 * event-bus event with code 330 reloads the list.
 */
package com.jalrevio.erp.shortcut.subsidy.fragment

import android.os.Bundle
import android.view.View
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ApprovalStatus
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.shortcut.subsidy.bean.BusinessTrip
import com.jalrevio.erp.shortcut.subsidy.bean.TravelPostBean
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import com.jalrevio.erp.widget.webview.WebViewLauncher
import com.lzy.okgo.model.Response
import app.trip.BusinessTripList

class BusinessTripApprovalFragment : BaseFragment() {

    /**
     * Assigned only in onLazyInitView, so it is null before then and the safe calls on it do
     * nothing.
     */
    private var refreshRecyclerView: BusinessTripList? = null

    override fun usesEventBus(): Boolean = true

    override fun initView(contentView: View, savedInstanceState: Bundle?) {

    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Missing arguments fall back to -1, the same value the home fragment passes for its
        // unfiltered tab.
        val checkStatus: Int = arguments?.getInt("BUSINESS_TRIP_STATUS") ?: -1
        this.refreshRecyclerView = BusinessTripList(this._mActivity, view!!.findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_business_trip_approve), "", checkStatus)
        // Child clicks act only on the operate button and only for statuses 1, 2 and 3, so a
        // status-0 row ignores it.
        refreshRecyclerView?.adapter?.setOnItemChildClickListener { adapter, view, pos ->
            if (view?.id == R.id.tv_operate) {
                val item = adapter.getItem(pos) as BusinessTrip
                if (item.checkStatus == 1 || item.checkStatus == 2 || item.checkStatus == 3) {
                    // The workflow page opens only when the code is "200" and the detail data is
                    // non-null; a non-200 code shows the server message instead.
                    ApiRequest.getTravelDetail(this, item.applyId, object : JsonCallback<ObjectDataBase<TravelPostBean>>() {
                        override fun onSuccess(response: Response<ObjectDataBase<TravelPostBean>>?) {
                            val data = response?.body()
                            if (data?.code == "200") {
                                val travelDetail: TravelPostBean? = data.data
                                if (travelDetail != null) {
                                    // The URL is built from the workflow's keyID, menuID and
                                    // workFlowID plus the token read from SpHelper, and the web
                                    // view is launched from the parent fragment as a main page.
                                    WebViewLauncher.Builder()
                                            .url("https://workflow.example:16017/WorkFlow/WorkFlow/GetAdvice?keyID=${travelDetail.workFlow?.keyID}&menuID=${travelDetail.workFlow?.menuID}&workFlowID=${travelDetail.workFlow?.workFlowID}&accessToken=${SpHelper.getString("TOKEN", "")}")
                                            .fragment(parentFragment as BaseFragment)
                                            .mainPage(true)
                                            .build().launchWithToken()
                                }
                            } else {
                                ToastUtil.showShort(data?.message)
                            }

                        }

                        override fun onError(response: Response<ObjectDataBase<TravelPostBean>>?) {
                            super.onError(response)
                            ToastUtil.showShort(response?.exception?.message)
                        }
                    })
                }
            }
        }
        // Row taps branch on checkStatus, and a status outside 0 to 3 opens nothing.
        refreshRecyclerView?.adapter?.setOnItemClickListener { adapter, view, pos ->
            val item = adapter.getItem(pos) as BusinessTrip
            when (item.checkStatus) {
                // Status 0 opens the apply form in approve mode for this applyId.
                0 -> {
                    //跳询问填写机票车票确认单页面或者审批单页面
                    val bundle = Bundle()
                    bundle.putString("TRAVEL_APPLY_ID", item.applyId)
                    bundle.putInt("BUSINESS_APPLY_EDIT_TYPE", BussinessTravelApplyFragment.MODE_APPROVE)
                    this.startInParent(BussinessTravelApplyFragment.newInstance(bundle))
                }
                // Status 1 opens the travel info page for this applyId.
                1 -> {
                    //跳转看机票火车票跳转信息页面
                    val bundle = Bundle()
                    bundle.putString("TRAVEL_APPLY_ID", item.applyId)
                    this.startInParent(BusinessTravelInfoFragment.newInstance(bundle))
                }
                // Status 3 opens the apply form in view mode.
                3 -> {
                    val bundle = Bundle()
                    bundle.putString("TRAVEL_APPLY_ID", item.applyId)
                    bundle.putInt("BUSINESS_APPLY_EDIT_TYPE", BussinessTravelApplyFragment.MODE_VIEW)
                    this.startInParent(BussinessTravelApplyFragment.newInstance(bundle))
                }
                2 -> {
                    //跳转流程是否通过过滤判断
                    ApiRequest.getTravelApply(this, item.applyId, object : JsonCallback<ObjectDataBase<ApprovalStatus>>(this._mActivity) {
                        override fun onSuccess(response: Response<ObjectDataBase<ApprovalStatus>>?) {
                           val data = response?.body()?.data
                            // A missing body or data counts as isCanEdit 0. For example, null data
                            // leads to the info page plus a toast of the server message, while any
                            // non-zero value opens the apply form in view mode.
                            if ((data?.isCanEdit ?: 0) == 0) {
                                val
                                        bundle = Bundle()
                                bundle.putString("TRAVEL_APPLY_ID", item.applyId)
                                // The qualified this is required because a plain this here refers
                                // to the callback object.
                                this@BusinessTripApprovalFragment.startInParent(BusinessTravelInfoFragment.newInstance(bundle))
                                ToastUtil.toastBottom(response?.body()?.message)
                            } else {
                                val bundle = Bundle()
                                bundle.putString("TRAVEL_APPLY_ID", item.applyId)
                                bundle.putInt("BUSINESS_APPLY_EDIT_TYPE", BussinessTravelApplyFragment.MODE_VIEW)
                                this@BusinessTripApprovalFragment.startInParent(BussinessTravelApplyFragment.newInstance(bundle))
                            }
                        }

                        override fun onError(response: Response<ObjectDataBase<ApprovalStatus>>?) {
                            super.onError(response)
                            ToastUtil.toastBottom(response?.exception?.message)
                        }

                    })

                }
            }

        }

    }


    override fun getLayoutId(): Int = R.layout.fragment_business_trip_approval


    companion object {


        /**
         * The home fragment calls this with -1 for its "all" tab and with 0 to 3 for the
         * single-status tabs; the value is read back in onLazyInitView.
         */
        fun newInstance(checkStatus: Int): BusinessTripApprovalFragment {
            val fragment = BusinessTripApprovalFragment()
            val bundle = Bundle()
            //-1 都可以
            bundle.putInt("BUSINESS_TRIP_STATUS", checkStatus)
            fragment.arguments = bundle
            return fragment

        }


    }

    /**
     * Only code 330 is handled, and every other event is ignored.
     */
    override fun onEventReceived(event: Event<*>) {
        when (event.code) {
            330 -> {
                refreshRecyclerView?.refreshData()
            }
        }
    }
}
