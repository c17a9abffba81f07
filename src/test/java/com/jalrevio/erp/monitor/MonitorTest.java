/*
 * Drives the monitor module from Home: a project's camera list, live play, cloud and device
 * records for a picked hour, a record download, and adding, editing and deleting a camera through
 * the device-add screens. Navigation goes by shown text: row climbs from a text to its list item,
 * and top reads the Fragmentation stack's top fragment. tap and button idle the main looper after
 * each click, so posted work has run before the next check. The server keeps three camera records
 * after a failed add and after a delete.
 */
package com.jalrevio.erp.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import com.jalrevio.erp.monitor.fragment.CameraListFragment;
import com.jalrevio.erp.monitor.fragment.EditCameraInfoFragment;
import com.jalrevio.erp.monitor.fragment.EditProjectCameraFragment;
import com.jalrevio.erp.widget.CustomEditTextClearView;
import com.mm.android.deviceaddmodule.device_wifi.DeviceAddTipFragment;
import com.mm.android.deviceaddmodule.device_wifi.DeviceWifiConfigFragment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import java.time.Duration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.main.activity.HomeActivity;
import com.jalrevio.erp.monitor.fragment.VideoListFragment;
import com.jalrevio.erp.testing.AppTest;
import com.jalrevio.erp.utils.DateUtil;
import com.jalrevio.erp.utils.lecheng.MediaPlayHelper;
import com.lechange.opensdk.api.LCOpenSDK_Api;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportHelper;

/** From Home's 监控模块 to a project's cameras: live view, records, a download; add, edit, delete a camera. */
public class MonitorTest extends AppTest {

    /**
     * Only the monitor seed set is loaded.
     */
    @Override
    protected JsonObject seed() {
        return seeds("monitor");
    }

    /** Home → 监控模块 → the project list of the stand-in. */
    protected MonitorHomeActivity openMonitor() {
        // Every test starts from a fresh login. The menu entry is waited for because Home fills it
        // asynchronously.
        HomeActivity home = login("zhangsan", "123456");
        waitUntil("the monitor menu", () -> findText(home.getWindow().getDecorView(), "监控模块") != null);
        row(home.getWindow().getDecorView(), "监控模块").performClick();
        // Returns the next activity started, here the monitor home.
        MonitorHomeActivity monitor = next(MonitorHomeActivity.class);
        // The first project's name appearing means the project list has loaded.
        waitUntil("the projects", () -> findText(root(monitor), "浦东花园一期") != null);
        return monitor;
    }

    /** The project's camera list, from the project list. */
    protected MonitorHomeActivity openCameras(String project, String camera) {
        MonitorHomeActivity monitor = openMonitor();
        // Clicks the whole list item holding the project's name, not just the text view.
        row(root(monitor), project).performClick();
        waitUntil("the cameras", () -> findText(root(monitor), camera) != null);
        return monitor;
    }

    /**
     * The decor view spans the whole activity window, so a search from it covers every fragment
     * shown there.
     */
    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static Fragment top(FragmentActivity activity) {
        // Asks the Fragmentation library for the fragment on top of the support fragment manager's
        // stack.
        return (Fragment) SupportHelper.getTopFragment(activity.getSupportFragmentManager());
    }

    /** The camera list is on top and shows the text. */
    private static boolean listed(MonitorHomeActivity monitor, String text) {
        // The instanceof check comes first. While a page such as the edit screen sits over the
        // list, this is false even if the list's view still holds the text.
        return top(monitor) instanceof CameraListFragment && findText(top(monitor).getView(), text) != null;
    }

    /** The list row (RecyclerView item) that shows the text. */
    protected static View row(View root, String text) {
        View v = findText(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    protected static void button(int which) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may come from either the AppCompat or the platform AlertDialog class.
        // Each has its own getButton, so the cast must match.
        if (d instanceof androidx.appcompat.app.AlertDialog) ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        else ((android.app.AlertDialog) d).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the last toast (ToastUtil shows its text in the toast's own view). */
    protected static String toast() {
        View view = ShadowToast.getLatestToast().getView();
        // Falls back to Robolectric's recorded toast text when the toast's view is not a TextView.
        return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    protected static void tap(View view) {
        view.performClick();
        // Idling after the click lets the handlers the click posted run before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the time picker dialog's wheels (year, month, day, hour, minute) and submits. */
    private static void pickTime(int... values) {
        // Collects the dialog's NumberPickers in layout order, depth-first. values[i] goes to the
        // i-th wheel, so the arguments must follow the wheels' on-screen order: year, month, day,
        // hour, minute. Fewer values leave the later wheels as they are.
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(content, wheels);
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
        findText(content, "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the record list, then picks the hour from 2025-01-10 10:00 in its time picker. */
    private static void pickTheRecordsHour(MonitorHomeActivity monitor) {
        // An adapter on rv_video_list marks the record list's first load. Opening the time row
        // earlier could race that load.
        waitUntil("the last hour's records", () -> top(monitor) instanceof VideoListFragment && top(monitor).getView() != null
                && ((RecyclerView) top(monitor).getView().findViewById(R.id.rv_video_list)).getAdapter() != null);
        tap(top(monitor).getView().findViewById(R.id.rl_video_time));
        pickTime(2025, 1, 10, 10, 0);
    }

    private static void collect(View v, List<NumberPicker> out) {
        // Stops at a NumberPicker and does not descend into it, so its inner views are never
        // collected as extra wheels.
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void projectCamerasPlayLiveAndDownloadARecord() {
        // Registers the first camera with the SDK for playback and download. The add tests pass
        // false as the last argument and later expect the device to become bound.
        LCOpenSDK_Api.addDevice("5K0A1B2C3D4E5", "L2ABCD01", "site-wifi-01", "wifi-pass-01", true);
        MonitorHomeActivity monitor = openCameras("浦东花园一期", "1号楼大门");
        // The other project's camera must not appear in this project's list.
        assertEquals(null, findText(root(monitor), "基坑监控"));

        tap(row(root(monitor), "1号楼大门").findViewById(R.id.btn_camera_play));
        MonitorMediaPlayerActivity player = next(MonitorMediaPlayerActivity.class);
        // Live play counts as started once the live window content is visible.
        waitUntil("the live picture", () -> player.findViewById(R.id.live_window_content).getVisibility() == View.VISIBLE);

        // cloud records of the hour from 2025-01-10 10:00, then the first downloaded
        tap(row(root(monitor), "1号楼大门").findViewById(R.id.btn_media_play));
        pickTheRecordsHour(monitor);
        waitUntil("the cloud records", () -> findText(root(monitor), "2025-01-10 10-10") != null);
        assertTrue(server.requests().contains("/api/queryCloudRecords"));
        tap(row(root(monitor), "2025-01-10 10-10").findViewById(R.id.btn_download));
        // The file path is keyed by channel 0, record id and the record's begin time in
        // milliseconds. The begin time is recomputed here from the seeded start.
        long begin = DateUtil.parseDateTimeMillis("2025-01-10 10:05:00");
        waitUntil("the download", () -> new File(MediaPlayHelper.INSTANCE.getDownloadVideoPath(0, "RC1", begin)).exists());
        // The file can exist before writing finishes. The completion toast marks the end of the
        // download.
        waitUntil("the download's end", () -> "视频下载完成".equals(toast()));

        // the device's own records of that hour
        monitor.onBackPressed();
        waitUntil("the camera list", () -> top(monitor) instanceof CameraListFragment);
        tap(row(root(monitor), "1号楼大门").findViewById(R.id.btn_play_history));
        pickTheRecordsHour(monitor);
        // The device-record list must hold exactly one item once its request has been made.
        waitUntil("the device records", () -> server.requests().contains("/api/queryLocalRecords")
                && ((RecyclerView) top(monitor).getView().findViewById(R.id.rv_video_list)).getAdapter().getItemCount() == 1);
    }

    /** The record list's time picker opens again at the hour picked before, not an hour later. */
    @Test
    public void theRecordTimePickerReopensAtThePickedHour() throws InterruptedException {
        MonitorHomeActivity monitor = openCameras("浦东花园一期", "1号楼大门");
        tap(row(root(monitor), "1号楼大门").findViewById(R.id.btn_media_play));
        pickTheRecordsHour(monitor);
        // The sleep exceeds the 500 ms window the code comment gives, so the second tap on the
        // time row is not dropped.
        Thread.sleep(600); // the time row drops a second tap within 500 ms
        tap(top(monitor).getView().findViewById(R.id.rl_video_time));
        List<NumberPicker> wheels = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wheels);
        // Index 3 is the hour wheel in pickTime's order. It must show 10, the hour picked before.
        assertEquals(10, wheels.get(3).getValue());
    }

    @Test
    public void aCameraTheCloudCannotReachShowsTheFailure() {
        MonitorHomeActivity monitor = openCameras("浦东花园一期", "塔吊监控");
        tap(row(root(monitor), "塔吊监控").findViewById(R.id.btn_camera_play));
        MonitorMediaPlayerActivity player = next(MonitorMediaPlayerActivity.class);
        // For this camera the play screen shows the failure text in live_play_pressed, and the
        // live window stays hidden.
        waitUntil("the failure", () -> "画面打开失败,请检查网络或秘钥后重试".contentEquals(((TextView) player.findViewById(R.id.live_play_pressed)).getText()));
        assertEquals(View.GONE, player.findViewById(R.id.live_window_content).getVisibility());
    }

    /** The phone on the site's Wi-Fi, with location on and granted (the camera's Wi-Fi setup needs them). */
    private static void onWifi(String ssid) {
        // Marks Wi-Fi as the connected active network with the given SSID. It also turns the
        // network location provider on and grants both location permissions, so the Wi-Fi step can
        // read the SSID.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** From the project's camera list: 添加摄像头, the device-add screens, the camera's details and the Wi-Fi password. */
    private static void addCamera(MonitorHomeActivity monitor, String sn, String safeCode, String name, String wifiPassword) {
        // tv_title_right opens the add page. Each later screen is waited for until its fragment is
        // on top with a view, because each tap before that would miss.
        tap(monitor.findViewById(R.id.tv_title_right));
        waitUntil("the add page", () -> top(monitor) instanceof EditProjectCameraFragment && top(monitor).getView() != null);
        tap(top(monitor).getView().findViewById(R.id.sb_submit_info));
        waitUntil("the device-add tips", () -> top(monitor) instanceof DeviceAddTipFragment && top(monitor).getView() != null);
        // The confirm box must be checked before tv_next moves on to the Wi-Fi step.
        tap(top(monitor).getView().findViewById(R.id.cb_confirm));
        tap(top(monitor).getView().findViewById(R.id.tv_next));
        waitUntil("the Wi-Fi step", () -> top(monitor) instanceof DeviceWifiConfigFragment && top(monitor).getView() != null);
        View page = top(monitor).getView();
        ((EditText) page.findViewById(R.id.et_device_sn)).setText(sn);
        ((EditText) page.findViewById(R.id.et_device_safe_code)).setText(safeCode);
        ((EditText) page.findViewById(R.id.et_device_name)).setText(name);
        ((EditText) page.findViewById(R.id.et_wifi_password)).setText(wifiPassword);
        tap(page.findViewById(R.id.tv_next));
        // Confirms the dialog the Wi-Fi step opens after tv_next.
        button(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void addEditAndDeleteACameraOfTheProject() {
        LCOpenSDK_Api.addDevice("5K0A1B2C3D4E8", "L2NEW001", "site-wifi-01", "wifi-pass-01", false);
        onWifi("site-wifi-01");
        MonitorHomeActivity monitor = openCameras("浦东花园一期", "1号楼大门");

        // Adds the camera with a matching SSID and password, so binding succeeds.
        addCamera(monitor, "5K0A1B2C3D4E8", "L2NEW001", "2号楼大门", "wifi-pass-01");
        waitUntil("the new camera in the list", () -> listed(monitor, "2号楼大门"));
        // Binding through the SDK flips the device's bound flag, which was registered as false
        // above.
        assertTrue(LCOpenSDK_Api.getCamera("5K0A1B2C3D4E8").bound);
        // The seed's three cameras come first, so the new one is the fourth record, at index 3.
        JsonObject added = server.records("cameras").get(3);
        assertEquals("P1001", added.get("projectId").getAsString());
        assertEquals("L2NEW001", added.get("safeCode").getAsString());

        tap(row(top(monitor).getView(), "2号楼大门").findViewById(R.id.btn_option));
        waitUntil("the camera's page", () -> top(monitor) instanceof EditCameraInfoFragment && top(monitor).getView() != null);
        View edit = top(monitor).getView();
        ((CustomEditTextClearView) edit.findViewById(R.id.cec_monitor_name)).getEditText().setText("2号楼东门");
        // Toggles the flip switch. Reopening the page below must show it checked, which proves the
        // flip was stored.
        tap(edit.findViewById(R.id.switch_camera_reverse));
        tap(edit.findViewById(R.id.sb_submit_info));
        waitUntil("the renamed camera", () -> listed(monitor, "2号楼东门"));
        tap(row(top(monitor).getView(), "2号楼东门").findViewById(R.id.btn_option));
        waitUntil("the camera's page again", () -> top(monitor) instanceof EditCameraInfoFragment && top(monitor).getView() != null);
        assertTrue("flip shown", ((CompoundButton) top(monitor).getView().findViewById(R.id.switch_camera_reverse)).isChecked());
        monitor.onBackPressed();
        waitUntil("the camera list", () -> listed(monitor, "2号楼东门"));

        // Deleting goes through a confirm dialog. The list must then lose the renamed camera but
        // keep the first one.
        tap(row(top(monitor).getView(), "2号楼东门").findViewById(R.id.btn_delete));
        button(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the camera gone", () -> !listed(monitor, "2号楼东门") && listed(monitor, "1号楼大门"));
        // Back to the seed's three camera records, so the delete reached the server.
        assertEquals(3, server.records("cameras").size());
    }

    @Test
    public void aWrongWifiPasswordOrAnEmptyNameShowsTheMessage() {
        LCOpenSDK_Api.addDevice("5K0A1B2C3D4E9", "L2NEW002", "site-wifi-01", "wifi-pass-01", false);
        onWifi("site-wifi-01");
        MonitorHomeActivity monitor = openCameras("浦东花园一期", "1号楼大门");
        // Only the Wi-Fi password differs from the registered one, so binding does not succeed.
        addCamera(monitor, "5K0A1B2C3D4E9", "L2NEW002", "3号楼", "wrong-pass");
        // Moves the main looper 61 seconds on. The not-bound toast is read only after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("设备未绑定", toast());
        // A failed binding stores no camera record.
        assertEquals(3, server.records("cameras").size());

        // The add flow leaves several pages on the stack. Back is pressed, with an idle each time,
        // until the camera list is on top.
        while (!(top(monitor) instanceof CameraListFragment)) {
            monitor.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(row(root(monitor), "1号楼大门").findViewById(R.id.btn_option));
        waitUntil("the camera's page", () -> top(monitor) instanceof EditCameraInfoFragment && top(monitor).getView() != null);
        ((CustomEditTextClearView) top(monitor).getView().findViewById(R.id.cec_monitor_name)).getEditText().setText("");
        tap(top(monitor).getView().findViewById(R.id.sb_submit_info));
        assertEquals("内容不能为空", toast());
    }
}
