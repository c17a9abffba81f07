/*
 * Binds nine views of WebViewFragment's layout, found by snake_case ids, to the fragment's fields,
 * and clears them in unbind. Each lookup checks the view's class and throws, naming the field, if
 * the id is missing or the type differs.
 */
package com.jalrevio.erp.widget.webview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevio.erp.R;

/**
 * Binds WebViewFragment's title bar, progress bar and page container; its clicks are set in code. unbind may run only
 * once.
 */
public class WebViewFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind sets it to null, and that null is what rejects a second
     * unbind.
     */
    private WebViewFragment target;

    @UiThread
    public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
        this.target = target;

        // As in WebViewCompatFragment's binding, this field is a TextView, here looked up under
        // img_close.
        target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", TextView.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
        target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
        target.imgRefresh = Utils.findRequiredViewAsType(source, R.id.img_refresh, "field 'imgRefresh'", ImageView.class);
        target.flWebViewContainer = Utils.findRequiredViewAsType(source, R.id.web_view_container, "field 'flWebViewContainer'", FrameLayout.class);
        // The id rl_webView_tool_bar must name a CardView in this layout.
        target.webViewToolBar = Utils.findRequiredViewAsType(source, R.id.rl_webView_tool_bar, "field 'webViewToolBar'", CardView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'tvMenu'", TextView.class);
        target.imgMenu = Utils.findRequiredViewAsType(source, R.id.img_menu, "field 'imgMenu'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads and clears target first, so a repeated call throws IllegalStateException before
        // touching any field.
        WebViewFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the same nine fields that the constructor bound.
        target.imgClose = null;
        target.progressbar = null;
        target.imgBack = null;
        target.imgRefresh = null;
        target.flWebViewContainer = null;
        target.webViewToolBar = null;
        target.tvTitle = null;
        target.tvMenu = null;
        target.imgMenu = null;
    }
}
