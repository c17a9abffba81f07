/*
 * Lists the assets page by page on the base pull-to-refresh list. The constructor ends by calling
 * pullToRefresh. requestData asks for the current page. parseResponse parses the page, keeps its
 * rows and reports the row count to the fragment. convertItem shows each asset's type name, code
 * and department.
 */
package asset;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrevio.erp.R;
import com.jalrevio.erp.base.BaseFragment;
import com.jalrevio.erp.entity.AssetBean;
import com.jalrevio.erp.entity.ListDataBase;
import com.jalrevio.erp.setting.fragment.AssetListFragment;
import com.jalrevio.erp.utils.LogUtils;
import com.jalrevio.erp.utils.ResponseParser;
import com.jalrevio.erp.widget.refreshRecyclerView.PullToRefreshRecyclerView;
import com.jalrevio.erp.widget.refreshRecyclerView.VerticalRefreshLayout;

import api.ApiRequest;

import java.util.List;

import okhttp3.Response;

/**
 * 我的固定资产列表：分页加载 getAssetList，加载后把资产数量交给 AssetListFragment 显示。
 */
public class AssetListAdapter extends PullToRefreshRecyclerView<AssetBean> {

    /**
     * Used as the request tag, and as the receiver of the count when it is an AssetListFragment.
     */
    private final BaseFragment fragment;

    public AssetListAdapter(BaseFragment fragment, VerticalRefreshLayout refreshLayout) {
        super(fragment.getContext(), refreshLayout, R.layout.item_asset_list, null);
        this.fragment = fragment;
        setEmptyLayout(R.layout.layout_empty);
        // fragment is assigned before this call because requestData reads it.
        pullToRefresh();
    }

    public PullToRefreshRecyclerView<AssetBean>.BaseRecyclerViewAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void requestData() {
        // page and pageSize come from the base list.
        new ApiRequest<>(fragment, callback).getAssetList(page, pageSize);
    }

    /**
     * Returns true when there are no more pages: with pageSize 20, a full page of 20 rows returns
     * false, while 7 rows or a parse failure returns true.
     */
    @Override
    public boolean parseResponse(Response response, int state) {
        List<AssetBean> ret = null;
        // A parse failure is only logged, so ret stays null and the list counts as finished.
        try {
            ListDataBase<AssetBean> data = new ResponseParser<ListDataBase<AssetBean>>() {
            }.parse(response);
            ret = data.content;
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }
        if (ret != null && !ret.isEmpty()) {
            // State 4 appends through the adapter; any other state adds to dataList.
            if (4 != state)
                dataList.addAll(ret);
            else
                adapter.addData(ret);
        }
        // The count shown is the size of dataList, sent as text.
        if (fragment instanceof AssetListFragment) {
            ((AssetListFragment) fragment).setAssetCount(String.valueOf(dataList.size()));
        }
        // A page shorter than pageSize is the last one.
        return ret == null || ret.size() < pageSize;
    }

    @Override
    public void convertItem(BaseViewHolder holder, AssetBean item) {
        holder.setText(R.id.tv_asset_name, item.TypeName);
        holder.setText(R.id.tv_asset_code, item.Code);
        holder.setText(R.id.tv_asset_dept, item.DeptName);
    }
}
