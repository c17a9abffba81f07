/*
 * Takes over vertical drags from its children once the finger has moved more than the system touch
 * slop in raw screen Y since the press.
 */
package com.jalrevio.erp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class FitScrollView extends ScrollView {

    private int downX;

    private int downY;

    private int touchSlop;

    public FitScrollView(Context context) {
        super(context);
        // Touch slop scaled for the device; it is the smallest movement treated as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public FitScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public FitScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                // With a slop of 24 px, a vertical move of 30 px is intercepted. Horizontal
                // movement is not checked here, however large it is.
                if (Math.abs(moveY - downY) > touchSlop) {
                    return true;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

}
