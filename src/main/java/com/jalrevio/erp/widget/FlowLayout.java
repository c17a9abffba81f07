/*
 * Places children left to right with a 10 px start and 35 px gaps, wrapping to a new row when the
 * running x passes the width. onMeasure and onLayout repeat the same walk, so spacing changes must
 * be made in both.
 */
package com.jalrevio.erp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自适应的 流式布局
 */
public class FlowLayout extends android.view.ViewGroup {
    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        // 容器内容可显示区域的宽度
        int myWidth = r - l;
        // 初始化子 item 的右边界横坐标与当前行号
        int childLeft = 10;
        int row = 1;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // childLeft is the running right edge plus a trailing 35 px gap. With width 480 and
            // 200 px children, 10 + 235 = 245 and 245 + 235 = 480 stay on row 1, while a third
            // child gives 715 and wraps to row 2 with childLeft reset to 210.
            childLeft += childWidth + 35;
            if (childLeft > myWidth) {
                childLeft = childWidth + 10;
                row += 1;
            }
            int childBottom = (childHeight + 35) * row;

            // 第一行整体左移
            if (row == 1) {
                // Row 1's childLeft carries the trailing 35, which is subtracted here; wrapped
                // rows reset to width + 10 without it, so both place a row's first child at x =
                // 10.
                child.layout(childLeft - childWidth - 35, childBottom - childHeight, childLeft - 35, childBottom);
            } else {
                child.layout(childLeft - childWidth, childBottom - childHeight, childLeft, childBottom);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 取出容器可供显示内容的宽度
        int mywidth = MeasureSpec.getSize(widthMeasureSpec) - 20;
        // 初始化 flowlayout 的高度、当前行号及横坐标
        int height = 0;
        int row = 1;
        int childLeft = 10;

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // 以不受限制的尺寸测量子view
            child.measure(0, 0);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            childLeft += childWidth + 35;
            // 新一行
            if (childLeft > mywidth) {
                row += 1;
                childLeft = childWidth + 10;
            }
            // Recomputed for every child, so the final height is the last child's height plus 35,
            // times the row count.
            height = (childHeight + 35) * row;
        }

        // With no children the measured height is just this 35.
        height += 35;
        setMeasuredDimension(mywidth, height);

    }
}
