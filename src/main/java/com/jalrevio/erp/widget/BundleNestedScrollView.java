/*
 * Drags all of its vertical content with the finger when a move is mainly vertical, within limits
 * set by the first and last child's heights, and springs back to scroll offset 0 on release.
 * dispatchTouchEvent does this: down records the start point and always claims the gesture, moves
 * either scroll this view or pass through to the children, and up or cancel start a Scroller
 * animation that computeScroll advances each frame. The children are captured in onFinishInflate.
 */
package com.jalrevio.erp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class BundleNestedScrollView extends LinearLayout {

    private Scroller scroller;
    private View firstChild;
    private View lastChild;
    private float touchDownX;
    private float touchDownY;
    private float deltaX;
    private float deltaY;

    public BundleNestedScrollView(Context context) {
        this(context, null);
    }

    public BundleNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BundleNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing a null interpolator keeps the Scroller's default easing; the last argument turns
        // on flywheel behaviour.
        scroller = new Scroller(getContext(), null, true);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                super.dispatchTouchEvent(ev);
                // 处理子View中的dispatchTouchEvent(ev)返回false,而onTouchEvent(ev)返回true 问题
                return true;
            case MotionEvent.ACTION_MOVE:
                deltaX = touchDownX - ev.getX();
                deltaY = touchDownY - ev.getY();
                // Scrolls only when the vertical distance exceeds the horizontal one by more than
                // the touch slop, e.g. deltaY 30 and deltaX 5 against a slop of 8 gives 25 > 8.
                if ((Math.abs(deltaY) - Math.abs(deltaX)) > (ViewConfiguration.getTouchSlop())) {
                    int offset = (int) deltaY;
                    // The scroll offset stays between minus the first child's height and the last
                    // child's height; a step past either bound is skipped but still consumed, and
                    // the start point resets only after an applied step, so offsets stay
                    // incremental.
                    if ((getScrollY() + offset) <= lastChild.getHeight() && (getScrollY() + offset) >= -firstChild.getHeight()) {
                        scrollBy(0, offset);
                        touchDownX = ev.getX();
                        touchDownY = ev.getY();
                    }
                } else {
                    // 垂直滑动距离不大,交给子View的onTouchEvent(ev)处理
                    return super.dispatchTouchEvent(ev);
                }
                // 垂直滑动由本控件处理,消费该事件
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Animates from the current offset back to 0, e.g. a scrollY of 120 gives dy -120.
                scroller.startScroll(getScrollX(), getScrollY(), 0, -getScrollY());
                invalidate();
                touchDownX = 0;
                touchDownY = 0;
                deltaX = 0;
                deltaY = 0;
                return super.dispatchTouchEvent(ev);
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must have children when inflated, because move handling reads both heights.
        firstChild = getChildAt(0);
        lastChild = getChildAt(getChildCount() - 1);
    }
}
