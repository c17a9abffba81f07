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

public class WebViewCompatFragment_ViewBinding implements Unbinder {
    private WebViewCompatFragment target;

    @UiThread
    public WebViewCompatFragment_ViewBinding(WebViewCompatFragment target, View source) {
        this.target = target;

        target.flWebViewContainer = Utils.findRequiredViewAsType(source, R.id.flWebviewContainer, "field 'flWebViewContainer'", FrameLayout.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.imgClose = Utils.findRequiredViewAsType(source, R.id.imgClose, "field 'imgClose'", TextView.class);
        target.tvMenu = Utils.findRequiredViewAsType(source, R.id.tvMenu, "field 'tvMenu'", TextView.class);
        target.webViewToolBar = Utils.findRequiredViewAsType(source, R.id.webview_tool_bar, "field 'webViewToolBar'", CardView.class);
        target.imgMenu = Utils.findRequiredViewAsType(source, R.id.imgMenu, "field 'imgMenu'", ImageView.class);
        target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", ImageView.class);
        target.imgRefresh = Utils.findRequiredViewAsType(source, R.id.imgRefresh, "field 'imgRefresh'", ImageView.class);
        target.tvRightBtn = Utils.findRequiredViewAsType(source, R.id.tvRightBtn, "field 'tvRightBtn'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WebViewCompatFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flWebViewContainer = null;
        target.progressbar = null;
        target.tvTitle = null;
        target.imgClose = null;
        target.tvMenu = null;
        target.webViewToolBar = null;
        target.imgMenu = null;
        target.imgBack = null;
        target.imgRefresh = null;
        target.tvRightBtn = null;
    }
}
