package com.jalrevio.erp.widget.looperbanner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.jalrevio.erp.widget.looperbanner.adapter.CBPageAdapter;

/**
 * ViewPager of a looping banner. While CBPageAdapter loops, its first and last virtual pages are
 * swapped for getFirstItem/getLastItem, which show the same data away from the ends. With
 * setCanScroll(false) the user can't swipe it.
 */
public class CBLoopViewPager extends ViewPager {
    private boolean canScroll = true;
    private boolean canLoop = true;

    public CBLoopViewPager(Context context) {
        this(context, null);
    }

    public CBLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    private int realCount() {
        return getAdapter() instanceof CBPageAdapter ? ((CBPageAdapter<?>) getAdapter()).getRealCount() : 0;
    }

    /** The position of the first data item, one data length in when looping. */
    public int getFirstItem() {
        return canLoop ? realCount() : 0;
    }

    /** The position of the last data item, just before the second data length when looping. */
    public int getLastItem() {
        return (canLoop ? 2 * realCount() : realCount()) - 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
