/*
 * Covers the IT repair screens opened from Home's IT报修 entry: the request list and a request's
 * status, the create page in a web view, that page's confirm dialog, the help page, and dialling a
 * request's repairer. Each test logs in as zhangsan and reaches ITRepairHomeActivity through next.
 * Web content is checked through Robolectric's WebView shadow, which records the last loaded URL
 * and the chrome client instead of rendering pages.
 */
package com.jalrevio.erp.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;

import com.jalrevio.erp.R;
import com.jalrevio.erp.shortcut.repair.ITRepairHomeActivity;
import com.jalrevio.erp.widget.webview.NougatWebViewActivity;
import com.jalrevio.erp.widget.webview.WebViewCompatFragment;
import com.jalrevio.erp.work.OfficeTest;

import org.junit.Test;

/** IT repair requests from Home's IT报修 menu. */
public class ITRepairTest extends OfficeTest {

    @Test
    public void repairListShowsMyRequestsAndOpensTheCreatePage() {
        tapText(login("zhangsan", "123456").getWindow().getDecorView(), "IT报修");
        ITRepairHomeActivity repairs = next(ITRepairHomeActivity.class);
        View root = repairs.getWindow().getDecorView();
        waitUntil("my request", () -> findText(root, "笔记本无法连接VPN") != null);
        // The status is read from the title's parent row, so it belongs to the same request and
        // not to another row.
        assertEquals("已完成", ((android.widget.TextView) ((View) findText(root, "笔记本无法连接VPN").getParent()).findViewById(R.id.tv_status)).getText().toString());

        click(repairs.findViewById(R.id.fab_repair_add));
        WebViewCompatFragment create = top(repairs, WebViewCompatFragment.class);
        // The page loads after the fragment appears, so the wait runs until the shadow has
        // recorded a URL.
        waitUntil("the create page", () -> shadowOf(find(view(create), WebView.class)).getLastLoadedUrl() != null);
        assertEquals("http://mobile.vendor.example:9086/ITBX/dist/html/create.html", shadowOf(find(view(create), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void createPagesConfirmDeclinedIsCancelled() {
        tapText(login("zhangsan", "123456").getWindow().getDecorView(), "IT报修");
        ITRepairHomeActivity repairs = next(ITRepairHomeActivity.class);
        click(repairs.findViewById(R.id.fab_repair_add));
        WebView page = find(view(top(repairs, WebViewCompatFragment.class)), WebView.class);
        // A JsResult built with no receiver still lets its shadow record whether it was confirmed
        // or cancelled.
        android.webkit.JsResult answer = new android.webkit.JsResult(null);
        // Calling the page's chrome client directly has the same effect as the page raising a
        // JavaScript confirm.
        shadowOf(page).getWebChromeClient().onJsConfirm(page, page.getUrl(), "放弃本次报修？", answer);
        // Tapping the negative button must cancel the page's confirm, not just close the dialog.
        click(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE));
        assertTrue(shadowOf(answer).wasCancelled());
    }

    @Test
    public void helpPageOpensWithoutTheToken() {
        tapText(login("zhangsan", "123456").getWindow().getDecorView(), "IT报修");
        ITRepairHomeActivity repairs = next(ITRepairHomeActivity.class);
        waitUntil("my request", () -> findText(repairs.getWindow().getDecorView(), "笔记本无法连接VPN") != null);
        click(repairs.findViewById(R.id.iv_title_right));
        // The extra is compared in full, so any parameter appended to the help URL, such as a
        // token, would fail the check.
        assertEquals("http://mobile.vendor.example:9086/ITBX/dist/html/info.html",
                next(NougatWebViewActivity.class).getIntent().getStringExtra("webviewUrl"));
    }

    @Test
    public void tappingARequestDialsItsRepairer() throws Exception {
        // A dialer matching ACTION_DIAL with the default category and the tel scheme is registered
        // so the dial intent resolves and is recorded as started.
        ComponentName dialer = new ComponentName("dialer.example", "dialer.example.Dialer");
        IntentFilter dialing = new IntentFilter(Intent.ACTION_DIAL);
        dialing.addCategory(Intent.CATEGORY_DEFAULT);
        dialing.addDataScheme("tel");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(dialer, dialing);
        tapText(login("zhangsan", "123456").getWindow().getDecorView(), "IT报修");
        ITRepairHomeActivity repairs = next(ITRepairHomeActivity.class);
        tapText(repairs.getWindow().getDecorView(), "笔记本无法连接VPN");
        // The intent is read without a wait, so the tap has to start the dial at once.
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        // The number dialled is the one held for the tapped request.
        assertEquals("tel:021-00000001", started.getDataString());
    }
}
