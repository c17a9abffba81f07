package com.jalrevio.erp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.main.activity.HomeActivity;

import org.junit.Test;

/** Job A4: a phone the account may not use is authorised by its owner's SMS code, or a change of device is applied for. */
public class DeviceAuthTest extends AccountTest {

    private AuthDeviceActivity authDevice() {
        launch();
        enterLogin(next(LoginActivity.class), "zhaoliu", "zl123456");
        confirmDialog(); // 该设备无登录权限: ask the account's owner
        return next(AuthDeviceActivity.class);
    }

    @Test
    public void ownersSmsCodeAuthorisesThePhoneAndOpensHome() {
        AuthDeviceActivity auth = authDevice();
        click(auth.findViewById(R.id.btn_sms_code));
        type(auth.getWindow().getDecorView(), R.id.et_sms_code, smsCode("zhaoliu"));
        aSecondLater();
        click(auth.findViewById(R.id.btn_login));
        assertNotNull(next(HomeActivity.class));
        assertEquals("0", server.records("users").stream().filter(u -> "zhaoliu".equals(u.get("account").getAsString())).findFirst().get().get("deviceBinding").getAsString());
    }

    @Test
    public void authorisationNeedsTheRightFourDigitCode() {
        AuthDeviceActivity auth = authDevice();
        View screen = auth.getWindow().getDecorView();
        type(screen, R.id.et_sms_code, "12");
        click(auth.findViewById(R.id.btn_login));
        assertEquals("请输入4位数字验证码", toast());
        type(screen, R.id.et_sms_code, "abcd");
        aSecondLater();
        click(auth.findViewById(R.id.btn_login));
        waitUntil("the server's refusal", () -> "验证码错误".equals(toast()));
    }

    @Test
    public void deviceChangeApplicationReachesTheServer() {
        launch();
        enterLogin(next(LoginActivity.class), "sunqi", "sq123456");
        waitUntil("the notice of the bound device", () -> dialog() != null && dialog().isShowing());
        click(dialog().findViewById(R.id.closeButton)); // 申请变更
        ChangeDeviceApplyActivity apply = next(ChangeDeviceApplyActivity.class);
        ChangeDeviceApplyFragment form = fragment(apply, ChangeDeviceApplyFragment.class);
        click(form.requireView().findViewById(R.id.sb_commit));
        assertEquals("申请原因不能为空！", toast());
        type(form.requireView(), R.id.et_reason, "旧手机丢失");
        aSecondLater();
        click(form.requireView().findViewById(R.id.sb_commit));
        waitUntil("the application", () -> !server.records("deviceApplies").isEmpty());
        JsonObject applied = server.records("deviceApplies").get(0);
        assertEquals("旧手机丢失", applied.get("reason").getAsString());
        assertEquals("f00dfeed00000005", applied.get("oldDeviceId").getAsString());
        assertEquals("sunqi", applied.get("account").getAsString());
    }
}
