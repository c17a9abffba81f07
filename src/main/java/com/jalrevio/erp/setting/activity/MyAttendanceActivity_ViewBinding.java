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

/**
 * Binds the attendance screen's views into MyAttendanceActivity's fields and releases them in
 * unbind. Each instance serves one target for one bind/unbind cycle.
 */
public class MyAttendanceActivity_ViewBinding implements Unbinder {
  private MyAttendanceActivity target;

  @UiThread
  public MyAttendanceActivity_ViewBinding(MyAttendanceActivity target, View source) {
    this.target = target;

    // Every lookup is required. A missing id, or a view of another class, makes construction
    // throw, and the quoted field name appears in that error message.
    target.llAttendanceNoData = Utils.findRequiredViewAsType(source, 2131363567, "field 'llAttendanceNoData'", LinearLayout.class);
    target.rcvAttendance = Utils.findRequiredViewAsType(source, 2131363966, "field 'rcvAttendance'", RecyclerView.class);
    target.flAttendanceShow = Utils.findRequiredViewAsType(source, 2131364093, "field 'flAttendanceShow'", RelativeLayout.class);
    target.imgBack = Utils.findRequiredViewAsType(source, 2131363197, "field 'imgBack'", ImageView.class);
    target.mCommonTabLayout = Utils.findRequiredViewAsType(source, 2131362708, "field 'mCommonTabLayout'", CommonTabLayout.class);
    target.tvLateCount = Utils.findRequiredViewAsType(source, 2131365299, "field 'tvLateCount'", TextView.class);
    target.tvLeaveEarlyCount = Utils.findRequiredViewAsType(source, 2131365304, "field 'tvLeaveEarlyCount'", TextView.class);
    target.tvAbsenceCount = Utils.findRequiredViewAsType(source, 2131364853, "field 'tvAbsenceCount'", TextView.class);
    target.tvTripCount = Utils.findRequiredViewAsType(source, 2131365766, "field 'tvTripCount'", TextView.class);
    target.tvLeaveCount = Utils.findRequiredViewAsType(source, 2131365303, "field 'tvLeaveCount'", TextView.class);
    target.llAttendanceDetail = Utils.findRequiredViewAsType(source, 2131363566, "field 'llAttendanceDetail'", LinearLayout.class);
    target.imgAttendanceOk = Utils.findRequiredViewAsType(source, 2131363155, "field 'imgAttendanceOk'", ImageView.class);
    target.imgClearMsg = Utils.findRequiredViewAsType(source, 2131363172, "field 'imgClearMsg'", ImageView.class);
    target.llLateReason = Utils.findRequiredViewAsType(source, 2131363624, "field 'llLateReason'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled before the fields are cleared, so a second unbind throws. Clearing the
    // fields stops the activity from holding views after teardown.
    MyAttendanceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
