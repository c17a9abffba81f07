/*
 * Draws a view into a bitmap and resolves an Activity from an Activity or Fragment, rejecting null
 * and other types with RuntimeException.
 */
package com.jalrevio.erp.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * 与View相关
 */
public final class ViewUtils {
    public ViewUtils() {
    }

    /**
     * 截取view的bitmap
     */
    public static Bitmap captureViewBitmap(View view) {
        // The view must already be laid out; a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public static Activity toActivity(Object source) {
        //参数不能为null
        ViewUtils.checkNotNull(source);
        Activity activity;
        if (source instanceof Activity) {
            activity = (Activity) source;
        } else if (source instanceof Fragment) {
            // getActivity returns null for a Fragment not attached to an Activity, so the result
            // can be null.
            activity = ((Fragment) source).getActivity();
        } else {
            throw new RuntimeException("传的参数只能为Activity或者Fragment");
        }
        return activity;
    }

    public static void checkNotNull(Object source) {
        if (source == null) {
            throw new RuntimeException("参数不能为null");
        }
    }

}
