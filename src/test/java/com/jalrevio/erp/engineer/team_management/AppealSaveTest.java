/*
 * Fills a re-sign appeal (ResignFragment) and a leave-absence appeal (LeaveAbsenceFragment) to the
 * end, photo included, and checks what the server stores. Both tests reach the appeal screen
 * through openAppeals and fill the class, worker and photo through shared helpers. After
 * submitting, each calls saved, which waits for the "appeals" record and ties its attachment path
 * to the single uploaded file. The stored type tells the two forms apart: 1 for re-sign, 2 for
 * leave-absence.
 */
package com.jalrevio.erp.engineer.team_management;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment;
import com.jalrevio.erp.engineer.fragment.team_management.AttendanceComplaintFragment;
import com.jalrevio.erp.engineer.fragment.team_management.AttendanceFragment;
import com.jalrevio.erp.engineer.fragment.team_management.LeaveAbsenceFragment;
import com.jalrevio.erp.engineer.fragment.team_management.ResignFragment;
import com.jalrevio.erp.engineer.fragment.team_management.WorkerSelectFragment;
import com.jalrevio.erp.testing.Pictures;
import com.jalrevio.erp.widget.CustomEditTextClearView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The end of an appeal: its photo is uploaded and the appeal is saved on the stand-in. */
public class AppealSaveTest extends TeamAppTest {

    /**
     * tap checks only that a view is enabled, not that it is visible. Waiting for the appeal
     * button to be VISIBLE therefore keeps the test from clicking it while it is still hidden.
     */
    private View openAppeals() {
        tap(openTeamSummary().findViewById(R.id.ll_worker_type_total));
        View summary = shown(AttendanceFragment.class).getView();
        waitUntil("the appeal right", () -> summary.findViewById(R.id.sb_attendance_appeal).getVisibility() == View.VISIBLE);
        tap(summary.findViewById(R.id.sb_attendance_appeal));
        return shown(AttendanceComplaintFragment.class).getView();
    }

    /**
     * Opens the class picker from the given field and taps 早班. The wait ends only when the form's
     * own field reads 早班, which shows that the pick came back to the form.
     */
    private void pickClass(View form, int field) {
        tap(form.findViewById(field));
        tapText(shown(SearchRecyclerviewFragment.class).getView(), "早班");
        waitUntil("the class", () -> "早班".equals(((CustomEditTextClearView) form.findViewById(field)).getTextViewString()));
    }

    /**
     * Picks one worker in WorkerSelectFragment and commits; the form's worker field then has to
     * start with the name.
     */
    private void pickWorkerAndPhoto(View form, String name) {
        tap(form.findViewById(R.id.cec_worker_list));
        View select = shown(WorkerSelectFragment.class).getView();
        waitUntil("the class's workers", () -> findContaining(select, name) != null);
        tap(row(select, name).findViewById(R.id.cb_batch_engineer));
        tap(select.findViewById(R.id.sb_commit));
        waitUntil("the picked worker", () -> ((CustomEditTextClearView) form.findViewById(R.id.cec_worker_list)).getTextViewString().startsWith(name));
        // The photo grid's first child is tapped to add a photo, and Pictures.pick hands one back
        // to the current activity. The grid's item count reaching 2 shows that the photo is in.
        RecyclerView photos = first(form.findViewById(R.id.psv_upload_picture), RecyclerView.class);
        tap(photos.getChildAt(0));
        Pictures.pick(current, Pictures.photo());
        waitUntil("the photo shown", () -> photos.getAdapter().getItemCount() == 2);
    }

    /** The saved appeal, once the stand-in holds it; its photo is the file uploaded. */
    private JsonObject saved() {
        // Only the first appeal is read, and exactly one file must be on the server. The appeal's
        // first attachment doc_path must equal that file's path, so the appeal points at the photo
        // that was uploaded.
        waitUntil("the appeal saved", () -> !server.records("appeals").isEmpty());
        JsonObject appeal = server.records("appeals").get(0);
        assertEquals(1, server.records("files").size());
        assertEquals(server.records("files").get(0).get("path").getAsString(),
                appeal.getAsJsonArray("attachmentsInfo").get(0).getAsJsonObject().get("doc_path").getAsString());
        return appeal;
    }

    @Test
    public void aResignAppealIsSavedWithItsPhoto() {
        openAppeals();
        View form = shown(ResignFragment.class).getView();
        tap(form.findViewById(R.id.cec_resign_reason));
        // The reasons come from an AlertDialog list. performItemClick at position 0, given a row
        // view built by the adapter, picks the first reason the way a tap on the row would.
        ListView reasons = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);
        pickClass(form, R.id.cec_resign_class);
        tap(form.findViewById(R.id.cec_resign_date));
        // confirmDialog taps the date dialog's positive button, which accepts the date it shows.
        confirmDialog();
        pickWorkerAndPhoto(form, "张力");
        tap(form.findViewById(R.id.sb_resign_submit));

        JsonObject appeal = saved();
        assertEquals(1, appeal.get("type").getAsInt());
        assertEquals("张力", appeal.getAsJsonArray("workers").get(0).getAsJsonObject().get("workerName").getAsString());
        // After the save, the app must be back on AttendanceFragment with 提交成功 as the last toast.
        shown(AttendanceFragment.class);
        assertEquals("提交成功", lastToast());
    }

    @Test
    public void aLeaveAbsenceAppealIsSavedWithItsDatesAndPhoto() {
        // Tapping 请假 in the complaint type switch turns the screen to the leave-absence form.
        tapText(openAppeals().findViewById(R.id.ssl_complaint_type), "请假");
        View form = shown(LeaveAbsenceFragment.class).getView();
        pickClass(form, R.id.cec_absence_class);
        tap(form.findViewById(R.id.cec_absence_start_date));
        confirmDialog();
        tap(form.findViewById(R.id.cec_absence_end_date));
        confirmDialog();
        // The end date is read from the form after it is confirmed. The check below can then
        // compare the stored signDateEnd with exactly what the form showed.
        String end = ((CustomEditTextClearView) form.findViewById(R.id.cec_absence_end_date)).getTextViewString();
        pickWorkerAndPhoto(form, "李二");
        tap(form.findViewById(R.id.sb_absence_submit));

        JsonObject appeal = saved();
        assertEquals(2, appeal.get("type").getAsInt());
        assertEquals(end, appeal.get("signDateEnd").getAsString());
        assertEquals("李二", appeal.getAsJsonArray("workers").get(0).getAsJsonObject().get("workerName").getAsString());
    }
}
