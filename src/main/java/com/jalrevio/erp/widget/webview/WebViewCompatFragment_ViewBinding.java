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
public class WebViewCompatFragment_ViewBinding implements Unbinder {
  private WebViewCompatFragment fragment;

  @UiThread
  public WebViewCompatFragment_ViewBinding(WebViewCompatFragment fragment, View view) {
    this.fragment = fragment;

    fragment.flWebViewContainer = Utils.findRequiredViewAsType(view, R.id.flWebviewContainer, "field 'flWebViewContainer'", FrameLayout.class);
    fragment.progressbar = Utils.findRequiredViewAsType(view, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    fragment.tvTitle = Utils.findRequiredViewAsType(view, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    fragment.imgClose = Utils.findRequiredViewAsType(view, R.id.imgClose, "field 'imgClose'", TextView.class);
    fragment.tvMenu = Utils.findRequiredViewAsType(view, R.id.tvMenu, "field 'tvMenu'", TextView.class);
    fragment.webViewToolBar = Utils.findRequiredViewAsType(view, R.id.webview_tool_bar, "field 'webViewToolBar'", CardView.class);
    fragment.imgMenu = Utils.findRequiredViewAsType(view, R.id.imgMenu, "field 'imgMenu'", ImageView.class);
    fragment.imgBack = Utils.findRequiredViewAsType(view, R.id.imgBack, "field 'imgBack'", ImageView.class);
    fragment.imgRefresh = Utils.findRequiredViewAsType(view, R.id.imgRefresh, "field 'imgRefresh'", ImageView.class);
    fragment.tvRightBtn = Utils.findRequiredViewAsType(view, R.id.tvRightBtn, "field 'tvRightBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewCompatFragment target = fragment;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    fragment = null;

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
