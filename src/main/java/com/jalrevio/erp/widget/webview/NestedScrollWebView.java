/*
 * Makes a WebView the child in nested scrolling, sharing each vertical drag with a scrolling
 * parent through NestedScrollingChildHelper. onTouchEvent offers every move to the parent as a
 * pre-scroll, then reports what the WebView would consume and what is left over. The event reaches
 * the WebView only when the parent neither consumed it nor moved the view. Shifts caused by the
 * parent moving the view are summed in totalOffsetY and added to later events so that coordinates
 * stay stable.
 */
package com.jalrevio.erp.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {

    public static final String TAG = NestedScrollWebView.class.getSimpleName();
    /**
     * Reusable out-arrays for the helper; index 1 holds the vertical value.
     */
    private final int[] nestedOffset = new int[2];
    private final int[] nestedConsumed = new int[2];
    //定义一个辅助类，实现嵌套滑动
    private NestedScrollingChildHelper childHelper;

    private int lastY;
    /**
     * Sum of the parent-caused shifts of this view since the last ACTION_DOWN.
     */
    private int totalOffsetY;
    /**
     * True while the parent owns the drag and the WebView's own gesture has been cancelled.
     */
    private boolean isDragging;

    public NestedScrollWebView(Context context) {
        super(context);
        initNestedScrolling();
    }

    // 监听 NestedScrollWebView 的触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent srcEvent) {
        MotionEvent dstEvent = MotionEvent.obtain(srcEvent);
        boolean res = false;
        final int averageAction = MotionEventCompat.getActionMasked(srcEvent);
        // 手指按下时重置累计偏移量
        if (averageAction == MotionEvent.ACTION_DOWN) {
            totalOffsetY = 0;
        }
        int y = (int) srcEvent.getY();
        //事件向下移动记录的位置
        srcEvent.offsetLocation(0, totalOffsetY);
        switch (averageAction) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                // 通知父View开始垂直嵌套滑动
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                res = super.onTouchEvent(srcEvent);
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up.
                int deltaY = lastY - y;
                //通知父View预滑动
                if (dispatchNestedPreScroll(0, deltaY, nestedConsumed, nestedOffset)) {
                    // Keep only what the parent left over for this view.
                    deltaY -= nestedConsumed[1];
                    //父View的偏移量
                    dstEvent.offsetLocation(0, nestedOffset[1]);
                    //累加父View偏移量
                    totalOffsetY += nestedOffset[1];
                }
                int oldY = getScrollY();
                //用于计算下次滑动事件差值
                lastY = y - nestedOffset[1];
                // Clamped only at the top: with scrollY 5 and deltaY -20, newScrollY is 0, so
                // dyConsumed is -5 and dyUnconsumed -15 goes to the parent.
                int newScrollY = Math.max(0, oldY + deltaY);
                int dyConsumed = newScrollY - oldY;
                int dyUnconsumed = deltaY - dyConsumed;
                //通知父View滑动
                if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, nestedOffset)) {
                    // Also corrects lastY when the parent moves this view during the scroll.
                    lastY -= nestedOffset[1];
                    //父View的偏移量
                    dstEvent.offsetLocation(0, nestedOffset[1]);
                    //累加父View偏移量
                    totalOffsetY += nestedOffset[1];
                }
                // Neither call changed anything, so the WebView handles the move itself.
                if (nestedConsumed[1] == 0 && nestedOffset[1] == 0) {
                    // 交给父类处理
                    if (isDragging) {
                        isDragging = false;
                        // The WebView's gesture was cancelled while the parent had the drag, so a
                        // synthetic DOWN restarts it here instead of passing on the move.
                        dstEvent.setAction(MotionEvent.ACTION_DOWN);
                        super.onTouchEvent(dstEvent);
                    } else {
                        res = super.onTouchEvent(dstEvent);
                    }
                    dstEvent.recycle();
                } else {
                    // lastY minus y equals the negated sum of the parent offsets in this move, so
                    // the WebView's gesture is cancelled once the parent has shifted the view by
                    // 10 pixels or more.
                    if (Math.abs(lastY - y) >= 10 && !isDragging) {
                        isDragging = true;
                        super.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
                    }
                }
                break;
            // A second finger ends the nested scroll, just as lifting or cancelling does.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                stopNestedScroll();
                res = super.onTouchEvent(srcEvent);
                break;
        }
        // Stays false when the parent handled the move.
        return res;
    }

    private void initNestedScrolling() {
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initNestedScrolling();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNestedScrolling();
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

}
