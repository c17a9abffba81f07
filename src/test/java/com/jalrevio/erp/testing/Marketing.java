package com.jalrevio.erp.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalrevio.erp.R;
import com.jalrevio.erp.main.activity.HomeActivity;
import com.jalrevio.erp.market.MarketThirdRouterActivity;
import com.jalrevio.erp.widget.webview.NougatWebViewActivity;
import com.jalrevio.erp.widget.webview.WebViewJSInterface;

/** The way the start reaches an opportunity: the 2080 tab's 营销 page is the marketing web page, whose bridge opens it natively. */
public final class Marketing {

    private Marketing() {
    }

    /** Login, 2080 → 营销, the web page's bridge opens the opportunity; waits for its detail to show its code. */
    public static MarketThirdRouterActivity openOpportunity(String opportunityId, String code) {
        openMarketingPage();
        bridge(AppTest.next(NougatWebViewActivity.class)).routeBusinessOpportunity("{\"clueId\":\"9001\",\"opportunityId\":\""
                + opportunityId + "\",\"clueCode\":\"XS2024050001\",\"clueName\":\"示例广场精装修工程\",\"customerId\":\"8001\"}");
        shadowOf(Looper.getMainLooper()).idle();
        MarketThirdRouterActivity detail = AppTest.next(MarketThirdRouterActivity.class);
        AppTest.waitUntil("the opportunity", () -> AppTest.findText(detail.getWindow().getDecorView(), code) != null);
        return detail;
    }

    /** Login, then a tap on the 2080 tab's 营销 page. */
    public static void openMarketingPage() {
        HomeActivity home = AppTest.login("zhangsan", "123456");
        View root = home.getWindow().getDecorView();
        AppTest.waitUntil("home tabs", () -> root.findViewById(R.id.tab_2080) != null);
        root.findViewById(R.id.tab_2080).performClick();
        AppTest.waitUntil("the 营销 page", () -> AppTest.findText(root, "营销") != null);
        ((View) AppTest.findText(root, "营销").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The JavaScript bridge the marketing web page calls. */
    public static WebViewJSInterface bridge(NougatWebViewActivity page) {
        return (WebViewJSInterface) shadowOf(webView(page.getWindow().getDecorView())).getJavascriptInterface("GMQuality");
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
