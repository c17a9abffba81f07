/*
 * A plain host screen that shows GiftFragment as its only content.
 */
package com.jalrevio.erp.hr.activity

import android.os.Bundle
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseActivity
import com.jalrevio.erp.hr.fragment.GiftFragment

class GiftActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_gift

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This inflates the same layout that getLayoutId returns.
        setContentView(R.layout.activity_gift)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // All of the gift UI and data loading live in GiftFragment, so initData has nothing to do.
        loadRootFragment(R.id.fl_gift_container, GiftFragment.newInstance())
    }

    override fun initData() {
    }

}
