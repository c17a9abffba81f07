/*
 * Shows business trips in a pull-to-refresh list, with a back button and a floating button that
 * opens a trip application form in a web view. BusinessTripActivity_ViewBinding fills the
 * annotated fields and wires onViewClicked. initData then hands the refresh layout and row layout
 * to BusinessTripListView, and onActivityResult asks that helper to reload.
 */
package com.jalrevio.erp.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.erp.work.BusinessTripListView;
import com.jalrevio.erp.R;
import com.jalrevio.erp.base.BaseSwipeBackActivity;
import com.jalrevio.erp.utils.SpUtil;
import com.jalrevio.erp.widget.refreshRecyclerView.VerticalRefreshLayout;
import com.jalrevio.erp.widget.webview.WebViewLauncher;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class BusinessTripActivity extends BaseSwipeBackActivity {


    @BindView(R.id.iv_title_left)
    ImageView mIvTitleLeft;
    @BindView(R.id.tv_page_title)
    TextView mTvPageTitle;
    @BindView(R.id.vrl_bussiness_list)
    VerticalRefreshLayout mVrlBussinessList;
    @BindView(R.id.fa_add_visitor)
    FloatingActionButton mFaAddVisitor;
    /**
     * Created in initData, so the refresh call in onActivityResult depends on initData having run
     * before any result arrives.
     */
    private BusinessTripListView refreshHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_business_trip;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTvPageTitle.setText("出差");
    }

    @Override
    protected void initData() {
        // The helper receives this activity, the refresh layout and the row layout
        // business_trip_item.
        refreshHelper = new BusinessTripListView(this, mVrlBussinessList, R.layout.business_trip_item);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload the list when returning from request code 108
        if (requestCode == 108) {
            refreshHelper.refresh();
        }
    }

    @OnClick({R.id.iv_title_left, R.id.fa_add_visitor})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.fa_add_visitor:
                // The saved login token is appended as a query parameter. When no token is stored,
                // SpUtil returns the empty default and the parameter is left blank.
                String url = "https://hr.company.example/weixin/bpm/getNewAliTripUrl.jtl?token=" + SpUtil.getString("TOKEN", "");
                // The builder is given the url, the page title and the inherited activity context
                // before build, and launchWithToken then opens the page.
                new WebViewLauncher.Builder()
                        .url(url)
                        .title("出差申请")
                        .context(activity)
                        .build()
                        .launchWithToken();
                break;
        }
    }
}
