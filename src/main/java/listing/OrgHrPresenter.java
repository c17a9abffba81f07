/*
 * Binds a paged, keyword-filtered list of HR departments to a pull-to-refresh RecyclerView. The
 * constructor starts the first load, and requestData asks ApiRequest for the current page and
 * pageSize with the keyword. parseResponse adds the rows and tells the base class whether more
 * pages remain, and convertItem fills each row.
 */
package listing;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrevio.erp.R;
import com.jalrevio.erp.entity.ObjectDataBase;
import com.jalrevio.erp.hr.entity.OrgHrBean;
import com.jalrevio.erp.utils.LogUtils;
import com.jalrevio.erp.utils.ResponseParser;
import com.jalrevio.erp.widget.refreshRecyclerView.PullToRefreshRecyclerView;
import com.jalrevio.erp.widget.refreshRecyclerView.VerticalRefreshLayout;

import api.ApiRequest;

import java.util.List;

import okhttp3.Response;

/**
 * 人力资源部门列表：按关键字分页查询 getOrgHrList，list 为当前列出的部门。
 */
public class OrgHrPresenter extends PullToRefreshRecyclerView<OrgHrBean.ListBean> {

    public final List<OrgHrBean.ListBean> list = dataList;
    /**
     * Empty until search is called, so the first load is requested with an empty keyword.
     */
    private String keyword = "";

    public OrgHrPresenter(Context context, VerticalRefreshLayout refreshLayout) {
        super(context, refreshLayout, R.layout.item_org_hr, null);
        setEmptyLayout(R.layout.layout_empty);
        pullToRefresh();
    }

    /**
     * A new keyword reloads the list from its first page.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        refresh();
    }

    @Override
    public void requestData() {
        new ApiRequest<>(context, callback).getOrgHrList(page, pageSize, keyword);
    }

    @Override
    public boolean parseResponse(Response response, int state) {
        List<OrgHrBean.ListBean> ret = null;
        // A parse error is only logged, leaving ret null, which both skips adding and ends paging.
        try {
            ObjectDataBase<OrgHrBean> data = new ResponseParser<ObjectDataBase<OrgHrBean>>() {
            }.parse(response);
            ret = data.data.getList();
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }
        // With state 4 rows go through adapter.addData, otherwise straight into dataList. With a
        // pageSize of 20, a full page of 20 returns false and a page of 7 returns true.
        if (ret != null && !ret.isEmpty()) {
            if (4 != state)
                dataList.addAll(ret);
            else
                adapter.addData(ret);
        }
        // A page shorter than pageSize is the last one.
        return ret == null || ret.size() < pageSize;
    }

    @Override
    public void convertItem(BaseViewHolder holder, OrgHrBean.ListBean item) {
        holder.setText(R.id.tv_org_name, item.getOrgHrName());
        holder.setText(R.id.tv_org_path, item.getPathName());
    }
}
