/*
 * Pull-to-refresh list of visits filtered by a keyword. requestData sends the keyword through
 * ApiRequest, bound to the host fragment. parseResponse appends the parsed items to dataList,
 * skipping pages whose operType is 4. convertItem styles each row by visit status and check
 * status, and labels it by comparing the stored USER_ID with the visit's creator and user. A row
 * click starts VisitorDetailFragment from the host fragment. setKeyword swaps the filter and calls
 * refresh.
 */
package app.erp.work;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import refresh.RefreshStateListener;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrevio.erp.R;
import com.jalrevio.erp.base.BaseFragment;
import com.jalrevio.erp.entity.ListDataBase;
import com.jalrevio.erp.utils.LogUtils;
import com.jalrevio.erp.utils.ResponseParser;
import com.jalrevio.erp.utils.SpUtil;
import com.jalrevio.erp.utils.ThrottledClickListener;
import com.jalrevio.erp.widget.refreshRecyclerView.PullToRefreshRecyclerView;
import com.jalrevio.erp.widget.refreshRecyclerView.VerticalRefreshLayout;
import com.jalrevio.erp.work.bean.VisitorListBean;
import com.jalrevio.erp.work.fragment.VisitorDetailFragment;

import api.ApiRequest;

import java.util.List;

import okhttp3.Response;

public class VisitorListView extends PullToRefreshRecyclerView<VisitorListBean> {

    /**
     * Sent with every request. It can be null if the constructor was given null, and it changes
     * only through setKeyword.
     */
    private String keyword;
    /**
     * Used in two places: to scope the ApiRequest, and to start the detail fragment when a row is
     * clicked.
     */
    private BaseFragment fragment;
    private VisitorListener listener;

    public VisitorListView(Context context, VerticalRefreshLayout refreshLayout, BaseFragment fragment,
                           String keyword, RefreshStateListener options) {
        // Unlike BusinessTripListView, this passes a RefreshStateListener to the base constructor.
        super(context, refreshLayout, R.layout.visitor_list_item, null, options);
        this.fragment = fragment;
        this.keyword = keyword;
        setEmptyLayout(R.layout.layout_empty_visitor);
        pullToRefresh();
    }

    @Override
    public boolean parseResponse(Response response, int operType) {
        List<VisitorListBean> ret = null;
        try {
            ListDataBase data = new ResponseParser<ListDataBase<VisitorListBean>>() {
            }.parse(response);
            ret = data.content;
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }

        // As in the trip list, a parse failure leaves ret null, and a page with operType 4 is not
        // appended. The method always returns true.
        if (ret != null && !ret.isEmpty()) {
            if (4 != operType)
                dataList.addAll(ret);
        }
        return true;
    }

    @Override
    public void convertItem(BaseViewHolder baseViewHolder, final VisitorListBean item) {
        // Customer_Type 0 shows the customer's name and phone. Any other type shows the user's
        // name, with area and address joined without a separator in the phone field: area "X" and
        // address "Y" give "XY".
        if (item.getCustomer_Type() == 0) {
            baseViewHolder.setText(R.id.tv_visitor_name, item.getCustomer_Name());
            baseViewHolder.setText(R.id.tv_visitor_phone, item.getCustomer_Tel());
        } else {
            baseViewHolder.setText(R.id.tv_visitor_name, item.getUser_Name());
            baseViewHolder.setText(R.id.tv_visitor_phone, item.getArea() + item.getAddress());
        }
        String company = item.getCompany();
        // Null or empty company is written as "". Row views are recycled, so skipping the write
        // would leave the previous item's company visible.
        if (!TextUtils.isEmpty(company)) {
            baseViewHolder.setText(R.id.tv_visitor_company, company);
        } else {
            baseViewHolder.setText(R.id.tv_visitor_company, "");
        }
        // Reads the signed-in user id with "" as the default. If nothing is stored, the
        // comparisons below only match items whose ids are "".
        String userId = (String) SpUtil.get("USER_ID", "");
        // Visit_Status 1 uses light text and shows the start and end times. It hides the status
        // icon and the From/To label. Every other status takes the else branch.
        if (item.getVisit_Status() == 1) {
            baseViewHolder.setTextColor(R.id.tv_visitor_name, context.getResources().getColor(R.color.colorLight));
            baseViewHolder.setTextColor(R.id.tv_visitor_phone, context.getResources().getColor(R.color.colorLight));
            baseViewHolder.setTextColor(R.id.tv_visitor_company, context.getResources().getColor(R.color.colorLight));
            baseViewHolder.setVisible(R.id.tv_date, true);
            baseViewHolder.setText(R.id.tv_date, item.getStart_Time());

            baseViewHolder.setVisible(R.id.tv_work_time, true);
            baseViewHolder.setText(R.id.tv_work_time, item.getEnd_Time());
            baseViewHolder.setVisible(R.id.tv_visit_from, false);
            baseViewHolder.setVisible(R.id.iv_visit_status, false);
        } else {
            baseViewHolder.setVisible(R.id.tv_date, false);
            baseViewHolder.setVisible(R.id.tv_work_time, false);

            baseViewHolder.setTextColor(R.id.tv_visitor_name, context.getResources().getColor(R.color.colorGrey));
            baseViewHolder.setTextColor(R.id.tv_visitor_phone, context.getResources().getColor(R.color.colorHint));
            baseViewHolder.setTextColor(R.id.tv_visitor_company, context.getResources().getColor(R.color.colorHint));

            // Check_Status 1, 2 and 3 each pick a different drawable. Any other value hides the
            // icon, so recycled rows don't keep a stale image.
            switch (item.getCheck_Status()) {
                case 1:
                    baseViewHolder.setVisible(R.id.iv_visit_status, true);
                    baseViewHolder.setImageResource(R.id.iv_visit_status, R.drawable.cout_bg1);
                    break;
                case 2:
                    baseViewHolder.setVisible(R.id.iv_visit_status, true);
                    baseViewHolder.setImageResource(R.id.iv_visit_status, R.drawable.cout_bg3);
                    break;
                case 3:
                    baseViewHolder.setVisible(R.id.iv_visit_status, true);
                    baseViewHolder.setImageResource(R.id.iv_visit_status, R.drawable.cout_bg4);
                    break;
                default:
                    baseViewHolder.setVisible(R.id.iv_visit_status, false);
                    break;
            }
            // If the current user created the visit for themself, there is no label. If they
            // created it for someone else, the label shows "To:" and the user name. If someone
            // else created it, the label shows "From:" and the creator's name.
            if (userId.equals(item.getCreate_User_Id())) {
                if (userId.equals(item.getUser_Id())) {
                    baseViewHolder.setVisible(R.id.tv_visit_from, false);
                } else {
                    baseViewHolder.setVisible(R.id.tv_visit_from, true);
                    baseViewHolder.setText(R.id.tv_visit_from, "To:" + item.getUser_Name());
                }
            } else {
                baseViewHolder.setVisible(R.id.tv_visit_from, true);
                baseViewHolder.setText(R.id.tv_visit_from, "From:" + item.getCreate_User_Name());
            }
        }

        // The bundle carries the visit id, its status and its creator id under fixed keys, for
        // VisitorDetailFragment to read.
        baseViewHolder.setOnClickListener(R.id.ll_visitor_item, new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("VISITOR_DETAIL", item.getVisit_Id());
                bundle.putInt("VISITOR_STATUS", item.getVisit_Status());
                bundle.putString("VISITOR_CREATOR", item.getCreate_User_Id());
                // Goes through the static getFragment accessor to reach the outer view's fragment
                // field from inside the anonymous listener.
                getFragment(VisitorListView.this).start(VisitorDetailFragment.Companion.newInstance(bundle));
            }
        });
    }

    /**
     * The refresh call right after the assignment makes the list reload using the new keyword.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        refresh();
    }

    static BaseFragment getFragment(VisitorListView listView) {
        return listView.fragment;
    }

    @Override
    public void requestData() {
        // Only the keyword is sent; unlike the trip list, no page or pageSize is passed.
        new ApiRequest<>(fragment, callback).getVisitShowList(keyword);
    }

    public void setListener(VisitorListener listener) {
        this.listener = listener;
    }

    /**
     * Declares no methods. setListener stores an instance in the listener field.
     */
    public interface VisitorListener {

    }
}
