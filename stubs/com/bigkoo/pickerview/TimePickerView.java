// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): a dialog with year/month/day(/hour/minute) wheels
// kept inside the range date; submit returns the chosen date to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Where the library draws its own wheel views, this stub uses platform NumberPickers and
 * recomputes their bounds in limitWheels after each scroll; a wheel takes the range date's field
 * as a bound only while every wheel before it sits on that date's values, e.g. with a start of
 * 2000-03-15, year 2000 gives months 3–12 and month 3 then gives days 15–31.
 */
public class TimePickerView extends BasePickerView {
    public enum Type {
        YEAR_MONTH, YEAR_MONTH_DAY, YEAR_MONTH_DAY_HOUR_MIN
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private final Style style = new Style();
        private Type type = Type.YEAR_MONTH_DAY;
        private String[] labels = {"", "", "", "", "", ""};
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        /** Texts shown after the year, month, day, hour, minute and second. */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder setSubmitColor(int color) {
            style.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            style.cancelColor = color;
            return this;
        }

        public Builder setBgColor(int color) {
            style.bgColor = color;
            return this;
        }

        public Builder setDividerColor(int color) {
            style.dividerColor = color;
            return this;
        }

        public Builder setContentSize(int sizeSp) {
            style.contentSize = sizeSp;
            return this;
        }

        /** The date the wheels start on. */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** The first and last date that can be picked. */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    // year, month (1-12), day, hour, minute
    private final NumberPicker[] wheels;

    private TimePickerView(Builder builder) {
        super(builder.context, builder.style);
        listener = builder.listener;
        start = builder.startDate != null ? builder.startDate : dateOf(1900, 0, 1, 0, 0);
        end = builder.endDate != null ? builder.endDate : dateOf(2100, 11, 31, 23, 59);
        int count = builder.type == Type.YEAR_MONTH ? 2 : builder.type == Type.YEAR_MONTH_DAY ? 3 : 5;
        wheels = new NumberPicker[count];
        Calendar initial = builder.date != null ? builder.date : Calendar.getInstance();
        for (int i = 0; i < count; i++) {
            final String label = builder.labels[i];
            final boolean padded = i >= 3;
            wheels[i] = addWheel();
            wheels[i].setFormatter(value -> (padded && value < 10 ? "0" + value : String.valueOf(value)) + label);
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> limitWheels());
        }
        wheels[0].setMinValue(start.get(Calendar.YEAR));
        wheels[0].setMaxValue(end.get(Calendar.YEAR));
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                limitWheels();
            }
            // No wheel here wraps, so setValue pulls a starting date that lies outside the range
            // to the nearest bound of that wheel.
            wheels[i].setValue(fieldOf(initial, i));
        }
        limitWheels();
    }

    private static Calendar dateOf(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar;
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private static int fieldOf(Calendar calendar, int wheel) {
        return calendar.get(FIELDS[wheel]) + (wheel == 1 ? 1 : 0);
    }

    /** Sets each wheel's bounds from the wheels before it: the range date's edges, else the calendar's. */
    private void limitWheels() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 1; i < wheels.length; i++) {
            atStart &= wheels[i - 1].getValue() == fieldOf(start, i - 1);
            atEnd &= wheels[i - 1].getValue() == fieldOf(end, i - 1);
            int max = i == 1 ? 12 : i == 2 ? daysInMonth() : i == 3 ? 23 : 59;
            wheels[i].setMinValue(atStart ? fieldOf(start, i) : i <= 2 ? 1 : 0);
            wheels[i].setMaxValue(atEnd ? fieldOf(end, i) : max);
        }
    }

    private int daysInMonth() {
        Calendar calendar = dateOf(wheels[0].getValue(), wheels[1].getValue() - 1, 1, 0, 0);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    void onSubmit(View v) {
        limitWheels();
        Calendar picked = dateOf(wheels[0].getValue(), 0, 1, 0, 0);
        for (int i = 1; i < wheels.length; i++) {
            picked.set(FIELDS[i], wheels[i].getValue() - (i == 1 ? 1 : 0));
        }
        if (listener != null) {
            listener.onTimeSelect(picked.getTime(), v);
        }
    }
}
