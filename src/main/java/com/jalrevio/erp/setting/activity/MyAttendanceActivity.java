/*
 * Shows monthly attendance: a six-tab strip of months, a summary of late, early-leave, absence,
 * trip and leave counts, and a day-by-day check-in list. initTabLayout fills tabTitles and
 * tabDates with the oldest month at index 0 and the current month at 5. initData loads
 * tabDates[5], and selecting another tab calls loadAttendance with that tab's date. The single
 * attendanceRequestCallback handles every response: it dismisses the loading dialog, updates the
 * counters, and then either refills attendanceList for a lazily built adapter or switches to the
 * no-data layout.
 */
package com.jalrevio.erp.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.flyco.tablayout.widget.MsgView;
import com.jalrevio.erp.R;
import com.jalrevio.erp.base.BaseSwipeBackActivity;
import com.jalrevio.erp.entity.Attence;
import com.jalrevio.erp.entity.AttenceObject;
import com.jalrevio.erp.entity.ObjectDataBase;
import com.jalrevio.erp.entity.TabEntity;
import com.jalrevio.erp.utils.DateUtil;
import com.jalrevio.erp.utils.JsonResponseParsers;
import com.jalrevio.erp.utils.RecyclerViewUtil;
import com.jalrevio.erp.utils.ScreenUtils;
import com.jalrevio.erp.utils.StringUtil;
import com.jalrevio.erp.utils.ThrottledClickListener;
import com.jalrevio.erp.widget.powerfulRVAdapter.CommonAdapter;
import com.jalrevio.erp.widget.powerfulRVAdapter.ViewHolder;
import com.flyco.tablayout.CommonTabLayout;

import api.ApiRequest;
import api.RequestCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Response;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.listener.CustomTabEntity;

public class MyAttendanceActivity extends BaseSwipeBackActivity {
    @BindView(R.id.tv_late_count)
    TextView tvLateCount;
    @BindView(R.id.tv_leave_early_count)
    TextView tvLeaveEarlyCount;
    @BindView(R.id.tv_leave_count)
    TextView tvLeaveCount;
    @BindView(R.id.tv_trip_count)
    TextView tvTripCount;
    @BindView(R.id.tv_absence_count)
    TextView tvAbsenceCount;
    @BindView(R.id.ll_attendance_detail)
    LinearLayout llAttendanceDetail;
    @BindView(R.id.img_attendance_ok)
    ImageView imgAttendanceOk;
    @BindView(R.id.ll_attendance_no_data)
    LinearLayout llAttendanceNoData;
    @BindView(R.id.fl_attendance_show)
    RelativeLayout flAttendanceShow;
    @BindView(R.id.rcv_attendance)
    RecyclerView rcvAttendance;
    @BindView(R.id.vtl_days_selector)
    CommonTabLayout mCommonTabLayout;
    @BindView(R.id.ll_late_reason)
    LinearLayout llLateReason;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_clear_msg)
    ImageView imgClearMsg;
    /**
     * Created on the first non-empty response and reused afterwards.
     */
    private CommonAdapter<Attence> attendanceAdapter;
    /**
     * This same list object is passed to the adapter, so later responses clear and refill it in
     * place instead of replacing it.
     */
    private List<Attence> attendanceList;

    /**
     * Parallel arrays indexed by tab position: 0 is five months back and 5 is the current month.
     */
    private String[] tabTitles = new String[6];
    private int[] selectedTabIcons = new int[6];
    private int[] unselectedTabIcons = new int[6];
    private String[] tabDates = new String[6];

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTabLayout();
    }

    private void initTabLayout() {
        Calendar cal = Calendar.getInstance();
        // Index of the tab whose month is January, or -1 when the six months contain none.
        int currentMonthIndex = -1;
        // If the current month is January, its tab is index 5.
        if (cal.get(Calendar.MONTH) == 0) {
            currentMonthIndex = 5;
        }

        tabTitles[5] = "当月";
        // tabDates hold yearMonthFormat strings, which are the values passed to loadAttendance.
        tabDates[5] = DateUtil.yearMonthFormat.format(cal.getTime());
        // Steps back one month per pass, filling index 4 down to 0. In March, for example, pass 1
        // gives February at index 4 and pass 2 gives January at index 3, so currentMonthIndex
        // becomes 3.
        for (int i = 1; i < 6; i++) {
            cal.add(Calendar.MONTH, -1);
            int currentMonth = cal.get(Calendar.MONTH);
            if (currentMonth == 0) {
                currentMonthIndex = 5 - i;
            }
            // Calendar.MONTH is zero-based, so one is added for the title: January (0) shows as
            // "1月".
            tabTitles[5 - i] = StringUtil.joinNonNull((currentMonth + 1), "月");
            tabDates[5 - i] = DateUtil.yearMonthFormat.format(cal.getTime());
        }
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i], selectedTabIcons[i], unselectedTabIcons[i]));
        }
        mCommonTabLayout.setTabData(tabEntities);
        // Tab 5 is selected before the listener is attached, so this does not trigger a load;
        // initData loads that month itself.
        mCommonTabLayout.setCurrentTab(5);
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                loadAttendance(tabDates[position]);
            }

            // Reselecting the current tab does nothing and does not reload.
            @Override
            public void onTabReselect(int position) {

            }
        });
        // 一月所在的标签上显示年份
        if (currentMonthIndex != -1) {
            // Takes the text before the first "-" as the year; parseInt throws if that text is not
            // a number.
            String[] split = tabDates[currentMonthIndex].split("-");
            // The January tab carries a badge with that month's year, marking where the year
            // changes.
            mCommonTabLayout.showMsg(currentMonthIndex, Integer.parseInt(split[0]));
            MsgView msgView = mCommonTabLayout.getMsgView(currentMonthIndex);
            msgView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            msgView.setIsRadiusHalfHeight(false);
            msgView.setCornerRadius(2);
            mCommonTabLayout.setMsgMargin(currentMonthIndex, -10, 4);
        }
    }

    /**
     * Built as a field initializer, so one instance serves every loadAttendance call.
     */
    RequestCallback attendanceRequestCallback = new RequestCallback() {
        // A null count leaves the five counters and their visibility as the previous response set
        // them.
        private void updateLeaveCount(AttenceObject.LeaveCount count) {
            if (count == null) return;

            // Late and early-leave count as zero only for exactly "0", while absence, trip and
            // leave also accept "0.0". For example, absentNum "0.0" is zero but lateNum "0.0" is
            // not.
            boolean zeroLate = "0".equals(count.lateNum);
            boolean zeroLeaveEarly = "0".equals(count.earlyNum);
            boolean zeroAbsence = "0.0".equals(count.absentNum) || "0".equals(count.absentNum);
            boolean zeroTrip = "0.0".equals(count.bussinessNum) || "0".equals(count.bussinessNum);
            boolean zeroLeave = "0.0".equals(count.leaveNum) || "0".equals(count.leaveNum);
            boolean allZero = zeroLate && zeroLeaveEarly && zeroAbsence && zeroTrip && zeroLeave;


            // When all counts are zero, only the OK image shows. Otherwise the detail row shows
            // every count, with nonzero late, early-leave and absence in the warning colour and
            // nonzero trip and leave in the hint colour.
            if (allZero) {
                imgAttendanceOk.setVisibility(View.VISIBLE);
                llAttendanceDetail.setVisibility(View.GONE);
            } else {
                imgAttendanceOk.setVisibility(View.GONE);
                llAttendanceDetail.setVisibility(View.VISIBLE);

                tvLateCount.setTextColor(ContextCompat.getColor(activity, zeroLate ? R.color.black_text_level2 : R.color.text_warning));
                tvLeaveEarlyCount.setTextColor(ContextCompat.getColor(activity, zeroLeaveEarly ? R.color.black_text_level2 : R.color.text_warning));
                tvAbsenceCount.setTextColor(ContextCompat.getColor(activity, zeroAbsence ? R.color.black_text_level2 : R.color.text_warning));
                tvTripCount.setTextColor(ContextCompat.getColor(activity, zeroTrip ? R.color.black_text_level2 : R.color.colorTextHint));
                tvLeaveCount.setTextColor(ContextCompat.getColor(activity, zeroLeave ? R.color.black_text_level2 : R.color.colorTextHint));

                tvLateCount.setText(count.lateNum);
                tvLeaveEarlyCount.setText(count.earlyNum);
                tvAbsenceCount.setText(count.absentNum);
                tvTripCount.setText(count.bussinessNum);
                tvLeaveCount.setText(count.leaveNum);
            }
        }

        @Override
        public void onError(int id, Exception e) {
            // Dismissed on both outcomes, since loadAttendance shows the loading view before each
            // request.
            dismissLoadingDialog();
            super.onError(id, e);
            // A failed request switches to the no-data layout and leaves the counters unchanged.
            llAttendanceNoData.setVisibility(View.VISIBLE);
            flAttendanceShow.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(Response response) {
            dismissLoadingDialog();
            super.onSuccess(response);
            ObjectDataBase objectDataBase = JsonResponseParsers.parseObjectData(response, AttenceObject.class);
            // A missing body, any code other than "0", or null data all lead to the no-data
            // layout.
            if (objectDataBase == null || !"0".equals(objectDataBase.code) || objectDataBase.data == null) {
                llAttendanceNoData.setVisibility(View.VISIBLE);
                flAttendanceShow.setVisibility(View.GONE);
                return;
            }

            AttenceObject attenceObject = (AttenceObject) objectDataBase.data;
            // Counters are updated before the list check, so a month with counts but no check-ins
            // still updates them while the list area shows no data.
            updateLeaveCount(attenceObject.count);

            List<Attence> checkInList = attenceObject.checkInList;
            if (checkInList == null || checkInList.isEmpty()) {
                llAttendanceNoData.setVisibility(View.VISIBLE);
                flAttendanceShow.setVisibility(View.GONE);
                return;
            }

            if (attendanceList == null) {
                attendanceList = new ArrayList<>();
            }


            if (!attendanceList.isEmpty()) {
                attendanceList.clear();
            }

            attendanceList.addAll(checkInList);
            showAttendanceList();
        }
    };

    private void loadAttendance(String yearMonth) {
        showLoading();
        // A new ApiRequest is built for each load, and every one reports to the shared
        // attendanceRequestCallback.
        new ApiRequest<AttenceObject>(activity, attendanceRequestCallback).getCheckIdInfo(yearMonth);
    }

    private void showAttendanceList() {
        llAttendanceNoData.setVisibility(View.GONE);
        flAttendanceShow.setVisibility(View.VISIBLE);

        // The first call builds the adapter over attendanceList and attaches it; later calls only
        // notify it that the list changed.
        if (attendanceAdapter == null) {
            attendanceAdapter = new CommonAdapter<Attence>(activity, R.layout.item_my_attendance, attendanceList) {
                @Override
                public void convert(ViewHolder holder, Attence attence) {
                    holder.setText(R.id.tv_attendance_day, attence.week);//星期
                    holder.setText(R.id.tv_attendance_date, attence.Date);//日期
                    // The reason icon shows only when registStatus is exactly 1.
                    holder.setVisible(R.id.img_has_reason, attence.registStatus == 1);
                    // Days whose week is neither "六" nor "日" get the accent colour; those two get
                    // the subtitle colour.
                    if (!"六".equals(attence.week) && !"日".equals(attence.week)) {
                        holder.setTextColor(R.id.tv_attendance_day, ContextCompat.getColor(activity, R.color.colorAccent));
                    } else {
                        holder.setTextColor(R.id.tv_attendance_day, ContextCompat.getColor(activity, R.color.textReSubTitleColor));
                    }
                    // Check-in and check-out backgrounds follow the same rule: status 1 gives the
                    // warning colour, 2 the hint colour, and any other value the level-two text
                    // colour.
                    if (attence.OnDutyStatus == 1) {
                        holder.setBackgroundColor(R.id.tv_check_in, ContextCompat.getColor(activity, R.color.text_warning));
                    } else if (attence.OnDutyStatus == 2) {
                        holder.setBackgroundColor(R.id.tv_check_in, ContextCompat.getColor(activity, R.color.colorTextHint));
                    } else {
                        holder.setBackgroundColor(R.id.tv_check_in, ContextCompat.getColor(activity, R.color.black_text_level2));
                    }

                    if (attence.OffDutyStatus == 1) {
                        holder.setBackgroundColor(R.id.tv_check_out, ContextCompat.getColor(activity, R.color.text_warning));
                    } else if (attence.OffDutyStatus == 2) {
                        holder.setBackgroundColor(R.id.tv_check_out, ContextCompat.getColor(activity, R.color.colorTextHint));
                    } else {
                        holder.setBackgroundColor(R.id.tv_check_out, ContextCompat.getColor(activity, R.color.black_text_level2));
                    }

                    holder.setText(R.id.tv_check_in, attence.OnDuty);
                    holder.setText(R.id.tv_check_out, attence.OffDuty);
                }
            };
            rcvAttendance.setAdapter(attendanceAdapter);
        } else {
            attendanceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        RecyclerViewUtil.setup(rcvAttendance);
        // Relies on initTabLayout having already filled tabDates; index 5 is the current month.
        loadAttendance(tabDates[5]);
        imgBack.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                finish();
            }
        });
        imgClearMsg.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                llLateReason.setVisibility(View.GONE);
                // The cast requires the parent of rcvAttendance to be a RelativeLayout. Once the
                // late-reason bar is hidden, the list's top margin is reset to 1dp.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rcvAttendance.getLayoutParams();
                layoutParams.setMargins(0, ScreenUtils.dpToPx(1f), 0, 0);
                rcvAttendance.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_attendance;
    }

    @Override
    protected boolean isStatusBarTinted() {
        return true;
    }
}
