/*
 * Tests the deposit and guarantee forms reached from opportunity 6001's detail. openModule opens
 * the detail through Marketing and taps a module row, and waitFragment waits for that module's
 * fragment on the detail activity. pickDate sets dates relative to today through the real date
 * dialog, and server.records shows what the server stored. The tests cover a full deposit
 * application, the deposit form's rules, a delay and then its history, a delay refused once the
 * deposit is gone, and a guarantee with its computed amount and a photo. seed() loads the market
 * and market-deposit data.
 */
package com.jalrevio.erp.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.EngineerAppTest;
import com.jalrevio.erp.market.fragment.DepositApplyFragment;
import com.jalrevio.erp.market.fragment.DepositDelayFragment;
import com.jalrevio.erp.market.fragment.DepositDelayInfoFragment;
import com.jalrevio.erp.market.fragment.GuaranteeApplyFragment;
import com.jalrevio.erp.testing.Marketing;
import com.jalrevio.erp.testing.Pictures;
import com.jalrevio.erp.widget.CustomEditTextClearView;
import com.jalrevio.erp.widget.CustomMemoLayout;
import com.jalrevio.erp.widget.webview.NougatWebViewActivity;

import java.util.Calendar;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** From an opportunity's detail, apply for a bid deposit, extend it, apply for a guarantee; the stand-in stores each. */
public class DepositTest extends EngineerAppTest {

    @Override
    protected JsonObject seed() {
        // Both data sets are loaded: the opportunity data and the deposits and units the forms
        // list.
        return seeds("market", "market-deposit");
    }

    /** Login, the 2080 tab's 营销 page, its bridge opens opportunity 6001, a module of its detail. */
    private MarketThirdRouterActivity openModule(String module) {
        MarketThirdRouterActivity detail = Marketing.openOpportunity("6001", "SJ2024050001");
        // The module is tapped by its row label on the detail's root view, so the label must match
        // exactly.
        clickRow(root(detail), module);
        return detail;
    }

    @Test
    public void applyForABidDeposit() {
        MarketThirdRouterActivity a = openModule("保证金申请");
        View form = waitFragment(a, DepositApplyFragment.class).requireView();
        // XX0001 appears once the opportunity's info has loaded; the form's preset fields are read
        // only after that.
        waitUntil("the opportunity's info", () -> findText(form, "XX0001") != null);
        assertEquals("投标保证金", field(form, R.id.cec_deposit_type).getTextViewString());

        click(form.findViewById(R.id.cec_pay_style));
        // Each picker opens a list on the activity, so the row is looked up from the activity's
        // root rather than the form.
        clickRow(root(a), "银行转账");
        click(form.findViewById(R.id.cec_receiver_unit));
        clickRow(root(a), "示例地产集团有限公司 (91310000MA0000001X)");
        click(form.findViewById(R.id.cec_bank_account));
        clickRow(root(a), "示例银行上海分行\n6222000000000001");
        field(form, R.id.cec_amount).getEditText().setText("50");
        // Payment is tomorrow and return is 60 days on, so the return date stays after the payment
        // date and passes the order rule.
        pickDate(form.findViewById(R.id.cec_payment_date), 1);
        pickDate(form.findViewById(R.id.cec_commit_return_date), 60);
        ((CustomMemoLayout) form.findViewById(R.id.cml_remit_note)).getEditText().setText("示例广场投标保证金");
        click(form.findViewById(R.id.sb_deposit_submit));
        // Submit first opens a confirm dialog; only its 确定 sends the application.
        clickInDialog("确定");

        waitUntil("the stored deposit", () -> server.records("deposits").size() == 2);
        JsonObject stored = server.records("deposits").get(1);
        assertEquals("6001", stored.get("info_id").getAsString());
        // The 银行转账 pick is stored as pay_method 1, and the picked account and unit as their number
        // and id.
        assertEquals("1", stored.get("pay_method").getAsString());
        assertEquals("6222000000000001", stored.get("bank_account").getAsString());
        assertEquals("8001", stored.get("unit_id").getAsString());
        assertEquals("10001", stored.get("hander_id").getAsString());
        // The toast is checked for null first, so equals is never called on a missing toast while
        // polling.
        waitUntil("back on the detail", () -> toast() != null && toast().equals("保证金申请已提交"));
    }

    @Test
    public void depositFormsRules() {
        MarketThirdRouterActivity a = openModule("保证金申请");
        View form = waitFragment(a, DepositApplyFragment.class).requireView();
        waitUntil("the opportunity's info", () -> findText(form, "XX0001") != null);
        click(form.findViewById(R.id.sb_deposit_submit));
        // On an empty form the pay-method rule fires first.
        assertEquals("请选择支付方式", toast());
        click(form.findViewById(R.id.cec_bank_account));
        // The bank picker refuses to open until a receiver unit is chosen, since the accounts
        // belong to the unit.
        assertEquals("请先选择收款单位", toast());
        pickDate(form.findViewById(R.id.cec_payment_date), 10);
        pickDate(form.findViewById(R.id.cec_commit_return_date), 5);
        // A return date 5 days out falls before the payment date 10 days out, so it is refused and
        // the field is left blank.
        assertEquals("归还日期不能早于支付日期", toast());
        assertEquals("", field(form, R.id.cec_commit_return_date).getTextViewString());
        pickDate(form.findViewById(R.id.cec_commit_return_date), 30);
        // A return date of day 30 is still after a new payment date of day 11, yet changing the
        // payment date clears it anyway.
        pickDate(form.findViewById(R.id.cec_payment_date), 11);
        assertEquals("a new payment date asks for the return date again", "", field(form, R.id.cec_commit_return_date).getTextViewString());

        click(form.findViewById(R.id.tv_deposit_apply_more));
        // The more link loads the opportunity's review, and PS0001 showing means it arrived.
        waitUntil("the opportunity's review", () -> findText(form, "PS0001") != null);
        click(form.findViewById(R.id.csi_deposit_info));
        // The review opens in the in-app web view at its address with the token appended.
        assertTrue(next(NougatWebViewActivity.class).getIntent().getStringExtra("webviewUrl")
                .startsWith("https://sales.example/sales/#/review/7201?token="));
    }

    @Test
    public void extendADepositThenReadItInTheHistory() {
        MarketThirdRouterActivity a = openModule("保证金延期");
        View form = waitFragment(a, DepositDelayFragment.class).requireView();
        // The form fills in the existing deposit, BZJ0001, before anything can be submitted.
        waitUntil("the deposit", () -> "BZJ0001".equals(field(form, R.id.cec_deposit_code).getTextViewString()));
        click(form.findViewById(R.id.sb_submit));
        assertEquals("承诺归还日期不能为空！", toast());
        pickDate(form.findViewById(R.id.cec_promise_return_date), 5);
        ((CustomMemoLayout) form.findViewById(R.id.cm_delay_reason)).getEditText().setText("招标时间推迟");
        click(form.findViewById(R.id.sb_submit));
        clickInDialog("确定");
        // depositDelays starts empty, so the new delay is record 0, tied to the deposit through
        // deposit_id 7301.
        waitUntil("the stored delay", () -> server.records("depositDelays").size() == 1);
        JsonObject delay = server.records("depositDelays").get(0);
        assertEquals("7301", delay.get("deposit_id").getAsString());
        assertEquals("招标时间推迟", delay.get("bid_memo").getAsString());
        // Both the toast and the fragment's removal are waited on, so the test is back on the
        // detail before it taps the module again.
        waitUntil("back on the detail", () -> "延期申请已提交".equals(toast()) && fragment(a, DepositDelayFragment.class) == null);

        clickRow(root(a), "保证金延期");
        waitFragment(a, DepositDelayFragment.class);
        clickText(a, "延期历史");
        // The history row is found by the delayCode the server stored, so it matches whatever code
        // was assigned.
        clickRow(root(a), delay.get("delayCode").getAsString());
        View info = waitFragment(a, DepositDelayInfoFragment.class).requireView();
        // The delay's detail shows the extended deposit's code and the amount 50.
        waitUntil("the extended deposit", () -> findText(info, "BZJ0001") != null && findText(info, "50") != null);
    }

    @Test
    public void aRefusedDelayKeepsTheForm() {
        MarketThirdRouterActivity a = openModule("保证金延期");
        View form = waitFragment(a, DepositDelayFragment.class).requireView();
        waitUntil("the deposit", () -> "BZJ0001".equals(field(form, R.id.cec_deposit_code).getTextViewString()));
        // Emptying deposits makes the server refuse the delay, since the deposit no longer exists.
        server.records("deposits").clear(); // settled meanwhile
        pickDate(form.findViewById(R.id.cec_promise_return_date), 5);
        ((CustomMemoLayout) form.findViewById(R.id.cm_delay_reason)).getEditText().setText("招标时间推迟");
        click(form.findViewById(R.id.sb_submit));
        clickInDialog("确定");
        waitUntil("the refusal", () -> "保证金不存在".equals(toast()));
        // After the refusal the submit button is enabled again and no delay is stored, so the form
        // can be sent once more.
        assertTrue(form.findViewById(R.id.sb_submit).isEnabled());
        assertTrue(server.records("depositDelays").isEmpty());
    }

    @Test
    public void applyForAGuarantee() {
        MarketThirdRouterActivity a = openModule("保函申请");
        View form = waitFragment(a, GuaranteeApplyFragment.class).requireView();
        waitUntil("the opportunity's info", () -> findText(form, "XX0001") != null);
        // The guarantee type comes preset on the form, and the stored record below holds it as
        // guarantee_type 4.
        assertEquals("投标保函", field(form, R.id.cec_guarantee_type).getTextViewString());
        click(form.findViewById(R.id.tv_guarantee_apply_more));
        waitUntil("the opportunity's scope and unit", () -> findText(form, "公共建筑装饰") != null && findText(form, "工程管理部") != null);
        pickDate(form.findViewById(R.id.cec_guarantee_payment_date), 1);
        click(form.findViewById(R.id.cec_guarantee_operator));
        clickRow(root(a), "张三（工程管理部）");
        // Picking the operator row fills the apply department with the department named in the
        // row's brackets.
        assertEquals("工程管理部", field(form, R.id.cec_guarantee_apply_department).getTextViewString());
        click(form.findViewById(R.id.cec_guarantee_beneficiary));
        clickRow(root(a), "示例地产集团有限公司 (91310000MA0000001X)");
        field(form, R.id.cec_guarantee_amount).getEditText().setText("1000");
        // The form computes this field from the amount: 1000 gives 100.00, and the server stores
        // balance_amount 100.0.
        assertEquals("100.00", field(form, R.id.cec_guarantee_auto_calculate).getTextViewString());
        pickDate(form.findViewById(R.id.cec_guarantee_expiry_date), 90);
        click(form.findViewById(R.id.cec_guarantee_pay_style));
        clickRow(root(a), "银行转账");
        ((SwitchCompat) form.findViewById(R.id.switch_guarantee_format)).setChecked(true);
        click(form.findViewById(R.id.sb_guarantee_submit));
        // Without a photo, submit stops at this toast.
        assertEquals("请上传图片", toast());
        // The photo view's first child is its RecyclerView; the last child of that list is the
        // tile that starts a pick.
        RecyclerView photos = (RecyclerView) ((ViewGroup) form.findViewById(R.id.psv_guarantee_apply)).getChildAt(0);
        click(photos.getChildAt(photos.getChildCount() - 1));
        Pictures.pick(a, Pictures.photo());
        // A second child means the picked photo is in the list, and the submit below sends it as a
        // one-item attachment_list.
        waitUntil("the picked photo", () -> photos.getChildCount() == 2);
        click(form.findViewById(R.id.sb_guarantee_submit));

        waitUntil("the stored guarantee", () -> server.records("guarantees").size() == 1);
        JsonObject stored = server.records("guarantees").get(0);
        assertEquals("6001", stored.get("info_id").getAsString());
        assertEquals("4", stored.get("guarantee_type").getAsString());
        assertEquals("10001", stored.get("hander_id").getAsString());
        assertEquals("8001", stored.get("unit_id").getAsString());
        assertEquals(100.0, stored.get("balance_amount").getAsDouble(), 0);
        assertEquals(1, stored.get("guarantee_format").getAsInt());
        assertEquals(1, stored.getAsJsonArray("attachment_list").size());
        waitUntil("back on the detail", () -> "保函申请已提交".equals(toast()));
    }

    private static CustomEditTextClearView field(View form, int id) {
        // A cast helper: the field's type comes from the assignment, so a wrong id fails with
        // ClassCastException.
        return form.findViewById(id);
    }

    /** A tap on a date field, then its picker set that many days from today and confirmed. */
    private static void pickDate(View field, int days) {
        click(field);
        // The tap must have opened a DatePickerDialog as the latest dialog, or the cast fails.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Calendar.add carries into the month and year, so 60 days from late in a month lands two
        // months on.
        day.add(Calendar.DAY_OF_MONTH, days);
        // Calendar's month is zero-based, which is the form updateDate expects, so no conversion
        // is needed.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the dialog's date listener, so the field or the rule's toast is updated
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
