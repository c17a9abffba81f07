/*
 * Shows a static introduction page with a fixed title and a back image that returns through the
 * activity's back handling; MedalFragment creates it through newInstance.
 */
package com.jalrevio.erp.hr.fragment

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.view.View
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment

class MedalIntroductionFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_medal_introduction
    }

    override fun initView(contentView: View?, savedInstanceState: Bundle?) {

    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        // Wiring waits until the enter animation ends, so taps during the transition are not
        // handled.
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            _mActivity.onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.tv_title).text="荣誉墙介绍"
    }

    companion object {
        fun newInstance(args: Bundle? = null): MedalIntroductionFragment {
            val fragment = MedalIntroductionFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
