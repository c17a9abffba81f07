/*
 * Connects SettingHomeFragment to its inflated layout. The constructor looks up four views by id
 * and stores them in the fragment's fields, then finds eight clickable views and gives each one a
 * listener that forwards the click to the fragment's onViewClicked. The eight clickable views are
 * kept in fields only so that unbind can detach their listeners later. unbind must run once, after
 * the constructor has finished; a second call throws.
 */
package com.jalrevio.erp.setting.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrevio.erp.R;

public class SettingHomeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which later treats that null as the sign that the bindings were already
   * released.
   */
  private SettingHomeFragment fragment;

  private View clickViewOne;

  private View clickViewTwo;

  private View clickViewThree;

  private View clickViewFour;

  private View clickViewFive;

  private View clickViewSix;

  private View clickViewSeven;

  private View clickViewEight;

  @UiThread
  public SettingHomeFragment_ViewBinding(final SettingHomeFragment fragment, View view) {
    this.fragment = fragment;

    // findRequiredViewAsType throws IllegalStateException if the id is missing or the view has
    // another type, and the quoted text names the field in that message; findRequiredView below
    // uses its quoted text the same way.
    fragment.mTvPageTitle = Utils.findRequiredViewAsType(view, R.id.tv_page_title, "field 'mTvPageTitle'", TextView.class);
    fragment.mImgUpdateApp = Utils.findRequiredViewAsType(view, R.id.img_update_app, "field 'mImgUpdateApp'", ImageView.class);
    fragment.mTvCacheSize = Utils.findRequiredViewAsType(view, R.id.tv_cache_size, "field 'mTvCacheSize'", TextView.class);
    fragment.rlUpdate = Utils.findRequiredViewAsType(view, R.id.rl_update, "field 'rlUpdate'", RelativeLayout.class);
    clickViewOne = Utils.findRequiredView(view, R.id.iv_title_left, "method 'onViewClicked'");
    // ButterKnife's DebouncingOnClickListener hands clicks to doClick but drops extra ones that
    // arrive before the main thread has moved on from the last handled click, so near-simultaneous
    // taps don't reach onViewClicked twice.
    clickViewOne.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All eight listeners call the same fragment method and pass the clicked view, so that
        // method has to tell the eight sources apart by the view it receives.
        fragment.onViewClicked(clickedView);
      }
    });
    clickViewTwo = Utils.findRequiredView(view, R.id.tv_about_us, "method 'onViewClicked'");
    clickViewTwo.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        fragment.onViewClicked(clickedView);
      }
    });
    clickViewThree = Utils.findRequiredView(view, R.id.tv_help_center, "method 'onViewClicked'");
    clickViewThree.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        fragment.onViewClicked(clickedView);
      }
    });
    clickViewFour = Utils.findRequiredView(view, R.id.tv_check_update, "method 'onViewClicked'");
    clickViewFour.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        fragment.onViewClicked(clickedView);
      }
    });
    clickViewFive = Utils.findRequiredView(view, R.id.tv_clear_cache, "method 'onViewClicked'");
    clickViewFive.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        fragment.onViewClicked(clickedView);
      }
    });
    clickViewSix = Utils.findRequiredView(view, R.id.tv_invite_download, "method 'onViewClicked'");
    clickViewSix.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        fragment.onViewClicked(clickedView);
      }
    });
    clickViewSeven = Utils.findRequiredView(view, R.id.tv_logout, "method 'onViewClicked'");
    clickViewSeven.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        fragment.onViewClicked(clickedView);
      }
    });
    clickViewEight = Utils.findRequiredView(view, R.id.tv_message_manager, "method 'onViewClicked'");
    clickViewEight.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        fragment.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingHomeFragment target = fragment;
    // A second unbind finds the field already null and fails here instead of clearing everything
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    fragment = null;

    // Nulling these fields stops the fragment from holding on to views of a layout that is going
    // away.
    target.mTvPageTitle = null;
    target.mImgUpdateApp = null;
    target.mTvCacheSize = null;
    target.rlUpdate = null;

    // Each anonymous listener captures the fragment, so removing it breaks the path from a view
    // back to the fragment.
    clickViewOne.setOnClickListener(null);
    clickViewOne = null;
    clickViewTwo.setOnClickListener(null);
    clickViewTwo = null;
    clickViewThree.setOnClickListener(null);
    clickViewThree = null;
    clickViewFour.setOnClickListener(null);
    clickViewFour = null;
    clickViewFive.setOnClickListener(null);
    clickViewFive = null;
    clickViewSix.setOnClickListener(null);
    clickViewSix = null;
    clickViewSeven.setOnClickListener(null);
    clickViewSeven = null;
    clickViewEight.setOnClickListener(null);
    clickViewEight = null;
  }
}
