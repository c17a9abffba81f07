/*
 * Walks from the team tab's summary into its detail screens. These are a team's workers, a
 * worker's profile and bank card edit, a worker's project performance, the on-site and off-site
 * worker lists, and a work type's teams. The bank-card test stands in for the camera step. It
 * reads the output path the app gave CameraActivity and seeds a "bankCards" record keyed by that
 * file's name. It then returns the result so that the number comes back into the form.
 */
package com.jalrevio.erp.engineer.team_management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.WorkerTypeStatisticsFragment;
import com.jalrevio.erp.engineer.fragment.team_management.BankCardEditFragment;
import com.jalrevio.erp.engineer.fragment.team_management.TeamDetailFragment;
import com.jalrevio.erp.engineer.fragment.team_management.WorkerInformationFragment;
import com.jalrevio.erp.engineer.fragment.team_management.WorkerPerformanceFragment;
import com.jalrevio.erp.engineer.fragment.team_management.WorkerStatisticFragment;
import com.jalrevio.erp.widget.CustomShowInfoLayout;

import org.junit.Test;

import java.io.File;

/** The team overview, a team's detail, the worker statistics and a worker's profile with its bank card. */
public class TeamOverviewTest extends TeamAppTest {

    @Test
    public void teamOverviewLeadsToAWorkersProfileAndBankCard() {
        View header = openTeamSummary();
        // The summary has loaded its team list once 水电班组 shows.
        waitUntil("the teams", () -> findText(header, "水电班组") != null);

        tapText(header, "木工班组");
        View detail = shown(TeamDetailFragment.class).getView();
        waitUntil("the team's workers", () -> findText(detail, "李二") != null);
        assertNotNull(findText(detail, "王大"));

        tap(findText(detail, "李二"));
        View profile = shown(WorkerInformationFragment.class).getView();
        waitUntil("the profile", () -> findText(profile, "62220202001007002") != null);

        tap(profile.findViewById(R.id.tvBankEdit));
        View bank = shown(BankCardEditFragment.class).getView();
        tap(bank.findViewById(R.id.iv_scan_bank_code));
        // Robolectric records the started intent and does not run the camera. The intent's
        // KEY_OUTPUT_FILE_PATH therefore gives the file name the app expects the photo under.
        Intent camera = shadowOf(current).getNextStartedActivityForResult().intent;
        String photo = new File(camera.getStringExtra(CameraActivity.KEY_OUTPUT_FILE_PATH)).getName();
        JsonObject card = new JsonObject();
        card.addProperty("fileName", photo);
        card.addProperty("bankCardNumber", "6222020200998877665");
        // The card record has to be on the server before the result is delivered, matched to the
        // photo by fileName.
        server.records("bankCards").add(card);
        // The result carries back the same extras the camera was started with, so the handler gets
        // the output path again.
        shadowOf(current).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtras(camera));
        // The field must hold the number seeded for this photo, not the profile's
        // 62220202001007002.
        waitUntil("the recognised card", () -> "6222020200998877665".equals(((TextView) bank.findViewById(R.id.et_bank_number)).getText().toString()));
    }

    /** A taller phone: the profile's project list takes only the height left below its rows. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h3200dp")
    public void aWorkersProjectPerformanceShowsItsProjectAndServiceCompany() {
        View header = openTeamSummary();
        tapText(header, "木工班组");
        View detail = shown(TeamDetailFragment.class).getView();
        waitUntil("the team's workers", () -> findText(detail, "王大") != null);
        tap(findText(detail, "王大"));
        View profile = shown(WorkerInformationFragment.class).getView();
        android.view.ViewGroup performance = profile.findViewById(R.id.rv_project_performance);
        // The wait is for exactly one laid-out row, which is then tapped as a whole.
        waitUntil("the project performance", () -> performance.getChildCount() == 1);
        tap(performance.getChildAt(0));
        View page = shown(WorkerPerformanceFragment.class).getView();
        // Values are compared only after the project name is non-empty, that is, once the page has
        // shown its data.
        waitUntil("the performance", () -> !((CustomShowInfoLayout) page.findViewById(R.id.csi_project_name)).getRightContent().isEmpty());
        assertEquals("浦东花园一期", ((CustomShowInfoLayout) page.findViewById(R.id.csi_project_name)).getRightContent());
        assertEquals("华东分公司", ((CustomShowInfoLayout) page.findViewById(R.id.csi_service_company)).getRightContent());
    }

    @Test
    public void workerStatisticsListsWorkersOnAndOffSite() {
        View header = openTeamSummary();
        // tv_leave_worker_count_tip opens WorkerStatisticFragment on its on-site list. 离场工人(1) is
        // the off-site tab, with a count of one in its label.
        tap(header.findViewById(R.id.tv_leave_worker_count_tip));
        View stats = shown(WorkerStatisticFragment.class).getView();
        waitUntil("the on-site workers", () -> findText(stats, "张力") != null);
        tapText(stats, "离场工人(1)");
        waitUntil("the off-site workers", () -> findText(stats, "钱五") != null);
    }

    @Test
    public void aWorkTypeShowsItsTeams() {
        View header = openTeamSummary();
        tap(header.findViewById(R.id.tv_hydropower_worker));
        View page = shown(WorkerTypeStatisticsFragment.class).getView();
        waitUntil("the work type's teams", () -> findText(page, "水电班组") != null);
        // tvTeamType and tvTeamCount describe the work type as a whole: its team type name and a
        // count of 1 team.
        assertEquals("水电工班组", ((TextView) page.findViewById(R.id.tvTeamType)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.tvTeamCount)).getText().toString());
    }
}
