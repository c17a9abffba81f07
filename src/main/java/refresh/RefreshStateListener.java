package refresh;

import java.util.List;

/**
 * Told by PullToRefreshRecyclerView when its state changes (1 idle, 2 pull-down, 3 refresh,
 * 4 load more) and when a page has been loaded.
 */
public interface RefreshStateListener {
    void onStateChanged(int state);

    void onDataLoaded(List<?> data, int state, boolean lastPage);
}
