/*
 * Shows a searchable, pull-to-refresh list of projects and returns the one the user taps to the
 * previous screen. Pressing Enter in the search field, or clearing it, passes the field's current
 * text to the EngineerList helper as its keyword. Tapping a row posts an Event with code 430 that
 * carries the row's item, then navigates back. All handlers are attached in onEnterAnimationEnd,
 * because initView does nothing.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.engineer.ui.EngineerList
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout

class ProjectSelectFragment : BaseFragment() {

    /**
     * The list helper is built lazily with requireView(), so it must not be touched before the
     * view exists; its first use is in onEnterAnimationEnd.
     */
    private val listHelper: EngineerList by lazy {
        val rootView = requireView().findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_project_list)
        EngineerList(
            _mActivity,
            rootView,
            ""
        )
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_title).text = "项目选择"
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener(this::onBackClicked)
        requireView().findViewById<CustomEditTextClearView>(R.id.etSearch).editText.setOnKeyListener(this::onSearchKey)
        requireView().findViewById<CustomEditTextClearView>(R.id.etSearch).setOnEditTextClearListener { onSearchClear() }
        listHelper.adapter.setOnItemClickListener(this::onProjectClicked)
    }

    /**
     * Returning false leaves the key event unconsumed, so the edit text still receives it,
     * including the Enter press that triggered the search.
     */
    private fun onSearchKey(view: View, keydown: Int, event: KeyEvent): Boolean {
        // Checking ACTION_DOWN makes one press search once rather than again on key up.
        if (keydown == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
            hideSoftInput()
            val keyWrod = requireView().findViewById<CustomEditTextClearView>(R.id.etSearch).editTextString
            listHelper.setKeyWord(keyWrod)
        }
        return false
    }

    /**
     * The field is read again after it is cleared, so the list is reloaded with whatever the field
     * now holds instead of the previous keyword.
     */
    private fun onSearchClear() {
        val keyWrod = requireView().findViewById<CustomEditTextClearView>(R.id.etSearch).editTextString
        listHelper.setKeyWord(keyWrod)
    }

    private fun onProjectClicked(adapter: BaseQuickAdapter<*, *>?, s: View?, position: Int) {
        // The click position is used directly as an index into listHelper.data, so this relies on
        // the adapter's rows matching that list one to one.
        val item = listHelper.data[position]
        val event = Event<Any>(430)
        event.date = item
        EventBusUtil.post(event)
        // Popping this fragment after posting returns the user to the screen that listens for code
        // 430.
        _mActivity.onBackPressed()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    private fun onBackClicked(v: View?) {
        requireActivity().onBackPressed()
    }


    override fun getLayoutId(): Int = R.layout.engineer_fragment_select_project

    companion object {

        /**
         * The bundle is stored as arguments, but nothing in this class reads it.
         */
        fun newInstance(bundle: Bundle? = null): ProjectSelectFragment {
            return ProjectSelectFragment().apply {
                arguments = bundle
            }
        }
    }
}
