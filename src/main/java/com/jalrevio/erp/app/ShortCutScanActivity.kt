/*
 * An activity whose layout, data and view setup are empty and whose only action is to set the app
 * status to 2.
 */
package com.jalrevio.erp.app

import android.os.Bundle
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseActivity
import com.jalrevio.erp.utils.AppStatusManager

class ShortCutScanActivity: BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_short_cut

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The status is set before super.onCreate, so it is already in place while the base
        // activity is being created.
        AppStatusManager.setAppStatus(2)
        super.onCreate(savedInstanceState)
    }
}
