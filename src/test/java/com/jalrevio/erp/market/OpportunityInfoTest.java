/*
 * Drives the opportunity detail screen under Robolectric: each test opens opportunity 6011 through
 * the marketing bridge, taps a module tile in the detail's grid, waits for that module's fragment
 * and checks what it shows against the seeded records held by `server`. Edit tests then open the
 * module's edit fragment, trigger its validation toasts, fill and submit it, and read both the
 * page shown again and the stored record. Taps made through `click` share one static last-click
 * time, so they are spaced past the app's one-second throttle, and each one idles the main looper
 * so posted work finishes before the asserts. Fragments are found by a depth-first search through
 * nested child fragment managers.
 */
package com.jalrevio.erp.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment;
import com.jalrevio.erp.market.fragment.OpBaseInfoEditFragment;
import com.jalrevio.erp.market.fragment.OppotunityBaseInfoFragment;
import com.jalrevio.erp.market.fragment.PayTypeEditFragment;
import com.jalrevio.erp.market.fragment.PayTypeFragment;
import com.jalrevio.erp.market.fragment.PenaltyContractFragment;
import com.jalrevio.erp.market.fragment.ProjectRequirementsEditFragment;
import com.jalrevio.erp.market.fragment.ProjectRequirementsFragment;
import com.jalrevio.erp.testing.AppTest;
import com.jalrevio.erp.testing.Marketing;
import com.jalrevio.erp.widget.CustomEditTextClearView;
import com.jalrevio.erp.widget.CustomMemoLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** First part: the opportunity's base info, payment terms, penalty clauses and requirements, shown and edited. */
@Config(qualifiers = "w400dp-h1600dp") // room for the module grid
public class OpportunityInfoTest extends AppTest {

    /**
     * Names the seed sets the server starts from; the marketing set plus this class's own
     * opportunity records.
     */
    @Override
    protected JsonObject seed() {
        return seeds("market", "market-opportunity-info");
    }

    @Test
    public void baseInfoIsShownAndEdited() {
        // Every test starts from a fresh detail activity, so no test depends on pages another one
        // left open.
        MarketThirdRouterActivity detail = openOpportunity();
        View info = module(detail, "基本信息", OppotunityBaseInfoFragment.class);
        // The module loads its data after the page appears, so the wait is on a value rather than
        // on the fragment; the business volume is shown with the 万元 (ten-thousand yuan) unit.
        waitUntil("the base info", () -> findText(info, "1200万元") != null);
        assertEquals("华东装饰分公司", text(info, R.id.csi_untaken_company));

        click(info.findViewById(R.id.tv_title_right));
        View form = waitFragment(detail, OpBaseInfoEditFragment.class);
        // The form is prefilled from the same record, as 1200 without the unit; typing before this
        // wait could be overwritten by the fill.
        waitUntil("the form filled", () -> "1200".equals(edit(form, R.id.cec_bs_volume).getText().toString()));
        edit(form, R.id.cec_bs_volume).setText("1500");
        // An empty area gives the "cannot be empty" toast and a zero area the "must be greater
        // than 0" toast, one check per submit.
        edit(form, R.id.cec_construction_area).setText("");
        click(form.findViewById(R.id.sb_submit));
        assertEquals("施工面积不能为空！", toastText());
        edit(form, R.id.cec_construction_area).setText("0");
        click(form.findViewById(R.id.sb_submit));
        assertEquals("施工面积必须大于0！", toastText());
        // Both refusals happen in the form itself, so no update request reaches the server.
        assertFalse(server.requests().contains("/api/updateOpportunityBaseInfo"));

        edit(form, R.id.cec_construction_area).setText("13000");
        // The bidding mode and the undertaking company are both chosen from a SimpleBeanFragment
        // option list that the form opens.
        click(form.findViewById(R.id.cec_bidding_mode));
        pick(detail, "公开招标");
        click(form.findViewById(R.id.cec_undertaking_company));
        pick(detail, "华南装饰分公司");
        // The choice is written back to the form asynchronously, so submitting before this wait
        // could send the old company.
        waitUntil("the company chosen", () -> findText(form, "华南装饰分公司") != null);
        click(form.findViewById(R.id.sb_submit));
        // Seeing 1500万元 on the info page shows that the save finished and the page reloaded.
        waitUntil("the base info shown again", () -> findText(info, "1500万元") != null);
        assertEquals("华南装饰分公司", text(info, R.id.csi_untaken_company));
        JsonObject saved = opportunity();
        // The volume is typed in units of 万 and stored in yuan: 1500 × 10000 = 15000000.
        assertEquals("15000000", saved.get("csBusinessVolume").getAsString());
        assertEquals("13000", saved.get("csBuildingArea").getAsString());
        // Picking 公开招标 (open tender) stores mode 1, and the chosen branch is stored by its
        // organisation id.
        assertEquals(1, saved.get("csBidMode").getAsInt());
        assertEquals("3002", saved.get("csTakeOrg").getAsString());
    }

    @Test
    public void paymentTermsAreShownAndEdited() {
        MarketThirdRouterActivity detail = openOpportunity();
        View pay = module(detail, "付款方式", PayTypeFragment.class);
        waitUntil("the payment terms", () -> findText(pay, "现金/银行承兑") != null);
        assertEquals("固定总价", text(pay, R.id.csi_type_of_contract));
        // The prepayment ratio is stored as a fraction and shown as a percent with two decimals.
        assertEquals("30.00%", text(pay, R.id.csi_prepayment_ratio));

        click(pay.findViewById(R.id.tv_title_right));
        View form = waitFragment(detail, PayTypeEditFragment.class);
        // An empty warranty field gives the "fill in all ratios" toast; a value of 4 passes that
        // check but is refused because the settlement and warranty ratios don't total 100%.
        edit(form, R.id.cec_proportion_of_warranty_payment).setText("");
        click(form.findViewById(R.id.sb_submit));
        assertEquals("请填写所有比例！", toastText());
        edit(form, R.id.cec_proportion_of_warranty_payment).setText("4");
        click(form.findViewById(R.id.sb_submit));
        assertEquals("结算款、质保款比例不等于100%，请重新输入！", toastText());
        // Neither refusal sends a request.
        assertFalse(server.requests().contains("/api/editOpportunityPay"));

        // This set of ratios is accepted by both checks.
        edit(form, R.id.cec_prepayment_ratio).setText("20");
        edit(form, R.id.cec_proportion_of_warranty_payment).setText("5");
        click(form.findViewById(R.id.cec_type_of_contract));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        click(form.findViewById(R.id.sb_submit));
        // Waiting for the new prepayment on the view page confirms the save and the reload.
        waitUntil("the terms shown again", () -> "20.00%".equals(text(pay, R.id.csi_prepayment_ratio)));
        assertEquals("固定单价", text(pay, R.id.csi_type_of_contract));
        // 20 typed as a percent is stored as the fraction 0.2 and shown back as 20.00%.
        assertEquals("0.2", server.records("opportunityPays").get(0).get("advancePayment").getAsString());
    }

    @Test
    public void penaltyClausesAreShownAndEdited() {
        MarketThirdRouterActivity detail = openOpportunity();
        View penalty = module(detail, "违约条款", PenaltyContractFragment.class);
        waitUntil("the clauses", () -> findText(penalty, "每逾期一日罚款5000元") != null);

        // The clause memo starts read-only; tapping the right label makes it editable and shows
        // the submit button.
        assertFalse(memo(penalty, R.id.cml_duration).isEnabled());
        click(penalty.findViewById(R.id.tv_right_label));
        memo(penalty, R.id.cml_duration).setText("每逾期一日罚款8000元");
        click(penalty.findViewById(R.id.sb_submit_penalty));
        // A successful save hides the submit button again, so its visibility marks the end of the
        // save.
        waitUntil("the clauses saved", () -> penalty.findViewById(R.id.sb_submit_penalty).getVisibility() == View.GONE);
        JsonObject saved = opportunity().getAsJsonObject("csOpportunityExtend");
        assertEquals("每逾期一日罚款8000元", saved.get("periodPenaltyClause").getAsString());
        // The quality clause was not touched and keeps its seeded value in the same stored
        // extension object.
        assertEquals("质量不合格按合同价3%罚款", saved.get("qualityPenaltyClause").getAsString());
    }

    @Test
    public void requirementsAreShownAndEdited() {
        // The stored record is changed before the page opens so the page loads 0.07: shown as 7.0%
        // on the view page and as 7 in the edit form.
        opportunity().getAsJsonObject("csOpportunityExtend").addProperty("zbAmount", "0.07");
        MarketThirdRouterActivity detail = openOpportunity();
        View requirements = module(detail, "项目需求", ProjectRequirementsFragment.class);
        waitUntil("the requirements", () -> findText(requirements, "示例装饰公司") != null);
        assertEquals("2024-08-01 至 2024-12-31", text(requirements, R.id.csi_duration_requirements));
        assertEquals("7.0%", text(requirements, R.id.csi_contract_management_fee));

        click(requirements.findViewById(R.id.tv_title_right));
        View form = waitFragment(detail, ProjectRequirementsEditFragment.class);
        // The wait is on the competitor memo, as the form fills after it appears.
        waitUntil("the form filled", () -> "示例装饰公司".equals(memo(form, R.id.cm_competitor).getText().toString()));
        assertEquals("7", ((TextView) form.findViewById(R.id.et_contract_management_fee)).getText().toString());
        memo(form, R.id.cm_competitor).setText("示例装饰公司、另一装饰公司");
        // Flipping the switch turns material cooperation off, which the view page later shows as 无
        // (none).
        click(form.findViewById(R.id.switch_control_material_coperation));
        click(form.findViewById(R.id.sb_submit));
        waitUntil("the requirements shown again", () -> findText(requirements, "示例装饰公司、另一装饰公司") != null);
        JsonObject saved = opportunity().getAsJsonObject("csOpportunityExtend");
        // The quality standard and the fee were not edited and must survive the save unchanged.
        assertEquals("鲁班奖", saved.get("qualityStandard").getAsString());
        assertEquals("0.07", saved.get("zbAmount").getAsString());
        assertEquals("无", text(requirements, R.id.csi_control_material_coperation));
    }

    /** The opportunity is gone from the server while its pages are open: the refusal is shown, the edits stay open. */
    @Test
    public void aRefusedSaveKeepsTheEditOpen() {
        MarketThirdRouterActivity detail = openOpportunity();
        View info = module(detail, "基本信息", OppotunityBaseInfoFragment.class);
        // Only the edit link's visibility is awaited, since this test needs the page ready rather
        // than any value.
        waitUntil("the base info", () -> info.findViewById(R.id.tv_title_right).isShown());
        click(info.findViewById(R.id.tv_title_right));
        View form = waitFragment(detail, OpBaseInfoEditFragment.class);
        waitUntil("the form filled", () -> "1200".equals(edit(form, R.id.cec_bs_volume).getText().toString()));
        // The record is kept so it can be put back; removing it makes the server answer the save
        // with 商机不存在 (opportunity does not exist).
        JsonObject opportunity = opportunity();
        server.records("opportunities").remove(opportunity);
        click(form.findViewById(R.id.sb_submit));
        waitUntil("the refusal", () -> "商机不存在".equals(toastText()));
        // After the refusal the edit form is still on screen with its submit button.
        assertTrue(form.findViewById(R.id.sb_submit).isShown());

        // The record is restored so that going back and opening the penalty module can load again.
        server.records("opportunities").add(opportunity);
        click(form.findViewById(R.id.iv_title_left));
        click(info.findViewById(R.id.iv_title_left));
        View penalty = module(detail, "违约条款", PenaltyContractFragment.class);
        waitUntil("the clauses", () -> penalty.findViewById(R.id.tv_right_label).isShown());
        click(penalty.findViewById(R.id.tv_right_label));
        // This time every opportunity record is removed, after the clause page has loaded and been
        // put into edit mode.
        server.records("opportunities").clear();
        click(penalty.findViewById(R.id.sb_submit_penalty));
        waitUntil("the refusal", () -> "商机不存在".equals(toastText()));
        assertTrue(penalty.findViewById(R.id.sb_submit_penalty).isShown());
        // A refused clause save leaves the page in edit mode: the button stays and the memo stays
        // editable.
        assertTrue(memo(penalty, R.id.cml_duration).isEnabled());
    }

    @Test
    public void aDiscardedOpportunityOffersNoEdits() {
        // Status -1 is set before opening; the info page shows it as 已作废 (voided).
        opportunity().addProperty("opportunityStatus", -1);
        MarketThirdRouterActivity detail = openOpportunity();
        View info = module(detail, "基本信息", OppotunityBaseInfoFragment.class);
        // Each module is opened from the grid after the previous page's back button, and in each
        // the edit link stays hidden.
        waitUntil("the base info", () -> "已作废".equals(text(info, R.id.csi_oppo_status)));
        assertFalse(info.findViewById(R.id.tv_title_right).isShown());
        click(info.findViewById(R.id.iv_title_left));
        View pay = module(detail, "付款方式", PayTypeFragment.class);
        waitUntil("the payment terms", () -> findText(pay, "现金/银行承兑") != null);
        assertFalse(pay.findViewById(R.id.tv_title_right).isShown());
        click(pay.findViewById(R.id.iv_title_left));
        View penalty = module(detail, "违约条款", PenaltyContractFragment.class);
        waitUntil("the clauses", () -> findText(penalty, "每逾期一日罚款5000元") != null);
        assertFalse(penalty.findViewById(R.id.tv_right_label).isShown());
        // The penalty page's back button has its own id, unlike the other modules' title bar.
        click(penalty.findViewById(R.id.img_left_back));
        View requirements = module(detail, "项目需求", ProjectRequirementsFragment.class);
        waitUntil("the requirements", () -> findText(requirements, "示例装饰公司") != null);
        assertFalse(requirements.findViewById(R.id.tv_title_right).isShown());
    }

    /** Login, the 2080 tab's 营销 page, its bridge's routeBusinessOpportunity, the opportunity's detail. */
    private MarketThirdRouterActivity openOpportunity() {
        return Marketing.openOpportunity("6011", "SJ2024050011");
    }

    /** This test's opportunity as the stand-in holds it. */
    private JsonObject opportunity() {
        // Returns the stored object itself, or null when absent, so changing it before opening a
        // page changes what the page loads.
        return server.records("opportunities").stream().filter(o -> "6011".equals(o.get("opportunityId").getAsString())).findFirst().orElse(null);
    }

    /** A tap on the detail's module tile, then that module's page. */
    private static View module(MarketThirdRouterActivity detail, String title, Class<? extends Fragment> page) {
        // No wait precedes this lookup, so the title must already be on screen; the loop climbs
        // from the text to the grid item, the view directly inside the RecyclerView, which takes
        // the tap.
        View tile = findText(detail.getWindow().getDecorView(), title);
        while (!(tile.getParent() instanceof RecyclerView)) tile = (View) tile.getParent();
        click(tile);
        return waitFragment(detail, page);
    }

    /** A row of the option list (SimpleBeanFragment) the form opened. */
    private static void pick(MarketThirdRouterActivity a, String option) {
        // The option list is a separate fragment whose rows load after it appears, so both the
        // fragment and the option text are awaited.
        View list = waitFragment(a, SimpleBeanFragment.class);
        waitUntil(option, () -> findText(list, option) != null);
        View row = findText(list, option);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        click(row);
    }

    private static View waitFragment(MarketThirdRouterActivity a, Class<? extends Fragment> cls) {
        // Waits until some fragment of the class has a view, then searches again to return that
        // view.
        waitUntil(cls.getSimpleName(), () -> find(a.getSupportFragmentManager(), cls) != null);
        return find(a.getSupportFragmentManager(), cls).getView();
    }

    private static Fragment find(FragmentManager fm, Class<? extends Fragment> cls) {
        // Depth-first: each fragment is checked before its children, and its children before its
        // later siblings; fragments without a view are skipped but their children are still
        // searched.
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) return f;
            Fragment inner = find(f.getChildFragmentManager(), cls);
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Static, so the spacing also holds across tests in this class; it starts at 0, so the first
     * tap is not delayed.
     */
    private static long lastClick;

    /** A tap on a view the screen shows; the app's throttled listeners take one tap a second (wall-clock time). */
    private static void click(View v) {
        // A hidden or disabled view fails here, so a tap never silently does nothing.
        assertTrue(v.isShown() && v.isEnabled());
        // 1100 ms leaves a 100 ms margin over the one-second throttle.
        long due = lastClick + 1100;
        waitUntil("a second since the last tap", () -> System.currentTimeMillis() >= due);
        v.performClick();
        lastClick = System.currentTimeMillis();
        // Idling the main looper runs the work the tap posted, such as fragment transactions and
        // toasts, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView edit(View root, int id) {
        // The form fields are wrapper layouts; the text lives in the EditText they hold.
        return ((CustomEditTextClearView) root.findViewById(id)).getEditText();
    }

    private static TextView memo(View root, int id) {
        return ((CustomMemoLayout) root.findViewById(id)).getEditText();
    }

    /** The value a CustomShowInfoLayout row shows. */
    private static String text(View root, int id) {
        // The shown value is the row's right-hand title TextView.
        return ((TextView) root.findViewById(id).findViewById(R.id.tv_right_title)).getText().toString();
    }
}
