/*
 * A host screen whose only content is MedalIntroductionFragment.
 */
package com.jalrevio.erp.hr.activity

import android.os.Bundle
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseActivity
import com.jalrevio.erp.hr.fragment.MedalIntroductionFragment

class MedalIntroductionActivity : BaseActivity() {


    override fun getLayoutId(): Int = R.layout.lay_swipe_btm


    override fun initView(savedInstanceState: Bundle?) {
        // The fragment is placed in swipeBackContainer from the lay_swipe_btm layout.
        loadRootFragment(R.id.swipeBackContainer, MedalIntroductionFragment.newInstance())
    }

    override fun initData() {
    }

}
