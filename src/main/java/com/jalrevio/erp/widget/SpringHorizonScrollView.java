/*
 * Adds a rubber-band effect to a horizontal scroller. When the content is already at its left or
 * right end and the finger keeps pulling outward, the whole view shifts by a third of the pull
 * instead of scrolling. On release, a spring animation returns translationX to 0. startX holds
 * where the over-pull began and is cleared at the end of each gesture.
 */
package com.jalrevio.erp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

public class SpringHorizonScrollView extends HorizontalScrollView {
    private float startX;
    private SpringAnimation springAnimation;

    public SpringHorizonScrollView(Context context) {
        this(context, null);
    }

    public SpringHorizonScrollView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SpringHorizonScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Final position 0 is the rest position. Stiffness 1500 with damping ratio 0.5 gives a
        // quick return with a visible bounce.
        springAnimation = new SpringAnimation(this, DynamicAnimation.TRANSLATION_X, 0);
        SpringForce force = springAnimation.getSpring();
        force.setStiffness(1500);
        force.setDampingRatio(0.5f);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getTranslationX() != 0) {
                    springAnimation.start();
                }
                startX = 0;
                return super.onTouchEvent(ev);

            case MotionEvent.ACTION_MOVE:
                if (getScrollX() <= 0) {
                    // Zero means "not yet captured", so the first move at the edge records the
                    // start point; a raw X of exactly 0 would be captured again. Example: pulling
                    // 90px right from the left end gives translationX 30.
                    if (startX == 0) startX = ev.getRawX();
                    float moveX = ev.getRawX() - startX;
                    if (moveX > 0) {
                        setTranslationX(moveX / 3);
                        return true;
                    } else {
                        // Dragging back past the start point stops any running spring and removes
                        // the offset, handing the move to normal scrolling. startX is kept, so a
                        // later outward pull is measured from the same point.
                        springAnimation.cancel();
                        setTranslationX(0);
                        return super.onTouchEvent(ev);
                    }
                } else if (getScrollX() + getWidth() >= getChildAt(0).getMeasuredWidth()) {
                    if (startX == 0) startX = ev.getRawX();
                    float moveX = ev.getRawX() - startX;
                    if (moveX < 0) {
                        setTranslationX(moveX / 3);
                        return true;
                    } else {
                        springAnimation.cancel();
                        setTranslationX(0);
                    }
                }
                return super.onTouchEvent(ev);

            default:
                return super.onTouchEvent(ev);
        }
    }
}
