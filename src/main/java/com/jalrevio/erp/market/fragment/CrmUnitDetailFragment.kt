/*
 * Shows a CRM unit's detail page: its name, address, contacts and bank accounts, loaded by crmId.
 * The first lazy init wires the title-bar and action buttons to one throttled listener, starts the
 * load and attaches adapters to the two backing lists. Loading fetches on the IO dispatcher, then
 * binds on the main thread, refilling those same lists in place and refreshing the adapters. An
 * event bus event with code 400 reruns the load, and the action buttons open child fragments that
 * receive the same crmId.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.market.adapter.CustomerBankAdapter
import com.jalrevio.erp.market.adapter.CustomerContactAdapter
import com.jalrevio.erp.market.entity.CompanyBaseInfoDto
import com.jalrevio.erp.market.entity.CrmBankInfo
import com.jalrevio.erp.market.entity.CrmConnection
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ScreenUtil
import com.jalrevio.erp.utils.spanString
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomShowInfoLayout
import api.ApiRequests
import phone.PhoneUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 单位详情 */
class CrmUnitDetailFragment : BaseFragment() {
    private lateinit var contactAdapter: CustomerContactAdapter
    private lateinit var bankAdapter: CustomerBankAdapter
    private val contactList = mutableListOf<CrmConnection>()
    private val bankList = mutableListOf<CrmBankInfo>()
    /**
     * Layout-defined height of the contact list, captured on the first bind before it can be
     * overwritten with WRAP_CONTENT.
     */
    private var contactLayoutHeight: Int? = null
    /**
     * Read once from the arguments under MARKET_CRM_ID; null when arguments are absent or lack the
     * key, and passed unchanged to the API and to every child fragment.
     */
    val crmId: String? by lazy { arguments?.getString("MARKET_CRM_ID") }

    companion object {
        fun newInstance(args: Bundle): CrmUnitDetailFragment {
            return CrmUnitDetailFragment().apply { arguments = args }
        }
    }

    override fun getLayoutId() = R.layout.fragment_crm_unit_detail

    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = getString(R.string.title_crm_info)
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_customer_contact_add).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_customer_company_edit).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_customer_add_bank).setOnClickListener(clickListener)
        // The result is bound only after the IO call returns, by which time the rest of this
        // method has assigned the lateinit adapters that the binding code uses.
        loadCompanyInfo()
        RecyclerViewUtil.setupRecyclerView(requireView().findViewById(R.id.rcv_customer_contact))
        // The adapter keeps a reference to contactList, so later binds must mutate that list
        // rather than replace it.
        contactAdapter = CustomerContactAdapter(contactList, 1)
        requireView().findViewById<RecyclerView>(R.id.rcv_customer_contact).adapter = contactAdapter
        // Tapping a contact row hands that contact's phone number to PhoneUtil.callPhone.
        contactAdapter.setOnItemClickListener { adapter, _, position ->
            val contact = adapter.getItem(position) as CrmConnection
            PhoneUtil.callPhone(_mActivity, contact.phoneNumber)
        }

        RecyclerViewUtil.setupRecyclerView(requireView().findViewById(R.id.rcv_customer_bank))
        bankAdapter = CustomerBankAdapter(bankList)
        requireView().findViewById<RecyclerView>(R.id.rcv_customer_bank).adapter = bankAdapter
    }

    override fun usesEventBus() = true

    protected override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            // Reloads everything, so both lists are rebuilt from the fresh response.
            400 -> {
                loadCompanyInfo()
            }
        }
    }

    private fun loadCompanyInfo() {
        lifecycleScope.launch {
            // lifecycleScope runs the rest on the main thread, so the view updates after this call
            // are on the UI thread and stop if the lifecycle is destroyed.
            val baseInfo = withContext(Dispatchers.IO) {
                ApiRequests.getCompanyBaseInfo(mFragment, crmId)
            }
            // The response code is compared as a string, and any value other than "200" only shows
            // the server message.
            when (baseInfo.code) {
                "200" -> {
                    bindCompanyInfo(baseInfo.data)
                }
                else -> {
                    ToastUtil.toastBottom(baseInfo.message)
                }
            }
        }
    }

    private fun bindCompanyInfo(data: CompanyBaseInfoDto?) {
        //联系人
        val contactList = data?.contactList
        // The local contactList shadows the field, so this.contactList is the adapter's backing
        // list; a null or empty response leaves it empty and size at 0.
        this.contactList.clear()
        var size = 0
        if (!contactList.isNullOrEmpty()) {
            this.contactList.addAll(contactList)
            size = contactList.size
        }
        val layoutParams = requireView().findViewById<RecyclerView>(R.id.rcv_customer_contact).layoutParams
        // Captured only once, because after a bind with four or fewer contacts the params hold
        // WRAP_CONTENT and would lose the original height.
        if (contactLayoutHeight == null) contactLayoutHeight = layoutParams.height
        // With 3 contacts the list wraps its content; with 6 it returns to the height saved in
        // contactLayoutHeight, so the list scrolls instead of growing.
        layoutParams.height = if (size <= 4) ViewGroup.LayoutParams.WRAP_CONTENT else contactLayoutHeight!!
        requireView().findViewById<RecyclerView>(R.id.rcv_customer_contact).layoutParams = layoutParams
        contactAdapter.notifyDataSetChanged()
        // The empty view is attached to the RecyclerView's parent and is set again on every bind.
        contactAdapter.setEmptyView(R.layout.adapter_item_empty, requireView().findViewById<RecyclerView>(R.id.rcv_customer_contact).parent as ViewGroup)

        //客户名称
        requireView().findViewById<CustomShowInfoLayout>(R.id.csi_customer_name).setRightText(data?.crmName)

        //银行
        val bankList = data?.bankInfoList
        // Same in-place refill as the contacts, so bankAdapter sees the new rows.
        this.bankList.clear()
        if (!bankList.isNullOrEmpty()) {
            this.bankList.addAll(bankList)
        }
        bankAdapter.notifyDataSetChanged()
        bankAdapter.setEmptyView(R.layout.adapter_item_empty, requireView().findViewById<RecyclerView>(R.id.rcv_customer_bank).parent as ViewGroup)

        // Builds a header such as 联系人(3), with the count in red at a smaller size; size is 0 when
        // no contacts came back.
        val contactInfo = spanString("联系人", R.color.color_black_55, ScreenUtil.sp2px(15f), "(${size})",
                R.color.color_custom_red, ScreenUtil.sp2px(14f))
        requireView().findViewById<TextView>(R.id.tv_customer_contact_info).text = contactInfo

        requireView().findViewById<CustomShowInfoLayout>(R.id.csi_customer_company_address).setRightText(data?.baseInfo?.address, true)
    }

    /**
     * One throttled listener serves all four clickable views and branches on the view id.
     */
    private val clickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            when (v?.id) {
                R.id.iv_title_left -> {
                    _mActivity.onBackPressed()
                }

                R.id.tv_customer_contact_add -> {
                    val bundle = Bundle()
                    bundle.putString("MARKET_CRM_ID", crmId)
                    // Each child fragment gets the same crmId plus its own integer mode key.
                    bundle.putInt("ADD_CONTACT_TYPE", 0)
                    start(OtherUnitContactAddFragment.newInstance(bundle))
                }

                //编辑企业基础信息
                R.id.tv_customer_company_edit -> {
                    val bundle = Bundle()
                    bundle.putString("MARKET_CRM_ID", crmId)
                    bundle.putInt("TYPE_OF_EDIT_CRM_BASE_INFO", 1)
                    mFragment.start(EditCustomerInfoFragment.newInstance(bundle))
                }

                //添加银行
                R.id.tv_customer_add_bank -> {
                    val bundle = Bundle()
                    bundle.putString("MARKET_CRM_ID", crmId)
                    bundle.putInt("BANK_INFO_EDIT_MODE", 1)
                    mFragment.start(BankInfoEditFragment.newInstance(bundle))
                }
            }
        }
    }
}
