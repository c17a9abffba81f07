/*
 * Checks the entry path to the opportunity screens: the marketing page opens in the web view
 * activity, its address is checked with the token query removed, and a call to the page's bridge,
 * as the web page would make it, must open the native detail showing the opportunity.
 */
package com.jalrevio.erp.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.testing.AppTest;
import com.jalrevio.erp.testing.Marketing;
import com.jalrevio.erp.widget.webview.NougatWebViewActivity;

import org.junit.Test;

/** The opportunity screens' entry: the 2080 tab's 营销 page is the marketing web page, whose bridge opens an opportunity natively. */
public class OpportunityTest extends AppTest {

    @Override
    protected JsonObject seed() {
        // Only the shared marketing seed set is needed here.
        return seeds("market");
    }

    @Test
    public void marketingPageOpensAnOpportunitysDetail() {
        Marketing.openMarketingPage();
        NougatWebViewActivity page = next(NougatWebViewActivity.class);
        // The token query varies, so it is cut off before comparing.
        assertEquals("https://a.erp-portal.example/webcs/#/marketingConstructionMain",
                page.getIntent().getStringExtra("webviewUrl").replaceAll("\\?token=.*", ""));
        Marketing.bridge(page).routeBusinessOpportunity("{\"clueId\":\"9001\",\"opportunityId\":\"6001\",\"clueCode\":\"XS2024050001\","
                + "\"clueName\":\"示例广场精装修工程\",\"customerId\":\"8001\"}");
        // The bridge posts its work to the main looper, so idling it starts the detail activity.
        shadowOf(Looper.getMainLooper()).idle();

        View detail = next(MarketThirdRouterActivity.class).getWindow().getDecorView();
        // The detail loads asynchronously; its code appearing marks the load done.
        waitUntil("the opportunity's base info", () -> findText(detail, "SJ2024050001") != null);
        assertEquals("张三", ((TextView) detail.findViewById(R.id.tv_oppo_owner)).getText().toString());
    }
}
