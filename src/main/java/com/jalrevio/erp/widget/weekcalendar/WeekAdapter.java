/*
 * Builds the pages of a ViewPager, one WeekView per page, each built from the month Calendar at
 * that page's position in weeks. All pages share today and currentWeek, which select the
 * highlighted week. A week tap is forwarded with its month calendar and absolute week number to
 * the optional OnWeekSelectListener. count must not exceed weeks.size().
 */
package com.jalrevio.erp.widget.weekcalendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.Calendar;
import java.util.List;

public class WeekAdapter extends PagerAdapter {

    private OnWeekSelectListener listener;
    private List<Calendar> weeks;
    private int currentWeek;
    private Calendar today;
    private int count;
    private Context context;

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page key is the WeekView itself, matching what instantiateItem returns.
        return view == o;
    }

    @Override
    public int getCount() {
        return count;
    }


    @Override
    public int getItemPosition(Object object) {
        // Treating every page as changed makes notifyDataSetChanged rebuild all pages, so changes
        // to today or currentWeek show up.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Calendar calendar = weeks.get(position);
        final WeekView weekView = new WeekView(context, calendar, today, currentWeek);
        weekView.setOnWeekClickListener(new WeekView.OnWeekClickListener() {
            @Override
            public void onWeekClick(Calendar calendar, int week) {
                if (listener != null) {
                    listener.onWeekSelected(calendar, week);
                }
            }
        });
        container.addView(weekView);
        return weekView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnWeekSelectListener {
        void onWeekSelected(Calendar calendar, int week);
    }
}
