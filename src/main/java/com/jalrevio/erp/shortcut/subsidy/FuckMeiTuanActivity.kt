/*
 * Hosts the meal-application and business-trip screens in one activity. It reads an integer entry
 * type from the launching intent's extras and loads the matching fragment as the root of
 * R.id.cl_container. If the type is missing or unknown, it shows a toast and closes. Permission
 * results go to the base class first and then to CompatPermissionManager.
 */
package com.jalrevio.erp.shortcut.subsidy

import android.os.Bundle
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseActivity
import com.jalrevio.erp.shortcut.subsidy.fragment.BusinessTripHomeFragment
import com.jalrevio.erp.shortcut.subsidy.fragment.MealApplyFragment
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.permission.CompatPermissionManager

class FuckMeiTuanActivity : BaseActivity(){
    override fun getLayoutId(): Int = R.layout.activity_fuck_meituan

    override fun isStatusBarDark(): Boolean = true

    override fun initView(savedInstanceState: Bundle?) {
        val initState: Bundle? = intent.extras
        // A null extras bundle and a missing key both give 0, which falls through to the else
        // branch and closes the page.
        val entryData: Int = initState?.getInt("FRAGMENT_ENTRY_TYPE") ?: 0
        when (entryData) {
            1 -> {
                val fragment = findFragment(MealApplyFragment::class.java)
                // A root is loaded only when no MealApplyFragment is already present, so a second
                // copy is never stacked.
                if (fragment == null) loadRootFragment(R.id.cl_container, MealApplyFragment.newInstance(initState))
            }
            4 -> {
                val fragment = findFragment(BusinessTripHomeFragment::class.java)
                if (fragment == null) loadRootFragment(R.id.cl_container, BusinessTripHomeFragment.newInstance())
            }
            else -> {
                ToastUtil.toastBottom("没得到相应的值，关闭当前页面")
                finish()
            }
        }
    }

    override fun initData() {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CompatPermissionManager.handleResult(requestCode, permissions, grantResults)
    }
}
