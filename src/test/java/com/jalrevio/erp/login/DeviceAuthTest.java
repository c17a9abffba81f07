/*
 * Tests how login handles a phone the account may not use, each test launching the app anew
 * through one of two helpers. For zhaoliu, authDevice confirms the refusal dialog and lands on
 * AuthDeviceActivity, where the code read back from the server's smsCodes records authorises the
 * phone and flips the user's deviceBinding. For sunqi, deviceChangeForm closes the bound-device
 * notice and reaches ChangeDeviceApplyFragment, whose application, with one picked photo, must
 * land in the deviceApplies records. Other tests check the code checks and show that a refused
 * camera permission starts no picker.
 */
package com.jalrevio.erp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.main.activity.HomeActivity;
import com.jalrevio.erp.testing.Pictures;

import org.junit.Test;

/** A phone the account may not use is authorised by its owner's SMS code, or a change of device is applied for. */
public class DeviceAuthTest extends AccountTest {

    /**
     * Every test starts here or in deviceChangeForm, since each needs a fresh launch and login
     * before its screen exists.
     */
    private AuthDeviceActivity authDevice() {
        launch();
        enterLogin(next(LoginActivity.class), "zhaoliu", "zl123456");
        confirmDialog(); // 该设备无登录权限: ask the account's owner
        return next(AuthDeviceActivity.class);
    }

    @Test
    public void ownersSmsCodeAuthorisesThePhoneAndOpensHome() {
        AuthDeviceActivity auth = authDevice();
        // Requesting the code is what makes the server write the smsCodes record that smsCode
        // polls for.
        click(auth.findViewById(R.id.btn_sms_code));
        type(auth.getWindow().getDecorView(), R.id.et_sms_code, smsCode("zhaoliu"));
        // The login button's throttled listener takes one click a second, so the wait lets this
        // tap count after the code request's tap.
        aSecondLater();
        click(auth.findViewById(R.id.btn_login));
        assertNotNull(next(HomeActivity.class));
        // findFirst().get() throws if no zhaoliu record exists; a deviceBinding of "0" is the
        // server-side proof that the phone was authorised.
        assertEquals("0", server.records("users").stream().filter(u -> "zhaoliu".equals(u.get("account").getAsString())).findFirst().get().get("deviceBinding").getAsString());
    }

    @Test
    public void authorisationNeedsTheRightFourDigitCode() {
        AuthDeviceActivity auth = authDevice();
        View screen = auth.getWindow().getDecorView();
        // Two characters fail the four-digit check on the phone, so the toast is asserted at once
        // rather than awaited.
        type(screen, R.id.et_sms_code, "12");
        click(auth.findViewById(R.id.btn_login));
        assertEquals("请输入4位数字验证码", toast());
        // Four letters pass the length check but not the server, whose refusal arrives later and
        // is therefore polled for.
        type(screen, R.id.et_sms_code, "abcd");
        aSecondLater();
        click(auth.findViewById(R.id.btn_login));
        waitUntil("the server's refusal", () -> "验证码错误".equals(toast()));
    }

    /**
     * The notice is awaited until its closeButton exists, which tells it apart from any other
     * dialog shown during login.
     */
    private ChangeDeviceApplyFragment deviceChangeForm() {
        launch();
        enterLogin(next(LoginActivity.class), "sunqi", "sq123456");
        waitUntil("the notice of the bound device", () -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.closeButton) != null);
        click(dialog().findViewById(R.id.closeButton)); // 申请变更
        return fragment(next(ChangeDeviceApplyActivity.class), ChangeDeviceApplyFragment.class);
    }

    /** Taps the photo grid's add tile; the grid is returned. */
    private static RecyclerView addPhoto(ChangeDeviceApplyFragment form) {
        // The first child of prv_list is the photo grid, and its last child is the add tile, so
        // with no photos yet that tile is the only child.
        RecyclerView photos = (RecyclerView) ((ViewGroup) form.requireView().findViewById(R.id.prv_list)).getChildAt(0);
        click(photos.getChildAt(photos.getChildCount() - 1));
        return photos;
    }

    @Test
    public void deviceChangeApplicationReachesTheServer() {
        ChangeDeviceApplyFragment form = deviceChangeForm();
        // An empty reason is refused with a toast before anything is sent.
        click(form.requireView().findViewById(R.id.sb_commit));
        assertEquals("申请原因不能为空！", toast());
        type(form.requireView(), R.id.et_reason, "旧手机丢失");
        RecyclerView photos = addPhoto(form);
        Pictures.pick(form.requireActivity(), Pictures.photo());
        // One picked photo plus the add tile gives two children.
        waitUntil("the picked photo in the grid", () -> photos.getChildCount() == 2);
        // The commit button was tapped above, so the throttle's second must pass before this tap
        // counts.
        aSecondLater();
        click(form.requireView().findViewById(R.id.sb_commit));
        waitUntil("the application", () -> !server.records("deviceApplies").isEmpty());
        JsonObject applied = server.records("deviceApplies").get(0);
        // Exactly one uploaded file is expected, and its id must reappear as the fileCode in the
        // application, tying the upload to it.
        assertEquals(1, server.records("files").size());
        assertEquals(server.records("files").get(0).get("id").getAsString(), applied.getAsJsonArray("files").get(0).getAsJsonObject().get("fileCode").getAsString());
        assertEquals("旧手机丢失", applied.get("reason").getAsString());
        assertEquals("f00dfeed00000005", applied.get("oldDeviceId").getAsString());
        assertEquals("sunqi", applied.get("account").getAsString());
    }

    @Test
    public void aRefusedCameraNamesItAndOpensNoPicker() {
        ChangeDeviceApplyFragment form = deviceChangeForm();
        addPhoto(form);
        Pictures.refuse(form.requireActivity());
        waitUntil("the refusal's dialog", () -> dialog().isShowing() && dialog().findViewById(android.R.id.message) != null
                && "相机权限已被拒绝，请到设置中开启".equals(((TextView) dialog().findViewById(android.R.id.message)).getText().toString()));
        // Drains every started intent until getNextStartedActivity returns null; an empty queue
        // passes too, since only a BoxingActivity start fails the test.
        for (Intent started; (started = shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(app(), BoxingActivity.class), started.getComponent());
        }
    }
}
