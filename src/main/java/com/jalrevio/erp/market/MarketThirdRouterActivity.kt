/*
 * Shows a single fragment screen chosen by the launching intent: only when the extras carry
 * FRAGMENT_ENTRY_TYPE 2 does it load BsOpportunityDetailFragment into root_content, passing all
 * extras as its arguments. The findFragment check stops a second copy from being added. Permission
 * results are forwarded to CompatPermissionManager, which is released when the activity is
 * destroyed.
 */
package com.jalrevio.erp.market

import android.os.Bundle
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseActivity
import com.jalrevio.erp.market.fragment.BsOpportunityDetailFragment
import com.jalrevio.erp.utils.permission.CompatPermissionManager

class MarketThirdRouterActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_router_third

    override fun isWindowBackgroundRemoved() = false

    override fun initView(bundle: Bundle?) {
        intent.extras?.run {
            // Any other entry type, or no extras at all, leaves root_content empty.
            if (getInt("FRAGMENT_ENTRY_TYPE") == 2 && findFragment(BsOpportunityDetailFragment::class.java) == null) {
                loadRootFragment(
                    R.id.root_content,
                    BsOpportunityDetailFragment.newInstance(this)
                )
            }
        }
    }

    override fun initData() {
    }

    override fun onDestroy() {
        CompatPermissionManager.recycleActivity()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CompatPermissionManager.handleResult(requestCode, permissions, grantResults)
    }

}
