/*
 * Shows the about screen: once the enter animation ends, it fills in the title and version text
 * and sets the back icon to return to the previous screen through the host activity.
 */
package com.jalrevio.erp.main.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment

@Suppress("RedundantVisibilityModifier")
public class AboutGoldMantisFragment : BaseFragment() {

    companion object {
        @JvmStatic
        public fun newInstance(): AboutGoldMantisFragment {
            return AboutGoldMantisFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_about_gold_mantis

    @SuppressLint("SetTextI18n")
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        getView()!!.findViewById<TextView>(R.id.tv_title).text = "关于我们"
        getView()!!.findViewById<ImageView>(R.id.img_back).setOnClickListener {
            // Hands off to the host activity's back handling, so this screen is left the same way
            // as with a system back press.
            mActivity.onBackPressed()
        }
        getView()!!.findViewById<TextView>(R.id.tv_version_desc).text = "移动云雀 V 4.6.8"
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

}
