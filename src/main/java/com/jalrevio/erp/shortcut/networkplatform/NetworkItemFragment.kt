/*
 * Shows one tab of contact resources in a refreshable list driven by ContactResourceList, and
 * decides what a tap does from the "EXTRA_RESOURCE_TYPE" argument. On lazy init it attaches the
 * item-click handler, passes an empty search key to the presenter and requests a network contact
 * whose fields fill the hint dialog. For "my" items, and "granted" items of type 1, a tap writes
 * the item's contactId into this fragment's arguments and opens NetworkDetailsFragment through the
 * parent fragment. Granted items of type 2 list their ground contact users, and type 3 shows the
 * hint dialog.
 */
package com.jalrevio.erp.shortcut.networkplatform

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.ContactResourceBean
import com.jalrevio.erp.entity.NetworkContact
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.DialogUtils
import com.lzy.okgo.model.Response
import api.ApiRequest
import app.contact.ContactResourceList
import callback.JsonCallback

class NetworkItemFragment : BaseFragment() {
    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun getLayoutId() = R.layout.fragment_network_item

    override fun usesEventBus() = true

    companion object {
        fun newInstance(bundle: Bundle?): NetworkItemFragment {
            return NetworkItemFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Falls back to "" when arguments or the key are missing; then no branch of the click handler
     * matches and taps do nothing.
     */
    val resourceType by lazy {
        arguments?.getString("EXTRA_RESOURCE_TYPE") ?: ""
    }

    /**
     * Lazy because it calls requireView(), so the first access must come after the view exists, as
     * in onLazyInitView; requireArguments() also needs non-null arguments.
     */
    val presenter by lazy {
        ContactResourceList(
            _mActivity, requireView().findViewById(R.id.bsrl_network_item),
            requireArguments()
        )
    }

    /**
     * Stays null until loadContact succeeds, and showContactDialog reads its fields from here.
     */
    private var contact: NetworkContact? = null

    /**
     * The cast assumes the presenter's adapter holds ContactResourceBean items.
     */
    private val handleItemClick: (BaseQuickAdapter<*, *>, View, Int) -> Unit = { adapter,
                                    _, position ->
        val item = adapter.data[position] as ContactResourceBean
        when (resourceType) {
            "my" -> {
                // The details screen is started from the parent fragment rather than from this
                // tab, so the cast requires the parent to be a BaseFragment.
                val parent = mFragment.parentFragment as BaseFragment
                // This writes into the same arguments bundle that is handed to
                // NetworkDetailsFragment, so the new fragment shares this tab's bundle and every
                // key in it.
                requireArguments().putString("TYPE_CONTACT_ID", "${item.contactId}")
                parent.start(NetworkDetailsFragment.newInstance(requireArguments()))
            }
            "granted" -> {
                // Granted items whose type is not 1, 2 or 3 are ignored.
                when (item.type) {
                    1 -> {
                        val parent = mFragment.parentFragment as BaseFragment
                        requireArguments().putString("TYPE_CONTACT_ID", "${item.contactId}")
                        parent.start(NetworkDetailsFragment.newInstance(requireArguments()))
                    }
                    2 -> {
                        //展示联系人
                        DialogUtils.showContactListDialog(
                            context, item.groundContactUsers,
                            object : DialogUtils.ChoiceCallback {
                                override fun onChoice(btnType: Int) {

                                }

                            })
                    }
                    3 -> {
                        showContactDialog()
                    }
                }
            }
        }
    }

    fun setContact(contact: NetworkContact?) {
        this.contact = contact
    }

    /**
     * Only a body code of "200" stores the contact; any other code leaves the previous value in
     * place.
     */
    fun loadContact() {
        ApiRequest.getNetworkContactDetail(
            mFragment,
            "20163 ",
            object : JsonCallback<ObjectDataBase<NetworkContact>>() {
                override fun onSuccess(response: Response<ObjectDataBase<NetworkContact>>) {
                    if ("200" == response.body().code) {
                        setContact(response.body().data)
                    }
                }
            })

    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        presenter.adapter.setOnItemClickListener(handleItemClick)
        presenter.setSearchKey("")
        loadContact()
    }

    /**
     * The message is built from the contact's attribute2 and attribute1 when the dialog opens, and
     * the button callback does nothing.
     */
    fun showContactDialog() {
        val title = "提示"
        val content = "您如果需要这个资源，可通过钉钉联系${contact?.attribute2}：${contact?.attribute1}"
        DialogUtils.showConfirmDialog(context, title, content, "确定", true) { _ ->
        }
    }
}
