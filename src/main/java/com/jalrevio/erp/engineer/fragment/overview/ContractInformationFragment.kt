/*
 * Loads one engineering project's contract details from the server and shows them read-only. The
 * arguments bundle carries the project id under "ENGINEER_PROJECT_ID", and the fetch starts only
 * once the enter animation has ended. The id is wrapped by QualityRequestJson.getProjectOverView
 * and sent through ApiRequest.getProjectContractView. A successful reply fills six
 * CustomShowInfoLayout rows. A failed request or a reply with no data shows a bottom toast and
 * closes the screen.
 */
package com.jalrevio.erp.engineer.fragment.overview

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import api.ApiRequest
import callback.JsonCallback
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.entity.ProjectContractInfo
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.QualityRequestJson
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomShowInfoLayout
import com.lzy.okgo.model.Response

class ContractInformationFragment : BaseSwipeBackFragment() {

    companion object {
        /**
         * The bundle is attached unchanged; if it lacks the project id, the request is still sent
         * with an empty string.
         */
        fun newInstance(args: Bundle?): ContractInformationFragment {
            val fragment = ContractInformationFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_contract_informmation
    }

    /**
     * Left empty because all view lookups and the request happen in onEnterAnimationEnd.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // view!! throws if the fragment's view has already been destroyed when this runs.
        view!!.findViewById<TextView>(R.id.tv_title).text = "合同信息"
        view!!.findViewById<ImageView>(R.id.img_back).setOnClickListener { activity.onBackPressed() }
        val projectId = arguments?.getString("ENGINEER_PROJECT_ID") ?: ""
        val overView = QualityRequestJson.getProjectOverView(projectId)
        // The request is bound to currentFragment, and the callback is built with the hosting
        // activity.
        ApiRequest.getProjectContractView(currentFragment, overView,object : JsonCallback<ObjectDataBase<ProjectContractInfo>>(activity) {
            override fun onError(response: Response<ObjectDataBase<ProjectContractInfo>>?) {
                super.onError(response)
                // The message may be null when the response carries no exception.
                ToastUtil.toastBottom(response?.exception?.message)
                activity.onBackPressed()
            }

            override fun onSuccess(response: Response<ObjectDataBase<ProjectContractInfo>>?) {
                val contractInfo = response?.body()?.data
                // A reply that arrives without a data object is handled like an error and uses the
                // body's message instead.
                if (contractInfo != null){
                    view!!.findViewById<CustomShowInfoLayout>(R.id.sil_contract_name).rightLabel.text = contractInfo.contractName//合同名称
                    view!!.findViewById<CustomShowInfoLayout>(R.id.sil_contract_method).rightLabel.text = contractInfo.contractMode//合同方式
                    view!!.findViewById<CustomShowInfoLayout>(R.id.sil_contract_amount).rightLabel.text = contractInfo.contractAmount//合同金额
                    view!!.findViewById<CustomShowInfoLayout>(R.id.sil_contract_start_date).rightLabel.text = contractInfo.planStartDate//开始时间
                    view!!.findViewById<CustomShowInfoLayout>(R.id.sil_contract_end_date).rightLabel.text = contractInfo.planEndDate//结束时间
                    view!!.findViewById<CustomShowInfoLayout>(R.id.sil_contract_break_money).rightLabel.text = contractInfo.constructPenalty//违约处罚

                }else{
                    ToastUtil.toastBottom(response?.body()?.message)
                    activity.onBackPressed()
                }
            }
        })

    }

}
