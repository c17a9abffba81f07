package com.jalrevio.erp.setting.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SalaryFragment_ViewBinding implements Unbinder {
  private SalaryFragment target;

  @UiThread
  public SalaryFragment_ViewBinding(SalaryFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or has another type. The quoted field name goes into that
    // error message.
    target.tvSalaryTimeSelected = Utils.findRequiredViewAsType(source, 2131365608, "field 'tvSalaryTimeSelected'", Button.class);
    target.tvSalaryTotal = Utils.findRequiredViewAsType(source, 2131365609, "field 'tvSalaryTotal'", TextView.class);
    target.tvSalaryAddTotal = Utils.findRequiredViewAsType(source, 2131365601, "field 'tvSalaryAddTotal'", TextView.class);
    target.tvSalaryMinusTotal = Utils.findRequiredViewAsType(source, 2131365605, "field 'tvSalaryMinusTotal'", TextView.class);
    target.tvSalaryHomeFund = Utils.findRequiredViewAsType(source, 2131365602, "field 'tvSalaryHomeFund'", TextView.class);
    target.tvSalaryLabourUnion = Utils.findRequiredViewAsType(source, 2131365604, "field 'tvSalaryLabourUnion'", TextView.class);
    target.tvSalaryTax = Utils.findRequiredViewAsType(source, 2131365607, "field 'tvSalaryTax'", TextView.class);
    target.tvSalaryOtherCutPayment = Utils.findRequiredViewAsType(source, 2131365606, "field 'tvSalaryOtherCutPayment'", TextView.class);
    target.tvBaseSalary = Utils.findRequiredViewAsType(source, 2131364757, "field 'tvBaseSalary'", TextView.class);
    target.tvAnnualBonus = Utils.findRequiredViewAsType(source, 2131364749, "field 'tvAnnualBonus'", TextView.class);
    target.tvMonthlyBonus = Utils.findRequiredViewAsType(source, 2131364793, "field 'tvMonthlyBonus'", TextView.class);
    target.tvPostAllowance = Utils.findRequiredViewAsType(source, 2131364814, "field 'tvPostAllowance'", TextView.class);
    target.tvSubsidy = Utils.findRequiredViewAsType(source, 2131364829, "field 'tvSubsidy'", TextView.class);
    target.tvOtherSalary = Utils.findRequiredViewAsType(source, 2131364803, "field 'tvOtherSalary'", TextView.class);
    target.tvAttendanceDeduction = Utils.findRequiredViewAsType(source, 2131364755, "field 'tvAttendanceDeduction'", TextView.class);
    target.flSalaryShowData = Utils.findRequiredViewAsType(source, 2131363028, "field 'flSalaryShowData'", ScrollView.class);
    target.flSalaryNoData = Utils.findRequiredViewAsType(source, 2131363027, "field 'flSalaryNoData'", LinearLayout.class);
    target.tvHomeSocial = Utils.findRequiredViewAsType(source, 2131365603, "field 'tvHomeSocial'", TextView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, 2131363156, "field 'imgBack'", ImageView.class);
    target.llTopContainer = Utils.findRequiredViewAsType(source, 2131363699, "field 'llTopContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SalaryFragment target = this.target;
    // A second unbind() throws, because target is cleared before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so nothing that runs later may reach them.
    target.tvSalaryTimeSelected = null;
    target.tvSalaryTotal = null;
    target.tvSalaryAddTotal = null;
    target.tvSalaryMinusTotal = null;
    target.tvSalaryHomeFund = null;
    target.tvSalaryLabourUnion = null;
    target.tvSalaryTax = null;
    target.tvSalaryOtherCutPayment = null;
    target.tvBaseSalary = null;
    target.tvAnnualBonus = null;
    target.tvMonthlyBonus = null;
    target.tvPostAllowance = null;
    target.tvSubsidy = null;
    target.tvOtherSalary = null;
    target.tvAttendanceDeduction = null;
    target.flSalaryShowData = null;
    target.flSalaryNoData = null;
    target.tvHomeSocial = null;
    target.imgBack = null;
    target.llTopContainer = null;
  }
}
