/*
 * Tests password reset and the forced change, checking results in the server's users records
 * through password, whose findFirst().get() throws when the account is missing. A reset goes from
 * the login screen's forgot link to FindPassWordActivity, reads the sent code from smsCodes, and
 * must leave the new password stored and usable for login. wangwu's seeded login demands a change
 * on UpdatePassWordActivity, after which the app returns to login. The last test checks the empty
 * name and code prompts and that a wrong code leaves the password at 123456.
 */
package com.jalrevio.erp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalrevio.erp.R;
import com.jalrevio.erp.main.activity.HomeActivity;

import org.junit.Test;

/** A forgotten password reset with the SMS code, and the change a login demands. */
public class PasswordTest extends AccountTest {

    private String password(String account) {
        return server.records("users").stream().filter(u -> account.equals(u.get("account").getAsString())).findFirst().get().get("password").getAsString();
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        launch();
        LoginActivity login = next(LoginActivity.class);
        // The reset screen's name field is never typed in this test, so the reset relies on the
        // name typed here, unlike the last test, which types none and gets the empty-name prompt.
        type(login.getWindow().getDecorView(), R.id.et_username, "zhangsan");
        click(login.findViewById(R.id.tv_forget_password));
        FindPassWordActivity find = next(FindPassWordActivity.class);
        View screen = find.getWindow().getDecorView();
        click(find.findViewById(R.id.btn_forget_getCode));
        type(screen, R.id.et_forget_validCode, smsCode("zhangsan"));
        type(screen, R.id.et_forget_NewPassword, "Secret99");
        click(find.findViewById(R.id.btn_forget_login));
        // Waiting for the screen to finish marks the reset as done before the stored password is
        // read.
        waitUntil("the reset", find::isFinishing);
        assertEquals("Secret99", password("zhangsan"));
        // The reset screen sat on top of this login screen, so the same activity takes the new
        // password.
        enterLogin(login, "zhangsan", "Secret99");
        assertTrue(next(HomeActivity.class) != null);
    }

    @Test
    public void loginThatDemandsAChangeOpensUpdatePassword() {
        launch();
        enterLogin(next(LoginActivity.class), "wangwu", "init0001");
        UpdatePassWordActivity update = next(UpdatePassWordActivity.class);
        View screen = update.getWindow().getDecorView();
        click(update.findViewById(R.id.btn_update_login_code));
        // The success toast shows the code was sent before smsCode looks for it.
        waitUntil("the code's notice", () -> "验证码发送成功".equals(toast()));
        type(screen, R.id.et_update_valid_code, smsCode("wangwu"));
        type(screen, R.id.et_update_new_password, "Wangwu77");
        click(update.findViewById(R.id.btn_update_login));
        LoginActivity login = next(LoginActivity.class);
        assertEquals("密码修改成功！由于该密码同步电脑开机，故请及时重启电脑，并使用新密码登陆", toast());
        enterLogin(login, "wangwu", "Wangwu77");
        assertTrue(next(HomeActivity.class) != null);
    }

    @Test
    public void resetNeedsTheCodeAndRefusesAWrongOne() {
        launch();
        LoginActivity login = next(LoginActivity.class);
        click(login.findViewById(R.id.tv_forget_password));
        FindPassWordActivity find = next(FindPassWordActivity.class);
        View screen = find.getWindow().getDecorView();
        click(find.findViewById(R.id.btn_forget_getCode));
        // With no name typed, the code request is refused on the phone.
        assertEquals("用户名/手机号不能为空", toast());
        type(screen, R.id.et_forget_name, "zhangsan");
        type(screen, R.id.et_forget_NewPassword, "Secret99");
        click(find.findViewById(R.id.btn_forget_login));
        assertEquals("验证码不能为空", toast());
        type(screen, R.id.et_forget_validCode, "abcd");
        click(find.findViewById(R.id.btn_forget_login));
        waitUntil("the server's refusal", () -> "验证码错误".equals(toast()));
        // The refused code must leave zhangsan's stored password as seeded.
        assertEquals("123456", password("zhangsan"));
    }
}
