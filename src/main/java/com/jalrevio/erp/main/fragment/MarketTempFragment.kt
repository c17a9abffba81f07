/*
 * Fragment that inflates fragment_market_temp and does no further view setup in initView.
 */
package com.jalrevio.erp.main.fragment

import android.os.Bundle
import android.view.View
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment

class MarketTempFragment : BaseFragment() {


    override fun getLayoutId() =  R.layout.fragment_market_temp

    protected override fun initView(view: View?, savedInstanceState: Bundle?) {
    }
    companion object {
        /**
         * Builds an instance that carries the given Bundle, possibly null, as its arguments.
         */
        fun newInstance(args: Bundle?): MarketTempFragment {
            return MarketTempFragment().apply {
                arguments = args
            }
        }
    }
}
