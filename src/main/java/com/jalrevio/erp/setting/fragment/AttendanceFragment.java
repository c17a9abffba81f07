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
        return 2131558590;
    }

    @BindView(2131364918)
    TextView tvAttendanceSelected;
    @BindView(2131363241)
    ImageView imgSarayBack;
    @BindView(2131363567)
    LinearLayout llAttendanceNoData;
    @BindView(2131363966)
    RecyclerView rcvAttendance;
    @BindView(2131362997)
    FrameLayout flAttendanceShow;

    private TimePickerView timePicker;
    private List<Attendance> attendances;
    private CommonAdapter<Attendance> adapter;

    @Override
    protected void initView(View rootView, Bundle bundle) {

        // Sizes a placeholder view to the status bar height so the header starts below the status
        // bar.
        View v = rootView.findViewById(2131365962);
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
        showLoading();

        tvAttendanceSelected.setText(DateUtil.getCurrentYearMonth());

        rcvAttendance.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setSmoothScrollbarEnabled(true);

        rcvAttendance.setLayoutManager(layoutManager);
        rcvAttendance.addItemDecoration(new RecycleViewDivider(activity, LinearLayoutManager.HORIZONTAL));

        // adapter is still null on the first load. setupAdapter attaches the real adapter once
        // data arrives.
        rcvAttendance.setAdapter(adapter);

        // The year-month text is split on '-' with the year first. A value without a hyphen would
        // make split[1] throw ArrayIndexOutOfBoundsException.
        String yearMonth = DateUtil.getCurrentYearMonth();
        String[] split = yearMonth.split("-");
        new ApiRequest<>(activity, requestCallback).getWorkAttendance(split[0], split[1]);
    }

    private void initTimePicker() {

        Calendar selectedDate = Calendar.getInstance();//系统当前时间

        Calendar endDate = Calendar.getInstance();

        // The picker range runs from the fixed date set on endDate up to today, so future months
        // cannot be chosen. Despite its name, endDate is the lower bound.
        endDate.set(2015, 0, 23);
        timePicker = new TimePickerView.Builder(activity, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Split the same way as the initial load, so monthFormat must produce year and
                // month joined by '-'.
                String strDate = DateUtil.monthFormat.format(date);
                tvAttendanceSelected.setText(DateUtil.monthFormat.format(date));

                showLoading();

                String[] split = strDate.split("-");

                new ApiRequest<>(activity, requestCallback).getWorkAttendance(split[0], split[1]);
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH)//显示年月
                .setSubmitColor(ContextCompat.getColor(activity, 2131100009))
                .setCancelColor(ContextCompat.getColor(activity, 2131100185))
                .setBgColor(ContextCompat.getColor(activity, 2131100198))
                .setLabel("", "", "", "", "", "")//设置该年月日时分秒的文字
                .setDividerColor(ResourcesCompat.getColor(activity.getResources(), 2131100170, null))
                .setContentSize(20)
                .setDate(selectedDate)//系统当前时间
                .setRangDate(endDate, selectedDate)
                .build();
    }

    /**
     * Shows the list container, builds the adapter on the first successful load, and afterwards
     * only refreshes it. It relies on attendances being the same list object every time.
     */
    private void setupAdapter() {
        llAttendanceNoData.setVisibility(View.GONE);
        flAttendanceShow.setVisibility(View.VISIBLE);
        if (null == adapter) {
            adapter = new CommonAdapter<Attendance>(activity, 2131559288, attendances) {

                @Override
                public void convert(ViewHolder holder, Attendance data) {
                    holder.setText(2131365809, StringUtil.firstNonEmpty(data.Week, "周"));
                    holder.setText(2131364911, StringUtil.firstNonEmpty(data.Date, "月-日"));

                    // Holidays and weekends share one style, and the holiday flag takes precedence
                    // over any punctuality colouring.
                    if (1 == data.Is_Holiday) {
                        holder.setBackgroundColor(2131365809, ContextCompat.getColor(activity, 2131099693));
                        holder.setTextColor(2131364997, ContextCompat.getColor(activity, 2131099679));
                        holder.setTextColor(2131364998, ContextCompat.getColor(activity, 2131099679));

                    } else if ("六".equals(data.Week) || "日".equals(data.Week)) {
                        holder.setBackgroundColor(2131365809, ContextCompat.getColor(activity, 2131099693));
                        holder.setTextColor(2131364997, ContextCompat.getColor(activity, 2131099679));
                        holder.setTextColor(2131364998, ContextCompat.getColor(activity, 2131099679));

                    } else {
                        // Empty times skip the comparison and get the normal colour. Only times
                        // that isTimeAfter or isTimeBefore flag against 08:30 and 17:30 get the
                        // highlight colour.
                        if (!TextUtils.isEmpty(data.OnDuty) && DateUtil.isTimeAfter("08:30", data.OnDuty)) {
                            holder.setTextColor(2131364997, ContextCompat.getColor(activity, 2131100197));
                        } else {
                            holder.setTextColor(2131364997, ContextCompat.getColor(activity, 2131099679));
                        }


                        if (!TextUtils.isEmpty(data.OffDuty) && DateUtil.isTimeBefore("17:30", data.OffDuty)) {
                            holder.setTextColor(2131364998, ContextCompat.getColor(activity, 2131100197));
                        } else {
                            holder.setTextColor(2131364998, ContextCompat.getColor(activity, 2131099679));
                        }
                        holder.setBackgroundColor(2131365809, ContextCompat.getColor(activity, R.color.colorAccent));
                    }

                    holder.setText(2131364997, StringUtil.nonEmptyOrEmpty(data.OnDuty));
                    holder.setText(2131364998, StringUtil.nonEmptyOrEmpty(data.OffDuty));
                }
            };

            rcvAttendance.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    @OnClick({2131363241, 2131364918})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case 2131363241:
                activity.onBackPressed();
                break;
            case 2131364918:
                // timePicker is built in initView, so it is null only if the view was never
                // initialised.
                if (null != timePicker) {
                    timePicker.show();
                }
                break;
        }
    }


    RequestCallback requestCallback = new RequestCallback() {

        @Override
        public void onError(int what, Exception exception) {
            dismissLoadingDialog();
            super.onError(what, exception);
            // On a failed request both the empty state and the list are hidden, leaving neither
            // visible.
            llAttendanceNoData.setVisibility(View.GONE);
            flAttendanceShow.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(Response response) {
            dismissLoadingDialog();
            super.onSuccess(response);
            ListDataBase<Attendance> listDataBase = null;
            List<Attendance> attendanceList = null;

            try {
                // The empty anonymous subclass keeps the full generic type in its class signature,
                // where reflection can read it.
                listDataBase = new ResponseParser<ListDataBase<Attendance>>() {
                }.parse(response);

                attendanceList = listDataBase.content;
            } catch (Exception e) {
                // Parse errors are only logged. attendanceList stays null, and the empty state is
                // shown below.
                LogUtils.logError(e.getMessage());
            }

            if (null == attendanceList || attendanceList.isEmpty()) {
                // A server message is toasted only when the list is empty or missing.
                if (null != listDataBase && !TextUtils.isEmpty(listDataBase.message)) {
                    ToastUtil.INSTANCE.toastBottom(activity, listDataBase.message);
                }
                llAttendanceNoData.setVisibility(View.VISIBLE);
                flAttendanceShow.setVisibility(View.GONE);

            } else {
                // The list is created once and refilled in place, so setupAdapter keeps working
                // with the same object.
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
