/*
 * Two tests of Home's business-trip list. The first checks that the seeded trip's row shows its
 * code, then that both the add button and a tap on the trip open NougatWebViewActivity with a web
 * address ending in the stored token. The second opens the trip form's page and feeds its
 * WebChromeClient a confirm prompt. It then declines the prompt in the app's dialog and expects
 * the page's JsResult to be cancelled.
 */
package com.jalrevio.erp.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.jalrevio.erp.R;
import com.jalrevio.erp.main.activity.BusinessTripActivity;
import com.jalrevio.erp.utils.SpUtil;
import com.jalrevio.erp.widget.webview.NougatWebViewActivity;

import org.junit.Test;

/** Business trips from Home's 商务出差 menu; the trip form and a trip's detail are web pages. */
public class BusinessTripTest extends OfficeTest {

    @Test
    public void tripListOpensTheTripFormAndATripsDetail() {
        tapText(login("zhangsan", "123456").getWindow().getDecorView(), "商务出差");
        BusinessTripActivity trips = next(BusinessTripActivity.class);
        View root = trips.getWindow().getDecorView();
        waitUntil("my trip", () -> findText(root, "上海-北京出差") != null);
        // The trip code sits in the same row as the title, so it is found through the title's
        // parent and not searched from the root.
        assertEquals("TR202405001", ((android.widget.TextView) ((View) findText(root, "上海-北京出差").getParent()).findViewById(R.id.tv_business)).getText().toString());

        click(trips.findViewById(R.id.fa_add_visitor));
        // The token is read after login, so the expected addresses carry the same value the app
        // appends.
        String token = SpUtil.getString("TOKEN", "");
        assertEquals("https://hr.company.example/weixin/bpm/getNewAliTripUrl.jtl?token=" + token,
                next(NougatWebViewActivity.class).getIntent().getStringExtra("webviewUrl"));
        tapText(root, "上海-北京出差");
        assertEquals("https://hr.company.example/weixin/bpm/trip?id=TR202405001&token=" + token,
                next(NougatWebViewActivity.class).getIntent().getStringExtra("webviewUrl"));
    }

    @Test
    public void tripFormsConfirmDeclinedIsCancelled() {
        tapText(login("zhangsan", "123456").getWindow().getDecorView(), "商务出差");
        click(next(BusinessTripActivity.class).findViewById(R.id.fa_add_visitor));
        android.webkit.WebView page = find(next(NougatWebViewActivity.class).getWindow().getDecorView(), android.webkit.WebView.class);
        // The test only asks this result's shadow whether it was cancelled, so no receiver is
        // given.
        android.webkit.JsResult answer = new android.webkit.JsResult(null);
        shadowOf(page).getWebChromeClient().onJsConfirm(page, page.getUrl(), "放弃本次申请？", answer);
        // Declining is the dialog's negative button, and the answer must come back to the page as
        // a cancel.
        click(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE));
        assertTrue(shadowOf(answer).wasCancelled());
    }
}
