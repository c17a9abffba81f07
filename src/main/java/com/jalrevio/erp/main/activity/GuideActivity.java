/*
 * Shows a horizontal, page-snapping carousel of guide images and, from its last page, moves on to
 * the home or login screen. initParams reads two flags from the bundle it receives, initView
 * builds the list and picks wide or standard images, and initAdapter binds each page. The button
 * click uses the flags to choose the next screen and whether to store a previous-version marker,
 * then finishes.
 */
package com.jalrevio.erp.main.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrevio.erp.R;
import com.jalrevio.erp.base.BaseActivity;
import com.jalrevio.erp.login.LoginActivity;
import com.jalrevio.erp.utils.ActivityStack;
import com.jalrevio.erp.utils.ScreenUtils;
import com.jalrevio.erp.utils.SpUtil;
import com.jalrevio.erp.utils.ThrottledClickListener;
import com.jalrevio.erp.widget.powerfulRVAdapter.CommonAdapter;
import com.jalrevio.erp.widget.powerfulRVAdapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    /**
     * Drawable resource ids, one per page. The list is filled in initView before the adapter is
     * created, and its size decides which page counts as last.
     */
    private final List<Integer> imageIds = new ArrayList<>();
    /**
     * When true, the final button opens HomeActivity instead of LoginActivity.
     */
    private boolean enterHome;
    /**
     * When true, the final button also saves a value under the APP_PRE_VERSION key.
     */
    private boolean showNewFeature;
    private RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // PagerSnapHelper makes a fling stop with one whole image in place, so the horizontal list
        // behaves like a pager.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        // Both branches add exactly two images, so the carousel always has two pages.
        if (ScreenUtils.isWideScreen(activity)) {
            imageIds.add(R.mipmap.guide_page_first_wide);
            imageIds.add(R.mipmap.guide_page_last_wide);
        } else {
            imageIds.add(R.mipmap.guide_page_first);
            imageIds.add(R.mipmap.guide_page_last);
        }
        initAdapter();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        // The window flag is added before the base initParams runs. Each flag defaults to false
        // when the bundle lacks its key.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        super.initParams(savedInstanceState);
        this.enterHome = savedInstanceState.getBoolean("ENTER_HOME_ACTIVITY", false);
        showNewFeature = savedInstanceState.getBoolean("APP_SHOW_NEW_FEATURE", false);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    private void initAdapter() {
        recyclerView.setAdapter(new CommonAdapter<Integer>(activity, R.layout.item_pager_guide, imageIds) {
            @Override
            public void convert(ViewHolder holder, Integer integer) {
                ImageView mIvGuideTitle = (ImageView) holder.getView(R.id.iv_guide_title);
                // Glide refuses to start a load for a destroyed activity, so the image load is
                // skipped if a page is bound after the activity has been torn down.
                if (!ActivityStack.isActivityDestroyed(GuideActivity.this.activity)) {
                    Glide.with(GuideActivity.this.activity)
                            .load(integer)
                            .into(mIvGuideTitle);
                }
                // The open button is only shown on the last page
                holder.setVisible(R.id.tv_open_erp_app, holder.getBindingAdapterPosition() == imageIds.size() - 1);
                // A new listener is set on each bind. The click reads the current values of
                // showNewFeature and enterHome when it fires.
                holder.setOnClickListener(R.id.tv_open_erp_app, new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        if (showNewFeature) {
                            SpUtil.putString("APP_PRE_VERSION", "4.6.8");
                        }
                        if (enterHome) {
                            openActivity(HomeActivity.class);
                        } else {
                            openActivity(LoginActivity.class);
                        }
                        // finish removes the guide screen, so pressing Back on the next screen
                        // does not return to it.
                        finish();
                    }
                });
            }
        });
    }
}
