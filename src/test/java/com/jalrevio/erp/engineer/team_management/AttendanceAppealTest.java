package com.jalrevio.erp.engineer.team_management;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment;
import com.jalrevio.erp.engineer.fragment.team_management.AttendanceComplaintFragment;
import com.jalrevio.erp.engineer.fragment.team_management.AttendanceFragment;
import com.jalrevio.erp.engineer.fragment.team_management.LeaveAbsenceFragment;
import com.jalrevio.erp.engineer.fragment.team_management.WorkerSelectFragment;
import com.jalrevio.erp.widget.CustomEditTextClearView;

import org.junit.Test;

/** Job E7: a leave-absence appeal for a worker picked through WorkerSelectFragment. */
public class AttendanceAppealTest extends TeamAppTest {

    private static String field(View form, int id) {
        return ((CustomEditTextClearView) form.findViewById(id)).getTextViewString();
    }

    @Test
    public void aLeaveAbsenceAppealTakesItsFieldsInOrder() {
        View header = openTeamSummary();
        tap(header.findViewById(R.id.ll_worker_type_total));
        View summary = shown(AttendanceFragment.class).getView();
        waitUntil("the appeal right", () -> summary.findViewById(R.id.sb_attendance_appeal).getVisibility() == View.VISIBLE);
        tap(summary.findViewById(R.id.sb_attendance_appeal));
        tapText(shown(AttendanceComplaintFragment.class).getView().findViewById(R.id.ssl_complaint_type), "请假");
        View form = shown(LeaveAbsenceFragment.class).getView();

        tap(form.findViewById(R.id.sb_absence_submit));
        assertEquals("请先选择班次选择", lastToast());
        tap(form.findViewById(R.id.cec_absence_class));
        tapText(shown(SearchRecyclerviewFragment.class).getView(), "早班");
        waitUntil("the class", () -> field(form, R.id.cec_absence_class).equals("早班"));
        tap(form.findViewById(R.id.sb_absence_submit));
        assertEquals("请先选择开始日期", lastToast());
        tap(form.findViewById(R.id.cec_absence_start_date));
        confirmDialog();
        tap(form.findViewById(R.id.cec_absence_end_date));
        confirmDialog();
        waitUntil("the end date", () -> !field(form, R.id.cec_absence_end_date).isEmpty());

        tap(form.findViewById(R.id.cec_worker_list));
        View select = shown(WorkerSelectFragment.class).getView();
        waitUntil("the class's workers", () -> findContaining(select, "李二") != null);
        tap(row(select, "李二").findViewById(R.id.cb_batch_engineer));
        tap(select.findViewById(R.id.sb_commit));
        waitUntil("the picked worker", () -> field(form, R.id.cec_worker_list).equals("李二"));
        tap(form.findViewById(R.id.sb_absence_submit));
        assertEquals("请上传照片", lastToast());
    }
}
