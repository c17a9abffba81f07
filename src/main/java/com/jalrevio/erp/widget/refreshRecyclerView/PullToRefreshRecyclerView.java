/*
 * Runs a paged list inside a VerticalRefreshLayout. Pull-down, refresh and load-more each set a
 * state code, adjust page, notify the optional listener and call the subclass's requestData. The
 * reply returns through RequestCallback. On the first reply it builds the adapter. On success the
 * subclass parses into dataList, and the callback then drives the spinner, the load-more footer
 * and the empty or error view for that state. The state code, shared by every entry point, returns
 * to idle (1) only in the callback, and each entry point does nothing unless state is idle.
 */
package com.jalrevio.erp.widget.refreshRecyclerView;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalrevio.erp.R;
import com.jalrevio.erp.entity.Event;
import com.jalrevio.erp.utils.EventBusUtils;
import com.jalrevio.erp.utils.LogUtils;

import loader.DataLoader;
import loader.DefaultDataLoader;
import refresh.RefreshStateListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public abstract class PullToRefreshRecyclerView<E> {

    /**
     * Backs the adapter directly, so parseResponse adds rows here; the refresh path (state 3)
     * clears it before parsing.
     */
    public final ArrayList<E> dataList = new ArrayList();
    // 1空闲 2下拉刷新 3刷新 4加载更多
    public int state = 1;
    //页数
    protected int page = 1;
    /**
     * Compared with the row count after a reply to decide whether to end load-more, e.g. 7 rows
     * against 10 ends it.
     */
    public int pageSize = 10;
    protected Context context;
    //当前下拉刷新列表视图

    private VerticalRefreshLayout refreshLayout;
    private DataLoader dataLoader;

    public BaseRecyclerViewAdapter adapter;
    /**
     * Result of parseResponse; true sends the branches to loadMoreEnd or the empty view.
     */
    private boolean lastPage;
    /**
     * Keys are view types from getDefItemViewType; while null or missing a key, items use
     * itemLayoutId.
     */
    private SparseArray<Integer> layoutIds;
    private int itemLayoutId;
    private RefreshStateListener listener;
    private LayoutInflater inflater;
    private View errorView;
    protected View headerView;
    protected View emptyView;
    /**
     * Read from the layout in the constructor and applied once in setupAdapter.
     */
    private int refreshMode=VerticalRefreshLayout.MODE_BOTH;//支持上拉下拉
    protected RequestCallback callback = new RequestCallback();
    private Runnable refreshRunnable;
    /** 首次回调时创建Adapter，之后设为false */
    private boolean firstLoad=true;
    /** 非空闲状态时拦截触摸 */
    private View.OnTouchListener blockTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes the touch, so touches are swallowed whenever state is not
            // idle.
            return state != 1;
        }
    };

    /**
     * Same as the full constructor with no state listener.
     */
    public PullToRefreshRecyclerView(final Context context,
                                     VerticalRefreshLayout pullToRefreshListView, @LayoutRes int itemLayoutId,
                                     View headerView) {
        this(context, pullToRefreshListView, itemLayoutId, headerView, null);
    }

    /**
     * The layout must be non-null here because its mode is read at once. The adapter is not built
     * until the first reply arrives.
     */
    public PullToRefreshRecyclerView(final Context context,
                                     VerticalRefreshLayout verticalRefreshLayout, @LayoutRes int itemLayoutId, View headerView,
                                     RefreshStateListener listener) {
        this.context = context;
        this.refreshLayout = verticalRefreshLayout;
        this.refreshMode=refreshLayout.getPullToRefreshMode();
        this.itemLayoutId = itemLayoutId;
        this.headerView = headerView;
        this.dataLoader = new DefaultDataLoader(context);
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        // Inflated against the layout without attaching, so the root keeps layout params from that
        // parent.
        emptyView = inflater.inflate(R.layout.layout_nodata, verticalRefreshLayout, false);
        errorView = inflater.inflate(R.layout.common_error, verticalRefreshLayout, false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view retries through refresh, which is ignored unless idle.
                PullToRefreshRecyclerView.this.refresh();
            }
        });
        createRefreshRunnable();

    }

    /**
     * Example: idle on page 1 becomes state 4 with page 2. A failed reply steps page back to 1.
     */
    public void loadMore() {
        if (state != 1) {
            return;
        }
        state = 4;
        page++;
        if (listener != null) {
            listener.onStateChanged(state);
        }
        if (refreshLayout != null) {
            // Pull-down stays off during load-more so a refresh cannot start until the callback
            // re-enables it.
            refreshLayout.setEnabled(false);
        }
        requestData();
    }

    /**
     * 下拉刷新
     */
    public void pullToRefresh() {
        if (state != 1) {
            return;
        }
        if (refreshLayout != null && refreshRunnable != null) {
            // Posted so the spinner is shown on the layout's message queue rather than inside this
            // call.
            refreshLayout.post(refreshRunnable);
        }
        state = 2;
        page = 1;
        if (listener != null) {
            listener.onStateChanged(state);
        }
        requestData();
    }

    /**
     * Unlike pullToRefresh, this turns off load-more and makes a successful reply clear dataList
     * before parsing.
     */
    public void refresh() {
        if (state != 1) {
            return;
        }
        if (refreshLayout != null && refreshRunnable != null) {
            refreshLayout.post(refreshRunnable);
        }
        state = 3;
        page = 1;
        if (listener != null) {
            listener.onStateChanged(state);
        }
        if (adapter != null) {
            adapter.setEnableLoadMore(false);
        }
        requestData();
    }

    /**
     * Must end in callback.onSuccess or onError; only they set state back to 1, and every entry
     * point stays blocked until then.
     */
    public abstract void requestData();

    /**
     * Receives the state code that started the request; the returned boolean becomes lastPage.
     */
    public abstract boolean parseResponse(Response response, int state);

    public abstract void convertItem(BaseViewHolder holder, E item);

    public void setEmptyLayout(@LayoutRes int layoutId) {
        // Inflated with no parent, so layout params on the layout's root element are dropped.
        emptyView = inflater.inflate(layoutId, null);
    }

    /**
     * Called from the adapter's constructor, so the adapter field is still null while this runs.
     */
    public void onAdapterCreated() {

    }

    /**
     * Example modes: MODE_REFRESH_ONLY keeps pull-down and turns load-more off.
     * MODE_LOAD_MORE_ONLY keeps load-more and disables the layout. MODE_NONE turns both off.
     */
    private void setupAdapter() {
        adapter = new BaseRecyclerViewAdapter(dataList, itemLayoutId);

        refreshLayout.getRecyclerView().setHasFixedSize(true);

        /**头部与空视图同时显示*/
        adapter.setHeaderAndEmpty(true);

        /**
         * 数据不满一页时不触发加载更多*/
        adapter.disableLoadMoreIfNotFullPage(refreshLayout.getRecyclerView());


        /**
         * 依据刷新模式,设置相应的刷新起状态
         * 1.默认开启上下拉刷新模式*/
        if (refreshMode == VerticalRefreshLayout.MODE_REFRESH_ONLY ||
                refreshMode == VerticalRefreshLayout.MODE_NONE) {
            adapter.setEnableLoadMore(false);
        } else {
            adapter.setEnableLoadMore(true);
        }
        /*
         * 部分模式禁用下拉刷新*/
        if (refreshMode == VerticalRefreshLayout.MODE_LOAD_MORE_ONLY ||
                refreshMode == VerticalRefreshLayout.MODE_NONE) {
            if (refreshLayout != null) {
                refreshLayout.setEnabled(false);
            }
        }

        /**
         * 绑定数据加载器、Adapter与刷新监听*/
        refreshLayout.bindAdapter(dataLoader, adapter, onRefreshListener);

        if (headerView != null) {
            adapter.addHeaderView(headerView);
        }

    }

    /**
     * RefreshListener
     */
    private VerticalRefreshLayout.OnPullListener onRefreshListener=new VerticalRefreshLayout.OnPullListener() {
        @Override
        public void onLoadMore() {
            loadMore();
        }

        // The layout's pull gesture goes through refresh (state 3), not pullToRefresh.
        @Override
        public void onRefresh() {
            refresh();
        }

    };


    /**
     * 请求回调：状态与UI显示等
     */
    public class RequestCallback extends api.RequestCallback {
        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            // The first reply, success or error, builds the adapter once.
            if (firstLoad) {
                firstLoad = false;
                setupAdapter();
            }
            if (state == 3) {
                // Cleared before parsing so the refreshed page replaces old rows; the notify keeps
                // the RecyclerView in step with the empty list.
                dataList.clear();
                adapter.notifyDataSetChanged();
            }
            lastPage = parseResponse(response, state);
            switch (state) {
                case 2:
                    refreshLayout.setRefreshing(false);
                    // In state 2 nothing changes unless lastPage is true. Then no rows shows the
                    // empty view, fewer than pageSize ends load-more, and otherwise the list is
                    // redrawn.
                    if (lastPage) {
                        if (dataList.isEmpty()) {
                            adapter.setEmptyView(emptyView);
                        } else if (dataList.size() < pageSize) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 3:
                    refreshLayout.setRefreshing(false);
                    // True shows the empty view. Otherwise the rows are set and load-more, turned
                    // off by refresh, is turned back on.
                    if (lastPage) {
                        adapter.setEmptyView(emptyView);
                    } else {
                        adapter.setNewData(dataList);
                        adapter.setEnableLoadMore(true);
                    }
                    break;
                case 4:
                    if (lastPage) {
                        adapter.loadMoreEnd();
                    } else {
                        // Counts all adapter rows, not only this page. Eight rows against 10 ends
                        // load-more with the footer hidden.
                        if (adapter.getData().size() < pageSize) {
                            adapter.loadMoreEnd(true);
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }
                    // Re-enables the pull-down that loadMore disabled.
                    refreshLayout.setEnabled(true);
                    break;
            }
            if (listener != null) {
                listener.onDataLoaded(dataList, state, lastPage);
            }
            // Reset last, so the listener above still sees the state that produced the data.
            state = 1;
        }

        @Override
        public void onError(int statusCode, Exception error) {
            LogUtils.logDebug("得到的statusCode码为：%d", statusCode);
            LogUtils.logDebug("得到的exception码为：%s", error.getMessage());
            // Codes 500 and up get the server message; any lower code, including 0, gets the
            // network message.
            String message = statusCode >=
                    500 ? "服务器数据异常!请联系我们及时修复，谢谢~" : "没有网络或网络差，打开网络，再点击我试试~";
            ((TextView) errorView.findViewById(R.id.tv_hint)).setText(message);
            if (firstLoad) {
                firstLoad = false;
                setupAdapter();
            }
            if (state == 3) {
                // The refresh path drops old rows on failure too, so the error view shows over an
                // empty list.
                dataList.clear();
            }
            switch (state) {
                case 2:
                    refreshLayout.setRefreshing(false);
                    adapter.setEmptyView(errorView);
                    break;
                case 3:
                    adapter.setNewData(dataList);
                    refreshLayout.setRefreshing(false);
                    adapter.setEnableLoadMore(true);
                    adapter.setEmptyView(errorView);
                    break;
                case 4:
                    adapter.loadMoreFail();
                    // Undoes loadMore's page++ so the next attempt asks for the same page.
                    page--;
                    refreshLayout.setEnabled(true);
                    break;
            }
            state = 1;
            // Posted after every error, once state is already idle.
            EventBusUtils.post(new Event<>(238));
        }
    }

    private void createRefreshRunnable() {
        // Built once and reused by every pullToRefresh and refresh call.
        refreshRunnable = new Runnable() {

            @Override
            public void run() {

                if (refreshLayout!=null) {
                    refreshLayout.setRefreshing(true);
                }

            }
        };
    }

    /**
     * 基于BaseQuickAdapter的列表Adapter
     */
    public class BaseRecyclerViewAdapter extends BaseQuickAdapter<E, BaseViewHolder> {

        public BaseRecyclerViewAdapter(List<E> dataList, int layoutId) {
            super(layoutId, dataList);
            onAdapterCreated();
        }

        /**
         * Called with a view type as the key; falls back to itemLayoutId when no entry exists.
         */
        private int getLayoutId(int position) {
            if (layoutIds != null && layoutIds.get(position) != null) {
                return layoutIds.get(position);
            } else {
                return itemLayoutId;
            }
        }


        private boolean hasCustomLayout(int type) {
            return layoutIds != null && layoutIds.get(type) != null;
        }


        @Override
        protected int getDefItemViewType(int position) {
            E item = mData.get(position);
            // Multi-type items choose their view type, which becomes the key into layoutIds.
            if (item instanceof MultiItemEntity) {
                return ((MultiItemEntity) item).getItemType();
            }
            return super.getDefItemViewType(position);
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            // Only types with a layoutIds entry get their own layout; all others take the
            // adapter's default path.
            if(hasCustomLayout(viewType))
            {
                return createBaseViewHolder(parent,getLayoutId(viewType));
            }
            return super.onCreateDefViewHolder(parent, viewType);
        }

        @Override
        protected void convert(BaseViewHolder holder, E item) {
            // Null holders or items are skipped, so convertItem never receives null.
            if (holder == null || item == null)
                return;
            convertItem(holder, item);
        }
    }

}
