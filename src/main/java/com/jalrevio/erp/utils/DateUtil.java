/*
 * Static date and time helpers for formatting, parsing, day and week counting, and time-of-day
 * comparisons. Shared SimpleDateFormat fields use Locale.CHINA. Methods that take a pattern string
 * build a new formatter on each call with the default locale. Calendar work uses the default time
 * zone and the current instant. On a parse failure the helpers print the stack trace and return a
 * fallback: "", -1, false or the current date. They do not throw.
 */
package com.jalrevio.erp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * These shared instances are also used by the parsing helpers below. parseDateTimeMillis uses
     * dateTimeFormat, isTimeBefore and isTimeAfter use timeFormat, and isDateBefore uses
     * dateFormat.
     */
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
    public static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    public static SimpleDateFormat chineseDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
    public static SimpleDateFormat chineseMonthDayTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
    public static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    public static SimpleDateFormat dayTimeFormat = new SimpleDateFormat("dd日 HH:mm", Locale.CHINA);
    public static SimpleDateFormat chineseFullFormat = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒", Locale.CHINA);
    public static SimpleDateFormat timeSecondFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    public static SimpleDateFormat sDayFormat = new SimpleDateFormat("dd", Locale.CHINA);
    /**
     * The formats above under the names part of the callers use.
     */
    public static SimpleDateFormat ymdFormat = dateFormat;
    /**
     * Each alias refers to the same object as dateFormat, monthFormat or dateTimeFormat. A setting
     * changed through one name, such as the time zone, therefore affects all of them.
     */
    public static SimpleDateFormat sDateFormat = dateFormat;
    public static SimpleDateFormat DATE_FORMAT = dateFormat;
    public static SimpleDateFormat yearMonthFormat = monthFormat;
    public static SimpleDateFormat DATE_FORMART_SECOND = dateTimeFormat;

    /**
     * 两个日期相减得到的分钟输
     *
     * @param date
     * @param date1
     */
    public static int minutesBetween(Date date, Date date1) {
        // Computes date1 minus date, so the result is negative when date1 is earlier. Integer
        // division truncates toward zero: 90 seconds gives 1 and -90 seconds gives -1.
        long datetime = date1.getTime() - date.getTime();
        return (int) (datetime / 1000 / 60);
    }

    /**
     * Compares only year and month with the moment seven days before now. On the 3rd of a month,
     * the week-ago date falls in the previous month.
     */
    public static boolean isSameMonthAsWeekAgo(Calendar selectedCalendar) {
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DATE, -7);
        return selectedCalendar.get(Calendar.YEAR) == weekAgo.get(Calendar.YEAR) &&
                selectedCalendar.get(Calendar.MONTH) == weekAgo.get(Calendar.MONTH);
    }

    /**
     * Both formatters are built from the given patterns on each call. An unparsable date returns
     * "".
     */
    public static String convertDateFormat(String srcFormat, String dstFormat, String date) {
        SimpleDateFormat srcFormatter = new SimpleDateFormat(srcFormat, Locale.CHINA);
        SimpleDateFormat dstFormatter = new SimpleDateFormat(dstFormat, Locale.CHINA);
        try {
            Date srcDate = srcFormatter.parse(date);
            return dstFormatter.format(srcDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String convertFormat(SimpleDateFormat srcFormatter, SimpleDateFormat dstFormatter, String date) {
        try {
            Date srcDate = srcFormatter.parse(date);
            return dstFormatter.format(srcDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 相差天数
     *
     * @param date     开始
     * @param dateTime 结束
     */
    public static Double daysBetween(Long date, Long dateTime) {
        // The result is fractional and signed. A 36-hour gap gives 1.5, and an end before the
        // start gives a negative value.
        long diff = dateTime - date;
        double days = diff / (24.0 * 60 * 60 * 1000);
        return Double.parseDouble(String.valueOf(days));
    }

    public static String getCurrentYearMonth() {
        //获取系统当前时间
        Calendar calendar = Calendar.getInstance();
        //获取当前月
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        // The month is not zero-padded, so March gives month part "3".
        return StringUtils.joinNonNull(year, "-", month);
    }

    public static String getCurrentDate() {
        //获取系统当前时间
        Calendar calendar = Calendar.getInstance();
        //获取当前月
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DATE);
        // Neither the month nor the day is padded, unlike formatYmd.
        return StringUtils.joinNonNull(year, "-", month, "-", day);
    }

    public static String getCurrentYearMonthPadded() {
        //获取系统当前时间
        Calendar calendar = Calendar.getInstance();
        //获取当前月
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        String monthStr = "";
        // Months below 10 get a leading zero, so March gives "03".
        if (month < 10) {
            monthStr = "0" + month;
        } else {
            monthStr = String.valueOf(month);
        }
        return StringUtils.joinNonNull(year, "-", monthStr);
    }

    public static String formatTime(long timeInMillis, String format) {
        // SimpleDateFormat.format accepts a Number as epoch milliseconds. The default locale is
        // used here, unlike the shared fields.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(timeInMillis);
    }

    public static String formatDate(long timeInMillis, String format) {
        return formatTime(timeInMillis, format);
    }

    public static String formatDate(int year, int month, int day) {
        // The month is zero-based, as in Calendar.
        return formatYmd(year, month, day);
    }

    public static Date parseDate(String format, String time){
        // A parse failure returns the current time, so callers can't tell a failure from a valid
        // "now".
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            return sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    /**
     * The month is zero-based and gets 1 added; the day is used as given. Both are padded to two
     * digits, so formatYmd(y, 0, 5) gives "y-01-05".
     */
    public static String formatYmd(int year, int month, int day){
        StringBuilder timeSB = new StringBuilder();
        timeSB.append(year).append("-");
        int infactMonth = month + 1;
        if(infactMonth<10){
            timeSB.append("0").append(infactMonth);
        }else {
            timeSB.append(infactMonth);
        }
        timeSB.append("-");
        if (day < 10) {
            timeSB.append("0").append(day);
        }else {
            timeSB.append(day);
        }
        return timeSB.toString();
    }

    /**
     * Returns 23:59:59 of the given date's local day, or 0 for null.
     */
    public static long endOfDayMillis(Date calendar) {
        Calendar temp = Calendar.getInstance();
        Long result = 0L;
        if (calendar != null) {
            temp.setTime(calendar);
            int year = temp.get(Calendar.YEAR);
            int month = temp.get(Calendar.MONTH);
            int day = temp.get(Calendar.DAY_OF_MONTH);
            // clear() resets every field, including milliseconds, so the result ends in .000 and
            // nothing is carried over from the input time.
            temp.clear();
            temp.set(year, month, day, 23, 59, 59);

            result = temp.getTimeInMillis();

            return result;
        } else {
            return result;
        }
    }

    /**
     * Like endOfDayMillis, but with the time supplied by the caller. Calendar is lenient by
     * default, so hour 24 rolls over to 00:00 of the next day. A null date returns 0.
     */
    public static long setTimeOfDay(Date date, int hour, int minute, int second) {
        Calendar temp = Calendar.getInstance();
        Long result = 0L;
        if (date != null) {
            temp.setTime(date);
            int year = temp.get(Calendar.YEAR);
            int month = temp.get(Calendar.MONTH);
            int day = temp.get(Calendar.DAY_OF_MONTH);
            temp.clear();
            temp.set(year, month, day, hour, minute, second);

            result = temp.getTimeInMillis();

            return result;
        } else {
            return result;
        }
    }

    /**
     * 获取某月的开始在该年中是第几周
     *
     * @param year  年
     * @param month 月
     * @return 第几周
     */
    public static int getWeekIndexOfMonth(int year, int month) {
        // The month is zero-based, and January always returns 1. Otherwise the method walks from
        // January 1, one day at a time until the first Sunday and then a week at a time. It counts
        // each Sunday passed and returns that count plus one as soon as a step lands in the target
        // month. It returns 0 if the year ends first, for example when month is 12.
        if (month == 0) {
            return 1;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        int weekCount = 0;
        while (calendar.get(Calendar.YEAR) == year) {
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                weekCount++;
                LogUtils.logDebug("date:%s",(calendar.get(Calendar.MONTH)+1)+"月"+weekCount+"周最后一天"+calendar.get(Calendar.DATE)+"日") ;
                calendar.add(Calendar.DATE, 7);
            } else {
                calendar.add(Calendar.DATE, 1);
            }
            if (calendar.get(Calendar.MONTH) == month) {
                return weekCount + 1;
            }
        }
        return 0;
    }

    /**
     * 本年度截至上周是第几周
     */
    public static int countWeeksUntilLastWeek() {
        // 获取当前日期
        Calendar currentDate = Calendar.getInstance();
        // 设置当前日期为上周
        currentDate.add(Calendar.DATE, -7);
        // 获取当前年份
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, currentDate.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        int weekCount = 0;
        while (calendar.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)) {
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                weekCount++;
                calendar.add(Calendar.DATE, 7);
                if (calendar.before(currentDate)) {
                    continue;
                }
                return weekCount + 1;
            } else {
                calendar.add(Calendar.DATE, 1);
            }
        }
        return 0;
    }
    /**
     * Index 0 is Sunday, so Calendar.DAY_OF_WEEK minus 1 gives the index.
     */
    private static final String[] WEEK_DAY_NAMES =new String[] {"日","一","二","三","四","五","六"};

    /**
     * The month is zero-based. An out-of-range month such as 12 rolls into January of the next
     * year, where get(MONTH) is 0, so the loop never runs and the result is 0.
     */
    public static int countSundays(int year, int month) {
        // Set the calendar to the first day of the specified month and year
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        int sundayCount = 0;
        // Loop through all the days of the month and count all the Sundays
        while (calendar.get(Calendar.MONTH) == month) {
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                sundayCount++;
                calendar.add(Calendar.DATE, 7); // Add a week to avoid counting the same Sunday twice
            } else {
                calendar.add(Calendar.DATE, 1); // If it's not Sunday, move to the next day
            }
        }
        return sundayCount;
    }

    /**
     * Both instants are shifted by the raw UTC offset, which leaves out daylight saving, so the
     * division lines up with local period boundaries. The result is the number of boundaries
     * crossed. With a one-day divisor, 23:00 yesterday to 01:00 now gives 1 even though only two
     * hours have passed.
     */
    public static long getPeriodsBetween(long start, long divisor) {
        TimeZone tz = TimeZone.getDefault();
        int offset = tz.getRawOffset();
        long now = System.currentTimeMillis();
        long before = (start + offset) / divisor;
        return (now + offset) / divisor - before;
    }

    /**
     * Parses with the shared "yyyy-MM-dd HH:mm:ss" format and returns -1 on failure.
     */
    public static long parseDateTimeMillis(String sDateTime) {
        Date d = null;
        try {
            d = dateTimeFormat.parse(sDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (d == null) {
            return -1;
        } else {
            return d.getTime();
        }
    }

    /**
     * 格式化小时分钟 HH:mm
     *
     * @param hour
     * @param minute
     */
    public static String formatHourMinute(int hour, int minute) {
        // Pads single digits to two, with no range check: formatHourMinute(7, 5) gives "07:05" and
        // 25 stays "25".
        StringBuilder timeSB = new StringBuilder();
        if (hour < 10) {
            timeSB.append("0").append(hour);
        } else {
            timeSB.append(hour);
        }
        timeSB.append(":");
        if (minute < 10) {
            timeSB.append("0").append(minute);
        } else {
            timeSB.append(minute);
        }
        return timeSB.toString();
    }

    /**
     * Returns true when time2 is strictly earlier than time1: ("09:00", "08:30") is true and equal
     * times are false.
     */
    public static boolean isTimeBefore(String time1, String time2) {
        try {
            Date date1 = timeFormat.parse(time1);
            Date date2 = timeFormat.parse(time2);
            return date2.before(date1);
        } catch (ParseException e) {
            e.printStackTrace();
            return false; // If parsing fails, consider it as not before
        }

    }

    /**
     * Returns true when time2 is strictly later than time1. Equal times give false.
     */
    public static boolean isTimeAfter(String time1, String time2) {
        try {
            Date date1 = timeFormat.parse(time1);
            Date date2 = timeFormat.parse(time2);
            return date2.after(date1) ;
        } catch (ParseException e) {
            e.printStackTrace();
            return false; // If parsing fails, consider it as not after
        }
    }

    /**
     * Returns true when date2 is strictly earlier than date1. Any exception, including a null
     * argument, leaves the result false.
     */
    public static boolean isDateBefore(String date1, String date2) {
        boolean result = false;
        try
        {
            Date parse = dateFormat.parse(date1);
            Date parse1 = dateFormat.parse(date2);
            if (parse1.before(parse)){
                result = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }


    public static String getNowFormatted(String format) {
        return formatTime(new Date().getTime(), format);
    }

    /**
     * The argument is an epoch-millisecond instant. The result counts local calendar days from
     * that instant to now, so 0 means the same day.
     */
    public static long getDaysFromToday(long day) {
        long oneDay = 24 * 60 * 60 * 1000L;
        return getPeriodsBetween(day, oneDay);
    }

    /**
     * Calendar months are zero-based, so 1 is added to give 1 to 12.
     */
    public static int getCurrentMonth() {
        // 获取当前日期
        Calendar currentDate = Calendar.getInstance();
        // 获取当前月份（注意月份从0开始，即0表示1月）
        return currentDate.get(Calendar.MONTH) + 1;
    }

    public static int getCurrentYear() {
        // 获取当前日期
        Calendar currentDate = Calendar.getInstance();
        // 获取当前年份
        return currentDate.get(Calendar.YEAR);
    }

    public static boolean isToday(long day) {
        return getDaysFromToday(day) == 0;
    }
}
