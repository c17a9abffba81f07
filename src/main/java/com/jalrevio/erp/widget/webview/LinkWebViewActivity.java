/*
 * Shows a web page by placing a WebViewFragment in the layout's container and passing activity
 * callbacks to it. The url, title, request method and title flag read in handleIntentExtras go to
 * the fragment in initView, so they must be filled before initView runs. The fragment calls back
 * through close2 and onWebMessage, which finish the activity; results, key presses and resume
 * events flow from activity to fragment.
 */
package com.jalrevio.erp.widget.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalrevio.erp.R;
import com.jalrevio.erp.base.BaseActivity;
import com.jalrevio.erp.utils.AppStatusManager;
import com.jalrevio.erp.utils.permission.CompatPermissionManager;

public class LinkWebViewActivity extends BaseActivity implements WebViewFragment.OnCloseActivityListener {
    /**
     * Created in initView; the null checks in onActivityResult and onResume cover callbacks that
     * arrive before it exists.
     */
    private WebViewFragment fragment = null;
    private String url;
    private String title;
    private String requestMethod;
    private boolean showTitle=true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_link_web;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        fragment = WebViewFragment.newInstance(url, title,requestMethod,showTitle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fl_webViewFragment, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void close2() {
        finish();
    }

    @Override
    public void onWebMessage(String msg) {
        // Only this message sets RESULT_OK for the caller; any other message still closes the
        // activity with no result set.
        if ("business_trip_add_close".equals(msg)) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the status is already in place while the base class setup
        // runs.
        AppStatusManager.INSTANCE.setAppStatus(2);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment sees the key first; only keys it does not consume reach the default
        // handling.
        if (fragment.handleKeyDown(keyCode, event))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CompatPermissionManager.INSTANCE.handleResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fragment!=null){
            fragment.setCloseVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        super.handleIntentExtras(extras);
        // When a nested bundle exists under this key, every field below is read from it instead of
        // the top-level extras.
        Bundle bundle = extras.getBundle("WEBVIEW_BUNDLE_BEAN");
        if (bundle != null) {
            extras = bundle;
        }
        url = extras.getString("webviewUrl");
        title = extras.getString("webviewTitle");
        requestMethod = extras.getString("requestMethod");
        // Defaults to true when the flag is absent.
        showTitle=extras.getBoolean("WEBVIEW_SHOW_TITLE",true);
    }
}
