/*
 * Shows one visitor's details, fetched from the server with an identifier string passed in the
 * fragment arguments. After lazy initialisation, the fragment sets the title and back button, then
 * requests the record on the IO dispatcher and handles the result back in the lifecycle scope. A
 * successful response is rendered by showVisitorInfo, which turns numeric codes into labels from
 * string-array resources. A customer type of 0 reveals one set of rows, and any other value
 * reveals another.
 */
package com.jalrevio.erp.work.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.VisitorJson
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import kotlinx.android.synthetic.main.fragment_visitor_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VisitorDetailFragment : BaseFragment() {
    companion object {
        fun newInstance(bundle: Bundle?) = VisitorDetailFragment().apply {
            arguments = bundle
        }
    }

    /**
     * Read once, on first access, from the "VISITOR_DETAIL" argument; missing arguments or key
     * fall back to an empty string.
     */
    private val visitorDetail: String by lazy {
        arguments?.getString("VISITOR_DETAIL") ?: ""
    }

    override fun getLayoutId(): Int = R.layout.fragment_visitor_detail

    override fun initView(view: View, savedInstanceState: Bundle?) {}

    /**
     * Runs once, when the fragment first becomes visible, so the request waits until the page is
     * actually shown.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        tv_page_title.text = getString(R.string.title_visitor_manager)
        iv_title_left.setOnClickListener(object : ThrottledClickListener(){
            override fun onThrottledClick(v: View) {
                activity.onBackPressed()

            }
        })
        loadVisitorData()
    }

    private fun loadVisitorData() {
        // lifecycleScope cancels the request if the fragment's lifecycle ends; withContext returns
        // the response to the scope's main dispatcher before views are touched.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                ApiRequests.getVisitorInfo(currentFragment,visitorDetail)
            }.let { dataInfo ->
                if (dataInfo.code == "200") {
                    showVisitorInfo(dataInfo.data)
                } else {
                    ToastUtil.showShort(dataInfo.message)
                }
            }
        }
    }

    private fun showVisitorInfo(visitor: VisitorJson) {
        // An area of 0 or null leaves the location row untouched.
        visitor.area?.let { area ->
            if (area != 0) {
                val areaAddressArr = resources.getStringArray(R.array.visitor_location)
                // Area codes are 1-based, so area 2 reads entry 1 of the array, with the address
                // appended.
                csi_visit_location.setRightText(areaAddressArr[area.toInt() - 1]+visitor.address, true)
            }
        }
        visitor.customer_Type?.let {
            val customerType = resources.getStringArray(R.array.visitor)
            // Unlike area, customer_Type is used directly as a 0-based array index.
            csi_visit_type.setRightText(customerType[visitor.customer_Type!!], true)
        }
        csi_visit_time.setRightText(visitor.start_Date_Transform, true)
        val customerType = visitor.customer_Type
        // Null or any nonzero type falls to the else branch; each branch makes its own rows and
        // dividers visible.
        if (customerType == 0) {
            visitor.visit_Type?.let {
                val purpose = resources.getStringArray(R.array.visitor_type)
                csi_visit_purpos.setRightText(purpose[visitor.visit_Type!!], true)
            }
            csi_visited_person.setRightText(visitor.user_Name, true)
            csi_visitor_name.setRightText(visitor.customer_Name, true)
            csi_visitor_phone.setRightText(visitor.customer_Tel, true)
            csi_visitor_company.setRightText(visitor.company, true)
            csi_accompany_count.setRightText(visitor.user_Count.toString(), true)
            csi_visit_purpos.visibility = View.VISIBLE
            csi_visited_person.visibility = View.VISIBLE
            csi_visitor_name.visibility = View.VISIBLE
            csi_visitor_phone.visibility = View.VISIBLE
            csi_visitor_company.visibility = View.VISIBLE
            csi_accompany_count.visibility = View.VISIBLE
            view_visit_purpos.visibility = View.VISIBLE
            view_visited_person.visibility = View.VISIBLE
            view_visitor_name.visibility = View.VISIBLE
            view_visitor_phone.visibility = View.VISIBLE
            view_visitor_company.visibility = View.VISIBLE
            view_accompany_count.visibility = View.VISIBLE
            csi_visitor_car.setRightText(visitor.visit_Carnum, true)
            // Both branches fill the car row but give it a different left label.
            csi_visitor_car.setLeftLabel(getString(R.string.visit_car_providd))
        } else {
            // The office place code is also used as a 0-based index into its own array.
            visitor.permanent_Office_Place?.let {
                val permanentOfficePlace = resources.getStringArray(R.array.visitor_self_location)
                csi_visitor_permanent.setRightText(permanentOfficePlace[visitor.permanent_Office_Place!!], true)
            }
            cm_report_memo.setMemoContext(visitor.memo)
            cm_report_memo.visibility = View.VISIBLE
            csi_visitor_permanent.visibility = View.VISIBLE
            view_visitor_permanent.visibility = View.VISIBLE
            csi_visitor_car.setRightText(visitor.visit_Carnum, true)
            csi_visitor_car.setLeftLabel(getString(R.string.visit_car_no))
        }
    }

}
