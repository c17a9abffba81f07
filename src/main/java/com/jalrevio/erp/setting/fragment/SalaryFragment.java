/*
 * Shows the user's salary breakdown for one month and lets them pick another month. After the
 * enter animation, onEnterAnimationEnd reads which endpoint to use from the arguments, builds the
 * year-month picker and sends a first request; picking a month sends another request through
 * requestSalary. Every reply reaches salaryCallback, which either fills the amount views through
 * showSalary or switches to the empty layout through showNoData. isDefaultTime is shared by these
 * paths: it stays true until the user picks a month, and while it is true the error and empty
 * paths write the current year-month onto the time button. While the fragment exists the window is
 * marked secure, unless a stored preference allows screenshots.
 */
package com.jalrevio.erp.setting.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import com.jalrevio.erp.R;
import com.bigkoo.pickerview.TimePickerView;
import com.jalrevio.erp.base.BaseSwipeBackFragment;
import com.jalrevio.erp.entity.ObjectDataBase;
import com.jalrevio.erp.entity.Salary;
import com.jalrevio.erp.utils.ClickListener;
import com.jalrevio.erp.utils.DateUtil;
import com.jalrevio.erp.utils.SpHelper;
import com.jalrevio.erp.utils.StatusBarUtils;
import com.jalrevio.erp.utils.StringUtil;
import com.jalrevio.erp.utils.ToastUtil;
import com.lzy.okgo.model.Response;

import api.ApiRequest;

import callback.JsonCallback;

import java.util.Calendar;
import java.util.Date;

public class SalaryFragment extends BaseSwipeBackFragment {
    @BindView(R.id.tv_salary_time_selected)
    Button tvSalaryTimeSelected;
    @BindView(R.id.tv_salary_total)
    TextView tvSalaryTotal;
    @BindView(R.id.tv_salary_add_total)
    TextView tvSalaryAddTotal;
    @BindView(R.id.tv_salary_minus_total)
    TextView tvSalaryMinusTotal;
    @BindView(R.id.tv_salary_home_fund)
    TextView tvSalaryHomeFund;
    @BindView(R.id.tv_salary_labour_union)
    TextView tvSalaryLabourUnion;
    @BindView(R.id.tv_salary_tax)
    TextView tvSalaryTax;
    @BindView(R.id.tv_salary_other_cut_payment)
    TextView tvSalaryOtherCutPayment;
    @BindView(R.id.tv_base_salary)
    TextView tvBaseSalary;
    @BindView(R.id.tv_annual_bonus)
    TextView tvAnnualBonus;
    @BindView(R.id.tv_monthly_bonus)
    TextView tvMonthlyBonus;
    @BindView(R.id.tv_post_allowance)
    TextView tvPostAllowance;
    @BindView(R.id.tv_subsidy)
    TextView tvSubsidy;
    @BindView(R.id.tv_other_salary)
    TextView tvOtherSalary;
    @BindView(R.id.tv_attendance_deduction)
    TextView tvAttendanceDeduction;
    @BindView(R.id.fl_salary_show_data)
    ScrollView flSalaryShowData;
    @BindView(R.id.fl_salary_no_data)
    LinearLayout flSalaryNoData;
    @BindView(R.id.tv_salary_home_social)
    TextView tvHomeSocial;
    @BindView(R.id.img_salary_back)
    ImageView imgBack;
    //年月选择器
    private TimePickerView timePicker;
    /**
     * 是使用新的api地址
     */
    private boolean isNewApi = false;
    /**
     * 选择的时间，默认选择当前时间。
     */
    private boolean isDefaultTime = true;
    @BindView(R.id.ll_top_container)
    LinearLayout llTopContainer;
    String[] timeParts = new String[3];
    /**
     * 请求工资的回调
     */
    JsonCallback<ObjectDataBase<Salary>> salaryCallback = new JsonCallback<ObjectDataBase<Salary>>() {
        // A failed request hides both the data layout and the empty layout. The button gets a
        // default label only when no month has been picked yet, so a month the user picked stays
        // shown after an error.
        @Override
        public void onError(Response<ObjectDataBase<Salary>> response) {
            super.onError(response);
            dismissLoadingDialog();
            flSalaryNoData.setVisibility(View.GONE);
            flSalaryShowData.setVisibility(View.GONE);
            if (isDefaultTime) {
                tvSalaryTimeSelected.setText(DateUtil.getCurrentYearMonth());
            }
        }

        @Override
        public void onSuccess(Response<ObjectDataBase<Salary>> response) {
            // Loading is dismissed first so the dialog closes on every success path, including a
            // null body, which otherwise leaves the views unchanged.
            dismissLoadingDialog();
            ObjectDataBase<Salary> resp = response.body();
            if (resp != null) {
                // A non-null data payload is the only case that shows amounts; any other reply
                // with a body falls through to the empty layout.
                if (resp.data != null) {
                    showSalary(resp.data);
                } else {
                    // Codes "0" and "200" count as normal replies that simply carry no data, so
                    // only other codes show the server message as a toast. For example, a reply
                    // with code "200" and no data shows the empty layout without a toast.
                    if (!(resp.code.equals("0") || resp.code.equals("200"))) {
                        ToastUtil.INSTANCE.toastBottom(resp.message);
                    }
                    //先清空旧值
                    showNoData();
                    if (isDefaultTime) {
                        tvSalaryTimeSelected.setText(DateUtil.getCurrentYearMonthPadded());
                    }
                }

            }
        }
    };


    @SuppressLint("SetTextI18n")
    private void showNoData() {
        // The total is reset so the header does not keep the previous month's figure while the
        // empty layout is visible.
        tvSalaryTotal.setText("0.00");
        flSalaryShowData.setVisibility(View.GONE);
        flSalaryNoData.setVisibility(View.VISIBLE);
    }

    private void initTimePicker() {
        // calendar ends as the first day of the previous month and is used both as the picker's
        // initial selection and as the upper bound of its range, so the current month cannot be
        // picked.
        Calendar calendar = Calendar.getInstance();
        int thisMonth = calendar.get(Calendar.MONTH);
        int thisYear = calendar.get(Calendar.YEAR);
        // The day is set to 1 before the month is moved back; otherwise a day such as 31 would
        // overflow a shorter month, and March 31 moved to February would roll forward into March.
        // Because Calendar is lenient, month index -1 in January becomes December of the previous
        // year.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, thisMonth - 1);

        // startCalendar is the earliest month the picker allows.
        Calendar startCalendar = Calendar.getInstance();
        //月份从0开始。
        startCalendar.set(2023, Calendar.JULY, 1);
        // The picker shows only year and month, with empty unit labels, and forwards each
        // confirmed choice to onTimeSelected.
        timePicker = new TimePickerView.Builder(activity, (date, view) -> {
            onTimeSelected(date, view);
        }).setType(TimePickerView.Type.YEAR_MONTH).setSubmitColor(ContextCompat.getColor(activity, R.color.theme_blue)).setCancelColor(ContextCompat.getColor(activity, R.color.picker_cancel_gray)).setBgColor(ContextCompat.getColor(activity, R.color.white)).setLabel("", "", "", "", "", "").setDividerColor(ResourcesCompat.getColor(activity.getResources(), R.color.picker_divider, null)).setContentSize(20).setDate(calendar).setRangDate(startCalendar, calendar).build();
    }

    private void onTimeSelected(Date date, View view) {
        // The formatted text is shown on the button and then split on '-'. The format must
        // therefore put the year before the first hyphen and the month after it, because split[0]
        // and split[1] become the request parameters.
        String time = DateUtil.monthFormat.format(date);
        tvSalaryTimeSelected.setText(time);
        showLoading();

        String[] split = time.split("-");
        // Clearing isDefaultTime stops the callbacks from replacing the picked month with the
        // current one on error or empty replies.
        isDefaultTime = false;
        requestSalary(split[0], split[1]);
    }

    /**
     * 请求工资
     *
     * @param year
     * @param month
     */
    private void requestSalary(String year, String month) {
        // isNewApi must already hold the argument value, which onEnterAnimationEnd reads before
        // the first request. Both endpoints report to the same salaryCallback.
        if (isNewApi) {
            ApiRequest.getSalaryArchives(mContext, year, month, salaryCallback);
        } else {
            ApiRequest.getEmployeeSalary(mContext, year, month, salaryCallback);
        }
    }

    public static SalaryFragment newInstance(boolean isNewSalaryApi) {
        Bundle args = new Bundle();
        // onEnterAnimationEnd reads this key back to choose the endpoint.
        args.putBoolean("SALARY_IS_NEW_API", isNewSalaryApi);
        SalaryFragment fragment = new SalaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //显示获取到的薪水
    private void showSalary(Salary resp) {
        // The visibility here is the reverse of showNoData. Most fields fall back to placeholder
        // text through StringUtil.firstNonEmpty. The add total has no fallback, and the minus
        // total applies its fallback to the text after the prefix has been added.
        flSalaryShowData.setVisibility(View.VISIBLE);
        flSalaryNoData.setVisibility(View.GONE);

        tvSalaryTotal.setText(StringUtil.firstNonEmpty(resp.realSalary, "没有数据"));//实发工资

        tvSalaryAddTotal.setText(StringUtil.concat("+", resp.payAmount));//加项

        tvSalaryMinusTotal.setText(StringUtil.firstNonEmpty(StringUtil.concat("-", resp.subtractionAmount), "没有数据"));//减项

        tvSalaryHomeFund.setText(StringUtil.firstNonEmpty(resp.floorAmount, "没有数据"));//住房公积金

        tvSalaryLabourUnion.setText(StringUtil.firstNonEmpty(resp.unionAmount, "没有数据"));//工会
        tvSalaryTax.setText(StringUtil.firstNonEmpty(resp.taxAmount, "没有数据"));//税费
        tvSalaryOtherCutPayment.setText(StringUtil.firstNonEmpty(resp.otherDeductAmount, "没有数据"));//其他扣款

        // The button label is replaced by the month the server reports, so after any reply with
        // data the button shows the returned month rather than the picked or default one.
        tvSalaryTimeSelected.setText(StringUtil.joinNonNull(resp.filePayMonth));//时间显示

        tvHomeSocial.setText(StringUtil.firstNonEmpty(resp.socialWelfareAmount, "没有数据"));//家居社保
        tvBaseSalary.setText(StringUtil.firstNonEmpty(resp.baseSalary, "没有数据"));//基本工资
        tvAnnualBonus.setText(StringUtil.firstNonEmpty(resp.annualBonus, "没有数据"));//年奖金
        tvMonthlyBonus.setText(StringUtil.firstNonEmpty(resp.monthlyBonus, "没有数据"));//月奖金
        tvPostAllowance.setText(StringUtil.firstNonEmpty(resp.postAllowance, "没有数据"));//岗位补贴
        tvSubsidy.setText(StringUtil.firstNonEmpty(resp.subsidy, "没有数据"));//补助
        tvOtherSalary.setText(StringUtil.firstNonEmpty(resp.otherSalary, "没有数据"));//其他工资
        tvAttendanceDeduction.setText(StringUtil.firstNonEmpty(resp.attendanceDeduction, "没有数据"));//考勤扣款

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the stored ALLOW_SCREEN_SHOT flag is true, the method returns early and the window
        // never gets FLAG_SECURE; with the flag set, the system blocks screenshots and screen
        // recording of the activity.
        if ((boolean) SpHelper.get("ALLOW_SCREEN_SHOT", false)) {
            return;
        }
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is cleared unconditionally, so the host activity does not stay secure after
        // this fragment goes away.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_salary;
    }

    @Override
    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);

        // getArguments() is expected to be non-null, as newInstance sets it, and the flag must be
        // read before requestSalary runs below.
        isNewApi = getArguments().getBoolean("SALARY_IS_NEW_API", false);

        initTimePicker();
        showLoading();
        // The first request passes empty year and month. isDefaultTime is still true, so an error
        // or empty reply labels the button with the current year-month.
        requestSalary("", "");
        tvSalaryTimeSelected.setOnClickListener(new ClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (timePicker != null) {
                    timePicker.show();
                }
            }
        });

        imgBack.setOnClickListener(new ClickListener() {
            @Override
            public void onThrottledClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // The status bar turns white while another fragment covers this one and switches back to
        // the accent colour when this one is visible again.
        StatusBarUtils.setTransparentStatusBar(activity, ContextCompat.getColor(activity, R.color.white), 0);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        StatusBarUtils.setTransparentStatusBar(activity, ContextCompat.getColor(activity, R.color.colorAccent), 0);
    }
}
