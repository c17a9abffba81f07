/*
 * Hosts one asset screen chosen by the int extra FRAGMENT_ENTRY_TYPE. A value of 1 loads the asset
 * list, 2 loads the asset detail with a copy of the extras, and any other value shows a toast and
 * closes the activity. Unless the stored ALLOW_SCREEN_SHOT preference is true, onCreate sets
 * FLAG_SECURE on the window, and onDestroy clears it.
 */
package com.jalrevio.erp.setting.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.jalrevio.erp.R;
import com.jalrevio.erp.base.BaseSwipeBackActivity;
import com.jalrevio.erp.setting.fragment.AssetListFragment;
import com.jalrevio.erp.setting.fragment.AssetsFragmentDetail;
import com.jalrevio.erp.utils.SpUtil;
import com.jalrevio.erp.utils.ToastUtil;

public class AssetsHomeActivity extends BaseSwipeBackActivity {

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Extras are null when the launching intent carried none, and getInt returns 0 for a
        // missing key; in both cases the type stays 0 and falls to the default branch.
        Bundle intent = getIntent().getExtras();
        int fragmentEntryType = 0;
        if (intent != null) {
            fragmentEntryType = intent.getInt("FRAGMENT_ENTRY_TYPE");
        }

        switch (fragmentEntryType) {
            case 1: // 资产列表
                // Loads only when findFragment finds no AssetListFragment already present, so a
                // repeat call does not add a second root.
                if (findFragment(AssetListFragment.class) == null) {
                    loadRootFragment(R.id.fl_container, AssetListFragment.newInstance(null));
                }
                break;
            case 2: // 资产详情
                if (findFragment(AssetsFragmentDetail.class) == null) {
                    // Hands the detail fragment a new Bundle built from the extras rather than the
                    // extras object itself.
                    loadRootFragment(R.id.fl_container, AssetsFragmentDetail.newInstance(new Bundle(intent)));
                }
                break;
            default:
                ToastUtil.INSTANCE.toastBottom("没得到相应的值，关闭当前页面");
                finish();
                break;
        }
    }


    @Override
    protected boolean isStatusBarDark() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_assets_home;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An absent preference reads as false, so screenshots are blocked by default.
        boolean allowSCreenShot = (boolean) SpUtil.get("ALLOW_SCREEN_SHOT", false);
        if (allowSCreenShot) {
            return;
        }
        // 禁止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
