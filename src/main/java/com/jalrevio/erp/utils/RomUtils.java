package com.jalrevio.erp.utils;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Tells MIUI and Flyme apart by their system properties, and darkens the status bar text.
 */
public class RomUtils {

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isFlyme() {
        return getSystemProperty("ro.build.display.id").toLowerCase(Locale.ROOT).contains("flyme");
    }

    public static void setMiuiDarkStatusBar(Window window, boolean dark) {
        setDarkStatusBar(window, dark);
    }

    public static void setMeizuDarkStatusBar(Window window, boolean dark) {
        setDarkStatusBar(window, dark);
    }

    /**
     * Both ROMs honour the platform's light-status-bar flag, which draws the icons dark.
     */
    private static void setDarkStatusBar(Window window, boolean dark) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * The value of a system property, or "" when it is unset or cannot be read.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
