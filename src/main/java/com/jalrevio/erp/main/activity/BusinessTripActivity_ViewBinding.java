/*
 * Fills BusinessTripActivity's four annotated view fields from its layout and sends clicks on the
 * back icon and the floating add button to onViewClicked. The constructor keeps those two
 * clickable views. unbind, which may run only once, can then null the activity's fields and remove
 * both listeners.
 */
package com.jalrevio.erp.main.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrevio.erp.R;
import com.jalrevio.erp.widget.refreshRecyclerView.VerticalRefreshLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class BusinessTripActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value marks the bindings as already cleared.
   */
  private BusinessTripActivity target;

  private View ivTitleLeftView;

  private View faAddVisitorView;

  @UiThread
  public BusinessTripActivity_ViewBinding(BusinessTripActivity target, View source) {
    this.target = target;

    View view;
    // The back icon is bound both as the mIvTitleLeft field and as a click source. A debounced
    // click forwards the view, so onViewClicked can switch on its id.
    view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'mIvTitleLeft' and method 'onViewClicked'");
    target.mIvTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'mIvTitleLeft'", ImageView.class);
    ivTitleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The title and list layout are only assigned, with a type check against TextView and
    // VerticalRefreshLayout. A missing id or wrong type raises an error naming the field.
    target.mTvPageTitle = Utils.findRequiredViewAsType(source, R.id.tv_page_title, "field 'mTvPageTitle'", TextView.class);
    target.mVrlBussinessList = Utils.findRequiredViewAsType(source, R.id.vrl_bussiness_list, "field 'mVrlBussinessList'", VerticalRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.fa_add_visitor, "field 'mFaAddVisitor' and method 'onViewClicked'");
    target.mFaAddVisitor = Utils.castView(view, R.id.fa_add_visitor, "field 'mFaAddVisitor'", FloatingActionButton.class);
    faAddVisitorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target into a local before clearing it, so the fields can still be nulled; a repeat
    // call throws.
    BusinessTripActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTitleLeft = null;
    target.mTvPageTitle = null;
    target.mVrlBussinessList = null;
    target.mFaAddVisitor = null;

    // Detaching the listeners breaks the view-to-activity reference held by the anonymous
    // listeners that captured target.
    ivTitleLeftView.setOnClickListener(null);
    ivTitleLeftView = null;
    faAddVisitorView.setOnClickListener(null);
    faAddVisitorView = null;
  }
}
