package com.jalrevio.erp.widget.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

/**
 * Settings shared by the app's web pages, and the clean-up their refresh buttons run.
 */
public class WebViewHelper {

    /**
     * Pages are single-page apps that call the GMQuality bridge, so scripts and DOM storage are on.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initSettings(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    public static void initWebView(Activity activity, WebView webView) {
        initSettings(activity, webView);
    }

    /**
     * Drops stored web data before a reload, so the page is fetched afresh.
     */
    public static void beforeReload(Activity activity) {
        activity.deleteDatabase("webview.db");
        activity.deleteDatabase("webviewCache.db");
        WebStorage.getInstance().deleteAllData();
    }
}
