package com.jalrevio.erp.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalrevio.erp.hr.fragment.StuffInformationFragment;
import com.jalrevio.erp.widget.webview.NougatWebViewActivity;

import com.jalrevio.erp.utils.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The Me page shows the user and the HR modules of the stand-in; a module opens its page. */
public class MePageTest extends HrAppTest {

    @Test
    public void mePageShowsUserAndModulesThatOpenTheirPages() {
        StuffInformationFragment me = openMe();
        assertNotNull(findText(me.getView(), "工程管理部"));
        assertNotNull(findText(me.getView(), "共2 枚徽章"));
        tapRow(me.getView(), "绩效评估");
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(NougatWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://a.corp.example/webcs/#/evaluateInfo?userId=10001&token=" + SpUtil.get("TOKEN", ""), web.getStringExtra("webviewUrl"));
    }

    /** The medal native screens are opened by nothing; the badge row opens the honour page with the stand-in's count and points. */
    @Test
    public void badgeRowOpensTheHonourPageWithCountAndPoints() {
        StuffInformationFragment me = openMe();
        me.getView().findViewById(com.jalrevio.erp.R.id.rlMedal).performClick();
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals("https://app.example/webcs/#/myhonour?userId=10001&count=2&score=35&token=" + SpUtil.get("TOKEN", ""), web.getStringExtra("webviewUrl"));
    }

    /** A user with no honour record gets the placeholder and a zero count and score, no exception. */
    @Test
    public void userWithoutHonoursOpensMeWithZeroCount() {
        server.records("honourSummaries").clear();
        server.records("honours").clear();
        StuffInformationFragment me = openMe();
        assertNotNull(waitForText(me.getView(), "暂无勋章，加油呀！"));
        me.getView().findViewById(com.jalrevio.erp.R.id.rlMedal).performClick();
        assertEquals("https://app.example/webcs/#/myhonour?userId=10001&count=0&score=0&token=" + SpUtil.get("TOKEN", ""), shadowOf(app()).getNextStartedActivity().getStringExtra("webviewUrl"));
    }

    /** An ID card that is expiring stops every module at the reminder instead of opening it. */
    @Test
    public void expiringIdCardStopsTheModules() {
        server.records("infoStatus").get(0).getAsJsonArray("typeList").get(3).getAsJsonObject().addProperty("flag", false);
        StuffInformationFragment me = openMe();
        tapRow(me.getView(), "绩效评估");
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "身份证即将过期/已过期，请及时完善"));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
