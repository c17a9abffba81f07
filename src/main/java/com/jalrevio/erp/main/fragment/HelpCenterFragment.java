/*
 * Shows a help center screen with a phone extension and service hours in two-colour text, plus a
 * phone icon that dials a fixed number through CalendarHelper. The title is set in initView. The
 * styled text is built in onEnterAnimationEnd, so it appears once the enter animation finishes.
 * Permission request results are forwarded to CompatPermissionManager, and its recycleActivity
 * runs in onDestroy before the base teardown.
 */
package com.jalrevio.erp.main.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrevio.erp.R;
import com.jalrevio.erp.base.BaseSwipeBackFragment;
import com.jalrevio.erp.utils.CalendarHelper;
import com.jalrevio.erp.utils.SpanTextBuilder;
import com.jalrevio.erp.utils.ScreenUtils;
import com.jalrevio.erp.utils.permission.CompatPermissionManager;

public class HelpCenterFragment extends BaseSwipeBackFragment {
    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.tv_page_title)
    TextView mTvPageTitle;
    @BindView(R.id.tv_inner_phone)
    TextView tvInnerPhone;
    @BindView(R.id.tv_server_phone)
    TextView tvServerTime;

    /**
     * The argument bundle is empty; it is attached only so the fragment has arguments set.
     */
    public static HelpCenterFragment newInstance() {
        Bundle args = new Bundle();
        HelpCenterFragment fragment = new HelpCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_help_center;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mTvPageTitle.setText("帮助中心");
    }

    @Override
    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);

        // Each block pairs a black label with a blue value. The label size uses spToPx and follows
        // the user's font scale; the value uses dpToPx with the same 14 and does not.
        SpannableStringBuilder stringBuilder = SpanTextBuilder.buildColoredText("内线",
                R.color.color_black, ScreenUtils.spToPx(14.0F),
                " 81111", R.color.color_blue, ScreenUtils.dpToPx(14.0F));
        tvInnerPhone.setText(stringBuilder);

        SpannableStringBuilder stringBuilder1 = SpanTextBuilder.buildColoredText("电话服务时间\n",
                R.color.color_black, ScreenUtils.spToPx(14.0F),
                "周一至周五8:00-18:00\n周六8:00-16:00", R.color.color_blue, ScreenUtils.dpToPx(14.0F));
        SpannableStringBuilder stringBuilder2 = SpanTextBuilder.buildColoredText("其余时间\n",
                R.color.color_black, ScreenUtils.spToPx(14.0F),
                "请拨打0512-00002222（内线82222）", R.color.color_blue, ScreenUtils.dpToPx(14.0F));
        // Adds 6 px between lines and keeps the line height multiplier at 1.
        tvServerTime.setLineSpacing(6, 1.0f);
        // append changes stringBuilder1 in place. The first block has no trailing newline, so
        // "\n\n" leaves one blank line before the second block.
        tvServerTime.setText(stringBuilder1.append("\n\n").append(stringBuilder2));
    }

    @OnClick({R.id.iv_title_left, R.id.iv_help_phone})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                activity.onBackPressed();
                break;
            case R.id.iv_help_phone:
                CalendarHelper.dialPhone(activity, "051200001111");
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The manager's activity is released before the base class destroys the fragment.
        CompatPermissionManager.INSTANCE.recycleActivity();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base class handles the result first, then the manager receives the same codes and
        // grants.
        CompatPermissionManager.INSTANCE.handleResult(requestCode, permissions, grantResults);
    }
}
