/*
 * Pull-to-refresh layout whose bindAdapter wires a BaseQuickAdapter list. The DataLoader chooses
 * the layout manager, and one listener serves both the refresh pull and load-more.
 */
package com.jalrevio.erp.widget.refreshRecyclerView;

import android.content.Context;
import android.util.AttributeSet;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout;

import loader.DataLoader;

/**
 * BetterSwipeRefreshLayout as PullToRefreshRecyclerView drives it: the pull-to-refresh mode
 * constants (the values BaseRefreshRecyclerView also uses), and bindAdapter with a DataLoader
 * that gives the list its layout manager.
 */
public class VerticalRefreshLayout extends BetterSwipeRefreshLayout {
    public static final int MODE_REFRESH_ONLY = 4097;
    public static final int MODE_LOAD_MORE_ONLY = 4098;
    public static final int MODE_BOTH = 4099;
    public static final int MODE_NONE = 4100;

    /**
     * Adds no methods of its own; bindAdapter calls the onLoadMore and onRefresh it inherits.
     */
    public interface OnPullListener extends RefreshActionListener {
    }

    public VerticalRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPullToRefreshMode() {
        return getRefreshMode();
    }

    public <T> void bindAdapter(DataLoader dataLoader, BaseQuickAdapter<T, BaseViewHolder> adapter, final OnPullListener listener) {
        // The layout manager is set before the adapter, since a RecyclerView lays out no items
        // without one.
        getRecyclerView().setLayoutManager(dataLoader.createLayoutManager());
        getRecyclerView().setAdapter(adapter);
        // Load-more is tied to this layout's RecyclerView, and the same listener's onRefresh
        // answers the swipe.
        adapter.setOnLoadMoreListener(listener::onLoadMore, getRecyclerView());
        setOnRefreshListener(listener::onRefresh);
    }
}
