package com.jalrevio.erp.market;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.jalrevio.erp.R;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/** Job H9: the marketing page's 管家, 外宣 and 仪表盘 tabs open their pages. */
public class MarketPagesTest extends MarketTest {

    @Test
    public void housekeeperOutreachAndDashboardTabsOpenTheirPages() {
        View root = openMarket();
        View market = root.findViewById(R.id.st_market);
        ViewPager pages = root.findViewById(R.id.vp_market);
        tap((View) findText(market, "管家").getParent());
        assertEquals(2, pages.getCurrentItem());
        tap((View) findText(market, "外宣").getParent());
        waitUntil("the outreach page", () -> web(pages, 3) != null && shadowOf(web(pages, 3)).getLastLoadedUrl() != null);
        assertEquals(true, shadowOf(web(pages, 3)).getLastLoadedUrl().contains("marketing/propaganda"));
        tap((View) findText(market, "仪表盘").getParent());
        waitUntil("the dashboard page", () -> web(pages, 4) != null && shadowOf(web(pages, 4)).getLastLoadedUrl() != null);
        assertEquals(true, shadowOf(web(pages, 4)).getLastLoadedUrl().contains("userId=10001"));
    }

    private static WebView web(ViewPager pages, int index) {
        androidx.fragment.app.Fragment page = ((androidx.fragment.app.FragmentPagerAdapter) pages.getAdapter()).getItem(index);
        return page.getView() == null ? null : find(page.getView());
    }

    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
