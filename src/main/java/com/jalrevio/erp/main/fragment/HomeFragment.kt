package com.jalrevio.erp.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.hr.fragment.StuffInformationFragment
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.BottomBarTab

/**
 * 首页的底部页签：首页、2080、数据、消息、我的。页签页通过 parentFragment（本页）打开新页面。
 */
class HomeFragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): HomeFragment {
            return HomeFragment().apply { arguments = bundle }
        }
    }

    /**
     * Slots in tab order: InformationFlowFragment, Base2080Fragment, DataFragment, MessageFragment,
     * StuffInformationFragment.
     */
    private val fragments = arrayOfNulls<BaseFragment>(5)
    private val tabs = arrayOfNulls<BottomBarTab>(5)
    private var currentIndex = 0
    private var lastBackPressTime: Long = 0

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun usesEventBus(): Boolean = true

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        val tabIds = intArrayOf(R.id.tab_main, R.id.tab_2080, R.id.tab_data, R.id.tab_message, R.id.tab_mine)
        for (i in tabIds.indices) {
            val tab = rootView.findViewById<BottomBarTab>(tabIds[i])
            tab.tabPosition = i
            tab.setOnClickListener { selectTab(i) }
            tabs[i] = tab
        }
        currentIndex = 0

        // A child that already exists means the view is being recreated: reuse the fragments.
        val flowFragment = findChildFragment(InformationFlowFragment::class.java)
        if (flowFragment == null) {
            fragments[0] = InformationFlowFragment.newInstance(arguments)
            fragments[1] = Base2080Fragment.newInstance(arguments)
            fragments[2] = DataFragment.newInstance()
            fragments[3] = MessageFragment()
            fragments[4] = StuffInformationFragment.newInstance(arguments)
            loadMultipleRootFragment(R.id.fl_home_tab_container, 0, *fragments)
        } else {
            fragments[0] = flowFragment
            fragments[1] = findChildFragment(Base2080Fragment::class.java)
            fragments[2] = findChildFragment(DataFragment::class.java)
            fragments[3] = findChildFragment(MessageFragment::class.java)
            fragments[4] = findChildFragment(StuffInformationFragment::class.java)
        }
    }

    private fun selectTab(position: Int) {
        if (position != currentIndex) {
            showHideFragment(fragments[position], fragments[currentIndex])
            tabs[position]!!.isSelected = true
            tabs[currentIndex]!!.isSelected = false
            currentIndex = position
        }
    }

    override fun onEventReceived(event: Event<*>) {
        super.onEventReceived(event)
        when (event.code) {
            // MessageFragment / MessageGroupFragment post the total unread message count.
            280 -> tabs[3]?.setUnReadCount(event.date as Int)
            // A scanned code that none of the known QR formats matched.
            1003 -> ToastUtil.toastBottom("未能解析到该二维码，请重新再试！")
        }
    }

    override fun onBackPressedSupport(): Boolean {
        // Back on the first tab goes to the exit check; on another tab it returns to the first.
        if (currentIndex == 0) {
            exitToHome()
        } else {
            tabs[0]!!.performClick()
        }
        return true
    }

    private fun exitToHome() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtil.toastBottom("再点击我一次退出示例应用")
            lastBackPressTime = System.currentTimeMillis()
        } else {
            try {
                val home = Intent(Intent.ACTION_MAIN)
                home.addCategory(Intent.CATEGORY_HOME)
                home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(home)
            } catch (e: Exception) {
                _mActivity.finish()
            }
        }
    }
}
