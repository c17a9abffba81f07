package com.jalrevio.erp.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.main.activity.HomeActivity;
import com.jalrevio.erp.testing.AppTest;
import com.jalrevio.erp.widget.webview.NougatWebViewActivity;
import com.jalrevio.erp.widget.webview.WebViewJSInterface;

import org.junit.Test;

/** Job H6's entry: the 2080 tab's 营销 page is the marketing web page, whose bridge opens an opportunity natively. */
public class OpportunityTest extends AppTest {

    @Override
    protected JsonObject seed() {
        return seeds("market");
    }

    @Test
    public void marketingPageOpensAnOpportunitysDetail() {
        HomeActivity home = login("zhangsan", "123456");
        View root = home.getWindow().getDecorView();
        waitUntil("home tabs", () -> root.findViewById(R.id.tab_2080) != null);
        root.findViewById(R.id.tab_2080).performClick();
        waitUntil("the 营销 page", () -> findText(root, "营销") != null);
        ((View) findText(root, "营销").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        NougatWebViewActivity page = next(NougatWebViewActivity.class);
        assertEquals("https://a.erp-portal.example/webcs/#/marketingConstructionMain",
                page.getIntent().getStringExtra("webviewUrl").replaceAll("\\?token=.*", ""));
        WebView web = webView(page.getWindow().getDecorView());
        WebViewJSInterface bridge = (WebViewJSInterface) shadowOf(web).getJavascriptInterface("GMQuality");
        bridge.routeBusinessOpportunity("{\"clueId\":\"9001\",\"opportunityId\":\"6001\",\"clueCode\":\"XS2024050001\","
                + "\"clueName\":\"示例广场精装修工程\",\"customerId\":\"8001\"}");
        shadowOf(Looper.getMainLooper()).idle();

        View detail = next(MarketThirdRouterActivity.class).getWindow().getDecorView();
        waitUntil("the opportunity's base info", () -> findText(detail, "SJ2024050001") != null);
        assertEquals("张三", ((TextView) detail.findViewById(R.id.tv_oppo_owner)).getText().toString());
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
