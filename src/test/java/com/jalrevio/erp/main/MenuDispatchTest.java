package com.jalrevio.erp.main;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.jalrevio.erp.login.VirtualLoginActivity;
import com.jalrevio.erp.main.activity.BusinessTripActivity;
import com.jalrevio.erp.monitor.MonitorHomeActivity;
import com.jalrevio.erp.shortcut.networkplatform.NetworkLibsActivity;
import com.jalrevio.erp.shortcut.repair.ITRepairHomeActivity;
import com.jalrevio.erp.utils.SpUtil;
import com.jalrevio.erp.widget.webview.NougatWebViewActivity;
import com.jalrevio.erp.work.activity.VisitorHomeActivity;

import org.junit.Test;

/** A home menu tap dispatches by the menu's id. */
public class MenuDispatchTest extends HomeAppTest {

    @Test
    public void configuredPageOpensInTheWebViewWithTheToken() {
        View root = openFeed().requireView();
        click(row(root, "报表中心"));
        NougatWebViewActivity page = next(NougatWebViewActivity.class);
        // The expected url appends the token saved under TOKEN in SpUtil; the wait compares it
        // with the web view's last loaded url, because loading happens after the activity starts.
        String url = "https://portal.example/webcs/#/reportCenter?from=app&token=" + SpUtil.get("TOKEN", "");
        waitUntil("the page", () -> url.equals(org.robolectric.Shadows.shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl()));
        assertEquals("报表中心", ((android.widget.TextView) page.findViewById(com.jalrevio.erp.R.id.tv_title)).getText().toString());
    }

    @Test
    public void screenMenusOpenTheirScreens() {
        View root = openFeed().requireView();
        Object[][] menus = {{"访客管理", VisitorHomeActivity.class}, {"IT报修", ITRepairHomeActivity.class},
                {"商务出差", BusinessTripActivity.class}, {"虚拟登录", VirtualLoginActivity.class},
                {"监控模块", MonitorHomeActivity.class}};
        // Each pair is a row label and the activity it must start; started is checked right after
        // each tap, so every tap must start exactly the class paired with it.
        for (Object[] m : menus) {
            click(row(root, (String) m[0]));
            started((Class<?>) m[1]);
        }
        View grid = root.findViewById(com.jalrevio.erp.R.id.rcv_menu);
        // Scrolling by one full width of the grid shows its second page; until then row cannot
        // find 网络平台.
        grid.scrollBy(grid.getWidth(), 0); // the grid's second page
        waitUntil("the second page", () -> row(root, "网络平台") != null);
        click(row(root, "网络平台"));
        started(NetworkLibsActivity.class);
    }

    @Test
    public void todoWithoutAnAddressShowsTheCodesMessage() {
        View root = openFeed().requireView();
        click(row(root, "待办"));
        assertEquals("未获取到待办的url地址", toast());
    }

    @Test
    public void partnerPageOpensWhereTheServerSaysOrShowsItsRefusal() {
        View root = openFeed().requireView();
        click(row(root, "东方福礼"));
        // The partner page gets the server's link with the saved token appended, passed as the
        // webviewUrl extra.
        assertEquals("https://mall.example/fuli/login?from=app&token=" + SpUtil.get("TOKEN", ""),
                started(NougatWebViewActivity.class).getStringExtra("webviewUrl"));

        // Removing every thirdPartyLinks record of type 3 leaves this menu without a link, so the
        // second tap ends in the refusal toast.
        server.records("thirdPartyLinks").removeIf(link -> "3".equals(link.get("type").getAsString()));
        click(row(root, "东方福礼"));
        waitUntil("the refusal", () -> "暂未开通该服务".equals(toast()));
    }
}
