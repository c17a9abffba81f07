/*
 * Shows one month of attendance records in a list and lets the user pick another month to reload.
 * onLazyInitView sets up the RecyclerView and requests the current month; the month picker's
 * callback sends the same request for the chosen month. Both requests report to one shared
 * RequestCallback. It parses the reply into the attendances list and calls setupAdapter, which
 * builds the adapter on the first data and afterwards only notifies it. The callback also switches
 * between the empty-state layout and the list container.
 */
package com.jalrevio.erp.setting.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrevio.erp.R;
import com.bigkoo.pickerview.TimePickerView;
import com.jalrevio.erp.base.BaseFragment;
import com.jalrevio.erp.entity.Attendance;
import com.jalrevio.erp.entity.ListDataBase;
import com.jalrevio.erp.utils.DateUtil;
import com.jalrevio.erp.utils.LogUtils;
import com.jalrevio.erp.utils.ResponseParser;
import com.jalrevio.erp.utils.ScreenUtils;
import com.jalrevio.erp.utils.StringUtil;
import com.jalrevio.erp.utils.ToastUtil;
import com.jalrevio.erp.widget.powerfulRVAdapter.CommonAdapter;
import com.jalrevio.erp.widget.powerfulRVAdapter.ViewHolder;
import com.jalrevio.erp.widget.refreshRecyclerView.RecycleViewDivider;

import api.ApiRequest;
import api.RequestCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Response;

/**
 * @Description 考勤页面Fragment
 * @ClassName AttendanceFragment
 */
@Deprecated
public class AttendanceFragment extends BaseFragment {


    @Override
    public int getLayoutId() {
        return R.layout.fragment_attendance;
    }

    @BindView(R.id.tv_attendance_selected)
    TextView tvAttendanceSelected;
    @BindView(R.id.img_saray_back)
    ImageView imgSarayBack;
    @BindView(R.id.ll_attendance_no_data)
    LinearLayout llAttendanceNoData;
    @BindView(R.id.rcv_attendance)
    RecyclerView rcvAttendance;
    @BindView(R.id.fl_attendance_content)
    FrameLayout flAttendanceShow;

    /**
     * Built once in initView; onViewClicked only shows it and ignores the tap while it is still
     * null.
     */
    private TimePickerView timePicker;
    /**
     * Created on the first non-empty reply and then reused: each later reply clears and refills
     * this same list, which is the one handed to the adapter when the adapter is created.
     */
    private List<Attendance> attendances;
    private CommonAdapter<Attendance> adapter;

    @Override
    protected void initView(View rootView, Bundle bundle) {

        // Shows the status bar placeholder view and sizes it to the height reported by
        // ScreenUtils.
        View v = rootView.findViewById(R.id.view_status_bar);
        v.setVisibility(View.VISIBLE);
        final ViewGroup.LayoutParams params = v.getLayoutParams();
        int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
        params.height = statusBarHeight;
        v.setLayoutParams(params);
        initTimePicker();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The loading indicator shown here is dismissed only inside requestCallback, in both
        // onSuccess and onError.
        showLoading();

        tvAttendanceSelected.setText(DateUtil.getCurrentYearMonth());

        rcvAttendance.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setSmoothScrollbarEnabled(true);

        rcvAttendance.setLayoutManager(layoutManager);
        rcvAttendance.addItemDecoration(new RecycleViewDivider(activity, LinearLayoutManager.HORIZONTAL));

        rcvAttendance.setAdapter(adapter);

        String yearMonth = DateUtil.getCurrentYearMonth();
        // getWorkAttendance takes year and month as separate strings, so the year-month text is
        // split on its hyphen, with index 0 as the year and index 1 as the month; text without a
        // hyphen would make split[1] throw.
        String[] split = yearMonth.split("-");
        new ApiRequest<>(activity, requestCallback).getWorkAttendance(split[0], split[1]);
    }

    private void initTimePicker() {

        Calendar selectedDate = Calendar.getInstance();//系统当前时间

        Calendar endDate = Calendar.getInstance();

        // Calendar months start at 0, so month index 0 is January. This fixed day is passed as the
        // first bound of setRangDate and the current time as the second; the current time is also
        // the date the picker first shows.
        endDate.set(2015, 0, 23);
        timePicker = new TimePickerView.Builder(activity, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Formats the chosen date with DateUtil.monthFormat and shows it on the selector.
                // After showing the loading indicator, it requests that month the same way
                // onLazyInitView does, so the split relies on monthFormat producing a
                // hyphen-separated year and month.
                String strDate = DateUtil.monthFormat.format(date);
                tvAttendanceSelected.setText(DateUtil.monthFormat.format(date));

                showLoading();

                String[] split = strDate.split("-");

                new ApiRequest<>(activity, requestCallback).getWorkAttendance(split[0], split[1]);
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH)//显示年月
                .setSubmitColor(ContextCompat.getColor(activity, R.color.theme_blue))
                .setCancelColor(ContextCompat.getColor(activity, R.color.picker_cancel_gray))
                .setBgColor(ContextCompat.getColor(activity, R.color.white))
                .setLabel("", "", "", "", "", "")//设置该年月日时分秒的文字
                .setDividerColor(ResourcesCompat.getColor(activity.getResources(), R.color.picker_divider, null))
                .setContentSize(20)
                .setDate(selectedDate)//系统当前时间
                .setRangDate(endDate, selectedDate)
                .build();
    }

    /**
     * Hides the empty view and shows the list, then either creates the adapter over the
     * attendances list or, if an adapter exists, tells it the list contents changed.
     */
    private void setupAdapter() {
        llAttendanceNoData.setVisibility(View.GONE);
        flAttendanceShow.setVisibility(View.VISIBLE);
        if (null == adapter) {
            adapter = new CommonAdapter<Attendance>(activity, R.layout.item_attendance_record, attendances) {

                @Override
                public void convert(ViewHolder holder, Attendance data) {
                    // Missing week or date text falls back to placeholder labels through
                    // StringUtil.firstNonEmpty.
                    holder.setText(R.id.tv_week, StringUtil.firstNonEmpty(data.Week, "周"));
                    holder.setText(R.id.tv_attendance_date, StringUtil.firstNonEmpty(data.Date, "月-日"));

                    // Holidays (Is_Holiday equal to 1) are checked first, then weekend rows whose
                    // Week is 六 or 日. Both get the rest background and plain time colours, so late
                    // or early marking applies only to working weekdays.
                    if (1 == data.Is_Holiday) {
                        holder.setBackgroundColor(R.id.tv_week, ContextCompat.getColor(activity, R.color.attendance_rest_bg));
                        holder.setTextColor(R.id.tv_check_in, ContextCompat.getColor(activity, R.color.span_text_dark));
                        holder.setTextColor(R.id.tv_check_out, ContextCompat.getColor(activity, R.color.span_text_dark));

                    } else if ("六".equals(data.Week) || "日".equals(data.Week)) {
                        holder.setBackgroundColor(R.id.tv_week, ContextCompat.getColor(activity, R.color.attendance_rest_bg));
                        holder.setTextColor(R.id.tv_check_in, ContextCompat.getColor(activity, R.color.span_text_dark));
                        holder.setTextColor(R.id.tv_check_out, ContextCompat.getColor(activity, R.color.span_text_dark));

                    } else {
                        // Check-in turns red when it is present and DateUtil.isTimeAfter returns
                        // true against 08:30; check-out is treated the same way with isTimeBefore
                        // against 17:30. Both branches set a colour because rows are recycled and
                        // would otherwise keep an earlier row's red.
                        if (!TextUtils.isEmpty(data.OnDuty) && DateUtil.isTimeAfter("08:30", data.OnDuty)) {
                            holder.setTextColor(R.id.tv_check_in, ContextCompat.getColor(activity, R.color.alert_red));
                        } else {
                            holder.setTextColor(R.id.tv_check_in, ContextCompat.getColor(activity, R.color.span_text_dark));
                        }


                        if (!TextUtils.isEmpty(data.OffDuty) && DateUtil.isTimeBefore("17:30", data.OffDuty)) {
                            holder.setTextColor(R.id.tv_check_out, ContextCompat.getColor(activity, R.color.alert_red));
                        } else {
                            holder.setTextColor(R.id.tv_check_out, ContextCompat.getColor(activity, R.color.span_text_dark));
                        }
                        holder.setBackgroundColor(R.id.tv_week, ContextCompat.getColor(activity, R.color.colorAccent));
                    }

                    holder.setText(R.id.tv_check_in, StringUtil.nonEmptyOrEmpty(data.OnDuty));
                    holder.setText(R.id.tv_check_out, StringUtil.nonEmptyOrEmpty(data.OffDuty));
                }
            };

            rcvAttendance.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * One handler serves both bound views and picks its action from the clicked view's id.
     */
    @OnClick({R.id.img_saray_back, R.id.tv_attendance_selected})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_saray_back:
                activity.onBackPressed();
                break;
            case R.id.tv_attendance_selected:
                if (null != timePicker) {
                    timePicker.show();
                }
                break;
        }
    }


    /**
     * Shared by the initial load and every month selection, so whichever reply completes last
     * decides what is shown.
     */
    RequestCallback requestCallback = new RequestCallback() {

        @Override
        public void onError(int what, Exception exception) {
            // On failure, both the empty-state layout and the list container are hidden.
            dismissLoadingDialog();
            super.onError(what, exception);
            llAttendanceNoData.setVisibility(View.GONE);
            flAttendanceShow.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(Response response) {
            dismissLoadingDialog();
            super.onSuccess(response);
            ListDataBase<Attendance> listDataBase = null;
            List<Attendance> attendanceList = null;

            // Any failure here, including a null parse result, is only logged. attendanceList then
            // stays null and the empty state is shown below.
            try {
                listDataBase = new ResponseParser<ListDataBase<Attendance>>() {
                }.parse(response);

                attendanceList = listDataBase.content;
            } catch (Exception e) {
                LogUtils.logError(e.getMessage());
            }

            if (null == attendanceList || attendanceList.isEmpty()) {
                // The server message is toasted only when parsing produced an object with a
                // non-empty message.
                if (null != listDataBase && !TextUtils.isEmpty(listDataBase.message)) {
                    ToastUtil.INSTANCE.toastBottom(activity, listDataBase.message);
                }
                llAttendanceNoData.setVisibility(View.VISIBLE);
                flAttendanceShow.setVisibility(View.GONE);

            } else {
                // Keeps one list instance across loads, so the list given to the adapter when
                // setupAdapter creates it is the same one refilled here.
                if (null == attendances) {
                    attendances = new ArrayList<>();
                }
                if (!attendances.isEmpty()) {
                    attendances.clear();
                }
                attendances.addAll(attendanceList);

                setupAdapter();
            }
        }
    };
}
