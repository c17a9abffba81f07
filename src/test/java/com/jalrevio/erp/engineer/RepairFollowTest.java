/*
 * Records a maintenance follow-up from the project's operations menu and checks the form's
 * refusals in order: the repair report, then the photo, then a server refusal when the report has
 * been removed in the meantime. The saved track record is checked field by field, and the entry is
 * then found again through the quality tab's repair report log.
 */
package com.jalrevio.erp.engineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.EngineerDetailFragment;
import com.jalrevio.erp.engineer.fragment.qa_supervision.EngineerQualityFragment;
import com.jalrevio.erp.engineer.fragment.team_management.QuickRepairFollowFragment;
import com.jalrevio.erp.engineer.fragment.team_management.RepairHistoryFragment;
import com.jalrevio.erp.engineer.fragment.team_management.RepairReportListFragment;
import com.jalrevio.erp.work.fragment.SinglePeopleFragment;

import org.junit.Test;

/** A maintenance follow-up log entry from the project's operations menu. */
public class RepairFollowTest extends EngineerAppTest {

    @Test
    public void aFollowUpEntryWithAPhotoIsSaved() {
        EngineerHomeActivity project = openProject("浦东花园一期");
        click(fragment(project, EngineerDetailFragment.class).getView().findViewById(R.id.iv_title_right));
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        click(findText(menu.getContentView(), "维修跟踪"));
        View form = waitFragment(project, QuickRepairFollowFragment.class).getView();
        waitUntil("the project's name", () -> findText(form, "浦东花园一期") != null);

        click(form.findViewById(R.id.sbSubmit));
        assertEquals("维修报告为必填/必选项", toast()); // the shown project name counts

        click(form.findViewById(R.id.sltRepairReport));
        clickRow(waitFragment(project, RepairReportListFragment.class).getView(), "3号楼屋面渗漏维修");
        waitUntil("the report chosen", () -> findText(form, "3号楼屋面渗漏维修") != null);
        click(form.findViewById(R.id.sltRepairWorker));
        View people = waitFragment(project, SinglePeopleFragment.class).getView();
        waitUntil("the contacts", () -> findText(people, "周维修 [物业维修部]") != null);
        // The contact row is clicked through its container view, found from the name's parent,
        // rather than on the text itself.
        click(((View) findText(people, "周维修 [物业维修部]").getParent()).findViewById(R.id.ll_container));
        waitUntil("the worker chosen", () -> findText(form, "周维修") != null);

        type(form, R.id.etContent, "屋面防水层已修补");
        click(form.findViewById(R.id.sbSubmit));
        assertEquals("图片为必传项", toast());
        // No save request has gone out after the two refusals.
        assertFalse(server.requests().contains("/api/saveMaintainTrack"));

        pickPhoto(project, form.findViewById(R.id.personalPic));
        // The removed record is kept in report so it can be put back below for the retry.
        JsonObject report = server.records("maintainReports").remove(0); // closed meanwhile: the server refuses
        click(form.findViewById(R.id.sbSubmit));
        waitUntil("the refusal", () -> "维修报告不存在".equals(toast()));
        assertTrue(server.records("maintainTracks").isEmpty());

        // With the report restored, the same form submits again with the values already filled in.
        server.records("maintainReports").add(report);
        click(form.findViewById(R.id.sbSubmit));
        waitUntil("the entry saved and the form left", () -> "保存成功".equals(toast()) && fragment(project, QuickRepairFollowFragment.class) == null);
        assertEquals(1, server.records("maintainTracks").size());
        JsonObject track = server.records("maintainTracks").get(0);
        // Apply_Id 501 is taken as the chosen report's id and Track_User_Id as the chosen
        // worker's; the one attachment matches the one photo picked.
        assertEquals(501, track.get("Apply_Id").getAsInt());
        assertEquals("10003", track.get("Track_User_Id").getAsString());
        assertEquals(1, track.getAsJsonArray("Attachments").size());

        clickTab(project, "质量"); // the report's follow-up log lists the entry
        View quality = waitFragment(project, EngineerQualityFragment.class).getView();
        // The link is waited on until a click listener is set, which is when the repair report
        // list can be opened from it.
        waitUntil("the repair reports' link", () -> quality.findViewById(R.id.llData).hasOnClickListeners());
        click(quality.findViewById(R.id.llData));
        clickRow(waitFragment(project, RepairReportListFragment.class).getView(), "3号楼屋面渗漏维修");
        View log = waitFragment(project, RepairHistoryFragment.class).getView();
        // The log shows the saved entry's content, which ties the submitted form to the report's
        // history.
        waitUntil("the entry in the log", () -> findText(log, "屋面防水层已修补") != null);
    }
}
