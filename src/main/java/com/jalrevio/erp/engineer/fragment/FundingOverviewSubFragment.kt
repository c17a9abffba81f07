/*
 * Shows the contract summary for one funding item of a project in a list. All work waits until the
 * enter animation ends. It then reads the project id and a parcelable FundOverViewItem from the
 * arguments, leaving the screen if the id is blank. After that it requests the pay summary for
 * that project and item. The returned contracts go into a new FundOverViewSubAdapter.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.view.View
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.FundOverViewSubAdapter
import com.jalrevio.erp.engineer.entity.FundContractParent
import com.jalrevio.erp.engineer.entity.FundOverViewItem
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.setupLinearLayoutWithDivider
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.fragment_expense_over_view_sub.*

/**
 * 合同汇总
 */
class FundingOverviewSubFragment : BaseSwipeBackFragment() {

    // Set only in onEnterAnimationEnd, so reading them earlier throws
    // UninitializedPropertyAccessException.
    lateinit var fundObject: FundOverViewItem
    lateinit var projectId: String
    private var contractList: List<FundContractParent>? = null

    companion object {
        fun newInstance(bundle: Bundle?): FundingOverviewSubFragment {
            val fragment = FundingOverviewSubFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    // Deferring the argument parsing and request until the enter animation ends means the response
    // always arrives after the transition has finished.
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // A missing key and a missing bundle both become "", so the blank check below covers both.
        projectId = arguments?.getString("ENGINEER_PROJECT_ID", "") ?: ""
        if (projectId.isBlank()) {
            ToastUtil.toastBottom("未获取到工程的id！")
            // Popping the screen is followed by return, so no request is made without an id.
            _mActivity.onBackPressed()
            return
        }
        // Throws NullPointerException if FUND_ITEM_SUB_OBJECT is missing. Callers
        // must supply a FundOverViewItem under this key.
        fundObject = arguments?.getParcelable<FundOverViewItem>("FUND_ITEM_SUB_OBJECT")!!
        tv_title.text = fundObject.title
        img_back.setOnClickListener { onBackClick(it) }
        // The item's id selects which funding entry's contracts the server summarises for this
        // project.
        ApiRequest.getProjectPaySummary(this, projectId, fundObject.id, object : JsonCallback<ListDataBase<FundContractParent>>(_mActivity) {
            override fun onSuccess(response: Response<ListDataBase<FundContractParent>>?) {
                val base = response?.body()
                contractList = base?.content
                // A null or empty content list returns early, leaving the recycler view with no
                // adapter.
                contractList?.let {
                    if (contractList.isNullOrEmpty()) {
                        return
                    }
                    // A new adapter is built for each response, and it shows the list returned by
                    // the server.
                    val adapter = FundOverViewSubAdapter(_mActivity, contractList as MutableList<FundContractParent>)
                    rcv_sub_fund_over_view.setupLinearLayoutWithDivider()
                    rcv_sub_fund_over_view.adapter = adapter
                }
            }

            override fun onError(response: Response<ListDataBase<FundContractParent>>?) {
                super.onError(response)
                ToastUtil.toastBottom(response?.exception?.message)
            }
        })
    }

    // The clicked view is ignored; any click simply triggers the activity's back handling.
    private fun onBackClick(view: View?) {
        _mActivity.onBackPressed()
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_expense_over_view_sub
    }
}
