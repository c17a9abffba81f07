/*
 * Reserves a gap after each RecyclerView item and paints a divider drawable into it. When
 * orientation is vertical, getItemOffsets asks for the drawable's intrinsic height below each
 * item; otherwise it asks for the intrinsic width to the right. onDraw then paints the strip in
 * that same space for every attached child. orientation and divider are not assigned here and must
 * be set before RecyclerView calls in.
 */
package com.jalrevio.erp.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevio.erp.utils.ScreenUtils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Theme attribute array for looking up the platform list divider.
     */
    protected static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * Compared with RecyclerView.VERTICAL; any other value takes the horizontal path.
     */
    protected int orientation;



    /**
     * divider对象
     */
    protected Drawable divider;

    /**
     * 横向分隔条
     *
     * @param c
     * @param parent
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The strip starts at the child's right edge plus its margin, and its width is taken
            // from getIntrinsicWidth. The 15dp insets on each side narrow it by 30dp in total.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left + ScreenUtils.dpToPx(15.0F), top, right - ScreenUtils.dpToPx(15.0F), bottom);
            divider.draw(c);
        }
    }

    /**
     * 纵向分隔条
     *
     * @param c
     * @param parent
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        // The strip spans the parent's width inside its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Starts just below the child's bottom margin. With a bottom of 200, a margin of 8 and
            // a 2 px divider, it covers y 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == RecyclerView.VERTICAL) {
            // Must match the draw methods, so that the painted strip falls inside the reserved
            // gap.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == RecyclerView.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }
}
