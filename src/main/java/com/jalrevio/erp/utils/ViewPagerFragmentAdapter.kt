/*
 * Serves a fixed fragment list to a ViewPager using the legacy user-visible-hint behaviour; titles
 * are indexed by the same position, so titles needs at least as many entries as fragments.
 */
package com.jalrevio.erp.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ViewPagerFragmentAdapter(
    fm: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: Array<String>
) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {


    override fun getCount(): Int = fragments.size   //数量

    override fun getItem(position: Int): Fragment = fragments[position]   //元素

    override fun getPageTitle(position: Int): CharSequence? = titles[position] //title
}
