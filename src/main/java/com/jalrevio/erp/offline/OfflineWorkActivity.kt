/*
 * Hosts the offline scan-task screen inside a swipe-back activity. On view setup it builds an
 * OfflineScanTaskHomeFragment from the intent extras and loads it as the root of fl_container,
 * unless one is already present. Permission results go through the base handling and then to
 * CompatPermissionManager.
 */
package com.jalrevio.erp.offline

import android.os.Bundle

import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackActivity
import com.jalrevio.erp.offline.fragment.OfflineScanTaskHomeFragment
import com.jalrevio.erp.utils.permission.CompatPermissionManager

class OfflineWorkActivity : BaseSwipeBackActivity() {

    override fun getLayoutId(): Int = R.layout.activity_common

    override fun isStatusBarDark(): Boolean = true

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {

        // This local named intent is the extras Bundle and shadows the Activity's intent property.
        val intent = intent.extras
        var offlineScanTaskHomeFragment: OfflineScanTaskHomeFragment? =
                findFragment(OfflineScanTaskHomeFragment::class.java)

        if (offlineScanTaskHomeFragment == null) {
            // The !! throws a NullPointerException if the activity was started without extras, so
            // every caller must supply a bundle.
            offlineScanTaskHomeFragment = OfflineScanTaskHomeFragment.newInstance(intent!!)
            loadRootFragment(R.id.fl_container, offlineScanTaskHomeFragment)
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CompatPermissionManager.handleResult(requestCode, permissions, grantResults)
    }
}
