/*
 * Turns a tab index into a filter string and applies it to the page currently shown in vp_clue:
 * the private page filters by type, the subordinate page searches, and other pages ignore it.
 */
package com.jalrevio.erp.market.fragment

import androidx.viewpager.widget.ViewPager
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment

/**
 * 标签页选择处理器
 * 负责处理标签页切换时的筛选逻辑
 */
class TabPageSelectionHandler(private val fragment: MarketClueFragment) : (Int) -> Unit {
    
    override fun invoke(tabIndex: Int) {
        refreshCurrentFragment(tabIndex)
    }
    
    /**
     * 根据标签页索引刷新当前页面的筛选条件
     * @param tabIndex 标签页索引
     */
    private fun refreshCurrentFragment(tabIndex: Int) {
        // 索引 1、2 对应筛选值 4、5，索引 3 对应筛选值 3，其余不筛选
        val filterValue = when (tabIndex) {
            0 -> null
            1, 2 -> (tabIndex + 3).toString()
            3 -> tabIndex.toString()
            else -> null
        }
        
        // The page is chosen by viewPager.currentItem, not by tabIndex, so the two can differ.
        val tabFragments = fragment.tabFragments
        // Throws if the fragment has no view or the view lacks vp_clue.
        val viewPager = fragment.view?.findViewById<ViewPager>(R.id.vp_clue)!!
        val currentFragment = tabFragments[viewPager.currentItem] as BaseFragment
        
        when (currentFragment) {
            is CluePrivateFragment -> currentFragment.filterByType(filterValue)
            is ClueSubordinateFragment -> currentFragment.searchClues(filterValue)
            else -> {}  // 忽略其他类型的Fragment
        }
    }
}
