/*
 * Lets the single child of a ScrollView be dragged past either scroll end and springs it back on
 * release. At the top or bottom, each touch move shifts the child's layout by the finger's change
 * in Y. The first such shift records the child's bounds in originalRect. Lifting or cancelling the
 * touch restores those bounds with a short animation.
 */
package com.jalrevio.erp.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ElasticScrollView extends ScrollView {

    private View           contentView; // 唯一的子 View
    private float          lastY;       // 记录上次的 Y 坐标
    private Rect           originalRect = new Rect(); // 用于保存 contentView 的原始位置

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0); // 获取唯一的子 View
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.onTouchEvent(ev);
        }

        // This runs before the normal ScrollView handling, which alone scrolls the content; this
        // only shifts the child at either end.
        handleTouch(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Records the Y of every event seen while intercepting, so the first move after the
        // ScrollView takes over has a correct delta.
        lastY = ev.getY();
        return super.onInterceptTouchEvent(ev);
    }

    public void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Change since the previous event: a finger moving from y 400 to y 430 shifts the
                // child down by 30 px.
                float deltaY = ev.getY() - lastY;
                lastY = ev.getY();

                // The edge check uses the scroll offset, not the pull, so moves in either
                // direction keep shifting the child while the view is at an edge.
                if (isAtScrollEdge()) {
                    if (originalRect.isEmpty()) {
                        // 首次滑动时记录原始位置
                        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
                    }
                    // Only the vertical position changes; left and right stay the same.
                    contentView.layout(contentView.getLeft(), contentView.getTop() + (int) deltaY,
                            contentView.getRight(), contentView.getBottom() + (int) deltaY);
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isPulled()) {
                    // 恢复到原始位置
                    resetPosition();
                }
                break;
        }
    }

    public void resetPosition() {
        // Called only when isPulled is true. It starts the animation, puts the child back at the
        // recorded bounds and clears the record, so isPulled becomes false.
        TranslateAnimation animation = new TranslateAnimation(
                0, 0, contentView.getTop(), originalRect.top);

        animation.setDuration(200); // 0.2 秒动画时间
        contentView.startAnimation(animation);
        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        originalRect.setEmpty();
    }

    public boolean isPulled() {
        return !originalRect.isEmpty();
    }

    public boolean isAtScrollEdge() {
        // With a 1500 px child in a 1000 px view, maxScrollY is 500, so a scroll of 0 or 500
        // counts as an edge.
        int maxScrollY = contentView.getMeasuredHeight() - getHeight();
        int currentScrollY = getScrollY();
        return currentScrollY == 0 || currentScrollY == maxScrollY;
    }
}
