/*
 * State-saving pager adapter whose page count and pages come straight from its private fragment
 * list.
 */
package com.jalrevio.erp.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class BaseViewPageAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public int getItemPosition(@NonNull Object object) {
        // With POSITION_NONE, every notifyDataSetChanged makes the ViewPager drop and rebuild each
        // page instead of keeping current ones.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // No bounds check is made; the ViewPager asks only for positions below getCount.
        return fragments.get(position);
    }

    protected BaseViewPageAdapter(FragmentManager fm) {
        super(fm);
    }

}
