/*
 * Fragment that only supplies its layout and has no view setup. Instances come from the companion,
 * which attaches the given arguments Bundle.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import android.view.View
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment

/**
 * profession: 用户管家碎片
 */
class MarketHouseKeeperFragment : BaseFragment() {

    companion object {
        /**
         * getInstance only forwards to newInstance; a null bundle leaves arguments null.
         */
        fun getInstance(bundle: Bundle?) = newInstance(bundle)
        fun newInstance(args: Bundle?): MarketHouseKeeperFragment {
            val fragment = MarketHouseKeeperFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mk_fragment_market_house_keeper
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
    }


}
