package com.jalrevio.erp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.jalrevio.erp.main.activity.HomeActivity;
import com.jalrevio.erp.offline.OfflineHomeActivity;
import com.jalrevio.erp.testing.AppTest;
import com.jalrevio.erp.utils.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Issue 2 and job A1: the app starts at the login screen, and a login on the stand-in opens Home. */
public class LoginTest extends AppTest {

    @Test
    public void loginOpensHomeWithTheUsersName() {
        HomeActivity home = login("zhangsan", "123456");
        assertEquals("10001", SpUtil.get("USER_ID", ""));
        waitUntil("home tabs", () -> findText(home.getWindow().getDecorView(), "首页") != null);
    }

    @Test
    public void wrongPasswordStaysOnLogin() {
        launch();
        LoginActivity login = next(LoginActivity.class);
        enterLogin(login, "zhangsan", "wrong");
        waitUntil("the server's refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("", SpUtil.get("USER_ID", ""));
    }

    @Test
    public void withoutNetworkTheAppOpensOfflineMode() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        assertNotNull(next(OfflineHomeActivity.class));
    }
}
