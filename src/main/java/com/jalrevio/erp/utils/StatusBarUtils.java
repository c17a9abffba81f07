/*
 * Adjusts an Activity's status bar in one of three ways: it colours the bar directly, draws a
 * colour behind a layout that extends under the bar, or lays a translucent black mask over it.
 * setStatusBarColor2 and setStatusBarOverlay first make the bar transparent with content laid out
 * beneath it, then supply the colour themselves through padding, a CoordinatorLayout background or
 * a mask view. Colours given with a non-zero alpha pass through applyAlpha, which darkens them
 * toward black and makes them opaque. Heights come from the platform status_bar_height dimension.
 */
package com.jalrevio.erp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.jalrevio.erp.R;

public class StatusBarUtils {

    private static void addStatusBarMask(Activity activity, int alpha) {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        // The mask is found by its fixed id, so repeated calls recolour and re-show the same view
        // rather than stacking new ones.
        View mask = contentView.findViewById(R.id.view_status_bar_mask);
        if (mask != null) {
            if (mask.getVisibility() == View.GONE) {
                mask.setVisibility(View.VISIBLE);
            }
            // The value is used directly as the opacity of black, so it is expected in the range
            // 0–255.
            mask.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        } else {
            // A new mask is added as the last child of the content frame, so it draws above the
            // existing layout.
            contentView.addView(createStatusBarMask(activity, alpha));
        }
    }

    private static View createStatusBarMask(Activity activity, int alpha) {
        View mask = new View(activity);
        // Full width and exactly the status bar height, so the mask covers only the area under the
        // bar.
        LinearLayout.LayoutParams maskParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        mask.setLayoutParams(maskParams);
        mask.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        mask.setId(R.id.view_status_bar_mask);
        return mask;
    }

    /**
     * 获取状态栏高度
     */
    private static int getStatusBarHeight(Context context) {
        // Looks up the platform's own status_bar_height dimension by name and converts it to
        // pixels.
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");//获取status_bar_height资源的ID
        return context.getResources().getDimensionPixelSize(resourceId);
    }
    /**
     * 设置状态栏颜色，6.0及以上使用深色状态栏图标
     */
    public static void setTransparentStatusBar(Activity activity, @ColorInt int color, int alpha) {
        // Both branches set the same window flags and colour; on M and above the light-status-bar
        // flag is also set, so the bar's icons are drawn dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and FLAG_TRANSLUCENT_STATUS cleared
            // for setStatusBarColor to take effect.
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(applyAlpha(color,alpha));
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(applyAlpha(color,alpha));
        }
    }

    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarColor2(Activity activity, @ColorInt int color, int alpha) {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentView.getChildAt(0);
        int statusBarHeight = getStatusBarHeight(activity);
        // A CoordinatorLayout paints its own status-bar background; any other root gets top
        // padding of the bar height and the colour as the content frame's background, which shows
        // through the transparent bar.
        if (content != null && content instanceof CoordinatorLayout) {
            ((CoordinatorLayout) content).setStatusBarBackgroundColor(applyAlpha(color,alpha));
        } else {
            contentView.setPadding(0, statusBarHeight, 0, 0);
            contentView.setBackgroundColor(applyAlpha(color,alpha));
        }
        // Called last, so the window bar turns transparent and the layout extends beneath it.
        setLayoutFullScreen(activity);
    }
    //在状态栏上覆盖一层半透明遮罩，view不为空时给它加上状态栏高度的上边距
    public static void setStatusBarOverlay(Activity activity, int percent, View view) {
        setLayoutFullScreen(activity);
        addStatusBarMask(activity, percent);
        if (view != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // The status bar height is added to the existing top margin, so calling this twice on
            // the same view adds it twice.
            lp.setMargins(lp.leftMargin,lp.topMargin + getStatusBarHeight(activity),lp.rightMargin, lp.bottomMargin);
        }
    }
    /**
     * 布局延伸到状态栏下方并使状态栏透明
     */
    private static void setLayoutFullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            // This call replaces all system UI visibility flags at once; LAYOUT_FULLSCREEN with
            // LAYOUT_STABLE lays content out under the status bar.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 设置全屏显示
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 设置全屏显示
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }


    /**
     * 不透明的颜色属性值，转换一下
     */
    private static int applyAlpha(@ColorInt int color, int alpha) {
        // An alpha of 0 returns the colour unchanged, including its own alpha byte; any other
        // value yields an opaque colour.
        if (alpha == 0) {
            return color;
        } else {
            // Each channel is scaled by 1 - alpha/255 and rounded: 0xFF8040 with alpha 128 gives a
            // factor of about 0.498 and channels 127, 64 and 32, which is 0xFF7F4020.
            float alphaF = 1 - alpha / 255f;
            int red = (int) (((color & 0xFF0000) >> 16) * alphaF + 0.5);  //r
            int green = (int) (((color & 0x00FF00) >> 8) * alphaF + 0.5);  //g
            int blue = (int) (((color & 0x0000FF)) * alphaF + 0.5);  //b
            return 0xff000000 | (red << 16) | (green << 8) | blue;
        }
    }

    /**
     * 设置状态栏，并且给状态栏一个高度的占位，使全屏模式下状态栏不覆盖顶部的toolbar
     */
    public static void setStatusBarOverlayWithMargin(Activity activity, int percent, View view) {

        // Behaves exactly like setStatusBarOverlay: the view gets the status bar height added to
        // its top margin.
        setStatusBarOverlay(activity, percent, view);
    }
}
