/*
 * Shows a list of contact users and lets the user dial one of them. When onLazyInitView runs, it
 * sets the title and the back button, starts the ContactList presenter's load and attaches an item
 * click handler. That handler opens a confirm dialog with the row's user name and mobile, and
 * confirming starts a dial intent. The presenter is built lazily from the fragment's view and
 * arguments, so it may only be touched once the view exists and a bundle has been passed through
 * newInstance.
 */
package com.jalrevio.erp.shortcut.networkplatform

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.contact.ContactList
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.ContactListBean
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout

/**
 * 联系人
 */
class ContactUserListFragment : BaseFragment(){

    /**
     * List presenter bound to the refresh layout, created on first use
     */
    val presenter by lazy {
        // requireArguments throws when the fragment has no bundle, and getView()!! throws if this
        // is first read before the view is created or after it is destroyed.
        ContactList(_mActivity, getView()!!.findViewById<BetterSwipeRefreshLayout>(R.id.bsrlUserList), requireArguments())
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_contact_user_list
    }
    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        getView()!!.findViewById<TextView>(R.id.tv_title).text = "我司对接"
        getView()!!.findViewById<ImageView>(R.id.img_back).setOnClickListener(backClickListener)
        presenter.retryLoad()
        presenter.adapter.setOnItemClickListener { adapter, view, position ->
            var listBean: ContactListBean.DataBean.ListBean = adapter!!.data[position] as ContactListBean.DataBean.ListBean
            var phone =listBean.mobile
            var userName: String? = listBean.userName
            DialogUtils.showPositiveNegativeDialog(context, userName, "立即拨打", "取消", phone, true, object : DialogUtils.ContactDialogListener {
                override fun onConfirm() {
                    // ACTION_DIAL opens the dialer with the number filled in, so the user still
                    // has to press call.
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                    startActivity(intent)
                }

                override fun onCancel() {
                }
            })
        }
    }



    companion object Factory {
        /**
         * The bundle becomes the fragment's arguments as given, and the presenter later reads it
         * through requireArguments.
         */
        fun newInstance(bundle: Bundle?): ContactUserListFragment {
            val fragment = ContactUserListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
    private val backClickListener: ThrottledClickListener by lazy {
        object : ThrottledClickListener(100) {
            override fun onThrottledClick(view: View) {
                // Only img_back is handled here, so clicks from any other view id fall into the
                // empty branch.
                when (view.id) {
                    R.id.img_back -> _mActivity.onBackPressed()
                    else -> {
                    }
                }
            }
        }
    }
}
