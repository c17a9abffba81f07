package com.jalrevio.erp.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.EngineerAppTest;
import com.jalrevio.erp.main.activity.HomeActivity;
import com.jalrevio.erp.market.fragment.DepositApplyFragment;
import com.jalrevio.erp.widget.CustomEditTextClearView;
import com.jalrevio.erp.widget.CustomMemoLayout;
import com.jalrevio.erp.widget.webview.NougatWebViewActivity;
import com.jalrevio.erp.widget.webview.WebViewJSInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Job H7: from an opportunity's detail, apply for a bid deposit, extend it, apply for a guarantee; the stand-in stores each. */
public class DepositTest extends EngineerAppTest {

    @Override
    protected JsonObject seed() {
        return seeds("market", "market-h7");
    }

    /** Login, the 2080 tab's 营销 page, its bridge opens opportunity 6001, a module of its detail. */
    private MarketThirdRouterActivity openModule(String module) {
        HomeActivity home = login("zhangsan", "123456");
        waitUntil("home tabs", () -> home.findViewById(R.id.tab_2080) != null);
        home.findViewById(R.id.tab_2080).performClick();
        clickText(home, "营销");
        NougatWebViewActivity page = next(NougatWebViewActivity.class);
        WebViewJSInterface bridge = (WebViewJSInterface) shadowOf(webView(root(page))).getJavascriptInterface("GMQuality");
        bridge.routeBusinessOpportunity("{\"clueId\":\"9001\",\"opportunityId\":\"6001\",\"clueCode\":\"XS2024050001\","
                + "\"clueName\":\"示例广场精装修工程\",\"customerId\":\"8001\"}");
        shadowOf(Looper.getMainLooper()).idle();
        MarketThirdRouterActivity detail = next(MarketThirdRouterActivity.class);
        waitUntil("the opportunity's detail", () -> findText(root(detail), "SJ2024050001") != null);
        clickRow(root(detail), module);
        return detail;
    }

    @Test
    public void applyForABidDeposit() {
        MarketThirdRouterActivity a = openModule("保证金申请");
        View form = waitFragment(a, DepositApplyFragment.class).requireView();
        waitUntil("the opportunity's info", () -> findText(form, "XX0001") != null);
        assertEquals("投标保证金", field(form, R.id.cec_deposit_type).getTextViewString());

        click(form.findViewById(R.id.cec_pay_style));
        clickRow(root(a), "银行转账");
        click(form.findViewById(R.id.cec_receiver_unit));
        clickRow(root(a), "示例地产集团有限公司 (91310000MA0000001X)");
        click(form.findViewById(R.id.cec_bank_account));
        clickRow(root(a), "示例银行上海分行\n6222000000000001");
        field(form, R.id.cec_amount).getEditText().setText("50");
        pickDate(form.findViewById(R.id.cec_payment_date), 1);
        pickDate(form.findViewById(R.id.cec_commit_return_date), 60);
        ((CustomMemoLayout) form.findViewById(R.id.cml_remit_note)).getEditText().setText("示例广场投标保证金");
        click(form.findViewById(R.id.sb_deposit_submit));
        clickInDialog("确定");

        waitUntil("the stored deposit", () -> server.records("deposits").size() == 2);
        JsonObject stored = server.records("deposits").get(1);
        assertEquals("6001", stored.get("info_id").getAsString());
        assertEquals("1", stored.get("pay_method").getAsString());
        assertEquals("6222000000000001", stored.get("bank_account").getAsString());
        assertEquals("8001", stored.get("unit_id").getAsString());
        assertEquals("10001", stored.get("hander_id").getAsString());
        waitUntil("back on the detail", () -> toast() != null && toast().equals("保证金申请已提交"));
    }

    private static CustomEditTextClearView field(View form, int id) {
        return form.findViewById(id);
    }

    /** A tap on a date field, then its picker set that many days from today and confirmed. */
    private static void pickDate(View field, int days) {
        click(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
