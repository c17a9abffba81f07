/*
 * Hosts the offline home as two child tabs: OfflineIndexFragment at position 0 and
 * OfflineEngineerHomeFragment at position 1, both in fl_home_tab_container, switched by showing
 * one and hiding the other. The fragments and tabs arrays share the same indexes, and currentIndex
 * records which one is showing. When the view is recreated, child fragments that already exist are
 * reused instead of loaded again. Back on tab 1 returns to tab 0. On tab 0, two back presses
 * within two seconds send the user to the launcher. The message, mine and multi-item views share
 * one throttled listener that shows a toast.
 */
package com.jalrevio.erp.offline.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.BottomBarTab

class OfflineHomeFragment : BaseFragment() {
    companion object Factory {
        fun create(bundle: Bundle? = null): OfflineHomeFragment {
            return OfflineHomeFragment().apply { arguments = bundle }
        }
        fun newInstance(): OfflineHomeFragment = create()
    }

    /**
     * Slot i holds the fragment for tab position i and must match the tabs array.
     */
    private val fragments = arrayOfNulls<BaseFragment>(2)
    private var currentIndex = 0

    override fun getLayoutId(): Int = R.layout.fragment_offline_home

    override fun usesEventBus(): Boolean = true

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initTabs()

        // A non-null result means the child fragments survived a recreation, and loading them
        // again would add duplicates to the container.
        val indexFragment = findChildFragment(OfflineIndexFragment::class.java)
        if (indexFragment == null) {
            fragments[0] = OfflineIndexFragment.create()
            fragments[1] = OfflineEngineerHomeFragment.create()

            // Adds both fragments to the container and shows index 0, which matches the
            // currentIndex that initTabs sets.
            loadMultipleRootFragment(R.id.fl_home_tab_container, 0, *fragments)
        } else {
            fragments[0] = indexFragment
            fragments[1] = findChildFragment(OfflineEngineerHomeFragment::class.java)
        }

        requireView().apply {
            findViewById<BottomBarTab>(R.id.tab_main).setOnClickListener { selectTab(0) }
            findViewById<BottomBarTab>(R.id.tab_conversation).setOnClickListener { selectTab(1) }

            findViewById<TextView>(R.id.tv_message).setOnClickListener(clickListener)
            findViewById<TextView>(R.id.tv_mine).setOnClickListener(clickListener)
            findViewById<ImageView>(R.id.iv_show_multiItem).setOnClickListener(clickListener)
        }

    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        // Event code 222 returns the user to the first tab.
        if (event.code == 222) {
            selectTab(0)
        }
    }

    private val tabs = arrayOfNulls<BottomBarTab>(2)
    /**
     * Time in milliseconds of the back press that showed the exit toast, with 0 meaning none yet.
     */
    private var lastBackPressTime: Long = 0

    private fun selectTab(position: Int) {
        val prePosition = currentIndex

        // Reselecting the current tab does nothing.
        if (prePosition != position) {
            switchFragment(position, prePosition)
            tabs[position]!!.isSelected = true
            // currentIndex still holds the old position here. For example, going from 1 to 0
            // selects tab 0, deselects tab 1, and then sets currentIndex to 0.
            tabs[currentIndex]!!.isSelected = false
            currentIndex = position
        }
    }

    private fun switchFragment(showIndex: Int, hideIndex: Int) {
        showHideFragment(fragments[showIndex], fragments[hideIndex])
    }

    private fun initTabs() {
        tabs[0] = requireView().findViewById(R.id.tab_main)
        tabs[1] = requireView().findViewById(R.id.tab_conversation)

        requireView().apply {
            findViewById<BottomBarTab>(R.id.tab_main).tabPosition = 0
            findViewById<BottomBarTab>(R.id.tab_conversation).tabPosition = 1
        }

        // Tab 0 is treated as the starting tab, matching the fragment shown first.
        currentIndex = 0
    }

    override fun onBackPressedSupport(): Boolean {
        if (currentIndex == 0) {
            exitToHome()//退出应用
        } else {
            if (tabs.isNotEmpty()) {
                // performClick runs the tab_main listener set in onViewCreated, which calls
                // selectTab(0).
                tabs[0]!!.performClick()
            } else {
                super.onBackPressedSupport()
            }
        }
        // Returning true consumes every back press, so the host never handles it.
        return true
    }

    private fun exitToHome() {
        // The first press shows the toast and records the time. If a second press comes 1500 ms
        // later, then 1500 ≤ 2000 and the launcher opens. If it comes at 2500 ms, the toast shows
        // again and the timer restarts.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtil.toastBottom("再点击我一次退出示例应用")
            lastBackPressTime = System.currentTimeMillis()
        } else {
            try {
                // Opens the home screen instead of finishing, so the app's task stays in the
                // background.
                val home = Intent(Intent.ACTION_MAIN)
                home.addCategory(Intent.CATEGORY_HOME)
                home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(home)
            } catch (e: Exception) {
                // If the home screen cannot be started, the activity finishes instead.
                _mActivity.finish()
            }
        }
    }

    /**
     * One listener instance is shared by all three views.
     */
    private val clickListener: NoNetworkClickListener = NoNetworkClickListener()

    /**
     * A nested class rather than an inner one, so it keeps no reference to the fragment.
     * Throttling comes from ThrottledClickListener.
     */
    class NoNetworkClickListener : ThrottledClickListener() {
        override fun onThrottledClick(v: View) {
            // The scan ids and the message, mine and multi-item views show the offline toast;
            // clicks on any other view are ignored.
            when (v.id) {
                R.id.tv_scan, R.id.tv_sweep_code, R.id.iv_sweep_code,
                R.id.tv_message, R.id.tv_mine, R.id.iv_show_multiItem -> {
                    ToastUtil.toastBottom("当前处于没有网络状态，只能使用2080扫码检查功能")
                }
            }
        }
    }
}
