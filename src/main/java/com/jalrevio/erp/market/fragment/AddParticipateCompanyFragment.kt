/*
 * Shows a form for adding a participating unit to a market clue, or for viewing and editing an
 * existing one, with its participant identity and contact list, and saves it to the server.
 * initView copies the argument bean into mutable fields, then onLazyInitView picks add or detail
 * mode and wires the clicks. Picking a unit, an identity or a contact happens on pushed fragments
 * whose results return as EventBus events, and onEventReceived writes them into crmId,
 * participateType and contactList. checkData validates the form and uploads those shared fields;
 * on success it posts event 410 and goes back.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.ConstForEngineer
import com.jalrevio.erp.engineer.entity.SearchBase
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.market.adapter.ParticipateUnitContactAdapter
import com.jalrevio.erp.market.entity.CrmConnection
import com.jalrevio.erp.market.entity.CsParticipateUnit
import com.jalrevio.erp.market.entity.ParticipateUnitUpload
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import api.getCrmContacts
import api.saveParticipateUnit
import api.webInterface
import kotlinx.android.synthetic.main.activity_add_participate_company.*
import kotlinx.coroutines.launch

/**
 * Holds the form state in mutable fields so that click handlers, event handlers and the upload all
 * read and write the same values.
 */
class AddParticipateCompanyFragment : BaseFragment() {

    /**
     * Server id of the chosen identity: it is seeded from the bean, replaced by event 408 and sent
     * as participateType on save.
     */
    var participateType: String? = null
    /**
     * Set to true only in detail mode, where checkData skips the empty-unit-name check because the
     * unit is already known from the bean.
     */
    private var isCrmUnit = false
    /**
     * Null in add mode, so the upload carries no record id.
     */
    var unitId: String? = null
    private var crmName: String? = null
    private var participateTypeName: String? = null
    /**
     * Id of the linked unit, taken from the bean or from event 407. Contacts can be added or
     * loaded only when it is non-empty.
     */
    var crmId: String? = null
    /**
     * Read lazily from the arguments and sent as csId on save.
     */
    val clueId: String? by lazy {
        arguments?.getString("MARKET_CLUE_ID")
    }
    /**
     * Comma-separated category list, checked when the unit name is tapped.
     */
    var crmCategory: String? = null
    private var clueType: String? = null

    /**
     * The adapter is built on this same list, so every change must be followed by
     * notifyDataSetChanged for the rows to update.
     */
    val contactList: MutableList<CrmConnection> by lazy {
        mutableListOf()
    }
    private val contactAdapter: ParticipateUnitContactAdapter by lazy {
        ParticipateUnitContactAdapter(
            contactList
        )
    }
    /**
     * Null means no unit was passed, which forces add mode.
     */
    private var participateUnit: CsParticipateUnit? = null
    /**
     * Only copies the bean's fields here. Views are configured later in onLazyInitView.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        participateUnit = arguments?.getParcelable("MARKET_PARTICIPATE_BEAN")
        clueType = arguments?.getString("MARKET_CLUE_TYPE")
        participateUnit?.let { unitBean ->
            crmId = unitBean.crmId
            unitId = unitBean.unitId
            crmName = unitBean.crmName
            participateType = unitBean.participateType
            participateTypeName = unitBean.participateTypeName
            crmCategory = unitBean.crmCategory
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        iv_title_left.setOnClickListener(clickListener)
        ll_add_unit_contact.setOnClickListener(clickListener)
        cec_relative_unit.setOnClickListener(clickListener)
        sb_submit.setOnClickListener(clickListener)
        RecyclerViewUtil.initRecyclerView(rv_contact)
        contactAdapter.setOnItemChildClickListener { adapter, view, position ->
            onContactItemChildClick(adapter, view, position)
        }
        rv_contact.adapter = contactAdapter
        // A new unit is added when there is no unit yet, or it has no CRM id while in the private pool
        if (participateUnit == null || (TextUtils.isEmpty(participateUnit!!.crmId) && clueType == "私海")) {
            tv_page_title.text = getString(R.string.add_participate_relative_unit)
            cec_relative_unit.visibility = View.VISIBLE
            view_relative_unit.visibility = View.VISIBLE
            sb_submit.text = getString(R.string.commit)
            cec_participate_identity.setOnClickListener(clickListener)
            ll_save_or_commit.visibility = View.VISIBLE
            cec_participate_identity.setDrawableRightShow(true)
            ll_add_contact.visibility = View.VISIBLE
        } else {
            isCrmUnit = true
            tv_page_title.text = getString(R.string.participate_unit_detail)
            sb_submit.text = getString(R.string.save)
            ll_unit_name.visibility = View.VISIBLE
            tv_unit_identity_label.visibility = View.VISIBLE
            tv_unit_name.text = crmName
            cec_participate_identity.setTextViewString(participateTypeName)
            // On a private-pool clue the identity and contacts stay editable, and tapping the name
            // opens the unit's detail page.
            if (clueType == "私海") {
                cec_participate_identity.setOnClickListener(clickListener)
                ll_save_or_commit.visibility = View.VISIBLE
                cec_participate_identity.setDrawableRightShow(true)
                ll_add_contact.visibility = View.VISIBLE
                tv_edit_unit_name.visibility = View.VISIBLE
                tv_edit_unit_name.setOnClickListener(clickListener)
                tv_unit_name.setOnClickListener(clickListener)
            } else {
                // Otherwise the page is read-only. The save bar is not made visible, so the scroll
                // view's bottom margin is set to zero.
                val layoutParams = nested_scroll.layoutParams as RelativeLayout.LayoutParams
                layoutParams.bottomMargin = 0
            }
            // Contacts are fetched only when a unit id exists, because updateContact needs a
            // non-null crmId.
            if (!TextUtils.isEmpty(crmId)) {
                updateContact()
            }
        }
    }

    /**
     * A single listener serves every clickable view and dispatches on the view id.
     */
    private val clickListener: ThrottledClickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View?) {
            when (v?.id) {
                R.id.sb_submit -> {
                    checkData()
                }
                R.id.ll_add_unit_contact -> {
                    // Contacts belong to a unit, so adding one requires crmId. The new contact
                    // comes back as event 404.
                    if (TextUtils.isEmpty(crmId)) {
                        ToastUtil.showShort("请先选择往来单位！")
                        return
                    }
                    start(OtherUnitContactAddFragment.newInstance(Bundle().apply {
                        putString("MARKET_CRM_ID", crmId)
                        putInt("ADD_CONTACT_TYPE", 1)
                    }))
                }
                R.id.cec_participate_identity -> {
                    start(SimpleBeanFragment.newInstance(Bundle().apply {
                        putInt("SIMPLE_BEAN_TYPE", 408)
                    }))
                }
                R.id.tv_unit_name, R.id.tv_edit_unit_name -> {
                    // Nothing opens when the category is empty. Example: "1,3" splits into
                    // ["1","3"] and matches, but "13" does not, because whole tokens are compared.
                    if (!TextUtils.isEmpty(crmCategory)) {
                        // Category "3" opens the customer detail page
                        if (crmCategory!!.split(",").contains("3")) {
                            start(CustomerDetailFragment.newInstance(Bundle().apply {
                                putString("MARKET_CRM_ID", crmId)
                            }))
                        } else {
                            start(CrmUnitDetailFragment.newInstance(Bundle().apply {
                                putString("MARKET_CRM_ID", crmId)
                            }))
                        }
                    }
                }
                R.id.cec_relative_unit -> {
                    start(SearchRecyclerviewFragment.newInstance(Bundle().apply {
                        putInt("RECYCLER_SEARCH_TYPE", ConstForEngineer.RECYCLER_SEARCH_RELATIVE_UNIT)
                    }))
                }
                R.id.iv_title_left -> {
                    _mActivity.onBackPressed()
                }
            }
        }
    }

    /**
     * Handles the delete and row taps inside contact rows. position indexes contactList directly.
     */
    private fun onContactItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view?.id) {
            R.id.tv_del -> {
                // Removal is local only; the server sees it when the list is uploaded on the next
                // save.
                contactList.removeAt(position)
                contactAdapter.notifyDataSetChanged()
            }
            R.id.ll_item_root -> {
                contactList[position].let {
                    // Only contacts without a server id, the ones added on this screen, open for
                    // editing. The stored index tells the 404 handler which row to overwrite.
                    if (TextUtils.isEmpty(it.id)) {
                        it.index = position
                        start(OtherUnitContactAddFragment.newInstance(Bundle().apply {
                            putString("MARKET_CRM_ID", crmId)
                            putInt("ADD_CONTACT_TYPE", 1)
                            putParcelable("MARKET_CONTACT_BEAN", it)
                        }))
                    }
                }
            }
        }
    }

    private fun checkData() {
        // This local value shadows the crmName field, and the picker text is what gets uploaded.
        val crmName = cec_relative_unit.getTextViewString()
        if (!isCrmUnit && TextUtils.isEmpty(crmName)) {
            ToastUtil.showShort("往来单位不能为空！")
            return
        }
        val participateIdentity = cec_participate_identity.getTextViewString()
        if (TextUtils.isEmpty(participateIdentity)) {
            ToastUtil.showShort("参建身份不能为空！")
            return
        }
        // The request runs in the fragment's lifecycle scope, so it is cancelled with the
        // fragment.
        lifecycleScope.launch {
            val participateUnitUpload = ParticipateUnitUpload(
                crmId = crmId,
                crmName = crmName,
                csId = clueId,
                id = unitId,
                list = contactList,
                participateType = participateType
            )
            // The upload object is serialised to JSON by GsonUtil and sent as the request body.
            val netWork: ObjectDataBase<String> = webInterface {
                val json = GsonUtil.toJson(participateUnitUpload)
                mFragment.saveParticipateUnit(json)
            }
            // The server message is shown whatever the outcome. Only code "200" counts as success.
            ToastUtil.showShort(netWork.message)
            if (netWork.code == "200") {
                // Posts event 410 on the bus before popping back to the previous screen.
                EventBusUtil.post(Event<Any>(410))
                _mActivity.onBackPressed()
            }
        }
    }

    /**
     * Replaces contactList with the server's contacts for crmId. It must only be called with a
     * non-null crmId. On a non-200 code the list is left untouched, and null or empty content
     * leaves it cleared.
     */
    private fun updateContact() {
        lifecycleScope.launch {
            // Loaded without the loading dialog
            val listDataBase: ListDataBase<CrmConnection> = webInterface(false) {
                mFragment.getCrmContacts(crmId!!)
            }
            if (listDataBase.code == "200") {
                contactList.clear()
                listDataBase.content?.takeIf {
                    it.isNotEmpty()
                }?.let {
                    contactList.addAll(it)
                }
                contactAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Opts into EventBus delivery so that onEventReceived is called.
     */
    override fun usesEventBus() = true

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        event.let {
            when (it.code) {
                407 -> {
                    (it.date as SearchBase).let {
                        cec_relative_unit.setTextViewString(it.name)
                        // Choosing a new unit reloads its contacts, which discards any contacts
                        // added locally.
                        crmId = it.id
                        updateContact()
                    }
                }
                408 -> {
                    (it.date as SimpleBean).let {
                        cec_participate_identity.setTextViewString(it.name)
                        participateType = it.id
                    }
                }
                404 -> {
                    (it.date as CrmConnection).let {
                        // An index of -1 marks a new contact, which is appended. Any other index
                        // points to the row recorded in onContactItemChildClick, and only its
                        // editable fields are copied into it.
                        if (it.index == -1) {
                            contactList.add(it)
                        } else {
                            contactList[it.index].apply {
                                realName = it.realName
                                phoneNumber = it.phoneNumber
                                relationDegree = it.relationDegree
                                relationDegreeName = it.relationDegreeName
                            }
                        }
                        contactAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_add_participate_company

    companion object {
        /**
         * Alias of newInstance.
         */
        fun getInstance(bundle: Bundle?) = newInstance(bundle)
        fun newInstance(bundle: Bundle?): AddParticipateCompanyFragment {
            val fragment = AddParticipateCompanyFragment()
            // The bundle is expected to carry MARKET_PARTICIPATE_BEAN, MARKET_CLUE_TYPE and
            // MARKET_CLUE_ID. Any of them may be absent, which leaves the matching field null.
            fragment.arguments = bundle
            return fragment
        }
    }
}
