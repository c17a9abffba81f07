/*
 * Covers offline work end to end: Home's offline download into the GreenDao database, no-network
 * start into the offline home, scanning a location and passing or failing its tasks into local
 * OfflineRectify records, and the upload once the network is back. Services are run by hand with
 * runStartedServices. The image picker and camera are answered by takePhoto. tap waits just over a
 * second after every click. The database outlives each test's app, so a @Before step empties the
 * rectification table, and counts per project start at zero.
 */
package com.jalrevio.erp.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.IntentService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.app.HuaWeiScanKitActivity;
import com.jalrevio.erp.app.OfflineDownloadService;
import com.jalrevio.erp.app.OfflineUploadService;
import com.jalrevio.erp.engineer.EngineerHomeActivity;
import com.jalrevio.erp.greendao.GreenDaoHelper;
import com.jalrevio.erp.greendao.GreenDaoManager;
import com.jalrevio.erp.greendao.offline.OfflineRectify;
import com.jalrevio.erp.main.activity.HomeActivity;
import com.jalrevio.erp.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import me.yokeyword.fragmentation.SupportHelper;

/** The offline download from Home, then offline work from the start without network. */
public class OfflineTest extends AppTest {

    @Override
    protected JsonObject seed() {
        // Loads the engineer and offline seed sets and adds one userExtraInfo entry with a job
        // code and a work-line name.
        JsonObject seed = seeds("engineer", "offline");
        com.google.gson.JsonArray extra = new com.google.gson.JsonArray();
        JsonObject info = new JsonObject();
        info.addProperty("jobCode", "JC10001");
        info.addProperty("orgMainLineName", "工程条线");
        extra.add(info);
        seed.add("userExtraInfo", extra); // the 2080 tab shows the construction projects for this work line
        return seed;
    }

    /** The database object outlives a test's app: each test starts, as a fresh install does, without stored records. */
    @Before
    public void noStoredRecords() {
        // Only the OfflineRectify table is emptied. The counts of 1 and 2 that the tests wait for
        // rely on it starting empty.
        GreenDaoManager.INSTANCE.getDaoSession().getOfflineRectifyDao().deleteAll();
    }

    protected static GreenDaoHelper dao() {
        // The helper of the shared GreenDaoManager singleton, which reads the same database the
        // app writes.
        return GreenDaoManager.INSTANCE.getDaoHelper();
    }

    /** The services of this class that the app started, each intent handled in order as Android does. */
    protected static void runStartedServices(Class<? extends IntentService> cls) {
        Intent intent;
        // Drains every started-service intent. Intents of other classes are taken off the queue
        // and dropped. Each matching intent is handled synchronously before the next one is taken.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(cls.getName())) Robolectric.buildIntentService(cls, intent).create().handleIntent();
        }
    }

    /** Login: Home starts the offline download, which stores the stand-in's data. */
    protected static HomeActivity loginAndDownload() {
        HomeActivity home = login("zhangsan", "123456");
        // Home starts the download service on login. Running it here is what fills the database.
        runStartedServices(OfflineDownloadService.class);
        // Two data beans for key QP1 and type 2 mark the download as stored. The tests then read
        // the tables directly.
        waitUntil("the offline download", () -> dao().getDataBeanList("QP1", 2).size() == 2);
        return home;
    }

    protected static Fragment top(FragmentActivity activity) {
        // The fragment on top of the Fragmentation stack of the given activity.
        return (Fragment) SupportHelper.getTopFragment(activity.getSupportFragmentManager());
    }

    protected static View row(View root, String text) {
        View v = findText(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The text of the last toast (the app's toasts show their text in their own view). */
    protected static String toast() {
        View view = ShadowToast.getLatestToast().getView();
        // Falls back to Robolectric's recorded toast text when the toast's view is not a TextView.
        return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** A tap, then time for the next one (the screens' listeners drop taps that come within a second of the clock). */
    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // The sleep exceeds the one-second window that the method comment gives for dropped
            // taps, so the next tap counts.
            Thread.sleep(1050);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller after sleep cleared it.
            Thread.currentThread().interrupt();
        }
    }

    protected static void button(int which) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog) ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        else ((android.app.AlertDialog) d).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page opened the image picker: one photo taken with the camera comes back to it. */
    protected static void takePhoto(Activity host) {
        ShadowActivity shadow = shadowOf(host);
        Intent[] started = new Intent[1];
        // Each poll takes one for-result intent off the queue, so intents started before the
        // picker are dropped. started[0] carries the picker's intent out of the lambda.
        waitUntil("the image picker", () -> {
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            started[0] = next == null ? null : next.intent;
            return started[0] != null && BoxingActivity.class.getName().equals(started[0].getComponent().getClassName());
        });
        Intent picker = started[0];
        // Sets up the picker on the same intent. The picker then starts its own camera request.
        BoxingActivity boxing = Robolectric.buildActivity(BoxingActivity.class, picker).setup().get();
        Intent camera = shadowOf(boxing).getNextStartedActivityForResult().intent;
        // Answers the camera with an 8 by 8 bitmap under the "data" extra.
        shadowOf(boxing).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // Passes the picker's own result code and intent back to the host page, as the platform
        // would.
        shadow.receiveResult(picker, shadowOf(boxing).getResultCode(), shadowOf(boxing).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Without network the app starts in offline mode and lists the downloaded projects. */
    protected static OfflineHomeActivity offlineProjects() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what makes the launch below start in offline mode.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        OfflineHomeActivity offline = next(OfflineHomeActivity.class);
        // tab_conversation shows the downloaded projects. Both of them must be listed.
        tap(offline.findViewById(R.id.tab_conversation));
        RecyclerView projects = offline.findViewById(R.id.rv_engineer_list);
        waitUntil("the downloaded projects", () -> findText(projects, "浦东花园一期") != null && projects.getAdapter().getItemCount() == 2);
        // the phone on silent: the scan's beep is not played (Robolectric's asset descriptors need java.io opened)
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        return offline;
    }

    /** Scanning a location's code from the offline home opens its tasks. */
    protected static OfflineWorkActivity scanOffline(String locationId) {
        // Enters offline mode first. The scan card on tab_main opens the scanner.
        OfflineHomeActivity offline = offlineProjects();
        tap(offline.findViewById(R.id.tab_main));
        tap(offline.findViewById(R.id.card_scan));
        // Feeds the scanner a code that carries the location id as its locationId parameter.
        next(HuaWeiScanKitActivity.class).getRemoteView().scan("https://erp.example/WeiXinScan?locationId=" + locationId);
        return next(OfflineWorkActivity.class);
    }

    /** The task passes (结束检查) with a photo: stored locally. */
    protected static void pass(OfflineWorkActivity work, String task) {
        View root = work.getWindow().getDecorView();
        waitUntil("the location's tasks", () -> findText(root, task) != null);
        tap(row(root, task));
        // In this dialog the negative button leads to the pass path. The rectification path below
        // takes the positive one.
        button(DialogInterface.BUTTON_NEGATIVE);
        takePhoto(work);
        tap(top(work).getView().findViewById(R.id.sb_reach_standard));
        // Waits for exactly one stored record, which holds only because each test starts with an
        // empty table.
        waitUntil("the pass saved", () -> dao().getRectifyByProjectId("P1001").size() == 1);
    }

    /** Without network, the offline home's message button says that only the 2080 scan works. */
    @Test
    public void offlineTheHomesMessageButtonSaysOnlyTheScanWorks() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No network and no login, so the offline home opens straight after launch.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        tap(next(OfflineHomeActivity.class).findViewById(R.id.tv_message));
        assertEquals("当前处于没有网络状态，只能使用2080扫码检查功能", toast());
    }

    @Test
    public void homeDownloadsProjectsTasksLocationsAndProblems() {
        loginAndDownload();
        // Reads what the download stored: two projects, two tasks at location 9001 and that
        // location's area. The other values come from getDataBeanList with different keys and
        // types.
        assertEquals(2, dao().getProjectList().size());
        assertEquals(2, dao().getTaskByLocationId("9001").size());
        assertEquals("1号楼3层A区", dao().getOfflineLocationByLocationId("9001").getAreaPosition());
        assertEquals("钢筋工程", dao().getDataBeanList("", 0).get(0).getName());
        assertEquals("临边防护缺失", dao().getDataBeanList("SP1", 3).get(0).getName());
        assertEquals("李四", dao().getDataBeanList("P1001", 4).get(0).getName());
    }

    @Test
    public void offlineProjectsListedAndScannedLocationPassedAndRectified() {
        loginAndDownload();
        OfflineWorkActivity work = scanOffline("9001");
        View root = work.getWindow().getDecorView();
        waitUntil("the location's tasks", () -> findText(root, "安全巡检") != null && findText(root, "质量巡检") != null);

        pass(work, "安全巡检");
        // Status 1 for the passed task at this location.
        assertEquals(1, dao().getLocationByTaskIdAndLocationId("T2601", "9001").getStatus());

        // 质量巡检 fails: a rectification order with category, description, person, deadline, photo and requirement
        waitUntil("the task list again", () -> findText(root, "安全巡检") == null && findText(root, "质量巡检") != null);
        tap(row(root, "质量巡检"));
        // The positive button leads to the rectification form, which first needs a photo.
        button(DialogInterface.BUTTON_POSITIVE);
        takePhoto(work);
        View form = top(work).getView();
        tap(form.findViewById(R.id.cec_problem_type));
        // Each field opens a picker list in the same window. Choosing a row fills the field and
        // returns to the form.
        tap(row(root, "钢筋工程"));
        tap(form.findViewById(R.id.cec_problem_desc));
        tap(row(root, "保护层厚度不足"));
        tap(form.findViewById(R.id.cec_target_people));
        tap(row(root, "李四"));
        tap(form.findViewById(R.id.cec_problem_deadline));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The deadline is two days after today, so it always lies after the day the test runs.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        button(DialogInterface.BUTTON_POSITIVE);
        ((EditText) form.findViewById(R.id.et_rectify_require)).setText("按规范调整保护层垫块");
        tap(form.findViewById(R.id.sb_add_quality));
        // Two records for the project: the earlier pass and this order.
        waitUntil("the order saved", () -> dao().getRectifyByProjectId("P1001").size() == 2);
        // Dismisses the dialog that follows the saved order.
        button(DialogInterface.BUTTON_POSITIVE);

        List<OfflineRectify> all = dao().getRectifyByProjectId("P1001");
        // The pass record carries no problem description, which tells the two records apart.
        assertNull(all.get(0).getProblemDesc());
        OfflineRectify order = all.get(1);
        assertEquals("保护层厚度不足", order.getProblemDesc());
        assertEquals("U20001", order.getAssignId());
        assertEquals("A9001", order.getCheckAreaId());
        // Status 2 for the failed task at this location, against 1 for a pass.
        assertEquals(2, dao().getLocationByTaskIdAndLocationId("T2301", "9001").getStatus());
        assertNotNull(order.getPhotoStringPath());
    }

    /** The offline project path (project, task, scan): 合格 opens the pass page, 不合格 the rectification form, and an area checked before asks before a new order (确定). */
    @Test
    public void offlineTaskScanVerdictButtonsOpenWhatTheirLabelsSay() {
        loginAndDownload();
        OfflineHomeActivity offline = offlineProjects();
        // The project path goes through EngineerHomeActivity. Each scan then raises a verdict
        // dialog whose button is tapped by its label.
        tap(row(offline.findViewById(R.id.rv_engineer_list), "浦东花园一期"));
        EngineerHomeActivity project = next(EngineerHomeActivity.class);
        View root = project.getWindow().getDecorView();
        waitUntil("the project's tasks", () -> findText(root, "质量巡检") != null);
        tap(row(root, "质量巡检"));
        waitUntil("the task page", () -> findText(top(project).getView(), "扫描各区位二维码完成质量检查。") != null);
        // Each case gives a location to scan, the dialog button to tap and the fragment class
        // expected on top. Location 9002's dialog offers 确定.
        String[][] cases = {{"9001", "合格", "ReachToStandardFragment"}, {"9001", "不合格", "QuestionRectifyFragment"}, {"9002", "确定", "QuestionRectifyFragment"}};
        for (String[] c : cases) {
            tap(top(project).getView().findViewById(R.id.tv_scan_qr));
            next(HuaWeiScanKitActivity.class).getRemoteView().scan("https://erp.example/WeiXinScan?locationId=" + c[0]);
            shadowOf(Looper.getMainLooper()).idle();
            tap(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), c[1]));
            // The label is the assertion's message, so a failure names the button that opened the
            // wrong page.
            assertEquals(c[1], c[2], top(project).getClass().getSimpleName());
            // Back to the task page before the next scan, so tv_scan_qr can be found again.
            project.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anIncompleteRectificationOrderShowsTheCodesMessageAndStoresNothing() {
        loginAndDownload();
        OfflineWorkActivity work = scanOffline("9001");
        View root = work.getWindow().getDecorView();
        waitUntil("the location's tasks", () -> findText(root, "质量巡检") != null);
        tap(row(root, "质量巡检"));
        button(DialogInterface.BUTTON_POSITIVE);
        takePhoto(work);
        View form = top(work).getView();
        // Submitting an empty form fails on the category first. Choosing a description before a
        // category gives a different message.
        tap(form.findViewById(R.id.sb_add_quality));
        assertEquals("请选择问题类别", toast());
        tap(form.findViewById(R.id.cec_problem_desc));
        assertEquals("请先选择问题类别", toast());
        tap(form.findViewById(R.id.cec_problem_type));
        tap(row(root, "钢筋工程"));
        tap(form.findViewById(R.id.sb_add_quality));
        assertEquals("请选择问题描述", toast());
        // None of the rejected submits stored a record.
        assertEquals(0, dao().getRectifyByProjectId("P1001").size());
    }

    @Test
    public void backOnlineTheProjectsOfflineUploadSendsAndClearsTheRecords() {
        HomeActivity home = loginAndDownload();
        // Stores one pass record while offline.
        pass(scanOffline("9001"), "安全巡检");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network counts as back online. Wi-Fi is not needed.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        tap(home.findViewById(R.id.tab_2080));
        waitUntil("the 2080 projects", () -> findText(home.getWindow().getDecorView(), "浦东花园一期") != null);
        tap(row(home.getWindow().getDecorView(), "浦东花园一期"));
        EngineerHomeActivity detail = next(EngineerHomeActivity.class);
        // The title's right icon opens a popup. Its tv_safe_inspect entry leads to the upload
        // service, which is then run.
        tap(detail.findViewById(R.id.iv_title_right));
        tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_safe_inspect));
        runStartedServices(OfflineUploadService.class);
        // A successful upload removes the project's local records, so an empty list marks its end.
        waitUntil("the upload", () -> dao().getRectifyByProjectId("P1001").isEmpty());

        JsonObject sent = server.records("offlineRectifications").get(0);
        assertEquals("A9001", sent.get("checkAreaId").getAsString());
        assertEquals(1, sent.getAsJsonArray("photoList").size());
        // One photo listed on the sent record and one uploaded file: the photo taken for the pass.
        assertEquals(1, server.records("files").size());
    }
}
