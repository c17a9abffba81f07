/*
 * Tests Home's virtual login: openVirtualLogin logs in as zhangsan and taps the menu. A known user
 * name returns to Home showing that user on the Me tab, sets IS_VIRTUAL_LOGIN and keeps account
 * security closed; an empty or unknown name is refused and zhangsan's USER_ID stays.
 */
package com.jalrevio.erp.login;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.jalrevio.erp.R;
import com.jalrevio.erp.main.activity.HomeActivity;
import com.jalrevio.erp.utils.SpUtil;

import org.junit.Test;

/** Home's 虚拟登录 menu logs in as another seeded user, and Home then shows that user. */
public class VirtualLoginTest extends AccountTest {

    private VirtualLoginActivity openVirtualLogin() {
        HomeActivity home = login("zhangsan", "123456");
        // tapText climbs from the label to the nearest view that takes clicks, since the label
        // itself may not.
        tapText(home.getWindow().getDecorView(), "虚拟登录");
        return next(VirtualLoginActivity.class);
    }

    @Test
    public void virtualLoginShowsTheOtherUser() {
        VirtualLoginActivity virtual = openVirtualLogin();
        type(virtual.getWindow().getDecorView(), R.id.et_virtual_username, "lisi");
        click(virtual.findViewById(R.id.btn_virtual_login));
        HomeActivity home = next(HomeActivity.class);
        click(home.findViewById(R.id.tab_mine));
        waitUntil("李四 on the Me tab", () -> findText(home.getWindow().getDecorView(), "李四") != null);
        // The flag defaults to false, so true shows the virtual login stored it.
        assertEquals(true, SpUtil.get("IS_VIRTUAL_LOGIN", false));
        // account security stays closed to a virtual login
        click(openSettings(home).requireView().findViewById(R.id.tv_account_safe));
        assertEquals("模拟登录状态下不予开放此功能", toast());
    }

    @Test
    public void virtualLoginNeedsAKnownUser() {
        VirtualLoginActivity virtual = openVirtualLogin();
        View screen = virtual.getWindow().getDecorView();
        click(virtual.findViewById(R.id.btn_virtual_login));
        assertEquals("用户名不能为空", toast());
        type(screen, R.id.et_virtual_username, "nobody");
        click(virtual.findViewById(R.id.btn_virtual_login));
        waitUntil("the server's refusal", () -> "用户不存在".equals(toast()));
        // The refusal must leave the original user's id, 10001, in place.
        assertEquals("10001", SpUtil.get("USER_ID", ""));
    }
}
