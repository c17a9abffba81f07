/*
 * Does exact decimal arithmetic on numeric strings with BigDecimal and turns numbers into text
 * with DecimalFormat patterns. The arithmetic methods throw NumberFormatException on strings
 * BigDecimal cannot parse. The string formatters return "0.00" on empty or unparseable input. The
 * shared formatters use the default locale's symbols and HALF_EVEN rounding.
 */
package com.jalrevio.erp.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtils {
    // 直接new一个静态DecimalFormat
    private static final DecimalFormat TWO_DECIMAL_FORMAT = new DecimalFormat("0.00");

    private static final DecimalFormat ONE_DECIMAL_FORMAT = new DecimalFormat("0.0");

    private static final DecimalFormat FLEXIBLE_FORMAT = new DecimalFormat("#.##");

    public static String divide2(String divisor, String dividend) {
        BigDecimal future = new BigDecimal(divisor);
        BigDecimal past = new BigDecimal(dividend);
        // The first argument is the numerator and the quotient keeps its scale, so "10"/"3" gives
        // "3" and "10.00"/"3" gives "3.33". A zero divisor throws ArithmeticException.
        BigDecimal bigDecimal = future.divide(past, RoundingMode.HALF_UP);
        return bigDecimal.toPlainString();
    }

    public static String multiply2(String multiplicand, String multiplier) {
        BigDecimal future = new BigDecimal(multiplicand);
        BigDecimal past = new BigDecimal(multiplier);
        // The product is exact, and toPlainString avoids exponent notation, so "1E+3" times "2"
        // gives "2000".
        BigDecimal bigDecimal = future.multiply(past);
        return bigDecimal.toPlainString();
    }

    public static String multiply(String multiplicand, String multiplier) {
        return multiply2(multiplicand, multiplier);
    }

    public static String add2(String augend, String addend) {
        BigDecimal future = new BigDecimal(augend);
        BigDecimal past = new BigDecimal(addend);
        BigDecimal bigDecimal = future.add(past);
        return bigDecimal.toPlainString();
    }

    public static String caculatePlusBigDecimal(String augend, String addend) {
        return add2(augend, addend);
    }

    public static Double add(String augend, String addend) {
        return addToDouble(augend, addend);
    }

    public static Double addToDouble(String augend, String addend) {
        BigDecimal future = new BigDecimal(augend);
        BigDecimal past = new BigDecimal(addend);
        BigDecimal bigDecimal = future.add(past);
        // The sum is exact, but converting it to double can lose precision for values with many
        // digits.
        return bigDecimal.doubleValue();
    }

    //格式化金额
    public static String formatTwoDecimalsString(String number) {
        if (TextUtils.isEmpty(number)) {
            return "0.00";
        }
        try {
            double value = Double.parseDouble(number);
            // For example "3.14159" gives "3.14" and "5" gives "5.00".
            return TWO_DECIMAL_FORMAT.format(value);
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }

    public static String formatPercentString(String sb) {
        if (TextUtils.isEmpty(sb)) {
            return "0.00";
        }
        try {
            double v = Double.parseDouble(sb);
            // Values at or above 100 are capped at "100". Below that, FLOOR truncates to at most
            // two decimals, so 99.999 gives "99.99" and 12.5 gives "12.5".
            if (v >= 100) {
                return "100";
            } else {
                // A local instance keeps FLOOR from reaching the shared formatFlexible formatter.
                DecimalFormat df = new DecimalFormat("#.##");
                df.setRoundingMode(RoundingMode.FLOOR);
                return df.format(v);
            }
        } catch (Exception e) {
            return "0.00";
        }
    }

    //格式化金额(分组加入逗号,号)
    public static String formatGroupedInteger(double d) {
        DecimalFormat df = new DecimalFormat("#,###");
        // Rounds to a whole number with HALF_EVEN, so 1234567.5 gives "1,234,568".
        return df.format(d);
    }

    //格式化金额(分组加入逗号,号)
    public static String formatGroupedDecimal(double d) {
        DecimalFormat df = new DecimalFormat("#,###.00");
        // Always shows two decimals but no required integer digit, so 1234.5 gives "1,234.50" and
        // 0.5 gives ".50".
        return df.format(d);
    }

    public static boolean isLeadingZeroNumber(String text) {
        // Matches a 0 followed only by digits, such as "0" or "007"; "0.5", "10" and "" do not
        // match.
        String regex = "^0\\d*$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        if (matcher.matches())
            return true;
        else
            return false;
    }

    // 保留2位小数
    public static String formatTwoDecimals(float value) {
        return TWO_DECIMAL_FORMAT.format(value);
    }

    public static String formatFlexible(float value) {

        // Drops trailing zeros, so 2.5f gives "2.5" and 3.0f gives "3".
        return FLEXIBLE_FORMAT.format(value);
    }

    // 保留1位小数
    public static String formatOneDecimal(float value) {
        return ONE_DECIMAL_FORMAT.format(value);
    }
}
