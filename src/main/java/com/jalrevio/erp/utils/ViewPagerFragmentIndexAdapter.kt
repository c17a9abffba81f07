/*
 * Title-less pager adapter whose getItemPosition always returns POSITION_NONE, so every
 * notifyDataSetChanged makes the pager treat all pages as changed and rebuild them.
 */
package com.jalrevio.erp.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ViewPagerFragmentIndexAdapter(
    fm: FragmentManager,
    private val fragments: List<Fragment>
) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {


    override fun getCount(): Int = fragments.size   //数量

    override fun getItem(position: Int): Fragment = fragments[position]   //元素


    override fun getItemPosition(any: Any): Int {
        return POSITION_NONE
    }
}
