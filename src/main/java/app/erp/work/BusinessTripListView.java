/*
 * Pull-to-refresh list of business trips built on PullToRefreshRecyclerView. requestData asks
 * ApiRequest for one page of the trip list and hands it the inherited callback. parseResponse
 * parses the response and appends the items to the inherited dataList. convertItem binds each row,
 * and a click on a row opens that trip's task URL in a web view. The constructor sets the empty
 * layout and then calls pullToRefresh.
 */
package app.erp.work;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrevio.erp.R;
import com.jalrevio.erp.entity.BusinessTripBean;
import com.jalrevio.erp.entity.ListDataBase;
import com.jalrevio.erp.utils.LogUtils;
import com.jalrevio.erp.utils.ResponseParser;
import com.jalrevio.erp.utils.ThrottledClickListener;
import com.jalrevio.erp.widget.refreshRecyclerView.PullToRefreshRecyclerView;
import com.jalrevio.erp.widget.refreshRecyclerView.VerticalRefreshLayout;
import com.jalrevio.erp.widget.webview.WebViewLauncher;

import api.ApiRequest;

import java.util.List;

import okhttp3.Response;

public class BusinessTripListView extends PullToRefreshRecyclerView<BusinessTripBean> {

    public BusinessTripListView(Context context,
                                VerticalRefreshLayout refreshLayout, int layoutResId) {
        super(context, refreshLayout, layoutResId, null);
        setEmptyLayout(R.layout.layout_empty);
        pullToRefresh();
    }

    @Override
    public boolean parseResponse(Response response, int operType) {
        // ret stays null if parsing throws. The exception message is logged and nothing is
        // appended.
        List<BusinessTripBean> ret = null;
        try {
            ListDataBase data = new ResponseParser<ListDataBase<BusinessTripBean>>() {
            }.parse(response);
            // ListDataBase is used raw here, so content is read without a checked element type.
            ret = data.content;
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }

        if (ret != null && !ret.isEmpty()) {
            // Parsed items are appended only when operType is not 4. With operType 4, the parsed
            // page is dropped.
            if (4 != operType)
                dataList.addAll(ret);
        }

        // Returns true in every case, including failed parsing and an empty page.
        return true;
    }

    @Override
    public void convertItem(BaseViewHolder baseViewHolder, final BusinessTripBean item) {
        baseViewHolder.setText(R.id.tv_title, item.getTaskName());
        baseViewHolder.setText(R.id.tv_business, item.getNumber());
        baseViewHolder.setText(R.id.tv_create_date, item.getCreateTime());
        // The throttled listener, rather than a plain one, is used for row clicks.
        baseViewHolder.setOnClickListener(R.id.ll_item, new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Launches the trip's goTaskUrl with the title 出差详情 and request code 108, using
                // launchWithToken. The view's own context is passed to the launcher.
                new WebViewLauncher.Builder().url(item.getGoTaskUrl()).title("出差详情").context(BusinessTripListView.this.context).requestCode(108).build().launchWithToken();
            }
        });
    }

    @Override
    public void requestData() {
        // Requests the page numbered page with pageSize items. Both values are inherited fields.
        new ApiRequest<>(context, callback).getAliTripList(context, pageSize, page);
    }
}
