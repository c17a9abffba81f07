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
 * Binds the title bar, progress bar and web view container of the page onto the fragment.
 */
public class WebViewFragment_ViewBinding implements Unbinder {
  private WebViewFragment fragment;

  @UiThread
  public WebViewFragment_ViewBinding(WebViewFragment fragment, View view) {
    this.fragment = fragment;

    fragment.imgClose = Utils.findRequiredViewAsType(view, R.id.img_close, "field 'imgClose'", TextView.class);
    fragment.progressbar = Utils.findRequiredViewAsType(view, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    fragment.imgBack = Utils.findRequiredViewAsType(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    fragment.imgRefresh = Utils.findRequiredViewAsType(view, R.id.img_refresh, "field 'imgRefresh'", ImageView.class);
    fragment.flWebViewContainer = Utils.findRequiredViewAsType(view, R.id.web_view_container, "field 'flWebViewContainer'", FrameLayout.class);
    fragment.webViewToolBar = Utils.findRequiredViewAsType(view, R.id.rl_webView_tool_bar, "field 'webViewToolBar'", CardView.class);
    fragment.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    fragment.tvMenu = Utils.findRequiredViewAsType(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    fragment.imgMenu = Utils.findRequiredViewAsType(view, R.id.img_menu, "field 'imgMenu'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewFragment target = fragment;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    fragment = null;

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
