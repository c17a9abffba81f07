/*
 * Takes a snapshot of one Calendar at construction: year, 1-based month, day, weekday name, a date
 * formatted by DateUtil.dateFormat, a year-month-day Chinese string and a UTC timestamp. Only
 * getYear exposes a field. The timestamp comes from the current time, not from the calendar passed
 * in.
 */
package com.jalrevio.erp.utils;

import android.text.format.DateFormat;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 一个持有当前日历的年、月、日等属性的类
 */
public class DateInfo {
    @NonNull
    private final Calendar calendar;
    private int day;
    private int year;
    private int month;
    private String weekday;
    private String isoDate;
    private String chineseDate;
    private String isoTimestamp;

    public DateInfo(@NonNull Calendar calendar) {
        this.calendar = calendar;
        initFields();
    }

    private void initFields() {
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 turns January from 0 into 1.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        weekday = getWeekdayName(calendar);
        isoDate = formatChineseDate(calendar.getTime());
        chineseDate =
                year + "年" + month + "月" + day + "日";
        isoTimestamp = getTimestamp().toString();
    }

    public CharSequence getTimestamp() {
        // Subtracting the zone and daylight offsets from the current local time gives UTC, which
        // is then printed with a literal Z suffix.
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        int tz = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        cal.add(Calendar.MILLISECOND, -tz);
        return DateFormat.format("yyyy'-'MM'-'dd'T'kk':'mm':'ss'Z'", cal);
    }

    public static String formatChineseDate(Date date) {
        return DateUtil.dateFormat.format(date);
    }

    public static String getWeekdayName(Calendar calendar) {
        // Uses the default locale, so the weekday name follows the device language.
        return new SimpleDateFormat("EEEE").format(calendar.getTime());
    }

    public int getYear() {
        return year;
    }

}
