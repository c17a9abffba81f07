/*
 * Hosts the account security screen by loading AccountSecurityFragment as the root fragment of its
 * layout's container.
 */
package com.jalrevio.erp.setting.activity

import android.os.Bundle

import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackActivity
import com.jalrevio.erp.setting.fragment.AccountSecurityFragment

class AccountSecurityActivity : BaseSwipeBackActivity() {
    override fun getLayoutId(): Int = R.layout.activity_account_security

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // The existence check keeps a restored activity from stacking a second root fragment.
        if (findFragment(AccountSecurityFragment::class.java) == null) {
            loadRootFragment(R.id.fl_account_security, AccountSecurityFragment.newInstance())
        }
    }
    override fun isStatusBarDark(): Boolean {
        return true
    }
}
