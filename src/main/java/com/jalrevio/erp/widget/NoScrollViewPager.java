/*
 * ViewPager with swipe paging off by default, switched on with setScrollble; pages can still be
 * changed from code.
 */
package com.jalrevio.erp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    private boolean scrollEnabled =false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepts only when scrolling is enabled; otherwise child views always receive touches
        // and their swipes never turn pages.
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, touches are consumed here and never reach the ViewPager's paging logic.
        return !scrollEnabled || super.onTouchEvent(event);

    }

    public void setScrollble(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Forces smoothScroll to false, so page changes from code are immediate; the two-argument
        // form keeps the caller's choice.
        super.setCurrentItem(item, false);
    }
}
