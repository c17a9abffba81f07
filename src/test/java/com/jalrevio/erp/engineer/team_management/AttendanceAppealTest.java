/*
 * Checks the order in which the re-sign and leave-absence forms demand their fields. Submit is
 * tapped before each field is filled, and the last toast must name the next missing field. Both
 * tests stop at the photo refusal, so nothing is saved here.
 */
package com.jalrevio.erp.engineer.team_management;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment;
import com.jalrevio.erp.engineer.fragment.team_management.AttendanceComplaintFragment;
import com.jalrevio.erp.engineer.fragment.team_management.AttendanceFragment;
import com.jalrevio.erp.engineer.fragment.team_management.LeaveAbsenceFragment;
import com.jalrevio.erp.engineer.fragment.team_management.ResignFragment;
import com.jalrevio.erp.engineer.fragment.team_management.WorkerSelectFragment;
import com.jalrevio.erp.widget.CustomEditTextClearView;

import org.junit.Test;

/** A re-sign and a leave-absence appeal for a worker picked through WorkerSelectFragment. */
public class AttendanceAppealTest extends TeamAppTest {

    /**
     * Reads a field's text as CustomEditTextClearView shows it. The cast fails if the id belongs
     * to a view of another type.
     */
    private static String field(View form, int id) {
        return ((CustomEditTextClearView) form.findViewById(id)).getTextViewString();
    }

    private View openAppeal() {
        tap(openTeamSummary().findViewById(R.id.ll_worker_type_total));
        View summary = shown(AttendanceFragment.class).getView();
        waitUntil("the appeal right", () -> summary.findViewById(R.id.sb_attendance_appeal).getVisibility() == View.VISIBLE);
        tap(summary.findViewById(R.id.sb_attendance_appeal));
        return shown(AttendanceComplaintFragment.class).getView();
    }

    /** Picks the worker in WorkerSelectFragment and commits. */
    private void pickWorker(String name) {
        View select = shown(WorkerSelectFragment.class).getView();
        waitUntil("the class's workers", () -> findContaining(select, name) != null);
        tap(row(select, name).findViewById(R.id.cb_batch_engineer));
        tap(select.findViewById(R.id.sb_commit));
    }

    @Test
    public void aResignAppealTakesReasonClassDateAndWorker() {
        openAppeal();
        View form = shown(ResignFragment.class).getView();
        // An empty submit must ask for the reason first.
        tap(form.findViewById(R.id.sb_resign_submit));
        assertEquals("请选择补签原因", lastToast());
        tap(form.findViewById(R.id.cec_resign_reason));
        android.widget.ListView reasons = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);
        // Picking item 0 fills the reason field with 忘记打卡.
        assertEquals("忘记打卡", field(form, R.id.cec_resign_reason));
        tap(form.findViewById(R.id.sb_resign_submit));
        // Once a reason is set, the class is the next field asked for.
        assertEquals("请先选择班次选择", lastToast());
        tap(form.findViewById(R.id.cec_resign_class));
        tapText(shown(SearchRecyclerviewFragment.class).getView(), "早班");
        waitUntil("the class", () -> field(form, R.id.cec_resign_class).equals("早班"));
        tap(form.findViewById(R.id.cec_resign_date));
        confirmDialog();
        // The worker field opens WorkerSelectFragment. After pickWorker commits there, the form's
        // field has to start with 张力.
        tap(form.findViewById(R.id.cec_worker_list));
        pickWorker("张力");
        waitUntil("the picked worker", () -> field(form, R.id.cec_worker_list).startsWith("张力"));
        tap(form.findViewById(R.id.sb_resign_submit));
        // Every field but the photo is filled now, so the last refusal is the one asking for the
        // photo.
        assertEquals("请上传照片", lastToast());
    }

    @Test
    public void aLeaveAbsenceAppealTakesItsFieldsInOrder() {
        tapText(openAppeal().findViewById(R.id.ssl_complaint_type), "请假");
        View form = shown(LeaveAbsenceFragment.class).getView();

        tap(form.findViewById(R.id.sb_absence_submit));
        // On this form the class is the first field asked for.
        assertEquals("请先选择班次选择", lastToast());
        tap(form.findViewById(R.id.cec_absence_class));
        tapText(shown(SearchRecyclerviewFragment.class).getView(), "早班");
        waitUntil("the class", () -> field(form, R.id.cec_absence_class).equals("早班"));
        tap(form.findViewById(R.id.sb_absence_submit));
        // With a class set, the start date is asked for next. Both dates then come from the
        // positive buttons of their dialogs.
        assertEquals("请先选择开始日期", lastToast());
        tap(form.findViewById(R.id.cec_absence_start_date));
        confirmDialog();
        tap(form.findViewById(R.id.cec_absence_end_date));
        confirmDialog();
        // Waiting for a non-empty end date makes sure the date pick has landed before the worker
        // is chosen.
        waitUntil("the end date", () -> !field(form, R.id.cec_absence_end_date).isEmpty());

        tap(form.findViewById(R.id.cec_worker_list));
        pickWorker("李二");
        // Here the field must equal 李二 exactly, while the re-sign test accepts any text that
        // starts with 张力.
        waitUntil("the picked worker", () -> field(form, R.id.cec_worker_list).equals("李二"));
        tap(form.findViewById(R.id.sb_absence_submit));
        assertEquals("请上传照片", lastToast());
    }
}
