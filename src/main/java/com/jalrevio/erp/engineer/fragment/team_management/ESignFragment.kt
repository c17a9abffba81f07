/*
 * Shows a page for choosing a labour company, with a back icon and a company row that share one
 * throttled click listener. Of the two, only the back icon's id is handled, and it returns to the
 * previous screen.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.view.View
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.utils.ThrottledClickListener
import kotlinx.android.synthetic.main.fragment_e_sign.*

internal class ESignFragment: BaseFragment(){

    override fun getLayoutId(): Int {
        return R.layout.fragment_e_sign
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        tv_page_title.text = "选择劳务公司"
        iv_title_left.setOnClickListener(clickListener)
        /**选择劳务公司*/
        lw_company.setOnClickListener(clickListener)
    }

    // One lazily created listener serves both views, so the when on v.id is what tells the back
    // icon apart from the company row.
    private val clickListener: ThrottledClickListener by lazy {
        object : ThrottledClickListener(500) {
            override fun onThrottledClick(v: View) {
                when (v.id) {
                    R.id.iv_title_left -> hostActivity.onBackPressed()
                }
            }
        }
    }


    override fun initView(view: View, savedInstanceState: Bundle?) {
    }


    companion object
}
