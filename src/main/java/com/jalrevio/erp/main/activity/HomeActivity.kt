/*
 * Hosts the home screen. On first creation it adds a HomeFragment built from the launch extras and
 * passes any notification intent to WebLinkUtils. initData starts the two background offline syncs
 * and the update check, and shows the birthday dialog when it is due. Intents that later reach the
 * running instance go through onNewIntent to the same link handler. Permission results and
 * teardown are forwarded to CompatPermissionManager.
 */
package com.jalrevio.erp.main.activity

import android.content.Intent
import android.os.Bundle

import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.app.OfflineDownloadService
import com.jalrevio.erp.base.BaseActivity
import com.jalrevio.erp.main.fragment.HomeFragment
import com.jalrevio.erp.utils.AppUpdate
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.SpUtil
import com.jalrevio.erp.utils.WebLinkUtils
import com.jalrevio.erp.utils.permission.CompatPermissionManager

import imageloader.ImageLoader

/**
 * 首页：承载 HomeFragment（底部五个页签）。
 */
class HomeActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_host_home

    override fun initData() {
        // 2080 离线数据（工程项目与问题库）在后台同步到本地库
        OfflineDownloadService.startMainData(this, "", "")
        OfflineDownloadService.startProblem(this, "", "")
        // The result is kept in HAS_APP_UPDATE, which the settings badge and the module gates read.
        AppUpdate.checkUpdate(this)
        // The dialog shows only when USER_IS_BIRTHDAY is exactly 1 and IS_BIRTHDAY_PLAYED is not
        // true. Writing the check as != true lets both a stored false and the false default pass.
        if (SpUtil.get("USER_IS_BIRTHDAY", 0) == 1 && SpUtil.get("IS_BIRTHDAY_PLAYED", false) != true) {
            DialogUtils.showBirthdayDialog(this)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // After recreation the fragment manager restores the existing HomeFragment, so a new one
        // is loaded only when none is found.
        if (findFragment(HomeFragment::class.java) == null) {
            loadRootFragment(R.id.fl_lightapp_container, HomeFragment.newInstance(intent.extras))
        }
        ImageLoader.init(ErpApp.getAppContext())
        // Splash hands a deep link (push notification) on to this screen.
        if (savedInstanceState == null) {
            // This runs only on first creation, so a recreated activity does not handle the same
            // link again.
            WebLinkUtils.handleNotifyIntent(this, intent)
        }
    }

    /**
     * Runs when an intent reaches this already running instance, so links that arrive later are
     * handled too.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        WebLinkUtils.handleNotifyIntent(this, intent)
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
