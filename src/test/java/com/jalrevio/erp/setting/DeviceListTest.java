/*
 * Drives the account-security device screens against the test server, using the login, click, wait
 * and lookup helpers inherited from AccountTest. openDeviceList writes the phone's Android ID
 * before logging in, then walks from settings to the device list and returns once its header
 * counts two devices. Each test then works through the list and the edit fragment a row opens, and
 * checks the server's "devices" records by alias through device.
 */
package com.jalrevio.erp.setting;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;
import android.view.View;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.login.AccountTest;
import com.jalrevio.erp.main.activity.HomeActivity;
import com.jalrevio.erp.setting.activity.AccountSecurityActivity;
import com.jalrevio.erp.setting.fragment.AccountSecurityFragment;
import com.jalrevio.erp.setting.fragment.DeviceListFragment;
import com.jalrevio.erp.setting.fragment.MasterDeviceEditFragment;
import com.jalrevio.erp.setting.fragment.SlaveDeviceEditFragment;
import com.jalrevio.erp.widget.CustomEditTextClearView;

import org.junit.Test;

/** On the master phone, Me → settings → 账号安全 → device list: rename it, remove and authorise other devices. */
public class DeviceListTest extends AccountTest {

    /**
     * Scans the server's device records on each call and returns the first whose alias matches, or
     * null when none does, which is how a test asserts that a device was removed.
     */
    private JsonObject device(String alias) {
        return server.records("devices").stream().filter(d -> alias.equals(d.get("alias").getAsString())).findFirst().orElse(null);
    }

    private AccountSecurityActivity openDeviceList() {
        // this phone is the seeded master device of zhangsan
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        HomeActivity home = login("zhangsan", "123456");
        click(openSettings(home).requireView().findViewById(R.id.tv_account_safe));
        AccountSecurityActivity security = next(AccountSecurityActivity.class);
        View menu = fragment(security, AccountSecurityFragment.class).requireView();
        // The click waits for the entry to have a listener, so it cannot land on a menu item that
        // is not yet wired and silently do nothing.
        waitUntil("账号安全's menu", () -> menu.findViewById(R.id.tv_device_manager).hasOnClickListeners());
        click(menu.findViewById(R.id.tv_device_manager));
        // The header's count of 2 confirms both seeded devices loaded; later steps check that it
        // drops to 1.
        waitUntil("the seeded devices", () -> findText(fragment(security, DeviceListFragment.class).requireView(), "授权设备（2）") != null);
        return security;
    }

    @Test
    public void masterPhoneRenamesItselfRemovesAndAuthorisesDevices() {
        AccountSecurityActivity security = openDeviceList();
        View list = fragment(security, DeviceListFragment.class).requireView();
        // The current device's row opens MasterDeviceEditFragment, while the other rows open
        // SlaveDeviceEditFragment.
        tapText(list, "我的手机（当前设备）");
        View master = fragment(security, MasterDeviceEditFragment.class).requireView();
        ((CustomEditTextClearView) master.findViewById(R.id.cet_device_name)).getEditText().setText("工作手机");
        click(master.findViewById(R.id.sb_device_save));
        // The list view taken before the edit is searched again, so the new name must show in the
        // list that stays underneath the closed form.
        waitUntil("the new name in the list", () -> findText(list, "工作手机（当前设备）") != null);

        tapText(list, "平板");
        click(fragment(security, SlaveDeviceEditFragment.class).requireView().findViewById(R.id.sb_device_delete));
        confirmDialog();
        // The header going from 2 to 1 shows the screen changed; the null from device then shows
        // the server record itself is gone.
        waitUntil("the list without it", () -> findText(list, "授权设备（1）") != null);
        assertEquals(null, device("平板"));

        tapText(list, "备用机");
        View slave = fragment(security, SlaveDeviceEditFragment.class).requireView();
        click(slave.findViewById(R.id.switch_is_master));
        // Turning on the master switch requires an SMS code, which is fetched from the server's
        // record for zhangsan.
        click(slave.findViewById(R.id.btn_sms_code));
        type(slave, R.id.et_sms_code, smsCode("zhangsan"));
        aSecondLater();
        click(slave.findViewById(R.id.sb_device_save));
        waitUntil("the list with the new master", () -> findText(list, "工作手机") != null);
        // After the save, majorType is 1 for the newly authorised device and 0 for the renamed
        // one, so the master role moves rather than being added.
        assertEquals(1, device("备用机").get("majorType").getAsInt());
        assertEquals(0, device("工作手机").get("majorType").getAsInt());
    }

    @Test
    public void deviceEditsNeedANameAndAFourDigitCode() {
        AccountSecurityActivity security = openDeviceList();
        View list = fragment(security, DeviceListFragment.class).requireView();
        tapText(list, "备用机");
        View slave = fragment(security, SlaveDeviceEditFragment.class).requireView();
        ((CustomEditTextClearView) slave.findViewById(R.id.cet_device_name)).getEditText().setText("");
        click(slave.findViewById(R.id.sb_device_save));
        // An empty name is rejected before the code is checked, and its toast names the empty
        // field.
        assertEquals("设备名称不能为空", toast());
        ((CustomEditTextClearView) slave.findViewById(R.id.cet_device_name)).getEditText().setText("备用机2");
        click(slave.findViewById(R.id.switch_is_master));
        // "12" has only two digits, so the save must be refused even though the name is now
        // filled.
        type(slave, R.id.et_sms_code, "12");
        aSecondLater();
        click(slave.findViewById(R.id.sb_device_save));
        assertEquals("请输入4位数字验证码", toast());
        // majorType staying 0 shows the refused save sent nothing to the server.
        assertEquals(0, device("备用机").get("majorType").getAsInt());
    }
}
