package com.jalrevio.erp.widget.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.jalrevio.erp.R;
import com.jalrevio.erp.base.BaseActivity;
import com.jalrevio.erp.entity.Event;
import com.jalrevio.erp.utils.AppStatusManager;
import com.jalrevio.erp.utils.SpUtil;

/**
 * Hosts WebViewCompatFragment (WebViewLauncher's screen below API 24); the intent's extras are the
 * fragment's arguments (webviewUrl, webviewTitle, requestMethod, WEBVIEW_SHOW_TITLE, IS_MAIN_PAGE).
 */
public class WebViewCompatActivity extends BaseActivity {
    private Bundle args = new Bundle();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate: the :webview process never ran the start that sets it.
        AppStatusManager.INSTANCE.setAppStatus(2);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_link_web;
    }

    @Override
    protected boolean isPortrait() {
        return false;
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        super.handleIntentExtras(extras);
        args = extras;
        applyWindowOptions(this, extras);
    }

    /**
     * IS_LAND_SACPE holds the requested orientation (1 portrait, 0 landscape, 4 sensor); a page
     * opened with IS_FORBIDDEN_SCREEN_SHOT is kept out of screenshots unless the user may take them.
     */
    static void applyWindowOptions(Activity activity, Bundle extras) {
        activity.setRequestedOrientation(extras.getInt("IS_LAND_SACPE", 1));
        if (extras.getBoolean("IS_FORBIDDEN_SCREEN_SHOT", false) && !(Boolean) SpUtil.get("ALLOW_SCREEN_SHOT", false)) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        if (findFragment(WebViewCompatFragment.class) == null) {
            loadRootFragment(R.id.fl_webViewFragment, WebViewCompatFragment.newInstance(args));
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * The company lookup page (GMQuality.onQccResult) hands the picked name back to the opener
     * under result code 1001, extra "qcc".
     */
    @Override
    protected void onEventReceived(Event e) {
        if (e.code == 1001) {
            setResult(1001, new Intent().putExtra("qcc", (String) e.date));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WebViewCompatFragment fragment = findFragment(WebViewCompatFragment.class);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
