/*
 * Same as ViewPagerFragmentAdapter but takes a list of titles; page count comes from fragments, so
 * titles must cover every fragment position.
 */
package com.jalrevio.erp.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ViewPagerFragmentAdapterList(
    fm: FragmentManager,
    private val fragments: MutableList<Fragment>,
    private val titles: List<String>,
) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getPageTitle(position: Int): CharSequence = titles[position]

}
