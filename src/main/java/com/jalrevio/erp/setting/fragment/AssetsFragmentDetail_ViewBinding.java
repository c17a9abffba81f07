package com.jalrevio.erp.setting.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the asset detail views into AssetsFragmentDetail and wires the back icon to its onClick.
 * unbind reverses both.
 */
public class AssetsFragmentDetail_ViewBinding implements Unbinder {
  private AssetsFragmentDetail target;

  /**
   * Kept apart from target.mIvTitleLeft so unbind can still detach the listener after the
   * fragment's fields are cleared.
   */
  private View titleLeftView;

  @UiThread
  public AssetsFragmentDetail_ViewBinding(final AssetsFragmentDetail target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, which is why the error description
    // names both.
    view = Utils.findRequiredView(source, 2131363430, "field 'mIvTitleLeft' and method 'onClick'");
    target.mIvTitleLeft = Utils.castView(view, 2131363430, "field 'mIvTitleLeft'", ImageView.class);
    titleLeftView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap triggers onClick,
    // and thus onBackPressed, once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mTvPageTitle = Utils.findRequiredViewAsType(source, 2131365393, "field 'mTvPageTitle'", TextView.class);
    target.mTvAssetCode = Utils.findRequiredViewAsType(source, 2131364897, "field 'mTvAssetCode'", TextView.class);
    target.mTvAssetName = Utils.findRequiredViewAsType(source, 2131364901, "field 'mTvAssetName'", TextView.class);
    target.mTvAssetBand = Utils.findRequiredViewAsType(source, 2131364896, "field 'mTvAssetBand'", TextView.class);
    target.mTvAssetConfig = Utils.findRequiredViewAsType(source, 2131364898, "field 'mTvAssetConfig'", TextView.class);
    target.mTvDepartment = Utils.findRequiredViewAsType(source, 2131365151, "field 'mTvDepartment'", TextView.class);
    target.mTvAssetPrice = Utils.findRequiredViewAsType(source, 2131364902, "field 'mTvAssetPrice'", TextView.class);
    target.mTvPersonPrice = Utils.findRequiredViewAsType(source, 2131365410, "field 'mTvPersonPrice'", TextView.class);
    target.mTvBuyDate = Utils.findRequiredViewAsType(source, 2131364956, "field 'mTvBuyDate'", TextView.class);
    target.mTvAssetMemo = Utils.findRequiredViewAsType(source, 2131364900, "field 'mTvAssetMemo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssetsFragmentDetail target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTitleLeft = null;
    target.mTvPageTitle = null;
    target.mTvAssetCode = null;
    target.mTvAssetName = null;
    target.mTvAssetBand = null;
    target.mTvAssetConfig = null;
    target.mTvDepartment = null;
    target.mTvAssetPrice = null;
    target.mTvPersonPrice = null;
    target.mTvBuyDate = null;
    target.mTvAssetMemo = null;

    // Removing the listener drops the anonymous class's reference to the fragment, so the view no
    // longer keeps it reachable.
    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
  }
}
