/*
 * Shows a project's marketing summary: a two-line styled header and a sectioned list below it. The
 * project id comes from the "ENGINEER_PROJECT_ID" argument and goes through
 * QualityRequestJson.getProjectOverView into ApiRequest.getProjectSaleView. On success, one
 * ProjectSaleObject feeds both views. Its infoCode and projectName become the header, and its
 * sectionList goes to a ProjectSaleInfoAdapter. A reply without data and a failed request each end
 * in a bottom toast, but they take the message from different places.
 */
package com.jalrevio.erp.engineer.fragment.overview

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.engineer.adapter.ProjectSaleInfoAdapter
import com.jalrevio.erp.engineer.entity.ProjectSaleObject
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.QualityRequestJson
import com.jalrevio.erp.utils.DensityUtil
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.spanString
import com.lzy.okgo.model.Response
import api.ApiRequest
import callback.JsonCallback

class SalesInformationFragment : BaseSwipeBackFragment() {

    /**
     * The bundle becomes the fragment arguments as is, so the project id key has to be present in
     * it before the fragment is shown.
     */
    companion object Factory {
        fun newInstance(bundle: Bundle?) = create(bundle)

        fun create(bundle: Bundle?): SalesInformationFragment {
            val salesInformationFragment = SalesInformationFragment()
            salesInformationFragment.arguments = bundle
            return salesInformationFragment
        }
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_engineer_sales_information
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = "营销信息"
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(this::onBackClicked)
        // Missing arguments fall back to an empty id, and the request is sent regardless.
        val projectId = arguments?.getString("ENGINEER_PROJECT_ID") ?: ""
        val overViewRequest = QualityRequestJson.getProjectOverView(projectId)
        ApiRequest.getProjectSaleView(mFragment, overViewRequest, object : JsonCallback<ObjectDataBase<ProjectSaleObject>>(_mActivity) {
            override fun onSuccess(response: Response<ObjectDataBase<ProjectSaleObject>>?) {
                val projectSale = response?.body()?.data
                if (projectSale != null) {
                    // The arguments come in groups of text, color resource and size. The trailing
                    // newline on infoCode puts projectName on its own line, where it is drawn in
                    // black at 15sp, one step larger than the 14sp code line.
                    val salesInfo = spanString(
                            projectSale.infoCode + "\n", R.color.text_color, DensityUtil.sp2px(14f), projectSale.projectName, R.color.black, DensityUtil.sp2px(15f))
                    requireView().findViewById<TextView>(R.id.tv_sales_info).text = salesInfo
                    RecyclerHelper.reset(requireView().findViewById(R.id.rcv_sale_info))
                    // The adapter receives sectionList directly, so the rows come straight from
                    // that list in the response.
                    val adapter = ProjectSaleInfoAdapter(projectSale.sectionList)
                    requireView().findViewById<RecyclerView>(R.id.rcv_sale_info).adapter = adapter
                } else {
                    // A reply that arrives but carries null data shows the server's body message.
                    // If the body itself is null, the toast gets null.
                    ToastUtil.toastBottom(response?.body()?.message)
                }
            }

            override fun onError(response: Response<ObjectDataBase<ProjectSaleObject>>?) {
                super.onError(response)
                // Unlike the null-data branch, failures report the exception message rather than a
                // body message.
                ToastUtil.toastBottom(response?.exception?.message)
            }
        })
    }

    private fun onBackClicked(view: View) {
        _mActivity.onBackPressed()
    }
}
