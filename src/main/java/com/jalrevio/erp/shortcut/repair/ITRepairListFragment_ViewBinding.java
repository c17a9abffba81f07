/*
 * Binds the five views of ITRepairListFragment's layout into its fields when constructed and
 * clears them again on unbind. It keeps no views of its own and attaches no listeners, because the
 * fragment sets its listeners itself in onEnterAnimationEnd.
 */
package com.jalrevio.erp.shortcut.repair;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevio.erp.R;
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ITRepairListFragment_ViewBinding implements Unbinder {
  private ITRepairListFragment fragment;

  @UiThread
  public ITRepairListFragment_ViewBinding(ITRepairListFragment fragment, View view) {
    this.fragment = fragment;

    // Each lookup throws IllegalStateException naming the quoted field if the id is missing from
    // the layout or holds a different view type.
    fragment.ivTitleLeft = Utils.findRequiredViewAsType(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
    fragment.tvPageTitle = Utils.findRequiredViewAsType(view, R.id.tv_page_title, "field 'tvPageTitle'", TextView.class);
    fragment.ivTitleRight = Utils.findRequiredViewAsType(view, R.id.iv_title_right, "field 'ivTitleRight'", ImageView.class);
    fragment.fabRepairAdd = Utils.findRequiredViewAsType(view, R.id.fab_repair_add, "field 'fabRepairAdd'", FloatingActionButton.class);
    fragment.bsrlRepair = Utils.findRequiredViewAsType(view, R.id.bsrl_repair, "field 'bsrlRepair'", BetterSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ITRepairListFragment target = fragment;
    // A second call finds the field already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    fragment = null;

    // From here on, the fragment's view fields stay null until a new binding sets them.
    target.ivTitleLeft = null;
    target.tvPageTitle = null;
    target.ivTitleRight = null;
    target.fabRepairAdd = null;
    target.bsrlRepair = null;
  }
}
