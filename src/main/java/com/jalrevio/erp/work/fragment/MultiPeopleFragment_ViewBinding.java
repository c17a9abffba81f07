/*
 * Connects the fragment's view fields to views in its layout and later disconnects them. The
 * constructor looks up each view by id in the source view and assigns it to the matching field;
 * unbind then clears the same five fields. The two calls are meant to pair, and unbind can succeed
 * only once.
 */
package com.jalrevio.erp.work.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrevio.erp.R;
import com.jalrevio.erp.widget.CustomSearchActionBar;

public class MultiPeopleFragment_ViewBinding implements Unbinder {
  private MultiPeopleFragment target;

  @UiThread
  public MultiPeopleFragment_ViewBinding(MultiPeopleFragment target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; the quoted field description
    // goes into the error raised when it does not.
    target.customSearchBar = Utils.findRequiredViewAsType(source, R.id.custom_search_bar, "field 'customSearchBar'", CustomSearchActionBar.class);
    target.rcvSchedulePeople = Utils.findRequiredViewAsType(source, R.id.rcv_schedule_people, "field 'rcvSchedulePeople'", RecyclerView.class);
    target.btnScheduleOk = Utils.findRequiredViewAsType(source, R.id.btn_schedule_ok, "field 'btnScheduleOk'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.rcvMultiSelected = Utils.findRequiredViewAsType(source, R.id.rcv_multi_selected, "field 'rcvMultiSelected'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiPeopleFragment target = this.target;
    // A second unbind fails at once, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views that are no longer in use.
    target.customSearchBar = null;
    target.rcvSchedulePeople = null;
    target.btnScheduleOk = null;
    target.tvTips = null;
    target.rcvMultiSelected = null;
  }
}
