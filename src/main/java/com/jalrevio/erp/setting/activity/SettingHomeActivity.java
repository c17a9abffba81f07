/*
 * Hosts the settings home screen in a swipe-back activity, loading a SettingHomeFragment as the
 * root of its generic container layout.
 */
package com.jalrevio.erp.setting.activity;

import android.os.Bundle;

import com.jalrevio.erp.R;
import com.jalrevio.erp.base.BaseSwipeBackActivity;
import com.jalrevio.erp.setting.fragment.SettingHomeFragment;

public class SettingHomeActivity extends BaseSwipeBackActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_base_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Loads only when no SettingHomeFragment is already present, so a second copy is never
        // stacked into the container.
        if (findFragment(SettingHomeFragment.class) == null) {
            loadRootFragment(R.id.fl_container, SettingHomeFragment.newInstance());
        }
    }

    @Override
    protected boolean isStatusBarDark() {
        return true;
    }

    @Override
    protected void initData() {

    }
}
