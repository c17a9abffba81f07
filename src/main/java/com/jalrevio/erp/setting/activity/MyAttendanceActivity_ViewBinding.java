/*
 * Generated Butter Knife binder that copies fourteen views out of a MyAttendanceActivity layout
 * into the activity's fields, and sets those fields back to null when unbound. The constructor
 * must run on the UI thread after the layout has been inflated. unbind may be called only once;
 * after it, the activity holds none of these view references.
 */
package com.jalrevio.erp.setting.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.jalrevio.erp.R;

public class MyAttendanceActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; a null value marks the binding as already released.
   */
  private MyAttendanceActivity target;

  @UiThread
  public MyAttendanceActivity_ViewBinding(MyAttendanceActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the field from the quoted description, if
    // the id is absent from source or the view is not of the requested class. A layout change that
    // drops or retypes one of these ids therefore fails here at bind time.
    target.llAttendanceNoData = Utils.findRequiredViewAsType(source, R.id.ll_attendance_no_data, "field 'llAttendanceNoData'", LinearLayout.class);
    target.rcvAttendance = Utils.findRequiredViewAsType(source, R.id.rcv_attendance, "field 'rcvAttendance'", RecyclerView.class);
    target.flAttendanceShow = Utils.findRequiredViewAsType(source, R.id.fl_attendance_show, "field 'flAttendanceShow'", RelativeLayout.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    // The tab layout field is bound from the vtl_days_selector id, so renaming the layout id means
    // changing it here, not just the field name.
    target.mCommonTabLayout = Utils.findRequiredViewAsType(source, R.id.vtl_days_selector, "field 'mCommonTabLayout'", CommonTabLayout.class);
    target.tvLateCount = Utils.findRequiredViewAsType(source, R.id.tv_late_count, "field 'tvLateCount'", TextView.class);
    target.tvLeaveEarlyCount = Utils.findRequiredViewAsType(source, R.id.tv_leave_early_count, "field 'tvLeaveEarlyCount'", TextView.class);
    target.tvAbsenceCount = Utils.findRequiredViewAsType(source, R.id.tv_absence_count, "field 'tvAbsenceCount'", TextView.class);
    target.tvTripCount = Utils.findRequiredViewAsType(source, R.id.tv_trip_count, "field 'tvTripCount'", TextView.class);
    target.tvLeaveCount = Utils.findRequiredViewAsType(source, R.id.tv_leave_count, "field 'tvLeaveCount'", TextView.class);
    target.llAttendanceDetail = Utils.findRequiredViewAsType(source, R.id.ll_attendance_detail, "field 'llAttendanceDetail'", LinearLayout.class);
    target.imgAttendanceOk = Utils.findRequiredViewAsType(source, R.id.img_attendance_ok, "field 'imgAttendanceOk'", ImageView.class);
    target.imgClearMsg = Utils.findRequiredViewAsType(source, R.id.img_clear_msg, "field 'imgClearMsg'", ImageView.class);
    target.llLateReason = Utils.findRequiredViewAsType(source, R.id.ll_late_reason, "field 'llLateReason'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local and clears the field first, so a second unbind call hits the
    // null check and throws instead of running twice.
    MyAttendanceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the view tree be collected even if the activity object is
    // still referenced.
    target.llAttendanceNoData = null;
    target.rcvAttendance = null;
    target.flAttendanceShow = null;
    target.imgBack = null;
    target.mCommonTabLayout = null;
    target.tvLateCount = null;
    target.tvLeaveEarlyCount = null;
    target.tvAbsenceCount = null;
    target.tvTripCount = null;
    target.tvLeaveCount = null;
    target.llAttendanceDetail = null;
    target.imgAttendanceOk = null;
    target.imgClearMsg = null;
    target.llLateReason = null;
  }
}
