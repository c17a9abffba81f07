/*
 * Launches the scan in initData and finishes on the first return to this screen.
 */
package com.jalrevio.erp.main.fragment

import android.os.Bundle
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseActivity
import com.jalrevio.erp.utils.startScan

/**
 * 首页扫一扫：打开扫码页，扫描结果按首页的规则以事件分发（startScan），返回后本页关闭。
 */
class CaptureActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_short_cut

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
        startScan(this, false)
    }

    /**
     * onRestart fires only after this activity was stopped, which here means the scanner covered
     * it and has now closed.
     */
    override fun onRestart() {
        super.onRestart()
        // Back from the scanner screen.
        finish()
    }
}
