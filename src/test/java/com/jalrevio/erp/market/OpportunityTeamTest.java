package com.jalrevio.erp.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.main.activity.HomeActivity;
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment;
import com.jalrevio.erp.market.fragment.BsOpportunityDetailFragment;
import com.jalrevio.erp.market.fragment.InternalCoordinateEditFragment;
import com.jalrevio.erp.market.fragment.InternalCoordinateShowFragment;
import com.jalrevio.erp.testing.AppTest;
import com.jalrevio.erp.widget.CustomShowInfoLayout;
import com.jalrevio.erp.widget.webview.NougatWebViewActivity;
import com.jalrevio.erp.widget.webview.WebViewJSInterface;

import org.junit.Test;
import org.robolectric.annotation.Config;

import me.yokeyword.fragmentation.SupportHelper;

/** Job H6, second part: the opportunity detail's 内部协同, 商机成员 with 业绩分割, and 跟进记录. */
@Config(qualifiers = "w400dp-h1600dp") // room for the detail's module grid
public class OpportunityTeamTest extends AppTest {

    @Override
    protected JsonObject seed() {
        return seeds("market", "market-h6b");
    }

    @Test
    public void internalCoordinationShowsAndSavesTheSuggestedBuilder() {
        FragmentActivity detail = openOpportunity();
        module(detail, "内部协同");
        InternalCoordinateShowFragment show = top(detail, InternalCoordinateShowFragment.class);
        waitUntil("the suggested department", () -> findText(show.requireView(), "投标一部") != null);
        show.requireView().findViewById(R.id.tv_right_label).performClick();
        InternalCoordinateEditFragment edit = top(detail, InternalCoordinateEditFragment.class);
        waitUntil("the loaded suggestion", () -> findText(edit.requireView(), "华东装饰分公司") != null);
        tap(edit.requireView().findViewById(R.id.cec_construct_staff));
        assertEquals("请先选择施工分公司", toastText());
        tap(edit.requireView().findViewById(R.id.cec_construct_company));
        tapRow(top(detail, SimpleBeanFragment.class).requireView(), "华南装饰分公司");
        top(detail, InternalCoordinateEditFragment.class);
        tap(edit.requireView().findViewById(R.id.sb_coordinate_save));
        waitUntil("the saved suggestion", () -> "3002".equals(opportunity("6002").get("suggestBuildFiliale").getAsString()));
        assertEquals("3101", opportunity("6002").get("suggestBidDept").getAsString());
        top(detail, InternalCoordinateShowFragment.class);
    }

    private JsonObject opportunity(String id) {
        return server.records("opportunities").stream().filter(o -> id.equals(o.get("opportunityId").getAsString())).findFirst().get();
    }

    private static long lastTap;

    /** A tap; the app's throttled listeners take one tap a second (wall-clock time), so taps are spaced. */
    private static void tap(View v) {
        long due = lastTap + 1100;
        waitUntil("a second since the last tap", () -> System.currentTimeMillis() >= due);
        v.performClick();
        lastTap = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the list row that shows the text. */
    private static void tapRow(View root, String text) {
        waitUntil(text, () -> findText(root, text) != null);
        View row = findText(root, text);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        tap(row);
    }

    /** Login, the 2080 tab's 营销 page, whose bridge opens opportunity 6001 (as OpportunityTest does). */
    private FragmentActivity openOpportunity() {
        HomeActivity home = login("zhangsan", "123456");
        View root = home.getWindow().getDecorView();
        waitUntil("home tabs", () -> root.findViewById(R.id.tab_2080) != null);
        root.findViewById(R.id.tab_2080).performClick();
        waitUntil("the 营销 page", () -> findText(root, "营销") != null);
        ((View) findText(root, "营销").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = webView(next(NougatWebViewActivity.class).getWindow().getDecorView());
        ((WebViewJSInterface) shadowOf(web).getJavascriptInterface("GMQuality")).routeBusinessOpportunity("{\"clueId\":\"9001\","
                + "\"opportunityId\":\"6002\",\"clueCode\":\"XS2024050001\",\"clueName\":\"示例广场精装修工程\",\"customerId\":\"8001\"}");
        shadowOf(Looper.getMainLooper()).idle();
        FragmentActivity detail = next(MarketThirdRouterActivity.class);
        waitUntil("the opportunity", () -> findText(detail.getWindow().getDecorView(), "SJ2024050002") != null);
        return detail;
    }

    /** A tap on a tile of the detail's module grid. */
    private static void module(FragmentActivity detail, String title) {
        tapRow(top(detail, BsOpportunityDetailFragment.class).requireView(), title);
    }

    private static <T extends Fragment> T top(FragmentActivity a, Class<T> cls) {
        waitUntil(cls.getSimpleName(), () -> cls.isInstance(SupportHelper.getTopFragment(a.getSupportFragmentManager()))
                && ((Fragment) SupportHelper.getTopFragment(a.getSupportFragmentManager())).getView() != null);
        return cls.cast(SupportHelper.getTopFragment(a.getSupportFragmentManager()));
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }
}
