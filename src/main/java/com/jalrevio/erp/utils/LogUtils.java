/*
 * Writes log lines under one tag, each prefixed with the thread id and the calling class and
 * method, as in "[12] Inner.run: text". Debug and verbose lines need debugEnabled or the tag to be
 * loggable at that level, while error lines are always written.
 */
package com.jalrevio.erp.utils;

import android.util.Log;

import java.util.Locale;

public class LogUtils {
    public static String TAG = "GoldMantisErp";
    /**
     * isDebugBuild returns false, so debug and verbose output depends only on the isLoggable
     * checks.
     */
    private static boolean debugEnabled = isDebugBuild();
    public static final boolean verboseLoggable = Log.isLoggable(TAG, Log.VERBOSE);
    public static final boolean debugLoggable = Log.isLoggable(TAG, Log.DEBUG);

    private static String formatMessage(String message, Object... args) {
        // Without args the message is used as is, so a '%' in it is not parsed.
        if (args != null && args.length >= 1) {
            message = String.format(Locale.US, message, args);
        }

        Throwable throwable = new Throwable().fillInStackTrace();
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        String location = "<unknown>";
        // Index 0 is this method and 1 the public log method, so 2 is the caller; a.b.Outer$Inner
        // becomes Inner.
        for (int i = 2; i < stackTrace.length; i++) {
            if (!stackTrace[i].getClass().equals(LogUtils.class)) {
                String className = stackTrace[i].getClassName();
                className = className.substring(className.lastIndexOf('.') + 1);
                className = className.substring(className.lastIndexOf('$') + 1);
                location = className + "." + stackTrace[i].getMethodName();
                break;
            }
        }
        return String.format(Locale.US, "[%d] %s: %s",
                Thread.currentThread().getId(), location, message);
    }

    public static void logDebug(String message, Object... args) {
        if (debugEnabled) {
            Log.d(TAG, formatMessage(message, args));
        } else if (debugLoggable) {
            Log.d(TAG, formatMessage(message, args));
        }
    }

    public static void logVerbose(String message, Object... args) {
        if (debugEnabled) {
            Log.v(TAG, formatMessage(message, args));
        } else if (verboseLoggable) {
            Log.v(TAG, formatMessage(message, args));
        }
    }

    public static void logError(String message, Object... args) {
        Log.e(TAG, formatMessage(message, args));
    }

    public static boolean isDebugBuild() {
        return false;
    }
}
