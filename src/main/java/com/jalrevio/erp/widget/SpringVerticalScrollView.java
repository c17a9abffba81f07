/*
 * Gives a NestedScrollView the same rubber-band pull as the horizontal scroller, on the Y axis. At
 * the top a downward drag, or at the bottom an upward one, moves the whole view by a third of the
 * pull through translationY. On release, a spring animation brings it back to 0.
 */
package com.jalrevio.erp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

public class SpringVerticalScrollView extends NestedScrollView {
    private float startY;
    private SpringAnimation springAnimation;

    public SpringVerticalScrollView(Context context) {
        this(context, null);
    }

    public SpringVerticalScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringVerticalScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        springAnimation = new SpringAnimation(this, DynamicAnimation.TRANSLATION_Y, 0);
        // Softer and bouncier than the horizontal version: stiffness 800 and damping ratio 0.4.
        springAnimation.getSpring().setStiffness(800);
        springAnimation.getSpring().setDampingRatio(0.4f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getTranslationY() != 0) {
                    springAnimation.start();
                }
                startY = 0;
                return super.onTouchEvent(ev);

            case MotionEvent.ACTION_MOVE:
                if (getScrollY() <= 0) {
                    if (startY == 0) {
                        startY = ev.getRawY();
                    }
                    // Example: a 60px pull at the top sets translationY to 20.
                    if (ev.getRawY() - startY >= 0) { // down.
                        setTranslationY((ev.getRawY() - startY) / 3);
                        return true;
                    } else {
                        // Clearing startY here means the next outward pull at an edge measures
                        // afresh from wherever the finger then is.
                        startY = 0;
                        springAnimation.cancel();
                        setTranslationY(0);
                        return super.onTouchEvent(ev);
                    }
                } else if (getScrollY() + getHeight() >= getChildAt(0).getMeasuredHeight()) {
                    if (startY == 0) {
                        startY = ev.getRawY();
                    }
                    if (ev.getRawY() - startY <= 0) {
                        setTranslationY((ev.getRawY() - startY) / 3);
                        return true;
                    } else {
                        startY = 0;
                        springAnimation.cancel();
                        setTranslationY(0);
                    }
                }
                // Moves away from both ends, and an inward drag at the bottom, fall through to
                // normal scrolling.
                return super.onTouchEvent(ev);

            default:
                return super.onTouchEvent(ev);
        }
    }
}
