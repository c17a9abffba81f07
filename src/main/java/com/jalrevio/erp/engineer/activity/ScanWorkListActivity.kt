/*
 * Hosts TaskListHomeFragment as the root fragment, built from the launching intent's extras, and
 * passes permission results on to CompatPermissionManager as well as to the default handling.
 */
package com.jalrevio.erp.engineer.activity

import android.os.Bundle
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackActivity
import com.jalrevio.erp.engineer.fragment.TaskListHomeFragment
import com.jalrevio.erp.utils.permission.CompatPermissionManager

/**
 * 扫码查看工作情况
 */
class ScanWorkListActivity : BaseSwipeBackActivity() {
    override fun getLayoutId() = R.layout.activity_scan_work_list
    override fun initView(baseView: Bundle?) {
        val bundle = intent.extras
        if (findFragment(TaskListHomeFragment::class.java) == null) {
            // The intent must carry extras. The fragment is created only if none is already
            // present, so a recreated activity reuses the restored one.
            loadRootFragment(R.id.container, TaskListHomeFragment.newInstance(bundle!!))
        }
    }

    override fun isStatusBarDark() = true

    override fun initData() {
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CompatPermissionManager.handleResult(requestCode, permissions, grantResults)
    }

}
