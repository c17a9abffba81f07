/*
 * Hosts one root fragment, chosen by an intent extra, inside a shared container layout. In
 * initData it sets up Business and LecSdkManager with an app id, secret and endpoint taken from
 * string resources. It also saves these values in shared preferences. A failure in that setup is
 * shown as a toast, and the activity still starts. Permission results go to the base class first,
 * then to CompatPermissionManager.
 */
package com.jalrevio.erp.monitor

import android.os.Bundle
import android.widget.Toast
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseActivity
import com.jalrevio.erp.monitor.fragment.CameraListFragment
import com.jalrevio.erp.utils.lecheng.Business
import com.jalrevio.erp.utils.permission.CompatPermissionManager
import com.mm.android.deviceaddmodule.CommonParam
import prefs.SharedPrefsHelper
import lechange.LecSdkManager

class MonitorHomeActivity : BaseActivity() {

    companion object {}

    override fun getLayoutId(): Int {
        return R.layout.activity_fragment_container
    }

    override fun initData() {
        // This call sits outside the try block, so any exception it throws is not caught by the
        // toast handler below.
        Business.getInstance().init(getString(R.string.monitor_lechange_dataKey), getString(R.string.monitor_lechange_endPoint), "openapi.lechange.cn:443")
        try {
            val commonParam = CommonParam()
            commonParam.setEnvirment("https://openapi.lechange.cn:443")
            commonParam.setContext(application)
            commonParam.setAppId(getString(R.string.monitor_lechange_dataKey))
            commonParam.setAppSecret(getString(R.string.monitor_lechange_endPoint))
            LecSdkManager.getInstance().init(commonParam)
            // The values are stored under the DOMESTIC_* keys so that code reading those
            // preferences sees the same id, secret and URL as the SDK.
            SharedPrefsHelper.getInstance(this).putString("DOMESTIC_APP_ID", getString(R.string.monitor_lechange_dataKey))
            SharedPrefsHelper.getInstance(this).putString("DOMESTIC_APP_SECRET", getString(R.string.monitor_lechange_endPoint))
            SharedPrefsHelper.getInstance(this).putString("DOMESTIC_URL", "https://openapi.lechange.cn:443")
        } catch (e: Throwable) {
            Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The intent must carry extras, or this line throws. A missing entry type reads as 0,
        // which matches neither branch and leaves the container empty.
        val args: Bundle = intent.extras!!
        when (args.getInt("FRAGMENT_ENTRY_TYPE")) {
            2 -> {
                // The findFragment check stops a second root being loaded when a recreated
                // activity already has the fragment restored.
                if (findFragment(CameraListFragment::class.java) == null) {
                    loadRootFragment(R.id.fl_container, CameraListFragment.newInstance(args))
                }
            }
            1 -> {
                if (findFragment(MonitorHomeFragment::class.java) == null) {
                    loadRootFragment(R.id.fl_container, MonitorHomeFragment.newInstance())
                }
            }
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CompatPermissionManager.handleResult(requestCode, permissions, grantResults)
    }

    override fun isStatusBarDark(): Boolean {
        return true
    }
}
