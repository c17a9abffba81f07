/*
 * Shows one of two message fragments in a single container, picked by an integer in the launching
 * intent's extras, and passes permission results on to a shared permission manager.
 */
package com.jalrevio.erp.main.activity

import android.os.Bundle
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseSwipeBackActivity
import com.jalrevio.erp.main.fragment.MessageGroupFragment
import com.jalrevio.erp.main.fragment.MessageManageFragment
import com.jalrevio.erp.utils.permission.CompatPermissionManager

class MessageHomeActivity:BaseSwipeBackActivity(){
    override fun getLayoutId(): Int = R.layout.activity_message_home

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extras bundle or missing key gives 0, which, like 2 or any other unlisted
        // value, matches no branch and leaves the container empty.
        val type = intent.extras?.getInt("FRAGMENT_ENTRY_TYPE") ?: 0
        when (type) {
            1 -> {//信息分组
                // Loading is skipped when a fragment of this class is already found, so the
                // container never gets a second root fragment of the same kind.
                if (findFragment(MessageGroupFragment::class.java) == null) {
                    loadRootFragment(R.id.fg_container_view, MessageGroupFragment.newInstance())
                }
            }
            3 -> {//管理
                if(findFragment(MessageManageFragment::class.java) == null){
                    loadRootFragment(R.id.fg_container_view, MessageManageFragment.newInstance())
                }
            }
        }

    }

    override fun isStatusBarDark(): Boolean {
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CompatPermissionManager.handleResult(requestCode, permissions, grantResults)
    }
}
