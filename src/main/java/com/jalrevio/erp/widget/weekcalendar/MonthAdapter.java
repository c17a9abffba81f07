/*
 * Builds the pages of a ViewPager, one MonthView per page, with each page's first month taken from
 * months at that page's position. Every page gets the same calendar and year. A month tap on any
 * page is forwarded to the optional OnMonthSelectListener. count must not exceed months.size(),
 * since instantiateItem indexes months by position.
 */
package com.jalrevio.erp.widget.weekcalendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.Calendar;
import java.util.List;

public class MonthAdapter extends PagerAdapter {

    private OnMonthSelectListener listener;
    private List<Integer> months;
    private Calendar calendar;
    private Context context;
    private int count;
    private int year;

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page key handed back by instantiateItem is the MonthView itself, so identity
        // comparison is enough.
        return view == o;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as changed makes notifyDataSetChanged destroy and rebuild all
        // pages, so new year or calendar values are drawn.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int startMonth = months.get(position);
        final MonthView monthView = new MonthView(context, startMonth, calendar, year);
        monthView.setOnMonthClickListener(new MonthView.OnMonthClickListener() {
            @Override
            public void onMonthClick(int month) {
                if (listener != null) {
                    listener.onMonthSelected(month);
                }
            }
        });
        container.addView(monthView);
        return monthView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnMonthSelectListener {
        void onMonthSelected(int month);
    }
}
