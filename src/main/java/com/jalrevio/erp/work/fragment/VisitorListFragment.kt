/*
 * Visitor list screen whose setup waits for onLazyInitView. That method sets the title, wires the
 * back and add buttons, hooks keyword search and creates the VisitorListView that owns the list.
 * Each return to the screen reloads the list through onSupportVisible.
 */
package com.jalrevio.erp.work.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import app.erp.work.VisitorListView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.utils.ThrottledClickListener
import kotlinx.android.synthetic.main.fragment_visitor_list.*

/**
 * 来访列表（访客管理首页）：按关键字搜索，新增来访，点击一项看详情。
 */
class VisitorListFragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance() = VisitorListFragment()
    }

    // Null until onLazyInitView, so the ?. calls do nothing before the list exists.
    private var visitorListView: VisitorListView? = null

    override fun getLayoutId(): Int = R.layout.fragment_visitor_list

    override fun initView(view: View, savedInstanceState: Bundle?) {}

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        tv_page_title.text = getString(R.string.title_visitor_manager)
        // One throttled listener serves both buttons and dispatches on the view id.
        val clickListener = object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                when (v.id) {
                    R.id.iv_title_left -> activity.onBackPressed()
                    R.id.fa_add_visitor -> start(VistorApplyFragment.newInstance())
                }
            }
        }
        iv_title_left.setOnClickListener(clickListener)
        fa_add_visitor.setOnClickListener(clickListener)
        // Searches only on the ENTER key's down event, so one press searches once. Returning false
        // lets the edit text handle the key too.
        et_visitor_search.getEditText().setOnKeyListener { _, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.action == KeyEvent.ACTION_DOWN) {
                hideSoftInput()
                visitorListView?.setKeyword(et_visitor_search.getEditTextString())
            }
            false
        }
        et_visitor_search.setOnEditTextClearListener {
            // Clearing the box searches again with an empty keyword.
            visitorListView?.setKeyword("")
        }
        visitorListView = VisitorListView(_mActivity, vrl_visitor_list, this, "", null)
    }

    /**
     * Back from registering or from a detail, the list is loaded again.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        visitorListView?.refresh()
    }

    /**
     * 来访提示“知道了”：收起提示
     */
    fun clickKnown(view: View) {
        // Only hides the tips block; nothing is reloaded.
        ll_tips.visibility = View.GONE
    }
}
