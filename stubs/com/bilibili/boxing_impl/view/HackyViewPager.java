// Stand-in for Boxing's HackyViewPager (com.bilibili.boxing_impl): a ViewPager for zoomable photo pages, whose
// multi-touch gestures can hand ViewPager a pointer index it no longer tracks.
package com.bilibili.boxing_impl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class HackyViewPager extends ViewPager {
    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A stale pointer index throws inside ViewPager: that touch is then not intercepted. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
