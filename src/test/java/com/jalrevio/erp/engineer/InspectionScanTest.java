/*
 * Runs patrol tasks end to end against the fake server: a scanned location code either confirms an
 * area as up to standard or opens a rectification form, and the resulting rectification task is
 * then re-checked from the project's inbox. The location and task helpers read the server's stored
 * records, so each step is checked by what the server holds and not only by what the screen shows.
 * openPatrol must run before scan, because scan clicks a button on the open task page and then
 * idles the main looper so the dialog the scan raises is present.
 */
package com.jalrevio.erp.engineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.app.HuaWeiScanKitActivity;
import com.jalrevio.erp.engineer.fragment.QualityAddRectifyFragment;
import com.jalrevio.erp.engineer.fragment.QualityCheckRectifyFragment;
import com.jalrevio.erp.engineer.fragment.ReachToStandardFragment;
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment;
import com.jalrevio.erp.engineer.fragment.qa_supervision.AreaListFragment;
import com.jalrevio.erp.engineer.fragment.qa_supervision.QaCheckTaskFragment;
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment;
import com.jalrevio.erp.main.activity.HomeActivity;
import com.jalrevio.erp.testing.Pictures;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A patrol task's location codes scanned, one area up to standard, one given a rectification order, its re-check. */
public class InspectionScanTest extends EngineerAppTest {

    /**
     * Prefix of a scanned location code; the tests append a location id, so CODE + "9001" is read
     * as location 9001 of the task being scanned, and 9999 is one the task does not hold.
     */
    private static final String CODE = "https://portal.example/WeiXinScan?locationId=";

    @Override
    protected JsonObject seed() {
        // The patrol seed takes the place of the base seed, so the base seed's userExtraInfo is
        // put back into it to keep the signed-in user's details.
        JsonObject seed = seeds("engineer", "engineer-patrol-areas"); // an area of the safety patrol found below standard before
        seed.add("userExtraInfo", super.seed().get("userExtraInfo"));
        return seed;
    }

    /**
     * Matches on both the task id and the location id, and fails with the location id as its
     * message when no record matches, so a seed without that location fails plainly instead of
     * with a null pointer.
     */
    private JsonObject location(String workId, String locationId) {
        for (JsonObject l : server.records("checkLocations"))
            if (workId.equals(l.get("workId").getAsString()) && locationId.equals(l.get("locationId").getAsString())) return l;
        throw new AssertionError(locationId);
    }

    private JsonObject task(String name) {
        for (JsonObject t : server.records("tasks")) if (name.equals(t.get("work_item_name").getAsString())) return t;
        throw new AssertionError(name);
    }

    /** The patrol task's page from the project's task inbox. */
    private QaCheckTaskFragment openPatrol(EngineerHomeActivity project, String name) {
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
        // a phone on silent: the scanner's beep reads a raw resource's file descriptor, which this JVM won't open
        ((android.media.AudioManager) app().getSystemService(android.content.Context.AUDIO_SERVICE)).setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
        clickRow(root(project), name);
        QaCheckTaskFragment patrol = waitFragment(project, QaCheckTaskFragment.class);
        // The remaining-days text is waited for so that the task's detail has loaded before the
        // caller scans.
        waitUntil("the task's deadline", () -> findText(patrol.getView(), "剩余2天") != null);
        return patrol;
    }

    /** The scan button, the scanner handed the code, the area's question. */
    private void scan(QaCheckTaskFragment patrol, String code) {
        click(patrol.getView().findViewById(R.id.tv_scan_qr));
        next(HuaWeiScanKitActivity.class).getRemoteView().scan(code);
        // Idling runs the work posted by the scan, so the result dialog exists before the caller
        // clicks in it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scannedAreasPassOrGetARectificationOrderThatIsRechecked() {
        HomeActivity home = openProjects();
        clickRow(root(home), "浦东花园一期");
        EngineerHomeActivity project = next(EngineerHomeActivity.class);
        QaCheckTaskFragment patrol = openPatrol(project, "质量巡检");
        // The label counts two areas; the two scans below cover 9001 and 9002 of task T2301.
        assertEquals("该任务涉及2个区位,等待扫描。", ((TextView) patrol.getView().findViewById(R.id.tv_quality_check_detail_label)).getText().toString());

        scan(patrol, CODE + "9001");
        clickInDialog("确认达标");
        View pass = waitFragment(project, ReachToStandardFragment.class).getView();
        Pictures.pick(project, Pictures.photo()); // the page opens the picker itself
        click(pass.findViewById(R.id.sb_reach_standard));
        // Status "1" on the server's location record is what this test takes as the area passed;
        // the pass page's submit needs the photo picked just above.
        waitUntil("the area passed", () -> "1".equals(location("T2301", "9001").get("status").getAsString()));

        scan(patrol, CODE + "9002");
        clickInDialog("我知道了");
        QualityAddRectifyFragment order = waitFragment(project, QualityAddRectifyFragment.class);
        View form = order.getView();
        Pictures.pick(project, Pictures.photo());
        click(form.findViewById(R.id.sb_add_quality));
        // The photo alone is not enough: a submit without a category is refused by a toast before
        // any request is sent.
        assertEquals("请选择问题类别", toast());
        click(form.findViewById(R.id.cec_problem_type));
        clickRow(waitFragment(project, SimpleBeanFragment.class).getView(), "钢筋工程");
        waitUntil("the category", () -> findText(form, "钢筋工程") != null);
        click(form.findViewById(R.id.cec_problem_desc));
        clickRow(waitFragment(project, SimpleBeanFragment.class).getView(), "保护层厚度不足");
        waitUntil("the problem", () -> findText(form, "保护层厚度不足") != null);
        click(form.findViewById(R.id.cec_target_people));
        clickRow(waitFragment(project, SearchRecyclerviewFragment.class).getView(), "钢筋班组");
        waitUntil("the assignee", () -> findText(form, "李四") != null);
        click(form.findViewById(R.id.cec_problem_deadline));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With category, problem, assignee and date given, the missing requirement text is the
        // next refusal, and the server still has not been sent the check.
        click(form.findViewById(R.id.sb_add_quality));
        assertEquals("请填写整改要求", toast());
        assertFalse(server.requests().contains("/api/postBasicCheck"));
        type(form, R.id.et_rectify_require, "补足保护层垫块");
        click(form.findViewById(R.id.sb_add_quality));
        clickInDialog("完成");
        // Status "2" marks the area as given an order, and the new 质量整改 task carries the chosen
        // problem as its feedback description.
        waitUntil("the order", () -> "2".equals(location("T2301", "9002").get("status").getAsString()));
        assertEquals("保护层厚度不足", task("质量整改").getAsJsonObject("checkFeedBack").get("description").getAsString());

        project.finish(); // the order in the project's inbox when it opens again
        clickRow(root(home), "浦东花园一期");
        EngineerHomeActivity again = next(EngineerHomeActivity.class);
        waitUntil("the inbox", () -> findText(root(again), "质量巡检") != null);
        // The loop climbs from the row's text to the view whose parent is the RecyclerView, so it
        // needs the text to sit inside a RecyclerView; that list is then scrolled so its last row
        // is bound and can be clicked.
        View row = findText(root(again), "质量巡检");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView inbox = (RecyclerView) row.getParent();
        inbox.scrollToPosition(inbox.getAdapter().getItemCount() - 1); // the order is the inbox's last row
        clickRow(root(again), "质量整改");
        View recheck = waitFragment(again, QualityCheckRectifyFragment.class).getView();
        waitUntil("the order's detail", () -> findText(recheck, "补足保护层垫块") != null);
        click(recheck.findViewById(R.id.sb_compliance));
        clickInDialog("确定");
        waitUntil("the re-check done", () -> task("质量整改").get("work_status").getAsInt() == 2);
    }

    /**
     * The safety patrol's area 9003 was found below standard before, so its scan asks to confirm a
     * new order; a code for a location outside the task is refused with a toast, and the task page
     * closes without a check being posted.
     */
    @Test
    public void theAreasAreListedACheckedAreaAsksBeforeAnotherOrderAndAForeignCodeIsRefused() {
        EngineerHomeActivity project = openProject("浦东花园一期");
        QaCheckTaskFragment patrol = openPatrol(project, "安全巡检");
        click(patrol.getView().findViewById(R.id.sb_show_locations));
        View areas = waitFragment(project, AreaListFragment.class).getView();
        waitUntil("the task's areas", () -> findText(areas, "3层A区") != null);
        project.onBackPressed();
        scan(patrol, CODE + "9003");
        waitUntil("the question", () -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该区位当前检查结果为不达标，请确认是否发起整改？") != null);
        clickInDialog("确定");
        View form = waitFragment(project, QualityAddRectifyFragment.class).getView();
        Pictures.pick(project, Pictures.photo());
        assertEquals("安全整改", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        click(form.findViewById(R.id.sb_add_quality));
        assertEquals("请选择隐患类别", toast());

        project.onBackPressed();
        scan(patrol, CODE + "9999");
        waitUntil("the refusal", () -> "该区位不在本次检查任务中".equals(toast()));
        waitUntil("the task's page closed", () -> fragment(project, QaCheckTaskFragment.class) == null);
        assertFalse(server.requests().contains("/api/postBasicCheck"));
    }
}
