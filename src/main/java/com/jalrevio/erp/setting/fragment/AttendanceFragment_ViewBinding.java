/*
 * Generated Butter Knife binder for AttendanceFragment that fills its five view fields and sends
 * clicks on the month selector and the back icon to the fragment's shared onViewClicked handler.
 * The two clickable views are also kept in private fields, so unbind can detach their listeners
 * after the fragment's fields have been set to null.
 */
package com.jalrevio.erp.setting.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrevio.erp.R;

public class AttendanceFragment_ViewBinding implements Unbinder {
  private AttendanceFragment target;

  private View tvSelectedView;

  private View imgBackView;

  @UiThread
  public AttendanceFragment_ViewBinding(final AttendanceFragment target, View source) {
    this.target = target;

    View view;
    // Both listeners pass the clicked view through, because onViewClicked chooses its action by
    // the view's id.
    view = Utils.findRequiredView(source, R.id.tv_attendance_selected, "field 'tvAttendanceSelected' and method 'onViewClicked'");
    target.tvAttendanceSelected = Utils.castView(view, R.id.tv_attendance_selected, "field 'tvAttendanceSelected'", TextView.class);
    tvSelectedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_saray_back, "field 'imgSarayBack' and method 'onViewClicked'");
    target.imgSarayBack = Utils.castView(view, R.id.img_saray_back, "field 'imgSarayBack'", ImageView.class);
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llAttendanceNoData = Utils.findRequiredViewAsType(source, R.id.ll_attendance_no_data, "field 'llAttendanceNoData'", LinearLayout.class);
    target.rcvAttendance = Utils.findRequiredViewAsType(source, R.id.rcv_attendance, "field 'rcvAttendance'", RecyclerView.class);
    // flAttendanceShow is bound from the fl_attendance_content id as a FrameLayout, so the layout
    // must keep that id as a FrameLayout or binding throws.
    target.flAttendanceShow = Utils.findRequiredViewAsType(source, R.id.fl_attendance_content, "field 'flAttendanceShow'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttendanceFragment target = this.target;
    // Clearing target first makes a repeated unbind call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAttendanceSelected = null;
    target.imgSarayBack = null;
    target.llAttendanceNoData = null;
    target.rcvAttendance = null;
    target.flAttendanceShow = null;

    // Listeners are removed through the kept references, because the matching fragment fields were
    // already set to null above.
    tvSelectedView.setOnClickListener(null);
    tvSelectedView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
