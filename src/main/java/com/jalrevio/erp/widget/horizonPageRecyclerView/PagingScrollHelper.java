/*
 * setUpRecyclerView hooks two listeners onto the RecyclerView and must run before anything else,
 * because pageWidth reads that view. The scroll listener records the offset where a drag starts,
 * and both a fling and a settled drag choose the next page from it. scrollToPage then
 * smooth-scrolls there, and the IDLE state that follows, resting on a page boundary, reports the
 * page. currentPage starts at 0, so coming to rest on page 0 first reports nothing.
 */
package com.jalrevio.erp.widget.horizonPageRecyclerView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes a horizontally scrolling RecyclerView move by whole pages (its own width): a fling or a
 * drag past a third of a page goes on to the next page in that direction, a shorter drag
 * returns. Each page that the list comes to rest on is reported once.
 */
public class PagingScrollHelper {
    public interface onPageChangeListener {
        void onPageChange(int index);
    }

    private RecyclerView recyclerView;
    private onPageChangeListener listener;
    private int startOffset = 0;
    private int currentPage = 0;

    public void setOnPageChangeListener(onPageChangeListener listener) {
        this.listener = listener;
    }

    public void setUpRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Returning true stops RecyclerView's own fling. A velocityX above 0 goes one page
                // right of the page where the drag began; any other value goes one page left.
                int page = startOffset / Math.max(1, pageWidth()) + (velocityX > 0 ? 1 : -1);
                scrollToPage(page);
                return true;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                int offset = rv.computeHorizontalScrollOffset();
                int width = Math.max(1, pageWidth());
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    startOffset = offset;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Resting exactly on a boundary, whether after scrollToPage or by hand,
                    // reports that page.
                    if (offset % width == 0) {
                        reportPage(offset / width);
                    } else {
                        int startPage = startOffset / width;
                        int moved = offset - startOffset;
                        // Example: with a width of 1080, a drag of 400 from page 0 passes 360 and
                        // goes on to page 1, while a drag of 300 returns to page 0.
                        if (Math.abs(moved) > width / 3) startPage += moved > 0 ? 1 : -1;
                        scrollToPage(startPage);
                    }
                }
            }
        });
    }

    private int pageWidth() {
        return recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
    }

    private void scrollToPage(int page) {
        int width = pageWidth();
        int range = recyclerView.computeHorizontalScrollRange();
        // This is the ceiling of range / width, less one. With the layout manager's range of 3
        // pages of 1000, (3000 + 999) / 1000 - 1 = 2.
        int lastPage = width <= 0 ? 0 : Math.max(0, (range + width - 1) / width - 1);
        page = Math.max(0, Math.min(page, lastPage));
        int dx = page * width - recyclerView.computeHorizontalScrollOffset();
        // The list is already on the page, so no scroll starts and the page is reported here
        // instead.
        if (dx == 0) {
            reportPage(page);
        } else {
            recyclerView.smoothScrollBy(dx, 0);
        }
    }

    private void reportPage(int page) {
        if (page != currentPage) {
            currentPage = page;
            if (listener != null) listener.onPageChange(page);
        }
    }
}
