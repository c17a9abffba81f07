/*
 * Acts as a pass-through screen for an incoming link or notification intent. If a HomeActivity is
 * still alive in this process, the intent is handed to WebLinkUtils; otherwise the same intent is
 * forwarded to SplashActivity. The activity finishes itself on every path.
 */
package com.jalrevio.erp.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.jalrevio.erp.R;
import com.jalrevio.erp.base.BaseActivity;
import com.jalrevio.erp.main.activity.SplashActivity;
import com.jalrevio.erp.utils.AppStatusManager;
import com.jalrevio.erp.utils.WebLinkUtils;

public class LinkTransitActivity extends BaseActivity {
    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_push_transit;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The status is set before super.onCreate, so it is already in place when the base class's
        // creation code runs.
        AppStatusManager.INSTANCE.setAppStatus(2);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        try {
            boolean hasHomeActivity = ErpApp.hasHomeActivity();//检查是否已有HomeActivity
            if (hasHomeActivity) {
                WebLinkUtils.handleNotifyIntent(this, getIntent());
                Log.d("LinkTransitActivity", "opened in current process");
            } else {
                Log.d("LinkTransitActivity", "opened in new process");
                // Reusing the launching intent carries its data and extras to the splash screen;
                // setClass only changes the target.
                Intent splashIntent = getIntent();
                splashIntent.setClass(this, SplashActivity.class);
                startActivity(splashIntent);
            }
        } catch (Exception ex) {
            Log.d("LinkTransitActivity", "XinGePushError" + ex.getMessage());
            Log.d("LinkTransitActivity", "XinGePushError" + ex.toString());
        }
        // Reached after success and after a caught exception alike.
        finish();
    }
}
