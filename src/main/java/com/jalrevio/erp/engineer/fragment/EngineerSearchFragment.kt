/*
 * Provides a keyword search screen for engineer projects. Once the enter animation ends it wires
 * up the search field, the cancel button and the history tags. A search from the keyboard's Enter
 * key or from a history tag builds the results list once, hands it the keyword and swaps the
 * history panel for the list. Taps on result rows then open EngineerHomeActivity,
 * EngineerLKMapFragment or MonitorHomeActivity, and each tap first passes an update check.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.EngineerHomeActivity
import com.jalrevio.erp.entity.Engineer
import com.jalrevio.erp.entity.MonitorProject
import com.jalrevio.erp.greendao.GreenDaoHelper
import com.jalrevio.erp.greendao.GreenDaoManager
import com.jalrevio.erp.greendao.MarketHistory
import com.jalrevio.erp.monitor.MonitorHomeActivity
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.CustomEditTextClearView
import com.jalrevio.erp.widget.CustomHistoryRecyclerLayout
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout
import app.engineer.ui.EngineerProjectList

class EngineerSearchFragment : BaseFragment() {

    /**
     * Results list wrapper, created by initAdapter on the first search and reused afterwards; it
     * stays null until then, which is why callers reach it with ?.
     */
    private var projectAdapter: EngineerProjectList? = null
    /**
     * Set true when a search with a non-empty keyword starts and false on an empty Enter;
     * setSearchActive lets outside code overwrite it.
     */
    private var searchActive: Boolean = false
    override fun getLayoutId(): Int {
        return R.layout.activity_engineer_search
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

    }
    /**
     * DAO helper taken from the GreenDaoManager singleton on first use and cached for the
     * fragment's lifetime.
     */
    private val daoHelperLazy: GreenDaoHelper by lazy { GreenDaoManager.INSTANCE.getDaoHelper() }
    private fun getGreenDaoHelper(): GreenDaoHelper = daoHelperLazy
    /**
     * User id read once from SpHelper under USER_ID with an empty-string default, so this fragment
     * does not see later changes to the stored value.
     */
    private val userIdLazy: String by lazy { SpHelper.get("USER_ID", "") as String  }
    fun getUserId(): String = userIdLazy
    companion object {
        /**
         * Factory that attaches the optional bundle as arguments; calling it with no bundle leaves
         * arguments null.
         */
        fun newInstance(bundle: Bundle? = null): EngineerSearchFragment {
            val fragment = EngineerSearchFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Wiring happens here rather than in the empty initView, so the listeners and the keyboard
     * come only after the enter transition has ended.
     */
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)

        // Makes the soft keyboard show a search action key.
        requireView().findViewById<CustomEditTextClearView>(R.id.et_key_word).editText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        requireView().findViewById<TextView>(R.id.tv_search_cancel).setOnClickListener {
            hideSoftInput()
            _mActivity.onBackPressed()
        }
        // Only the ACTION_DOWN of the Enter key starts a search, so the matching ACTION_UP does
        // not run it a second time.
        requireView().findViewById<CustomEditTextClearView>(R.id.et_key_word).editText.setOnKeyListener { _ , keyCode , event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                hideSoftInput()
                val keyWord = requireView().findViewById<CustomEditTextClearView>(R.id.et_key_word).editTextString
                // Empty input only shows a toast and leaves the history panel as it is.
                if (TextUtils.isEmpty(keyWord)) {
                    ToastUtil.toastBottom("请输入关键字")
                    searchActive = false
                } else {
                    searchActive = true
                    // Saves the keyword for this user with type 4, the same type value that
                    // showHistoryTag reads below, so the word can later appear among the history
                    // tags.
                    val history = MarketHistory()
                    history.keyWord = keyWord
                    history.userId = getUserId()
                    history.type = 4
                    // initAdapter builds the list only the first time, and setKeyWords then passes
                    // the current keyword to it, so a second search reuses the same list with the
                    // new word.
                    initAdapter(keyWord)
                    projectAdapter?.setKeyWords(keyWord)
                    getGreenDaoHelper().saveMarketKeyWord(history)
                    // The results list and the history panel are toggled together, so only one of
                    // them is visible.
                    requireView().findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_project_list).visibility = View.VISIBLE
                    requireView().findViewById< CustomHistoryRecyclerLayout>(R.id.history_search_layout).visibility = View.GONE
                }
            }
            // Returning false leaves the key event unconsumed, so the EditText still receives it.
            return@setOnKeyListener false
        }
        // The keyboard is shown 200 ms later; the lambda finds the field through the nullable
        // view, so nothing happens if the view is gone by then.
        requireView().findViewById<CustomEditTextClearView>(R.id.et_key_word).editText.postDelayed({ view?.findViewById<CustomEditTextClearView>(R.id.et_key_word)?.editText?.let { showKeyboard(it) } } , 200)
        // Loads the history tags of type 4. Tapping one puts its keyword in the field and runs the
        // same steps as Enter, except that no new history record is saved.
        requireView().findViewById<CustomHistoryRecyclerLayout>(R.id.history_search_layout).showHistoryTag(4, object : CustomHistoryRecyclerLayout.KeywordListener {
            override fun onKeywordClick(keyName: String) {
                requireView().findViewById<CustomEditTextClearView>(R.id.et_key_word).editText.setText(keyName)
                hideSoftInput()
                searchActive = true
                initAdapter(keyName)
                projectAdapter?.setKeyWords(keyName)
                requireView().findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_project_list).visibility = View.VISIBLE
                requireView().findViewById< CustomHistoryRecyclerLayout>(R.id.history_search_layout).visibility = View.GONE
            }
        })
    }


    /**
     * Creates EngineerProjectList over the swipe-refresh layout with the first keyword and
     * installs both click handlers on its adapter; if the list already exists the call does
     * nothing, and keyWords is not used.
     */
    private fun initAdapter(keyWords: String) {
        if (projectAdapter == null) {
            projectAdapter = EngineerProjectList(_mActivity, requireView().findViewById<BetterSwipeRefreshLayout>(R.id.bsrl_project_list), keyWords)
            projectAdapter!!.adapter.setOnItemClickListener { adapter, _, position ->
                if (DialogUtils.checkAppUpdate(_mActivity, "2080模块需要升级到最新的版本才能正常使用，确定现在升级吗")) {
                    return@setOnItemClickListener
                }
                // The row data is cast to Engineer, and the whole bean is passed to
                // EngineerHomeActivity with entry type 2.
                val bean = adapter.data[position] as Engineer
                val bundle = Bundle()
                bundle.putInt("FRAGMENT_ENTRY_TYPE", 2)
                bundle.putParcelable("ENGINEER_BEAN", bean)
                openActivity(EngineerHomeActivity::class.java, bundle)
            }
            // Taps on views inside a row go through the same update check and then branch on which
            // child view was tapped; other child ids are ignored.
            projectAdapter!!.adapter.setOnItemChildClickListener { adapter, view, position ->
                if (DialogUtils.checkAppUpdate(_mActivity, "2080模块需要升级到最新的版本才能正常使用，确定现在升级吗")) {
                    return@setOnItemChildClickListener
                }
                val bean = adapter.data[position] as Engineer
                when (view.id) {
                    R.id.tv_lk_map_fragment -> {
                        val bundle = Bundle()
                        bundle.putParcelable("ENGINEER_BEAN", bean)
                        // startWithPop from the fragment navigation base opens the map fragment
                        // and also pops this search fragment.
                        startWithPop(EngineerLKMapFragment.getInstance(bundle))
                    }
                    R.id.tv_camera_fragment -> {
                        val b = Bundle()
                        // Builds a MonitorProject from the engineer's project id, name and code,
                        // then opens MonitorHomeActivity with camera editing allowed and entry
                        // type 2.
                        b.putParcelable("PROJECT_BEAN", MonitorProject(bean.project_id!! , bean.project_name!! , bean.project_code!!))
                        b.putBoolean("IS_CAN_EDIT_CAMERA", true)
                        b.putInt("FRAGMENT_ENTRY_TYPE", 2)
                        openActivity(MonitorHomeActivity::class.java, b)
                    }
                }
            }
        }
    }

    /**
     * Lets code outside the fragment set the search flag directly.
     */
    fun setSearchActive(active: Boolean) {
        this.searchActive = active
    }
}
