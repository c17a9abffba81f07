/*
 * Exercises the settings page that openSettings reaches from Home, with each test logged in as
 * zhangsan against the test server. Logout is checked through the server seeing /api/logOut and
 * the stored token reading empty. The update test waits out Home's own version check, raises the
 * server's appVersion record, and follows the download to a registered package installer. The last
 * test fills the external cache, clears it, then opens the about, help, invite and
 * message-settings entries in turn.
 */
package com.jalrevio.erp.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.hr.fragment.MyAccountFragment;
import com.jalrevio.erp.login.AccountTest;
import com.jalrevio.erp.login.LoginActivity;
import com.jalrevio.erp.main.activity.HomeActivity;
import com.jalrevio.erp.main.activity.MessageHomeActivity;
import com.jalrevio.erp.main.fragment.AboutGoldMantisFragment;
import com.jalrevio.erp.main.fragment.HelpCenterFragment;
import com.jalrevio.erp.main.fragment.ShareDownloadFragment;
import com.jalrevio.erp.utils.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/** Me → settings: log out, clear the cache, check for an update, about / help / invite, message settings. */
public class MyAccountTest extends AccountTest {

    @Test
    public void logOutClearsTheSessionAndReturnsToLogin() {
        MyAccountFragment settings = openSettings(login("zhangsan", "123456"));
        click(settings.requireView().findViewById(R.id.tv_logout));
        assertNotNull(next(LoginActivity.class));
        // The logout call is waited for because reaching the login screen does not by itself show
        // that the server was told.
        waitUntil("the logout on the server", () -> server.requests().contains("/api/logOut"));
        assertEquals("", SpUtil.get("TOKEN", ""));
    }

    @Test
    public void updateCheckSaysCurrentThenDownloadsAndInstallsTheNewerVersion() throws IOException {
        HomeActivity home = login("zhangsan", "123456");
        // Home's own check toasts that the app is current; a later toast of Home's may cover it, so the wait is for its reply
        waitUntil("Home's own update check", () -> server.requests().contains("/api/getAppVersion") && requestsAnswered());
        View settings = openSettings(home).requireView();
        // Resetting toasts means toast() can only match the reply to this tap, not the message
        // Home showed earlier.
        ShadowToast.reset();
        click(settings.findViewById(R.id.tv_check_update));
        waitUntil("the answer", () -> "当前app的版本是最新版本".equals(toast()));
        // Setting the first appVersion record to 4.7.0 with IsUpdate 1 makes the next check report
        // an update, and the dialog text embeds that version.
        JsonObject version = server.records("appVersion").get(0);
        version.addProperty("Version", "4.7.0");
        version.addProperty("IsUpdate", 1);
        aSecondLater();
        click(settings.findViewById(R.id.tv_check_update));
        waitUntil("the update dialog", () -> dialog() != null && dialog().isShowing() && findText(dialog().getWindow().getDecorView(), "4.7.0版本上线啦") != null);
        // An activity with an ACTION_VIEW filter for the APK type is registered so the install
        // intent resolves and is recorded as started.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(installer, IntentFilter.create(Intent.ACTION_VIEW, "application/vnd.android.package-archive"));
        click(dialog().findViewById(R.id.btnUpdate));
        // A one-element array lets the lambda keep the intent it polls, since a lambda can only
        // capture effectively final locals.
        Intent[] install = new Intent[1];
        // Each poll takes the next started intent, so intents of other types are passed over until
        // the APK one comes up.
        waitUntil("the installer", () -> (install[0] = shadowOf(app()).getNextStartedActivity()) != null && "application/vnd.android.package-archive".equals(install[0].getType()));
        // The installed file is read back through the intent's content URI and must match the
        // server's APK byte for byte.
        try (InputStream in = app().getContentResolver().openInputStream(install[0].getData())) {
            assertArrayEquals(Files.readAllBytes(new File("stubs/erp-server/files/erp.apk").toPath()), in.readAllBytes());
        }
    }

    @Test
    public void settingsClearTheCacheAndOpenAboutHelpInviteAndMessageSettings() throws IOException {
        HomeActivity home = login("zhangsan", "123456");
        File cached = new File(app().getExternalCacheDir(), "page.html");
        // A 4096-byte file gives the cache a size, and the wait below makes sure the page has
        // measured it before the clear.
        Files.write(cached.toPath(), new byte[4096]);
        View settings = openSettings(home).requireView();
        waitUntil("the cache size", () -> !"0MB".contentEquals(((android.widget.TextView) settings.findViewById(R.id.tv_cache_size)).getText()));
        aSecondLater(); // the settings taps are throttled by the real clock
        click(settings.findViewById(R.id.tv_clear_cache));
        confirmDialog();
        waitUntil("the cleared cache", () -> "缓存清理完毕".equals(toast()));
        // The file no longer existing shows the clear deleted it from the external cache
        // directory.
        assertFalse(cached.exists());

        // Each row pairs a settings entry with the fragment it should push onto Home; the Object
        // table holds both, and they are cast back below.
        for (Object[] entry : new Object[][]{{R.id.tv_about_us, AboutGoldMantisFragment.class}, {R.id.tv_help_center, HelpCenterFragment.class},
                {R.id.tv_invite_download, ShareDownloadFragment.class}}) {
            aSecondLater();
            click(settings.findViewById((Integer) entry[0]));
            @SuppressWarnings("unchecked") Class<? extends me.yokeyword.fragmentation.ISupportFragment> cls = (Class<? extends me.yokeyword.fragmentation.ISupportFragment>) entry[1];
            assertNotNull(fragment(home, cls));
            // Going back pops that fragment, so the next click reaches the settings page again.
            home.onBackPressed();
        }
        aSecondLater();
        click(settings.findViewById(R.id.tv_message_manager));
        // The tap must pass FRAGMENT_ENTRY_TYPE 3; reading the default 0 would mean the extra was
        // missing.
        assertEquals(3, next(MessageHomeActivity.class).getIntent().getIntExtra("FRAGMENT_ENTRY_TYPE", 0));
    }
}
