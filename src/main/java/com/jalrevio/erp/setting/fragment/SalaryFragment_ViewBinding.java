/*
 * Connects SalaryFragment's view fields to the inflated layout and later releases them. The
 * constructor looks up each id inside source and casts the view to the field's type. unbind drops
 * the link to the fragment and nulls the same fields, so the views can be collected once the
 * fragment's view is gone. The calls must pair up: one construction, then at most one unbind.
 */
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

import com.jalrevio.erp.R;

public class SalaryFragment_ViewBinding implements Unbinder {
  /**
   * target is non-null from construction until unbind, and unbind uses null to mark the bindings
   * as already cleared.
   */
  private SalaryFragment target;

  @UiThread
  public SalaryFragment_ViewBinding(SalaryFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type. A layout change that drops or retypes any of these views therefore fails here at bind
    // time rather than later when the view is used. The description string names the field in that
    // error.
    target.tvSalaryTimeSelected = Utils.findRequiredViewAsType(source, R.id.tv_salary_time_selected, "field 'tvSalaryTimeSelected'", Button.class);
    target.tvSalaryTotal = Utils.findRequiredViewAsType(source, R.id.tv_salary_total, "field 'tvSalaryTotal'", TextView.class);
    target.tvSalaryAddTotal = Utils.findRequiredViewAsType(source, R.id.tv_salary_add_total, "field 'tvSalaryAddTotal'", TextView.class);
    target.tvSalaryMinusTotal = Utils.findRequiredViewAsType(source, R.id.tv_salary_minus_total, "field 'tvSalaryMinusTotal'", TextView.class);
    target.tvSalaryHomeFund = Utils.findRequiredViewAsType(source, R.id.tv_salary_home_fund, "field 'tvSalaryHomeFund'", TextView.class);
    target.tvSalaryLabourUnion = Utils.findRequiredViewAsType(source, R.id.tv_salary_labour_union, "field 'tvSalaryLabourUnion'", TextView.class);
    target.tvSalaryTax = Utils.findRequiredViewAsType(source, R.id.tv_salary_tax, "field 'tvSalaryTax'", TextView.class);
    target.tvSalaryOtherCutPayment = Utils.findRequiredViewAsType(source, R.id.tv_salary_other_cut_payment, "field 'tvSalaryOtherCutPayment'", TextView.class);
    target.tvBaseSalary = Utils.findRequiredViewAsType(source, R.id.tv_base_salary, "field 'tvBaseSalary'", TextView.class);
    target.tvAnnualBonus = Utils.findRequiredViewAsType(source, R.id.tv_annual_bonus, "field 'tvAnnualBonus'", TextView.class);
    target.tvMonthlyBonus = Utils.findRequiredViewAsType(source, R.id.tv_monthly_bonus, "field 'tvMonthlyBonus'", TextView.class);
    target.tvPostAllowance = Utils.findRequiredViewAsType(source, R.id.tv_post_allowance, "field 'tvPostAllowance'", TextView.class);
    target.tvSubsidy = Utils.findRequiredViewAsType(source, R.id.tv_subsidy, "field 'tvSubsidy'", TextView.class);
    target.tvOtherSalary = Utils.findRequiredViewAsType(source, R.id.tv_other_salary, "field 'tvOtherSalary'", TextView.class);
    target.tvAttendanceDeduction = Utils.findRequiredViewAsType(source, R.id.tv_attendance_deduction, "field 'tvAttendanceDeduction'", TextView.class);
    // These two container types must match the layout, because SalaryFragment switches their
    // visibility between the data state and the empty state.
    target.flSalaryShowData = Utils.findRequiredViewAsType(source, R.id.fl_salary_show_data, "field 'flSalaryShowData'", ScrollView.class);
    target.flSalaryNoData = Utils.findRequiredViewAsType(source, R.id.fl_salary_no_data, "field 'flSalaryNoData'", LinearLayout.class);
    target.tvHomeSocial = Utils.findRequiredViewAsType(source, R.id.tv_salary_home_social, "field 'tvHomeSocial'", TextView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_salary_back, "field 'imgBack'", ImageView.class);
    target.llTopContainer = Utils.findRequiredViewAsType(source, R.id.ll_top_container, "field 'llTopContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SalaryFragment target = this.target;
    // A second unbind throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference first; the local copy is then used to null each field.
    this.target = null;

    // Every field bound in the constructor is nulled here. A field added to one list must be added
    // to the other, and SalaryFragment code that runs after unbind sees null views.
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
