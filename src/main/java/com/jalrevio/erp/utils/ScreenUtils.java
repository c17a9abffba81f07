/*
 * Reads display sizes and converts dp and sp units to pixels. density, screenWidth and the status
 * bar resource id are captured from the application context when the class first loads, so that
 * context must exist by then. The other methods query the display or system resources on each
 * call. The real-size methods include system bars, while getDisplayHeight and getDisplayWidth use
 * getMetrics, which can leave them out.
 */
package com.jalrevio.erp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.jalrevio.erp.app.ErpApp;

import java.math.BigDecimal;

public class ScreenUtils {
    public static float density = ErpApp.getAppContext().getResources().getDisplayMetrics().density;
    /**
     * Read once when the class loads, like density.
     */
    public static int screenWidth = ErpApp.getAppContext().getResources().getDisplayMetrics().widthPixels;
    /**
     * If the platform has no such resource the id is 0, and getStatusBarHeight then throws
     * Resources.NotFoundException.
     */
    private static int statusBarHeightRes = ErpApp.getAppContext().getResources().getIdentifier("status_bar_height", "dimen", "android");

    /**
     * 获取{@link Display}.
     */
    private static Display getDefaultDisplay2(Context context) {
        WindowManager windowManager;
        // An Activity's own window manager is preferred. Other contexts fall back to the system
        // service, and a missing manager yields null.
        if (context instanceof Activity) {
            windowManager = ((Activity) context).getWindowManager();
        } else {
            windowManager = (WindowManager) context.getSystemService(Activity.WINDOW_SERVICE);
        }
        if (windowManager != null) {
            return windowManager.getDefaultDisplay();
        }
        return null;
    }

    /**
     * 初始化{@link DisplayMetrics}.
     */
    public static DisplayMetrics getDisplayMetrics2(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // The context argument is not used; metrics come from the application context.
        WindowManager wm = (WindowManager) ErpApp.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 获取屏幕真实的高度.
     */
    public static int getRealScreenHeight(Context context) {
        Display display = getDefaultDisplay2(context);
        // With no display the size is reported as 0.
        if (display == null) {
            return 0;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 获取屏幕真实的宽度.
     */
    public static int getRealScreenWidth(Context context) {
        Display display = getDefaultDisplay2(context);
        if (display == null) {
            return 0;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 是否为小屏幕. 1920*1080的高宽比=1.78 并且是小屏幕
     */
    public static boolean isSmallScreen(Context context) {
        int height = ScreenUtils.getRealScreenHeight(context);
        int width = ScreenUtils.getRealScreenWidth(context);
        // 1920/1080 is 1.777..., which rounds half up to 1.78, so the screen is small; 2340/1080
        // rounds to 2.17, so it is not. A width of 0 makes the ratio NaN or infinite, and new
        // BigDecimal then throws NumberFormatException.
        float screenRatio = (float) height / width;
        BigDecimal bigDecimal = new BigDecimal(screenRatio);
        float screenRatio2 = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        return screenRatio2 <= 1.9f;
    }

    /**
     * A screen taller than the ratio isSmallScreen accepts, such as 2340*1080.
     */
    public static boolean isWideScreen(Context context) {
        return !isSmallScreen(context);
    }

    /**
     * 获取屏幕的高度
     */
    public static int getDisplayHeight(Context context) {
        return getDisplayMetrics2(context).heightPixels;
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getDisplayWidth(Context context) {
        return getDisplayMetrics2(context).widthPixels;
    }

    /**
     * dp转px
     */
    public static int dpToPx(float dp) {
        Resources res = Resources.getSystem();
        float scale = res.getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
        // density 2.75 is 27.5 + 0.5, which gives 28.
        return (int) (dp * scale + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    /**
     * dp转px
     */
    public static int dpToPxWithContext(Context context, float dp) {
        // Uses the density cached at class load; the context is ignored.
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPxByDensity(Context context, float dp) {
        return (int) (dp * density + 0.5f);
    }

    /**
     * sp转px
     */
    public static int spToPx(float sp) {
        Resources res = Resources.getSystem();
        // scaledDensity includes the user's font size setting, so the same sp can map to more
        // pixels than the same dp.
        float fontScale = res.getDisplayMetrics().scaledDensity;
        return (int) (sp * fontScale + 0.5f);
    }

    public static int sp2px(float sp) {
        return spToPx(sp);
    }

    /**
     * 获取状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        return context.getResources().getDimensionPixelSize(statusBarHeightRes);
    }
}
