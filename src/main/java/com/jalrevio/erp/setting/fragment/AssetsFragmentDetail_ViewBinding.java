/*
 * Generated Butter Knife binder for AssetsFragmentDetail that assigns eleven view fields from the
 * inflated layout and routes clicks on the title's left icon to the fragment's onClick. The icon
 * view is also kept in its own field, so unbind can detach that listener after all the fragment's
 * fields have been cleared.
 */
package com.jalrevio.erp.setting.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrevio.erp.R;

public class AssetsFragmentDetail_ViewBinding implements Unbinder {
  private AssetsFragmentDetail target;

  /**
   * Kept apart from target.mIvTitleLeft because that field is set to null before unbind removes
   * the listener.
   */
  private View titleLeftView;

  @UiThread
  public AssetsFragmentDetail_ViewBinding(final AssetsFragmentDetail target, View source) {
    this.target = target;

    View view;
    // The view is found as a plain View first, so one reference serves both the typed field and
    // the click listener. castView then throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'mIvTitleLeft' and method 'onClick'");
    target.mIvTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'mIvTitleLeft'", ImageView.class);
    titleLeftView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap calls onClick, and
    // with it onBackPressed, only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mTvPageTitle = Utils.findRequiredViewAsType(source, R.id.tv_page_title, "field 'mTvPageTitle'", TextView.class);
    target.mTvAssetCode = Utils.findRequiredViewAsType(source, R.id.tv_asset_code, "field 'mTvAssetCode'", TextView.class);
    target.mTvAssetName = Utils.findRequiredViewAsType(source, R.id.tv_asset_name, "field 'mTvAssetName'", TextView.class);
    target.mTvAssetBand = Utils.findRequiredViewAsType(source, R.id.tv_asset_band, "field 'mTvAssetBand'", TextView.class);
    target.mTvAssetConfig = Utils.findRequiredViewAsType(source, R.id.tv_asset_config, "field 'mTvAssetConfig'", TextView.class);
    target.mTvDepartment = Utils.findRequiredViewAsType(source, R.id.tv_department, "field 'mTvDepartment'", TextView.class);
    target.mTvAssetPrice = Utils.findRequiredViewAsType(source, R.id.tv_asset_price, "field 'mTvAssetPrice'", TextView.class);
    target.mTvPersonPrice = Utils.findRequiredViewAsType(source, R.id.tv_person_price, "field 'mTvPersonPrice'", TextView.class);
    target.mTvBuyDate = Utils.findRequiredViewAsType(source, R.id.tv_buy_date, "field 'mTvBuyDate'", TextView.class);
    target.mTvAssetMemo = Utils.findRequiredViewAsType(source, R.id.tv_asset_memo, "field 'mTvAssetMemo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssetsFragmentDetail target = this.target;
    // A second unbind call throws here because the first call already cleared target.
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

    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
  }
}
