/*
 * Sends a refresh type to the page currently shown in the vp_clue ViewPager: the public page
 * filters by it, the allocate page sorts by it, and other pages ignore it.
 */
package com.jalrevio.erp.market.fragment

import androidx.viewpager.widget.ViewPager
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment

/**
 * 公海分配页面刷新处理器
 * 负责处理公海和分配标签页的刷新逻辑
 */
class PublicAllocatePageRefresher(private val fragment: MarketClueFragment) : (Int) -> Unit {
    
    override fun invoke(refreshType: Int) {
        refreshCurrentFragment(refreshType)
    }
    
    /**
     * 根据刷新类型刷新公海或分配标签页
     * @param refreshType 刷新类型
     */
    private fun refreshCurrentFragment(refreshType: Int) {
        val tabFragments = fragment.tabFragments
        // Throws if the fragment has no view or the view lacks vp_clue.
        val viewPager = fragment.view?.findViewById<ViewPager>(R.id.vp_clue)!!
        val currentFragment = tabFragments[viewPager.currentItem] as BaseFragment
        
        when (currentFragment) {
            is CluePublicFragment -> {
                // Zero maps to null and any other type to its decimal text, so 7 gives "7".
                val type = if (refreshType != 0) refreshType.toString() else null
                currentFragment.filterClues(type)
            }
            is ClueAllocateFragment -> {
                val type = if (refreshType != 0) refreshType.toString() else null
                currentFragment.setSortOrder(type)
            }
            else -> {} // 忽略其他类型的Fragment
        }
    }
}
