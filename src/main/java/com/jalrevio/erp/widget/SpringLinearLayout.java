/*
 * Lets a LinearLayout's content be dragged past its ends along its orientation and slides it back
 * on release. It takes over the gesture in dispatchTouchEvent: a move clearly along the layout's
 * axis scrolls the view with scrollBy, bounded by the size of the first and last child, and the
 * children get a cancel instead. On up or cancel, a Scroller animates the scroll offset back to 0,
 * driven frame by frame through computeScroll. The bounds depend on onFinishInflate having
 * captured the end children. The axis flag stays in step with the layout direction only through
 * setOrientation(boolean).
 */
package com.jalrevio.erp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.annotation.Nullable;

public class SpringLinearLayout extends LinearLayout {

    private Scroller scroller;
    int touchSlop;
    private float lastX, lastY, deltaX, deltaY;
    private float interceptStartX, interceptStartY, interceptDeltaX, interceptDeltaY;
    private View firstChild;
    private View lastChild;
    /**
     * The default of true matches the VERTICAL orientation set in initScroller.
     */
    private boolean vertical = true;

    public SpringLinearLayout(Context context) {
        this(context, null);
    }

    public SpringLinearLayout(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SpringLinearLayout(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initScroller();
    }

    private void initScroller() {
        setOrientation(VERTICAL);
        scroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator(), true);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's next position and requests another frame, until
        // computeScrollOffset reports that the animation has finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                // Stopping a running return lets a new drag start from where the content currently
                // sits. Returning true, whatever the children answer, keeps the rest of the
                // gesture coming to this layout.
                scroller.forceFinished(true);
                lastX = event.getX();
                lastY = event.getY();
                super.dispatchTouchEvent(event);
                return true;

            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the last accepted point, not from the previous event.
                // Small moves therefore add up until one direction beats the other by more than
                // touchSlop.
                deltaX = lastX - event.getX();
                deltaY = lastY - event.getY();
                if (vertical) {
                    if (Math.abs(deltaY) - Math.abs(deltaX) > touchSlop) {
                        // The offset may range from minus the first child's height to plus the
                        // last child's height. Example: with a first child 100px tall, scrollY -90
                        // and deltaY -20 give -110, so the step is refused. lastX and lastY then
                        // stay put, so further pulling the same way keeps being refused.
                        if (getScrollY() + (int) deltaY <= lastChild.getHeight() && getScrollY() + (int) deltaY >= -firstChild.getHeight()) {
                            scrollBy(0, (int) deltaY);
                            lastX = event.getX();
                            lastY = event.getY();
                        }
                        // The move is consumed even when the bound blocks it; children get a
                        // cancel instead of it.
                        cancelChildren(event);
                        return true;
                    }
                } else {
                    if (Math.abs(deltaX) - Math.abs(deltaY) > touchSlop) {
                        if (getScrollX() + (int) deltaX <= lastChild.getHeight() && getScrollX() + (int) deltaX >= -firstChild.getHeight()) {
                            scrollBy((int) deltaX, 0);
                            lastX = event.getX();
                            lastY = event.getY();
                        }
                        cancelChildren(event);
                        return true;
                    }
                }
                return super.dispatchTouchEvent(event);

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (vertical) {
                    // Animates only the draggable axis back to 0 and leaves the other offset as it
                    // is.
                    scroller.startScroll(getScrollX(), getScrollY(), 0, -getScrollY());
                } else {
                    scroller.startScroll(getScrollX(), getScrollY(), -getScrollX(), 0);
                }
                // invalidate makes the next draw call computeScroll, which runs the return
                // animation.
                invalidate();
                lastX = 0;
                lastY = 0;
                deltaX = 0;
                deltaY = 0;
                return super.dispatchTouchEvent(event);

            default:
                return super.dispatchTouchEvent(event);

        }

    }

    private void cancelChildren(MotionEvent event) {
        // A copy is sent so the event passed in stays unchanged. The copy is recycled once
        // delivered.
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                interceptStartX = ev.getX();
                interceptStartY = ev.getY();
                return false;

            case MotionEvent.ACTION_MOVE:
                // Intercepts once the finger has moved more than touchSlop along the layout's axis
                // from the down point, which takes the gesture away from the children.
                interceptDeltaX = interceptStartX - ev.getX();
                interceptDeltaY = interceptStartY - ev.getY();
                if (vertical) {
                    return Math.abs(interceptDeltaY) > touchSlop;
                } else {
                    return Math.abs(interceptDeltaX) > touchSlop;
                }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                interceptStartX = 0;
                interceptStartY = 0;
                interceptDeltaY = 0;
                return super.onInterceptTouchEvent(ev);
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Use this rather than setOrientation(int). The int version changes the layout direction but
     * leaves unchanged the vertical flag that dispatchTouchEvent reads.
     */
    public void setOrientation(boolean vertical) {
        this.vertical = vertical;
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Set only after XML inflation, and the move handling reads both. Children added later in
        // code are therefore not used as bounds, and an empty layout leaves both null.
        firstChild = getChildAt(0);
        lastChild = getChildAt(getChildCount() - 1);
    }
}
