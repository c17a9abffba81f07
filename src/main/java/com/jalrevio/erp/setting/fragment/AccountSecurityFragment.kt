/*
 * Shows the account security page with a back button and a device manager entry. Clicks are wired
 * only after the enter animation ends. Both go through one lazily created throttled listener that
 * dispatches by view id.
 */
package com.jalrevio.erp.setting.fragment

import android.os.Bundle
import android.view.View

import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.utils.ThrottledClickListener
import kotlinx.android.synthetic.main.fragment_account_security.*

class AccountSecurityFragment : BaseSwipeBackFragment() {
    companion object {
        fun newInstance(args: Bundle? = null): AccountSecurityFragment {
            return AccountSecurityFragment().apply {
                arguments = args
            }
        }
    }

    // Lazy, so a single ClickListener instance is created on first use and shared by both views.
    private val clickListener: ThrottledClickListener by lazy { ClickListener(this) }

    override fun getLayoutId(): Int = R.layout.fragment_account_security

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        tv_device_manager.setOnClickListener(clickListener)
        img_back.setOnClickListener(clickListener)
        tv_title.text = "账号安全"
    }

    private class ClickListener(val fragment: AccountSecurityFragment) :
        ThrottledClickListener(300) {
        /**
         * The back button closes the screen through the host activity. The device manager entry
         * pushes DeviceListFragment onto this fragment's stack.
         */
        override fun onThrottledClick(v: View) {
            when (v.id) {
                R.id.img_back -> {
                    fragment.mActivity.onBackPressed()
                }
                R.id.tv_device_manager -> {
                    fragment.start(DeviceListFragment.newInstance())
                }
            }
        }
    }
}
