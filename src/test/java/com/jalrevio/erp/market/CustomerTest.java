/*
 * Reaches the customer forms through an opportunity's detail: Marketing.openOpportunity opens it,
 * and each later screen is a fragment on that detail activity that waitFragment waits for. One
 * test adds a contact through the restart page's contact picker, checking the name and phone rules
 * before the saved record. The other adds a bank account through the deposit page's receiver-unit
 * and bank pickers, checking the bank-name, picture and note rules. seed() picks the data the
 * server starts with, and server.records shows what the forms sent.
 */
package com.jalrevio.erp.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.EngineerAppTest;
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment;
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment;
import com.jalrevio.erp.market.fragment.AddCustomerContactFragment;
import com.jalrevio.erp.market.fragment.BankInfoEditFragment;
import com.jalrevio.erp.market.fragment.DepositApplyFragment;
import com.jalrevio.erp.market.fragment.RestartBusinessOppoFragment;
import com.jalrevio.erp.testing.Marketing;
import com.jalrevio.erp.widget.CustomEditTextClearView;

import org.junit.Test;

/**
 * The customer screens, as far as the app's start reaches them: they hang off MarketBaseFragment, which nothing
 * opens; from an opportunity (营销 web page → bridge → detail) the restart page's contact picker adds a customer
 * contact, and the deposit page's bank picker adds a customer's bank account.
 */
public class CustomerTest extends EngineerAppTest {

    @Override
    protected JsonObject seed() {
        // Both data sets are loaded together: the opportunity data and the customer data that the
        // pickers list.
        return seeds("market", "market-customer");
    }

    @Test
    public void restartPageAddsACustomerContact() {
        MarketThirdRouterActivity detail = Marketing.openOpportunity("6002", "SJ2024050002");
        click(root(detail).findViewById(R.id.sb_restart));
        // The restart page's contact field opens SimpleBeanFragment with the customer's contacts.
        click(waitFragment(detail, RestartBusinessOppoFragment.class).requireView().findViewById(R.id.cec_crm_contact));
        View contacts = waitFragment(detail, SimpleBeanFragment.class).requireView();
        waitUntil("the customer's contacts", () -> findText(contacts, "钱总") != null);
        // The add link on the contact picker opens the new-contact form.
        click(contacts.findViewById(R.id.tv_register_add));

        View form = waitFragment(detail, AddCustomerContactFragment.class).requireView();
        click(form.findViewById(R.id.sb_submit));
        // With every field empty, the name rule is the one that fires, so it is checked before the
        // phone rule.
        assertEquals("姓名不能为空！", toast());
        edit(form, R.id.cec_crm_contact, "孙经理");
        click(((ViewGroup) form.findViewById(R.id.ssl_contact_gender)).getChildAt(0));
        // This number has ten digits and is refused; the eleven-digit number set next passes the
        // check.
        edit(form, R.id.cec_contact_phone, "1390000002");
        click(form.findViewById(R.id.sb_submit));
        assertEquals("手机号格式不正确！", toast());
        edit(form, R.id.cec_contact_phone, "13900000022");
        edit(form, R.id.cec_contact_job_title, "采购经理");
        edit(form, R.id.cec_contact_competent_field, "招采");
        pick(detail, form.findViewById(R.id.cec_contact_position), "高层");
        pick(detail, form.findViewById(R.id.cec_contact_relationship_weight), "熟悉");
        click(form.findViewById(R.id.sb_submit));

        // The form closing is the sign that the save went through; the saved record is read only
        // after it.
        waitUntil("the form closed", () -> fragment(detail, AddCustomerContactFragment.class) == null);
        // Index 1 is read because the contact list already holds a record at index 0.
        JsonObject saved = server.records("crmConnections").get(1);
        assertEquals("8001", saved.get("crmId").getAsString());
        assertEquals("孙经理", saved.get("realName").getAsString());
        assertEquals("13900000022", saved.get("phoneNumber").getAsString());
        // The options picked as 高层 and 熟悉 are stored as the codes P1 and R2, not as their labels.
        assertEquals("P1", saved.get("positionLevel").getAsString());
        assertEquals("R2", saved.get("relationDegree").getAsString());
        assertEquals("保存成功", toast());
    }

    @Test
    public void depositPageAddsAReceiverUnitsBankAccount() {
        MarketThirdRouterActivity detail = Marketing.openOpportunity("6001", "SJ2024050001");
        clickRow(root(detail), "保证金申请");
        View deposit = waitFragment(detail, DepositApplyFragment.class).requireView();
        click(deposit.findViewById(R.id.cec_receiver_unit));
        // The unit row's text is the name with its code in brackets; picking it lets the bank
        // picker list that unit's accounts.
        clickRow(waitFragment(detail, SearchRecyclerviewFragment.class).requireView(), "示例地产集团有限公司 (91310000MA0000001X)");
        click(deposit.findViewById(R.id.cec_bank_account));
        View banks = waitFragment(detail, SimpleBeanFragment.class).requireView();
        // Each bank row shows the bank name and card number on two lines, joined by a newline in
        // the text.
        waitUntil("the unit's banks", () -> findText(banks, "示例银行上海分行\n6222000000000001") != null);
        click(findText(banks, "找不到对应的银行？点击维护银行信息"));

        View form = waitFragment(detail, BankInfoEditFragment.class).requireView();
        click(form.findViewById(R.id.sb_submit));
        assertEquals("开户行名称不能为空！", toast());
        click(form.findViewById(R.id.cec_bank_name));
        View search = waitFragment(detail, SearchRecyclerviewFragment.class).requireView();
        clickRow(search, "示例银行徐汇支行");
        // Picking the branch fills its relation number on the form, polled because it is set after
        // the pick.
        waitUntil("the bank's number", () -> "102290000011".equals(text(form, R.id.cec_relation_number)));
        edit(form, R.id.cec_bank_number, "6222000000000099");
        click(form.findViewById(R.id.sb_submit));
        assertEquals("图片不能为空！", toast());
        // pickPhoto attaches a picture, so the picture rule passes and bankFileList is non-empty
        // below.
        pickPhoto(detail, form.findViewById(R.id.psv_pic_list));
        click(form.findViewById(R.id.sb_submit));
        assertEquals("添加说明不能为空！", toast());
        ((TextView) form.findViewById(R.id.et_memo_content)).setText("新开基本户");
        click(form.findViewById(R.id.sb_submit));

        // A second crmBanks record means the new account was sent; index 1 is the new one.
        waitUntil("the bank account sent for audit", () -> server.records("crmBanks").size() == 2);
        JsonObject saved = server.records("crmBanks").get(1);
        assertEquals("8001", saved.get("crmId").getAsString());
        assertEquals("示例银行徐汇支行", saved.get("bankName").getAsString());
        assertEquals("6222000000000099", saved.get("bankCardNo").getAsString());
        assertEquals("新开基本户", saved.get("auditReason").getAsString());
        assertFalse(saved.getAsJsonArray("bankFileList").isEmpty());
        waitUntil("the form closed", () -> fragment(detail, BankInfoEditFragment.class) == null);
    }

    /** A tap on a picker field, then on the row of the list that it opens. */
    private static void pick(MarketThirdRouterActivity a, View field, String row) {
        click(field);
        // The picker opens as a SimpleBeanFragment on the activity, and the row is tapped once its
        // view exists.
        clickRow(waitFragment(a, SimpleBeanFragment.class).requireView(), row);
    }

    private static void edit(View form, int id, String text) {
        ((CustomEditTextClearView) form.findViewById(id)).getEditText().setText(text);
    }

    private static String text(View form, int id) {
        // Reads the field's shown value, which pickers fill without touching the EditText.
        return ((CustomEditTextClearView) form.findViewById(id)).getTextViewString();
    }
}
