package com.jalrevio.erp.hr.activity

import android.os.Bundle
import com.jalrevio.erp.base.BaseActivity
import com.jalrevio.erp.hr.fragment.GiftFragment

class GiftActivity : BaseActivity() {

    /**
     * This must stay equal to the value passed to setContentView in onCreate.
     */
    override fun getLayoutId(): Int = 2131558453

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558453)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The gift screen's content comes entirely from GiftFragment.
        loadRootFragment(2131363010, GiftFragment.newInstance())
    }

    override fun initData() {
    }

}
