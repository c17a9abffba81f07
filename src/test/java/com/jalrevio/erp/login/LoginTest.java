/*
 * Tests login from launch: a good password stores USER_ID and opens Home with its tabs and the
 * server's menus, while a wrong password or empty account stores nothing, and an empty account
 * sends no request at all. Other tests cover the password eye's input type, a rejected token
 * sending the app back to login, a saved login skipping the login screen, no network opening
 * offline mode, and a link opened without a saved login.
 */
package com.jalrevio.erp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.InputType;
import android.widget.EditText;

import com.jalrevio.erp.R;
import com.jalrevio.erp.main.activity.HomeActivity;
import com.jalrevio.erp.main.activity.SplashActivity;
import com.jalrevio.erp.offline.OfflineHomeActivity;
import com.jalrevio.erp.utils.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The app starts at the login screen, and a login on the stand-in opens Home. */
public class LoginTest extends AccountTest {

    @Test
    public void loginOpensHomeWithTheUsersName() {
        HomeActivity home = login("zhangsan", "123456");
        // The test expects zhangsan's seeded id, 10001, saved right after login.
        assertEquals("10001", SpUtil.get("USER_ID", ""));
        waitUntil("home tabs", () -> findText(home.getWindow().getDecorView(), "首页") != null);
        // The menus arrive from the server after the tabs are drawn, so they are awaited
        // separately.
        waitUntil("the stand-in's menus", () -> findText(home.getWindow().getDecorView(), "访客管理") != null);
    }

    @Test
    public void wrongPasswordStaysOnLogin() {
        launch();
        LoginActivity login = next(LoginActivity.class);
        enterLogin(login, "zhangsan", "wrong");
        // Any toast counts as the refusal; USER_ID must then still be the empty default.
        waitUntil("the server's refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("", SpUtil.get("USER_ID", ""));
    }

    @Test
    public void emptyAccountShowsThePromptAndSendsNothing() {
        launch();
        LoginActivity login = next(LoginActivity.class);
        enterLogin(login, "", "123456");
        assertEquals(login.getString(R.string.username_not_null), toast());
        // The empty account is caught on the phone, so the login path never appears in the
        // server's request list.
        assertFalse(server.requests().contains("/api/loginV2"));
    }

    @Test
    public void thePasswordEyeShowsThenHidesThePassword() {
        launch();
        LoginActivity login = next(LoginActivity.class);
        EditText password = login.findViewById(R.id.et_password);
        click(login.findViewById(R.id.img_showpwd));
        // Each tap on the eye flips the field: the first shows the password, the second masks it
        // again.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(login.findViewById(R.id.img_showpwd));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void anExpiredSessionReturnsToLogin() {
        HomeActivity home = login("zhangsan", "123456");
        waitUntil("home tabs", () -> findText(home.getWindow().getDecorView(), "首页") != null);
        SpUtil.put("TOKEN", "expired"); // a token the stand-in never issued: the session is over
        // Leaving the home tab first lets the next tap show the feed again.
        click(home.findViewById(R.id.tab_message));
        click(home.findViewById(R.id.tab_main)); // the home feed, shown again, counts its messages
        assertNotNull(next(LoginActivity.class));
    }

    @Test
    public void theNextStartSignsInWithTheSavedLogin() {
        login("zhangsan", "123456");
        // The second launch in the same test reuses the login saved by the first, so Home opens
        // without the login screen.
        launch();
        assertNotNull(next(HomeActivity.class));
    }

    @Test
    public void withoutNetworkTheAppOpensOfflineMode() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees no connection at startup.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        assertNotNull(next(OfflineHomeActivity.class));
    }

    @Test
    public void aLinkWithoutASavedLoginOpensLogin() {
        // Uri.encode escapes the inner URL so it travels as the single value of param.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gmscheme://com.gm.push/notify_web?param=" + Uri.encode("https://portal.example/news/501")));
        // Nothing has logged in during this test, so the splash screen has no saved login to use.
        Robolectric.buildActivity(SplashActivity.class, link.setClass(app(), SplashActivity.class)).setup(); // as the link's transit screen hands it on
        assertNotNull(next(LoginActivity.class));
    }
}
