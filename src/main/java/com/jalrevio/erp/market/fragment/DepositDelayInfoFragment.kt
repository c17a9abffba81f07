/*
 * Shows read-only details of a deposit delay. The opportunity and deposit ids come from the
 * fragment arguments. Once the view is lazily initialized, the page sets its title and back
 * button. It then fetches the delay detail off the main thread and fills ten labeled rows with its
 * fields.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import api.ApiRequests
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.market.entity.DepositDelayInfo
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.widget.CustomShowInfoLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DepositDelayInfoFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.deposit_delay_info_page

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    companion object {
        fun newInstance(targetPathBundle: Bundle) = DepositDelayInfoFragment().apply {
            arguments = targetPathBundle
        }
    }

    /**
     * Read from the arguments on first access, which happens in loadData. It is null when the key
     * is absent.
     */
    private val opportunityId: String? by lazy {
        arguments?.getString("MARKET_CLUE_OPPORTUNITY_ID")
    }

    /**
     * Like opportunityId, it is read once and is null when the key is absent.
     */
    private val depositId: String? by lazy {
        arguments?.getString("FINANCE_DEPOSIT_ID")
    }

    /**
     * Each field goes to the right-hand text of its own row. A null info, or any null field,
     * passes null for that row. The method needs the fragment's view, because requireView throws
     * when no view exists.
     */
    private fun bindInfo(info: DepositDelayInfo?) {
        requireView().findViewById<CustomShowInfoLayout>(R.id.csi_pre_project).setRightText(info?.projectName)
        requireView().findViewById<CustomShowInfoLayout>(R.id.csi_deposit_code).setRightText(info?.depositCode)
        requireView().findViewById<CustomShowInfoLayout>(R.id.csi_handle_person).setRightText(info?.fullname)
        requireView().findViewById<CustomShowInfoLayout>(R.id.csi_amount).setRightText(info?.amount)
        requireView().findViewById<CustomShowInfoLayout>(R.id.csi_pay_date).setRightText(info?.payDate)
        requireView().findViewById<CustomShowInfoLayout>(R.id.csi_project_status).setRightText(info?.projectStatus)
        requireView().findViewById<CustomShowInfoLayout>(R.id.csi_bid_type).setRightText(info?.bidType)
        requireView().findViewById<CustomShowInfoLayout>(R.id.csi_customer_type).setRightText(info?.customerType)
        requireView().findViewById<CustomShowInfoLayout>(R.id.csi_clander_num).setRightText(info?.delayDays)
        requireView().findViewById<CustomShowInfoLayout>(R.id.csi_back_date).setRightText(info?.deadLine)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = getText(R.string.string_delay_info)
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(object :ThrottledClickListener(){
            override fun onThrottledClick(view: View) {
                hostActivity.onBackPressed()
            }
        })

        // Loading starts only after the title and back button are set up, so the user can leave
        // the page while the request is still pending.
        loadData()
    }


    private fun loadData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The request runs on the IO dispatcher and binding resumes on the launching
            // dispatcher. The view's lifecycleScope cancels the work when the fragment's view is
            // destroyed.
            val detail = withContext(Dispatchers.IO) {
                // Both ids are passed as they are, even when null.
                ApiRequests.getSalesDelayDetail(currentFragment, opportunityId, depositId)
            }
            // Only a "200" response code binds the data. Any other code leaves the rows unfilled,
            // with no message shown.
            if (detail.code == "200") {
                bindInfo(detail.data)
            }
        }
    }
}
