/*
 * Hosts ChangeDeviceApplyFragment in R.id.rl_contain and passes it the intent extras. The fragment
 * is loaded only when findFragment finds none, so re-running initView adds no second copy.
 */
package com.jalrevio.erp.login

import android.os.Bundle
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackActivity

class ChangeDeviceApplyActivity : BaseSwipeBackActivity() {
    override fun getLayoutId(): Int {
        return R.layout.original_change_apply_activity_layout
    }

    override fun isStatusBarDark(): Boolean {

        
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        if (findFragment(ChangeDeviceApplyFragment::class.java) == null) {
            loadRootFragment(R.id.rl_contain, ChangeDeviceApplyFragment.newInstance(bundle))
        }
    }

    override fun initData() {
    }
}
