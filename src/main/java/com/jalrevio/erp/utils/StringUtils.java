package com.jalrevio.erp.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import androidx.core.content.ContextCompat;

import java.util.Random;

/**
 * String building helpers. Null parts are left out of every joined string.
 */
public class StringUtils {

    /**
     * Avatar background colours, picked at random for each name badge.
     */
    private static final int[] AVATAR_COLORS = {
            0xFF4A90E2, 0xFF50B86C, 0xFFF5A623, 0xFFE5625C, 0xFF9B6FD6, 0xFF3FB5B0
    };

    private static final Random RANDOM = new Random();

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            if (part != null) {
                builder.append(part);
            }
        }
        return builder.toString();
    }

    public static String joinNonNull(Object... parts) {
        return concat(parts);
    }

    public static String joinNonNullText(Object... parts) {
        return concat(parts);
    }

    public static String join(Object... parts) {
        return concat(parts);
    }

    public static String contactString(Object... parts) {
        return concat(parts);
    }

    public static String concatValues(Object... parts) {
        return concat(parts);
    }

    public static String firstNonEmpty(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    public static String nonEmptyOrEmpty(String value) {
        return value == null ? "" : value;
    }

    public static int randomColor(Context context) {
        return AVATAR_COLORS[RANDOM.nextInt(AVATAR_COLORS.length)];
    }

    /**
     * The last two characters of a name, or the whole name when it is shorter.
     */
    public static String shortName(String name) {
        if (name == null) {
            return "";
        }
        return name.length() > 2 ? name.substring(name.length() - 2) : name;
    }

    /**
     * The file name from a Content-Disposition header, else from the url.
     */
    public static String resolveFileName(String contentDisposition, String url) {
        return URLUtil.guessFileName(url, contentDisposition, null);
    }

    public static String resolveFileNameFromResponse(okhttp3.Response response, String url) {
        return resolveFileName(response.header("Content-Disposition"), url);
    }

    /**
     * Groups the integer digits by thousands and keeps the rest: "1234567.80" gives "1,234,567.80".
     */
    public static String formatThousands(String number) {
        int point = number.indexOf('.');
        String integer = point < 0 ? number : number.substring(0, point);
        String rest = point < 0 ? "" : number.substring(point);
        return integer.replaceAll("(\\d)(?=(\\d{3})+$)", "$1,") + rest;
    }

    /**
     * Colours the view's background with a colour resource, keeping a shape background's outline.
     */
    public static void setBackgroundColor(View view, int colorRes) {
        int color = ContextCompat.getColor(view.getContext(), colorRes);
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else {
            view.setBackgroundColor(color);
        }
    }
}
