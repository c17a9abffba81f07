/*
 * Builds SpannableStringBuilder text from two or three string segments and gives each segment its
 * own pixel text size; most of the builders also apply a colour resolved from a colour resource
 * id. The two-segment builders join x + y. They return a placeholder when both segments are empty
 * and plain, unstyled text when only one is. buildThreeSegmentText lays out x + z + y and styles
 * the two outer segments alike. The remaining methods are thin wrappers that fix argument order,
 * colours or sizes.
 */
package com.jalrevio.erp.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

import com.jalrevio.erp.R;
import com.jalrevio.erp.app.ErpApp;

public class SpanTextBuilder {

    //    默认字体大小
    private final static int defaultTextSize = ScreenUtils.spToPx(12);

    /**
     * 设置为双字号文本
     */
    public static SpannableStringBuilder buildTwoColorText(String x, int sizeX, String y, int sizeY) {
        // Sizes go straight to AbsoluteSizeSpan, so sizeX and sizeY are in pixels.
        if (TextUtils.isEmpty(x) && TextUtils.isEmpty(y)) {
            return new SpannableStringBuilder("暂无数据");
        }
        if (TextUtils.isEmpty(x)) {
            return new SpannableStringBuilder(y);
        }
        if (TextUtils.isEmpty(y)) {
            return new SpannableStringBuilder(x);
        }
        SpannableStringBuilder span = new SpannableStringBuilder(x + y);
        // x covers [0, x.length()) and y the range after it: with x "Total " and y "12" the ranges
        // are [0,6) and [6,8).
        span.setSpan(new AbsoluteSizeSpan(sizeX), 0, x.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(sizeY), x.length(),
                x.length() + y.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 设置为双字体双色字体
     */
    public static SpannableStringBuilder buildColoredText(String x, int colorX, int sizeX,
                                                          String y, int colorY, int sizeY) {
        if (TextUtils.isEmpty(x) && TextUtils.isEmpty(y)) {
            return new SpannableStringBuilder("暂无数据");
        }
        if (TextUtils.isEmpty(x)) {
            return new SpannableStringBuilder(y);
        }
        if (TextUtils.isEmpty(y)) {
            return new SpannableStringBuilder(x);
        }
        // Colours are looked up by resource id through the application context, so colorX and
        // colorY must be colour resource ids, not ARGB values.
        Context context = ErpApp.getAppContext();
        SpannableStringBuilder span = new SpannableStringBuilder(x + y);
        // INCLUSIVE_EXCLUSIVE lets text inserted at the start of a segment take its colour, while
        // the size spans use EXCLUSIVE_EXCLUSIVE and do not grow.
        span.setSpan(new ForegroundColorSpan(
                ContextCompat.getColor(context, colorX)), 0, x.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(sizeX), 0, x.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(context, colorY)),
                x.length(), x.length() + y.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(sizeY), x.length(),
                x.length() + y.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableStringBuilder buildStyledText(String x, int colorX, int sizeX,
                                                         boolean isBold,
                                                         String y, int colorY, int sizeY) {
        if (TextUtils.isEmpty(x) && TextUtils.isEmpty(y)) {
            return new SpannableStringBuilder("暂无数据");
        }
        if (TextUtils.isEmpty(x)) {
            return new SpannableStringBuilder(y);
        }
        if (TextUtils.isEmpty(y)) {
            return new SpannableStringBuilder(x);
        }
        Context context = ErpApp.getAppContext();
        SpannableStringBuilder span = new SpannableStringBuilder(x + y);
        span.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(context, colorX)), 0, x.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(sizeX), 0, x.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(context, colorY)),
                x.length(), x.length() + y.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(sizeY), x.length(),
                x.length() + y.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // In this builder bold applies only to the second segment, y.
        if (isBold) {
            span.setSpan(new StyleSpan(Typeface.BOLD), x.length(), x.length() + y.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static SpannableStringBuilder buildThreeSegmentText(String x, String y,
                                                               int colorX, int sizeX,
                                                               String z, int colorY, int sizeY) {
        // Unlike the two-segment builders, an empty value in any of the three segments yields the
        // placeholder rather than partial text.
        if (TextUtils.isEmpty(x) || TextUtils.isEmpty(y) || TextUtils.isEmpty(z)) {
            return new SpannableStringBuilder("暂无数据");
        }
        Context context = ErpApp.getAppContext();
        // The middle segment is z, not y: the text reads x, then z, then y, and z is the part
        // styled with colorY and sizeY.
        SpannableStringBuilder span = new SpannableStringBuilder(x + z + y);
        span.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(context, colorX)), 0, x.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(sizeX), 0, x.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Example: x "ab", z "cde" and y "f" give "abcdef"; colorX and sizeX cover [0,2) and
        // [5,6), while colorY and sizeY cover [2,5).
        span.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(context, colorY)),
                x.length(), x.length() + z.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(sizeY), x.length(),
                x.length() + z.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(context,
                                colorX)),
                x.length() + z.length(), x.length() + z.length() + y.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(sizeX), x.length() + z.length(),
                x.length() + z.length() + y.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static SpannableStringBuilder buildOptionalBoldText(boolean isBold,
                                                               String x, int colorX, int sizeX,
                                                               String y, int colorY, int sizeY) {
        if (TextUtils.isEmpty(x) && TextUtils.isEmpty(y)) {
            return new SpannableStringBuilder("暂无数据");
        }
        if (TextUtils.isEmpty(x)) {
            return new SpannableStringBuilder(y);
        }
        if (TextUtils.isEmpty(y)) {
            return new SpannableStringBuilder(x);
        }
        Context context = ErpApp.getAppContext();
        SpannableStringBuilder span = new SpannableStringBuilder(x + y);
        span.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(context, colorX)), 0, x.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Here bold applies to the first segment, x.
        if (isBold) {
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, x.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        span.setSpan(new AbsoluteSizeSpan(sizeX), 0, x.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(context, colorY)),
                x.length(), x.length() + y.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(sizeY), x.length(),
                x.length() + y.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /*
     * The builders above under the names part of the callers use.
     */
    public static SpannableStringBuilder spanString(String x, int colorX, int sizeX, String y, int colorY, int sizeY) {
        return buildColoredText(x, colorX, sizeX, y, colorY, sizeY);
    }

    public static SpannableStringBuilder spanString(boolean isBold, String x, int colorX, int sizeX, String y, int colorY, int sizeY) {
        return buildOptionalBoldText(isBold, x, colorX, sizeX, y, colorY, sizeY);
    }

    public static SpannableStringBuilder spanString(String x, String y, int colorX, int sizeX, String z, int colorY, int sizeY) {
        return buildThreeSegmentText(x, y, colorX, sizeX, z, colorY, sizeY);
    }

    public static SpannableStringBuilder createSpan(String x, int colorX, int sizeX, String y, int colorY, int sizeY) {
        return buildColoredText(x, colorX, sizeX, y, colorY, sizeY);
    }

    public static SpannableStringBuilder createSpanWithStyle(boolean isBold, String x, int colorX, int sizeX, String y, int colorY, int sizeY) {
        return buildOptionalBoldText(isBold, x, colorX, sizeX, y, colorY, sizeY);
    }

    public static SpannableStringBuilder buildAccentText(String accentText, String suffixText) {
        // Both segments use defaultTextSize, which is 12 sp converted by ScreenUtils.spToPx once,
        // when the class is loaded.
        return buildColoredText(accentText, R.color.colorAccent, defaultTextSize, suffixText, R.color.warning, defaultTextSize);
    }

    public static SpannableStringBuilder buildDownloadConfirmText(Context context, String fileName) {
        // The file name is the middle segment: the two fixed phrases get black_2 at 14 dp, and the
        // file name gets colorPrimary at 12 dp.
        return buildThreeSegmentText("您要下载 ", " 这个文件吗？",
                R.color.black_2, ScreenUtils.dpToPxByDensity(context, 14),
                fileName, R.color.colorPrimary, ScreenUtils.dpToPxByDensity(context, 12));
    }

    public static SpannableStringBuilder buildWhiteText(String titleText, int titleSize, String contentText, int contentSize) {
        // android.R.color.white is a resource id, which buildColoredText resolves like any app
        // colour.
        return buildColoredText(titleText, android.R.color.white, titleSize, contentText, android.R.color.white, contentSize);
    }

    public static SpannableStringBuilder buildDefaultText(String leftText, String rightText, String content) {
        // The left and right texts get the warning colour and the content gets black_5, all at 17
        // sp; if any of the three is empty, the placeholder is returned.
        return buildThreeSegmentText(leftText, rightText,
                R.color.warning,
                ScreenUtils.spToPx(17),
                content,
                R.color.black_5,
                ScreenUtils.spToPx(17));
    }
}
