/*
 * Hosts the offline home screen. On view setup it loads an OfflineHomeFragment as the root of
 * fl_lightapp_container, giving it the activity's intent extras as arguments, and then initialises
 * ImageLoader with the app context. Permission results go through the base handling first and are
 * then passed to CompatPermissionManager, which is also told to recycle the activity on destroy.
 */
package com.jalrevio.erp.offline

import android.os.Bundle

import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseActivity
import com.jalrevio.erp.offline.fragment.OfflineHomeFragment
import com.jalrevio.erp.utils.permission.CompatPermissionManager

import imageloader.ImageLoader

class OfflineHomeActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_host_home

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        // Loading is skipped when a fragment of this class is already present, for example after
        // recreation, so a second root is never stacked on top.
        if (findFragment(OfflineHomeFragment::class.java) == null) {
            val homeHragment = OfflineHomeFragment.newInstance()
            homeHragment.arguments = bundle
            loadRootFragment(R.id.fl_lightapp_container, homeHragment)
        }

        // Runs on every initView call, including recreations, not only on the first launch.
        ImageLoader.init(ErpApp.getAppContext())
    }

    override fun isStatusBarTinted(): Boolean = false

    override fun onDestroy() {
        CompatPermissionManager.recycleActivity()
        super.onDestroy()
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
