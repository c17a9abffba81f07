/*
 * Fragment that only gives BaseFragment its layout id; initView is empty and the companion
 * declares nothing, so callers use the constructor.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.View
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment

/**
 * profession:市场触达
 */
class MarketOutReachFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.mk_fragment_market_out_reach
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
    }

    companion object {
    }
}
