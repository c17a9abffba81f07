/*
 * Connects DataListFragment's annotated view fields to views found by id under a given root, and
 * clears them again. The constructor looks up all nine ids and casts each view to its field's
 * type. unbind nulls the same fields and can run only once per binding.
 */
package com.jalrevio.erp.market.manager;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevio.erp.R;
import com.jalrevio.erp.widget.CustomEditTextClearView;
import com.jalrevio.erp.widget.refreshRecyclerView.VerticalRefreshLayout;

/**
 * Butter Knife Unbinder for DataListFragment.
 */
public class DataListFragment_ViewBinding implements Unbinder {
  private DataListFragment target;

  @UiThread
  public DataListFragment_ViewBinding(DataListFragment target, View source) {
    this.target = target;

    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.tvSearchInput = Utils.findRequiredViewAsType(source, R.id.tv_search_input, "field 'tvSearchInput'", TextView.class);
    target.llFirstStatus = Utils.findRequiredViewAsType(source, R.id.ll_first_status, "field 'llFirstStatus'", FrameLayout.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", CustomEditTextClearView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.llSecondStatus = Utils.findRequiredViewAsType(source, R.id.ll_second_status, "field 'llSecondStatus'", LinearLayout.class);
    target.rcvSearchItem = Utils.findRequiredViewAsType(source, R.id.rcv_search_item, "field 'rcvSearchItem'", VerticalRefreshLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.llThirdContainer = Utils.findRequiredViewAsType(source, R.id.ll_third_container, "field 'llThirdContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataListFragment target = this.target;
    // A second unbind fails here, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Drops the target first, so later calls hit the check above.
    this.target = null;

    // Clears each field, so the fragment keeps no references to views from the destroyed layout.
    target.imgBack = null;
    target.tvSearchInput = null;
    target.llFirstStatus = null;
    target.etInput = null;
    target.tvCancel = null;
    target.llSecondStatus = null;
    target.rcvSearchItem = null;
    target.tvTitle = null;
    target.llThirdContainer = null;
  }
}
