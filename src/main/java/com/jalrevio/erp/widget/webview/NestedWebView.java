/*
 * Makes a WebView a nested scrolling child that handles touch drags and also a fling phase, which
 * it reports to the parent as non-touch scrolling. onTouchEvent tracks raw screen Y so that a
 * parent moving the view does not distort the deltas, and it feeds a VelocityTracker. On release
 * it starts fling, which drives an OverScroller. computeScroll then runs on each animation frame
 * and splits the fling's step between what this view can take before reaching the top and the rest
 * for the parent. When the scroller finishes, the non-touch nested scroll is stopped.
 */
package com.jalrevio.erp.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.OverScroller;

import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public class NestedWebView extends WebView implements NestedScrollingChild2 {
    /**
     * Obtained on each touch event if absent and recycled on up or cancel, so it lives for one
     * gesture.
     */
    private VelocityTracker velocityTracker;
    private OverScroller scroller;
    /**
     * Scaled to screen density by ViewConfiguration; the minimum decides whether a release flings,
     * the maximum caps the measured speed.
     */
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * Scroller Y from the previous frame; subtracting it from the current value gives each frame's
     * step.
     */
    private int lastFlingY;
    /**
     * Raw screen Y of the previous touch event.
     */
    private int lastY;
    private final int[] nestedConsumed;
    private final int[] nestedOffset;
    private final NestedScrollingChildHelper childHelper;

    public NestedWebView(Context context) {
        this(context, (AttributeSet)null);
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.nestedConsumed = new int[2];
        this.nestedOffset = new int[2];
        this.childHelper = new NestedScrollingChildHelper(this);
        this.setNestedScrollingEnabled(true);
        this.scroller = new OverScroller(this.getContext());
        ViewConfiguration vc = ViewConfiguration.get(this.getContext());
        this.minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    private void initVelocityTracker() {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }

    }

    private void recycleVelocityTracker() {
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }

    }

    /**
     * Positive vY moves content down. The unbounded limits keep the scroller from clamping.
     */
    public void fling(int vY) {
        this.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH);
        this.scroller.fling(this.getScrollX(), this.getScrollY(), 0, vY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        // Starting from the current scroll position means the first frame's step is measured from
        // where the fling began.
        this.lastFlingY = this.getScrollY();
        // Schedules the next frame, which calls computeScroll.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void computeScroll() {
        super.computeScroll();
        if (this.scroller.computeScrollOffset()) {
            this.scroller.getCurrX();
            int y = this.scroller.getCurrY();
            int dy = y - this.lastFlingY;
            if (dy != 0) {
                int oldY = this.getScrollY();
                int consumedY;
                // At the top, the whole step goes to the parent as unconsumed.
                if (oldY == 0) {
                    consumedY = 0;
                } else {
                    int newY = oldY + dy;
                    // Crossing the top splits the step: with oldY 40 and dy -100, consumedY is -40
                    // and -60 goes to the parent as unconsumed.
                    if (newY < 0) {
                        consumedY = -oldY;
                        dy = newY;
                    } else {
                        consumedY = dy;
                        dy = 0;
                    }
                }

                // Only the parent is told about the step here, and no window offset is requested.
                this.dispatchNestedScroll(0, consumedY, 0, dy, (int[])null, ViewCompat.TYPE_NON_TOUCH);
            }

            this.lastFlingY = y;
            // Keeps frames coming while the scroller runs.
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            if (this.hasNestedScrollingParent(ViewCompat.TYPE_NON_TOUCH)) {
                this.stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
            }

            // Reset when the fling ends; fling sets it again before the next one starts.
            this.lastFlingY = 0;
        }

    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    public boolean hasNestedScrollingParent() {
        return this.childHelper.hasNestedScrollingParent();
    }

    public boolean onTouchEvent(MotionEvent event) {
        this.initVelocityTracker();
        MotionEvent vtev = MotionEvent.obtain(event);
        int oldY;
        // Unmasked action: pointer actions match no case and go straight to super.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw Y is in screen coordinates, so it does not change when a parent shifts this
                // view.
                this.lastY = (int)event.getRawY();
                this.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                this.velocityTracker.addMovement(vtev);
                // A touch down stops a running fling so that the finger takes over.
                this.scroller.computeScrollOffset();
                if (!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_UP:
                VelocityTracker tracker = this.velocityTracker;
                // Velocity in pixels per second, capped at the maximum fling speed.
                tracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                oldY = (int)tracker.getYVelocity();
                if (Math.abs(oldY) > this.minFlingVelocity) {
                    // Dragging up gives a negative velocity; negating it makes the fling positive.
                    oldY = -oldY;
                    this.fling(oldY);
                }

                // Ends the touch nested scroll; the fling runs its own non-touch one.
                this.stopNestedScroll();
                this.recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                oldY = (int)event.getRawY();
                int deltaY = this.lastY - oldY;
                if (this.dispatchNestedPreScroll(0, deltaY, this.nestedConsumed, this.nestedOffset)) {
                    // The copy sent to the WebView is shifted by what the parent consumed.
                    vtev.offsetLocation(0.0F, (float)this.nestedConsumed[1]);
                }

                this.lastY = oldY;
                int scrollY = this.getScrollY();
                int toConsume = 0;
                // At the top, the whole delta in either direction is reported to the parent as
                // unconsumed.
                if (scrollY == 0) {
                    toConsume = deltaY;
                } else {
                    int newScrollY = scrollY + deltaY;
                    // Crossing the top: with scrollY 30 and deltaY -50, newScrollY is -20, so -20
                    // is unconsumed and the WebView's event is shifted by 20 pixels to offset the
                    // overshoot.
                    if (newScrollY < 0) {
                        vtev.offsetLocation(0.0F, (float)(-newScrollY));
                        toConsume = newScrollY;
                    }
                }

                this.velocityTracker.addMovement(vtev);
                boolean handled = super.onTouchEvent(vtev);
                // Reported after the WebView handles the move; returning here skips the final
                // super call below.
                this.dispatchNestedScroll(0, deltaY - toConsume, 0, toConsume, this.nestedOffset);
                return handled;
            case MotionEvent.ACTION_CANCEL:
                this.stopNestedScroll();
                // Falls out of the switch so the cancel still reaches the WebView.
                this.recycleVelocityTracker();
        }

        return super.onTouchEvent(vtev);
    }

    /**
     * The overloads without a type act on the touch scroll; fling and computeScroll use the typed
     * ones with TYPE_NON_TOUCH.
     */
    public boolean startNestedScroll(int axes) {
        return this.childHelper.startNestedScroll(axes);
    }

    public void stopNestedScroll() {
        this.childHelper.stopNestedScroll();
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return this.childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        return this.childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    public boolean hasNestedScrollingParent(int type) {
        return this.childHelper.hasNestedScrollingParent(type);
    }

    public boolean startNestedScroll(int axes, int type) {
        return this.childHelper.startNestedScroll(axes, type);
    }

    public void stopNestedScroll(int type) {
        this.childHelper.stopNestedScroll(type);
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    public boolean isNestedScrollingEnabled() {
        return this.childHelper.isNestedScrollingEnabled();
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        this.childHelper.setNestedScrollingEnabled(enabled);
    }
}
