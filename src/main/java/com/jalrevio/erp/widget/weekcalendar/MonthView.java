/*
 * Draws one horizontal row of four month buttons, starting at a zero-based month in the style of
 * Calendar.MONTH, for a given year. The button matching the month and year of the supplied
 * calendar is highlighted. In the real current year, months later than now are greyed out and made
 * unclickable. Taps on the remaining buttons report the zero-based month to the listener set
 * through setOnMonthClickListener.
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
import com.jalrevio.erp.utils.ScreenUtils;

import java.util.Calendar;

public class MonthView extends LinearLayout {

    private OnMonthClickListener clickListener;
    private final int startMonth;
    private final int screenWidth;
    private final Calendar calendar;
    private final int year;

    public MonthView(Context context, int startMonth, Calendar calendar, int year) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        this.calendar = calendar;
        this.startMonth = startMonth;
        this.year = year;
        DisplayMetrics metrics = ScreenUtils.getDisplayMetrics2(context);
        screenWidth = metrics.widthPixels;
        initMonthButtons(context);
    }

    private void initMonthButtons(Context context) {
        removeAllViews();
        for (int i = 0; i < 4; i++) {
            TextView month = new TextView(context);
            month.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            month.setPadding(0, ScreenUtils.dpToPxWithContext(context, 5), 0, ScreenUtils.dpToPxWithContext(context, 5));
            // The four buttons split the screen width minus 30dp of outer space and three 10dp
            // gaps; on a 1080px screen at density 3 that is (1080 - 90 - 90) / 4 = 225px each.
            month.setWidth((screenWidth - ScreenUtils.dpToPxWithContext(context, 30) - ScreenUtils.dpToPxWithContext(context, 10) * 3) / 4);
            month.setGravity(Gravity.CENTER);
            // The value stays zero-based like Calendar.MONTH; only the label adds 1, so startMonth
            // 4 gives the buttons 4 to 7, shown as 5月 to 8月.
            final int clickedMonth = startMonth + i;
            month.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onMonthClick(clickedMonth);
                    }
                }
            });
            int currentMonth = calendar.get(Calendar.MONTH);
            // The highlight follows the passed calendar, not the current date, and needs both the
            // year and the month to match.
            if (calendar.get(Calendar.YEAR) != year || clickedMonth != currentMonth) {
                month.setBackgroundResource(R.drawable.calendar_item_normal);
                month.setTextColor(getResources().getColor(R.color.calendar_text_normal));
            } else {
                month.setTextColor(Color.WHITE);
                month.setBackgroundResource(R.drawable.calendar_item_selected);
            }
            // months after the current one in the current year cannot be selected
            Calendar currentCal = Calendar.getInstance();
            // This check runs after the highlight and after setOnClickListener. It overrides the
            // highlight style, and setClickable(false) must come after setOnClickListener because
            // setting a listener makes the view clickable again.
            if (currentCal.get(Calendar.YEAR) == year && clickedMonth > currentCal.get(Calendar.MONTH)) {
                month.setClickable(false);
                month.setTextColor(getResources().getColor(R.color.calendar_text_disabled));
                month.setBackgroundResource(R.drawable.calendar_item_disabled);
            }
            month.setText((clickedMonth + 1) + "月");
            addView(month);
        }
        // Every button except the last gets a 10dp right margin, giving the three gaps assumed in
        // the width formula above.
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

    public void setOnMonthClickListener(OnMonthClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnMonthClickListener {
        void onMonthClick(int month);
    }
}
