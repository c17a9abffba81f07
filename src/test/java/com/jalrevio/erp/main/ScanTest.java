/*
 * Runs scanned text through the app's scan flow and checks the branch each text takes. scan() taps
 * the feed's scan icon, steps through CaptureActivity to the scanner activity, hands the text to
 * its remote view, and idles the main looper so the result is handled. openScanner must run before
 * any scan, because it grants permissions, silences the ringer and sets the feed view that scan()
 * taps. The tests check the started page urls, sign-in and QR-login records on the server, refusal
 * toasts, an album result with no picture, and a deep link.
 */
package com.jalrevio.erp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevio.erp.R;
import com.jalrevio.erp.app.HuaWeiScanKitActivity;
import com.jalrevio.erp.app.LinkTransitActivity;
import com.jalrevio.erp.main.fragment.CaptureActivity;
import com.jalrevio.erp.widget.webview.LinkWebViewActivity;
import com.jalrevio.erp.widget.webview.NougatWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The scan icon, the scanner (its stand-in is handed the code text), then the code's branch for that text. */
public class ScanTest extends HomeAppTest {
    /**
     * The feed's root view, set by openScanner; it is null until then, and scan() taps the icon on
     * it.
     */
    private View feed;

    /**
     * Each call walks both activities again, so one test can scan several codes in a row; next
     * hands them back in the order they were started.
     */
    private void scan(String text) throws InterruptedException {
        Thread.sleep(1000); // the icon takes one tap a second
        // The main looper's clock is advanced by the same second as the real sleep, so the
        // one-second gap has passed on both clocks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        click(feed.findViewById(R.id.img_scan));
        next(CaptureActivity.class);
        next(HuaWeiScanKitActivity.class).getRemoteView().scan(text);
        // Idling runs the posted handling of the scan, so the started page or toast exists before
        // the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openScanner() {
        // Both permissions are granted up front, so the flow reaches the scanner without a
        // permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // a phone on silent: the scanner's beep reads a raw resource's file descriptor, which this JVM won't open
        ((android.media.AudioManager) app().getSystemService(android.content.Context.AUDIO_SERVICE)).setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
        feed = openFeed().requireView();
    }

    @Test
    public void scannedCodesTakeTheirBranches() throws InterruptedException {
        openScanner();
        String sign = "https://portal.example/sign?node=AL3KILLJJPOADF3432BNM&qrCode=SIGN-2024-0506";
        scan(sign);
        // Everything after token= is cut off because the token's value comes from the saved login;
        // a sign code also stores one signIns record.
        assertEquals(sign + "&token=", started(NougatWebViewActivity.class).getStringExtra("webviewUrl").replaceAll("token=.*", "token="));
        assertEquals(1, server.records("signIns").size());

        scan("JTL-000123");
        // A plain code text opens the material page with the code as its parameter, here
        // code=JTL-000123.
        assertEquals("https://portal.example/webcs/#/material?code=JTL-000123", started(NougatWebViewActivity.class).getStringExtra("webviewUrl").replaceAll("&token=.*", ""));

        scan("https://portal.example/WeiXinScan?locationId=88");
        // The locationId from the scanned address, 88, carries over to the inspectDisclose page.
        assertEquals("https://portal.example/webcs/#/inspectDisclose?locationId=88", started(NougatWebViewActivity.class).getStringExtra("webviewUrl").replaceAll("&token=.*", ""));

        scan("hello");
        // Text that matches none of the branches ends in this toast.
        assertEquals("未能解析到该二维码，请重新再试！", toast());
    }

    @Test
    public void aSignCodeEndingInEqualsSignsIn() throws InterruptedException {
        openScanner();
        scan("https://portal.example/sign?node=AL3KILLJJPOADF3432BNM&qrCode=U0lHTi0wNTA3=");
        waitUntil("the sign-in", () -> server.records("signIns").size() == 1);
        // The sign code reaches the server unchanged as key, trailing equals sign included.
        assertEquals("U0lHTi0wNTA3=", server.records("signIns").get(0).get("key").getAsString());
    }

    /** The QR login's result dialog once it shows, else null. */
    private static android.app.Dialog loginResult() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog that is showing and holds the result title counts, so older dialogs from
        // earlier scans are skipped.
        return d != null && d.isShowing() && d.findViewById(R.id.tv_fail_title) != null ? d : null;
    }

    @Test
    public void qrLoginShowsItsResult() throws InterruptedException {
        openScanner();
        scan("https://portal.example/home/qr/8f3a2c91");
        waitUntil("the PC login", () -> loginResult() != null);
        // The first scan of this login code sets its server record to confirmed, and the dialog
        // shows the success title and icon.
        assertEquals("confirmed", server.records("qrLogins").get(0).get("status").getAsString());
        assertEquals("登录成功", ((TextView) loginResult().findViewById(R.id.tv_fail_title)).getText().toString());
        assertEquals(R.mipmap.pic_scan_login_success, shadowOf(((ImageView) loginResult().findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());

        scan("https://portal.example/home/qr/8f3a2c91"); // used up: refused
        // The second result uses the same view ids, so the wait checks the title's text and not
        // just that a dialog is there.
        waitUntil("the refusal", () -> loginResult() != null && "登录失败".contentEquals(((TextView) loginResult().findViewById(R.id.tv_fail_title)).getText()));
        assertEquals("二维码已失效，请刷新后重试", ((TextView) loginResult().findViewById(R.id.tv_fail_content)).getText().toString());
    }

    @Test
    public void refusedCodesShowTheServersMessage() throws InterruptedException {
        openScanner();
        scan("https://portal.example/sign?node=AL3KILLJJPOADF3432BNM&qrCode=NOPE");
        waitUntil("the refusal", () -> "无效的签到码".equals(toast()));
        assertEquals(0, server.records("signIns").size());
    }

    @Test
    public void anAlbumResultWithoutAPictureLeavesTheScannerOpen() throws InterruptedException {
        openScanner();
        click(feed.findViewById(R.id.img_scan));
        next(CaptureActivity.class);
        HuaWeiScanKitActivity scanner = next(HuaWeiScanKitActivity.class);
        // Threads that exist before the result is delivered are remembered, so the join below only
        // waits for threads started by it.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // A default handler collects exceptions thrown on background threads, which would
        // otherwise not fail the test.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // 4371 is passed as the request code, with an empty Intent: an album result that
            // carries no picture.
            shadowOf(scanner).callOnActivityResult(4371, android.app.Activity.RESULT_OK, new Intent());
            // Every new thread named "Thread-…" gets up to five seconds to end, so any crash it
            // has reaches crashes before the check.
            for (Thread t : Thread.getAllStackTraces().keySet()) if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(5000);
        } finally {
            // The old handler is put back in finally, so later tests keep it even if this block
            // throws.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // "[]" is the empty list's text, meaning no background thread crashed.
        assertEquals("[]", crashes.toString());
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void deepLinkOpensItsPage() {
        openScanner();
        // The page url goes into the link's param encoded, so its own slashes and colon survive
        // inside the query.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gmscheme://com.gm.push/notify_web?param=" + Uri.encode("https://portal.example/news/501")));
        // The link is resolved through the package manager and then made explicit, so the activity
        // declared for this scheme is the one that gets built.
        android.content.pm.ActivityInfo target = app().getPackageManager().resolveActivity(link, 0).activityInfo;
        link.setClassName(target.packageName, target.name);
        Robolectric.buildActivity(LinkTransitActivity.class, link).setup();
        // The decoded page url reaches LinkWebViewActivity unchanged as its webviewUrl extra.
        assertEquals("https://portal.example/news/501", started(LinkWebViewActivity.class).getStringExtra("webviewUrl"));
    }
}
