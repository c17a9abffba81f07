/*
 * Draws one horizontal row of week buttons for the month of the given calendar. The number of
 * buttons comes from DateUtil.countSundays, and numbering starts at the month's first week index
 * from DateUtil.getWeekIndexOfMonth. A button is highlighted when its week number equals
 * currentWeek in today's year. For the month that DateUtil.isSameMonthAsWeekAgo accepts, buttons
 * are relabelled as last week and this week, and later weeks are disabled. Taps report the month
 * calendar and the absolute week number.
 */
package com.jalrevio.erp.widget.weekcalendar;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevio.erp.R;
import com.jalrevio.erp.utils.DateUtil;
import com.jalrevio.erp.utils.ScreenUtils;

import java.util.Calendar;

public class WeekView extends LinearLayout {

    private OnWeekClickListener clickListener;
    private final Calendar calendar;
    private final Calendar today;
    private final int weekCount;
    private final int currentWeek;
    private final int firstWeek;
    private final int screenWidth;

    public WeekView(Context context, Calendar calendar, Calendar today, int currentWeek) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        this.today = today;
        this.currentWeek = currentWeek;
        DisplayMetrics metrics = ScreenUtils.getDisplayMetrics2(context);
        screenWidth = metrics.widthPixels;
        // One button per Sunday that countSundays reports for the calendar's month.
        weekCount = DateUtil.countSundays(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        // Offset that turns a button index i into the absolute week number firstWeek + i, used in
        // labels, the highlight test and click callbacks.
        firstWeek = DateUtil.getWeekIndexOfMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        this.calendar = calendar;
        initWeekButtons(context);
    }

    private void initWeekButtons(Context context) {
        removeAllViews();
        for (int i = 0; i < weekCount; i++) {
            TextView week = new TextView(context);
            week.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            week.setPadding(0, ScreenUtils.dpToPxWithContext(context, 5), 0, ScreenUtils.dpToPxWithContext(context, 5));
            // Like MonthView, but with weekCount buttons and weekCount - 1 gaps of 10dp; with 5
            // weeks on a 1080px screen at density 3, (1080 - 90 - 120) / 5 = 174px.
            week.setWidth((screenWidth - ScreenUtils.dpToPxWithContext(context, 30) - ScreenUtils.dpToPxWithContext(context, 10) * (weekCount - 1)) / weekCount);
            week.setGravity(Gravity.CENTER);
            final int clickedWeek = i;
            week.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Reports the absolute week number, not the button index.
                        clickListener.onWeekClick(calendar, firstWeek + clickedWeek);
                    }
                }
            });
            // A null today means no button is highlighted.
            if (today == null || calendar.get(Calendar.YEAR) != today.get(Calendar.YEAR) || firstWeek + i != currentWeek) {
                week.setBackgroundResource(R.drawable.calendar_item_normal);
                week.setTextColor(getResources().getColor(R.color.calendar_text_normal));
            } else {
                week.setTextColor(Color.WHITE);
                week.setBackgroundResource(R.drawable.calendar_item_selected);
            }
            // Traced with lastWeek 10 and firstWeek 9 over five buttons: 9 is labelled 9周, 10
            // becomes 上周, 11 becomes 本周, and 12 and 13 are disabled. Disabling again comes after
            // setOnClickListener, which would otherwise restore clickability.
            if (DateUtil.isSameMonthAsWeekAgo(calendar)) {
                int lastWeek = DateUtil.countWeeksUntilLastWeek();
                if (firstWeek + i == lastWeek) {
                    week.setText("上周");
                } else if (firstWeek + i > lastWeek + 1) {
                    // weeks after the current one cannot be selected
                    week.setText((firstWeek + i) + "周");
                    week.setClickable(false);
                    week.setTextColor(getResources().getColor(R.color.calendar_text_disabled));
                    week.setBackgroundResource(R.drawable.calendar_item_disabled);
                } else if (firstWeek + i == lastWeek + 1) {
                    week.setText("本周");
                } else if (firstWeek + i < lastWeek) {
                    week.setText((firstWeek + i) + "周");
                }
            } else {
                week.setText((firstWeek + i) + "周");
            }
            addView(week);
        }
        // Right margins on all but the last button produce the weekCount - 1 gaps used in the
        // width formula.
        for (int i = 0; i < getChildCount(); i++) {
            if (i == getChildCount() - 1) {
                break;
            }
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            params.rightMargin = ScreenUtils.dpToPxWithContext(context, 10);
            child.setLayoutParams(params);
        }
    }

    public void setOnWeekClickListener(OnWeekClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Returns the month calendar this row was built from.
     */
    public Calendar getCalendar() {
        return calendar;
    }

    public interface OnWeekClickListener {
        void onWeekClick(Calendar calendar, int week);
    }
}
