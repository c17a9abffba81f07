/*
 * Looks up the help page's four views by id and stores them in the fragment's fields. Clicks on
 * the back arrow and the phone icon are routed to the fragment's onClick. The constructor needs
 * the inflated layout. unbind then clears every field and listener and marks the binding as spent.
 */
package com.jalrevio.erp.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrevio.erp.R;

/**
 * Binds the help page's views onto the fragment; the back arrow and the phone icon go to onClick.
 */
public class HelpCenterFragment_ViewBinding implements Unbinder {
  private HelpCenterFragment fragment;

  private View clickViewBack;

  private View clickViewPhone;

  @UiThread
  public HelpCenterFragment_ViewBinding(final HelpCenterFragment fragment, View view) {
    this.fragment = fragment;

    // findRequiredViewAsType throws, quoting the field name, when the id is missing or the view
    // has another type.
    fragment.ivTitleLeft = Utils.findRequiredViewAsType(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
    fragment.mTvPageTitle = Utils.findRequiredViewAsType(view, R.id.tv_page_title, "field 'mTvPageTitle'", TextView.class);
    fragment.tvInnerPhone = Utils.findRequiredViewAsType(view, R.id.tv_inner_phone, "field 'tvInnerPhone'", TextView.class);
    fragment.tvServerTime = Utils.findRequiredViewAsType(view, R.id.tv_server_phone, "field 'tvServerTime'", TextView.class);
    clickViewBack = Utils.findRequiredView(view, R.id.iv_title_left, "method 'onClick'");
    // DebouncingOnClickListener drops clicks that follow too quickly, so a fast double tap calls
    // onClick once.
    clickViewBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        fragment.onClick(clickedView);
      }
    });
    clickViewPhone = Utils.findRequiredView(view, R.id.iv_help_phone, "method 'onClick'");
    clickViewPhone.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        fragment.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpCenterFragment target = fragment;
    // A second unbind finds fragment already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    fragment = null;

    target.ivTitleLeft = null;
    target.mTvPageTitle = null;
    target.tvInnerPhone = null;
    target.tvServerTime = null;

    // Listeners are removed as well as the fields, so the views no longer hold the fragment after
    // unbinding.
    clickViewBack.setOnClickListener(null);
    clickViewBack = null;
    clickViewPhone.setOnClickListener(null);
    clickViewPhone = null;
  }
}
