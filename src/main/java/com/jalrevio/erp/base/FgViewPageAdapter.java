/*
 * Pager adapter over a fragment list the caller supplies. The list is kept by reference, so its
 * size and order decide the pages.
 */
package com.jalrevio.erp.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FgViewPageAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    @Override
    public int getCount() {
        // A null list passed to the constructor makes this throw.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    protected FgViewPageAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        // The list is not copied, so the caller's later edits show up here after
        // notifyDataSetChanged.
        this.fragments = fragments;
    }
}
