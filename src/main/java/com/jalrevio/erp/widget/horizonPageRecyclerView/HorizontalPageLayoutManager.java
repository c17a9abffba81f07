/*
 * Places each item in a grid cell worked out from its position: the page gives a horizontal
 * offset, and the cell within the page gives a row and a column. offsetX is the only scroll state.
 * scrollHorizontallyBy keeps it between 0 and the start of the last page, and fill then rebuilds
 * the attached views for that offset. The scroll offset, range and extent it reports are in pixels
 * of page width, and PagingScrollHelper reads them to find page boundaries.
 */
package com.jalrevio.erp.widget.horizonPageRecyclerView;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Lays items out in pages of rows × columns cells that follow each other horizontally, filling
 * each page row by row. Scrolling moves through the pages; PagingScrollHelper snaps to them.
 * When the list's height is not fixed, a row is as high as the first item measured at the cell
 * width.
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {
    private final int rows;
    private final int columns;
    private int offsetX = 0;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int pageCount() {
        int pageSize = rows * columns;
        // Ceiling division: with 2 rows and 4 columns, 17 items need (17 + 7) / 8 = 3 pages.
        return (getItemCount() + pageSize - 1) / pageSize;
    }

    private int maxOffset() {
        // This is the start of the last page; with no items pageCount is 0, and the max turns the
        // negative result into 0.
        return Math.max(0, (pageCount() - 1) * pageWidth());
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        if (heightMode == View.MeasureSpec.EXACTLY || state.getItemCount() == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthSpec);
        // Each row takes the first item's height at the cell width, and fill later forces every
        // item into that row height.
        View first = recycler.getViewForPosition(0);
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / columns;
        first.measure(View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = first.getMeasuredHeight() * rows + getPaddingTop() + getPaddingBottom();
        recycler.recycleView(first);
        if (heightMode == View.MeasureSpec.AT_MOST) {
            height = Math.min(height, View.MeasureSpec.getSize(heightSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offsetX = 0;
            return;
        }
        if (state.isPreLayout()) return;
        // Pulls the offset back when items were removed, so the list does not stay past its last
        // page.
        offsetX = Math.min(offsetX, maxOffset());
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The offset is clamped to the page range, and returning only the part used tells
        // RecyclerView that an edge was reached. Example: offsetX 1900, maxOffset 2000 and dx 300
        // give 100 consumed.
        int newOffset = Math.max(0, Math.min(offsetX + dx, maxOffset()));
        int consumed = newOffset - offsetX;
        offsetX = newOffset;
        fill(recycler);
        return consumed;
    }

    /** Attaches the views of the cells that show at the current offset. */
    private void fill(RecyclerView.Recycler recycler) {
        // All views go to scrap first and are taken back as needed, so views still showing are
        // reused and the rest are recycled at the end.
        detachAndScrapAttachedViews(recycler);
        int pageWidth = pageWidth();
        int cellWidth = pageWidth / columns;
        int cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
        int pageSize = rows * columns;
        Rect decor = new Rect();
        for (int i = 0; i < getItemCount(); i++) {
            int page = i / pageSize;
            int cell = i % pageSize;
            // Example: with a page width of 1000, 4 columns and 8 cells a page, item 10 is on page
            // 1 in cell 2, which is column 2 of row 0, so left = 1000 + 500 - offsetX +
            // paddingLeft. Cells lying wholly outside the view are then skipped.
            int left = page * pageWidth + (cell % columns) * cellWidth - offsetX + getPaddingLeft();
            int top = (cell / columns) * cellHeight + getPaddingTop();
            if (left + cellWidth <= 0 || left >= getWidth()) continue;
            View view = recycler.getViewForPosition(i);
            addView(view);
            calculateItemDecorationsForChild(view, decor);
            // Decoration insets are taken off the measure spec, while layoutDecorated gets the
            // full cell, so the decoration fills the rest of the cell.
            view.measure(View.MeasureSpec.makeMeasureSpec(cellWidth - decor.left - decor.right, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(cellHeight - decor.top - decor.bottom, View.MeasureSpec.EXACTLY));
            layoutDecorated(view, left, top, left + cellWidth, top + cellHeight);
        }
        List<RecyclerView.ViewHolder> scrap = recycler.getScrapList();
        // Scrap that is left belongs to cells no longer showing. The loop runs from the end
        // because recycling a scrapped view removes it from this list.
        for (int i = scrap.size() - 1; i >= 0; i--) {
            recycler.recycleView(scrap.get(i).itemView);
        }
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        // The range covers all pages and the extent is one page, so range / extent is the page
        // count.
        return pageCount() * pageWidth();
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return pageWidth();
    }
}
