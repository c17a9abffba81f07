/*
 * Drives one opportunity's detail screen through its follow-up forms: pre-review, progress
 * combing, instruction sheet, win-bid plan, give-up and restart. Most tests tap submit several
 * times, check the validation toast each time, then check the record the server side stored. Every
 * test starts with openDetail, which sets the shared host activity that every page(host, X) call
 * reads. The seed is reshaped first, so the forms have values to backfill. Between taps on the
 * same view the tests call waitASecond.
 */
package com.jalrevio.erp.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment;
import com.jalrevio.erp.hr.HrAppTest;
import com.jalrevio.erp.market.fragment.AddWinBidRelationFragment;
import com.jalrevio.erp.market.fragment.BsOpportunityDetailFragment;
import com.jalrevio.erp.market.fragment.GiveUpFollowFragment;
import com.jalrevio.erp.market.fragment.InstructionSheetFragment;
import com.jalrevio.erp.market.fragment.PrePerformantceSplitFragment;
import com.jalrevio.erp.market.fragment.PreReviewFragment;
import com.jalrevio.erp.market.fragment.ProgressReviewFragment;
import com.jalrevio.erp.market.fragment.RestartBusinessOppoFragment;
import com.jalrevio.erp.market.fragment.WinBidPlanningFragment;
import com.jalrevio.erp.market.fragment.WinBidTemplateFragment;
import com.jalrevio.erp.testing.AppTest;
import com.jalrevio.erp.testing.Marketing;
import com.jalrevio.erp.widget.CustomEditTextClearView;
import com.jalrevio.erp.widget.CustomMemoLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Third part: the opportunity's reviews, progress, bid plan, instructions, give up and restart, from its detail. */
@Config(qualifiers = "w400dp-h1600dp")
public class OpportunityWorkTest extends HrAppTest {

    /**
     * Assigned by openDetail at the start of each test. Every page() and top() lookup reads this
     * activity, so nothing may look up a fragment before openDetail has run.
     */
    private MarketThirdRouterActivity host;

    /**
     * Starts from the named seed sets and reshapes two parts in place, so the forms opened below
     * find filled-in values.
     */
    @Override
    protected JsonObject seed() {
        JsonObject seed = seeds("market", "market-opportunity-work");
        // The first combing record is the one the progress form loads. Fields added to it here
        // come back in progressIsCombed, for example completeJobContentName in the finishContent
        // field and csBusinessVolume "1200" in the saved record.
        JsonObject combing = seed.getAsJsonArray("combings").get(0).getAsJsonObject();
        JsonObject filled = JsonParser.parseString("{\"csBusinessVolume\": \"1200\", \"csWinBidDate\": \"2024-08-01\", \"projectBidAmount\": \"1100\","
                + " \"bidType\": 1, \"bidTypeName\": \"公开招标\", \"bidQualificationCheckName\": \"资格后审\", \"winBidSourceName\": \"业主推荐\","
                + " \"completeJobContent\": [\"J1\"], \"completeJobContentName\": \"施工图设计\", \"mainWinGuide\": \"设计引领\"}").getAsJsonObject();
        // JsonObject.add replaces a key that is already present, so these values win over any the
        // seed file gives for the same keys.
        filled.entrySet().forEach(e -> combing.add(e.getKey(), e.getValue()));
        // remove() takes the whole csOpportunityExtend array off the top level and returns it. Its
        // first entry is then nested under the first opportunity, so the top level no longer holds
        // it.
        seed.getAsJsonArray("opportunities").get(0).getAsJsonObject().add("csOpportunityExtend", seed.remove("csOpportunityExtend").getAsJsonArray().get(0));
        return seed;
    }

    /**
     * Three rejected submits, one rule each, then a valid one. Each toast is read right after its
     * tap, so each fix must leave exactly the next rule in the chain failing.
     */
    @Test
    public void preReviewIsSubmitted() {
        View detail = openDetail();
        tapRow(detail, "前期评审");
        View review = page(host, PreReviewFragment.class);
        // The advance share arrives asynchronously with the loaded terms. Checking the form before
        // it reads 30 would test an empty form.
        waitUntil("the backfilled terms", () -> "30".equals(((CustomEditTextClearView) review.findViewById(R.id.yfkPercent)).getTextStringAuto()));
        waitForText(review, "李四");
        // With the funding-source field still empty, the first rule fires before any percentage is
        // checked.
        review.findViewById(R.id.sb_submit).performClick();
        assertEquals("请输入项目资金来源！", toastText());
        ((EditText) review.findViewById(R.id.etZyzbxd)).setText("业主自筹");
        ((EditText) review.findViewById(R.id.etZyyw)).setText("商业地产开发");
        ((EditText) review.findViewById(R.id.etOtherUnitFkqk)).setText("按期支付");
        ((CustomEditTextClearView) review.findViewById(R.id.bxkPercent)).setTextAuto("20");
        waitASecond();
        review.findViewById(R.id.sb_submit).performClick();
        // A quality-payment share of 20 breaks the sum rule. The same field at 30 passes it,
        // because the next submit reaches the advance-payment rule instead.
        assertEquals("结算款与质保款之和必须为100%", toastText());
        ((CustomEditTextClearView) review.findViewById(R.id.bxkPercent)).setTextAuto("30");
        ((CustomEditTextClearView) review.findViewById(R.id.yfkPercent)).setTextAuto("3000");
        waitASecond();
        review.findViewById(R.id.sb_submit).performClick();
        assertEquals("预付款比例必须在0-100%！", toastText());
        ((CustomEditTextClearView) review.findViewById(R.id.yfkPercent)).setTextAuto("30");
        waitASecond();
        review.findViewById(R.id.sb_submit).performClick();
        // A valid submit closes the form, and the detail fragment is on top again.
        page(host, BsOpportunityDetailFragment.class);
        JsonObject saved = server.records("reviews").get(0);
        assertEquals("6001", saved.get("opportunityId").getAsString());
        assertEquals("业主自筹", saved.get("amountSource").getAsString());
        // The form's 30 percent is stored as the fraction "0.30".
        assertEquals("0.30", saved.get("advancePayment").getAsString());
        assertEquals("1", saved.get("mulPaymenttype").getAsString());
    }

    /**
     * Holds the server's monitor while tapping. The code's own comment says no request is answered
     * meanwhile, so dbRule is tapped before the dictionaries arrive. There is no assertion: the
     * test passes when the tap throws nothing.
     */
    @Test
    public void preReviewRuleWaitsForItsDictionary() {
        View detail = openDetail();
        synchronized (server) { // the stand-in answers no request meanwhile: the dictionaries are still on their way
            tapRow(detail, "前期评审");
            // The tap is made only once the listener is attached, so it reaches the form's handler
            // rather than a bare view.
            waitUntil("the form's listeners", () -> page(host, PreReviewFragment.class).findViewById(R.id.dbRule).hasOnClickListeners());
            page(host, PreReviewFragment.class).findViewById(R.id.dbRule).performClick();
        }
    }

    @Test
    public void progressIsCombed() {
        View detail = openDetail();
        tapRow(detail, "进展梳理");
        View progress = page(host, ProgressReviewFragment.class);
        // finishContent shows the combing's completeJobContentName that the seed added, which
        // proves the combing detail has loaded.
        waitUntil("the combing's detail", () -> "施工图设计".equals(((CustomEditTextClearView) progress.findViewById(R.id.finishContent)).getTextStringAuto()));
        ((EditText) progress.findViewById(R.id.etDqxmjz)).setText("方案已定，准备投标");
        // The progress text is filled but no colour is checked, so the colour rule fires.
        progress.findViewById(R.id.sb_submit).performClick();
        assertEquals("请选择项目红黄绿！", toastText());
        ((RadioButton) progress.findViewById(R.id.rbG)).setChecked(true);
        waitASecond();
        progress.findViewById(R.id.sb_submit).performClick();
        page(host, BsOpportunityDetailFragment.class);
        JsonObject combing = server.records("combings").get(0);
        assertEquals("方案已定，准备投标", combing.get("projectProgress").getAsString());
        assertEquals(3, combing.get("projectRyg").getAsInt());
        // csBusinessVolume was never typed in the form. It is the seeded "1200" carried through
        // into the saved combing.
        assertEquals("1200", combing.get("csBusinessVolume").getAsString());
    }

    /**
     * Leaves the progress screen while a recorder is running, then runs the clock past the
     * recording limit. The test passes when nothing fails and all requests are answered.
     */
    @Test
    public void recordingEndsWhenTheScreenIsLeft() {
        // The recorder is only checked for once the permission is held.
        shadowOf(app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // Robolectric's AudioRecord reads come from this source. Each read sleeps 20 ms and
        // reports the whole requested size, so reads arrive at a steady pace and are never short.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(20); // a microphone's pace
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that sleep cleared, so the reading thread can
                    // still see the interruption.
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        View detail = openDetail();
        tapRow(detail, "进展梳理");
        View progress = page(host, ProgressReviewFragment.class);
        // The recorder is created asynchronously. Tapping btnZyzbdx before it exists would test
        // nothing.
        waitUntil("the recorder", () -> ((ProgressReviewFragment) top(host)).getRecorder() != null);
        progress.findViewById(R.id.btnZyzbdx).performClick();
        waitASecond();
        // The title's back arrow leaves the screen about a second after the tap on btnZyzbdx.
        progress.findViewById(R.id.iv_title_left).performClick();
        page(host, BsOpportunityDetailFragment.class);
        // Moves the main looper 60 seconds on, so any work the recording scheduled runs after its
        // screen is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the recording's time limit
        waitUntil("the app's requests answered", AppTest::requestsAnswered);
        // Resets the shared AudioRecord source for tests that run later.
        ShadowAudioRecord.clearSource();
    }

    /**
     * Checks both managers backfilled on the instruction sheet, adds a progress note and checks
     * the stored sheet's company, manager id and note.
     */
    @Test
    public void instructionSheetIsIssued() {
        View detail = openDetail();
        tapRow(detail, "指令单");
        View page = page(host, InstructionSheetFragment.class);
        // The managers' names load asynchronously. The project manager's name is asserted only
        // after the company manager's name appears.
        waitUntil("the company's manager", () -> "王总".equals(((CustomEditTextClearView) page.findViewById(R.id.cec_sub_company_manager)).getTextViewString()));
        assertEquals("周八", ((CustomEditTextClearView) page.findViewById(R.id.cec_project_manager)).getTextViewString());
        ((CustomMemoLayout) page.findViewById(R.id.cml_progress_edit)).getEditText().setText("七月进场");
        page.findViewById(R.id.sb_sheet_submit).performClick();
        page(host, BsOpportunityDetailFragment.class);
        // The sheet may reach the server after the detail is back on top, so the test waits for
        // the record before reading index 0.
        waitUntil("the sheet stored", () -> !server.records("assignItems").isEmpty());
        JsonObject sheet = server.records("assignItems").get(0);
        assertEquals("3001", sheet.get("companyId").getAsString());
        // The form shows a name, but the sheet stores the manager as a user id.
        assertEquals("10006", sheet.get("manager").getAsString());
        assertEquals("七月进场", sheet.get("progressDesc").getAsString());
    }

    /**
     * Three rules fire in a fixed order: an empty win path, then no template, then no relation
     * member. After that the plan is valid, and the stored path and its first member are checked.
     */
    @Test
    public void winBidPlanIsSubmitted() {
        View detail = openDetail();
        tapRow(detail, "中标策划");
        View plan = page(host, WinBidPlanningFragment.class);
        plan.findViewById(R.id.sb_submit).performClick();
        assertEquals("项目中标路径不能为空！", toastText());
        ((CustomMemoLayout) plan.findViewById(R.id.cm_win_bidding_loaction)).getEditText().setText("设计先行，关系推进");
        waitASecond();
        plan.findViewById(R.id.sb_submit).performClick();
        assertEquals("请先选择中标模版！", toastText());
        waitASecond();
        plan.findViewById(R.id.cec_win_bid_template).performClick();
        // Picking a template row returns to the plan, which then lists that template's roles.
        waitForText(page(host, WinBidTemplateFragment.class), "关系驱动").performClick();
        page(host, WinBidPlanningFragment.class);
        waitForText(page(host, WinBidPlanningFragment.class), "业主决策人");
        waitASecond();
        plan.findViewById(R.id.sb_submit).performClick();
        assertEquals("请至少维护一个关系数据！", toastText());

        findText(plan, "业主决策人");
        ((View) findText(plan, "业主决策人").getParent()).findViewById(R.id.tvAddRelationMember).performClick();
        View relation = page(host, AddWinBidRelationFragment.class);
        relation.findViewById(R.id.cec_crm_name).performClick();
        // The contact row carries its unit after a dash. Choosing it also fills cec_unit_name,
        // which is asserted below.
        tapRow(page(host, SimpleBeanFragment.class), "钱总-示例地产集团有限公司");
        waitASecond();
        relation.findViewById(R.id.cec_relationship_degree).performClick();
        tapRow(page(host, SimpleBeanFragment.class), "熟悉");
        page(host, AddWinBidRelationFragment.class);
        assertEquals("示例地产集团有限公司", ((CustomEditTextClearView) relation.findViewById(R.id.cec_unit_name)).getTextViewString());
        waitASecond();
        relation.findViewById(R.id.sb_submit).performClick();
        waitForText(page(host, WinBidPlanningFragment.class), "钱总");
        // The score is derived from the one member just added. The exact text "16.00" is checked,
        // with two decimals.
        assertEquals("关系评分：16.00分", ((TextView) plan.findViewById(R.id.tv_relationship_rate)).getText().toString());
        waitASecond();
        plan.findViewById(R.id.sb_submit).performClick();
        page(host, BsOpportunityDetailFragment.class);
        JsonObject path = server.records("winPaths").get(0);
        assertEquals("设计先行，关系推进", path.get("winPathDesc").getAsString());
        JsonObject member = path.getAsJsonArray("csBpmAuditOpportunityWinPathList").get(0).getAsJsonObject();
        // The degree chosen by its label is stored as a dictionary code, and the contact as an id.
        assertEquals("042002", member.get("relationDegree").getAsString());
        assertEquals("8001", member.get("contactFrom").getAsString());
        // The flow-start toast can come after the detail reappears, so it is waited for rather
        // than read at once.
        waitUntil("the flow started", () -> "提交成功，已进入审批流程".equals(toastText()));
    }

    /**
     * First gives up with one refused commit and a retry, then restarts the given-up opportunity.
     * The restart form has its own chain of rules.
     */
    @Test
    public void givenUpOpportunityIsRestarted() {
        View detail = openDetail();
        detail.findViewById(R.id.sb_give_up).performClick();
        View page = page(host, GiveUpFollowFragment.class);
        page.findViewById(R.id.sb_commit).performClick();
        assertEquals("原因不能为空！", toastText());
        ((CustomMemoLayout) page.findViewById(R.id.cml_give_up_follow)).getEditText().setText("业主改选其他单位");
        // Taking the opportunity out of the server's records makes the commit fail. The refusal
        // must leave sb_commit enabled. The record is then put back at index 0, where later reads
        // expect it.
        JsonObject opportunity = server.records("opportunities").remove(0); // a refusal leaves the commit open for a retry
        waitASecond();
        page.findViewById(R.id.sb_commit).performClick();
        waitUntil("the refusal", () -> "商机不存在".equals(toastText()));
        assertTrue(page.findViewById(R.id.sb_commit).isEnabled());
        server.records("opportunities").add(0, opportunity);
        waitASecond();
        page.findViewById(R.id.sb_commit).performClick();
        page(host, BsOpportunityDetailFragment.class);
        // The restart button shows only once the give-up has gone through.
        waitUntil("the restart button", () -> detail.findViewById(R.id.sb_restart).getVisibility() == View.VISIBLE);
        assertEquals("已放弃跟进", toastText());
        assertEquals("业主改选其他单位", server.records("opportunities").get(0).get("cancelReason").getAsString());

        waitASecond();
        detail.findViewById(R.id.sb_restart).performClick();
        View restart = page(host, RestartBusinessOppoFragment.class);
        // The restart form backfills the business range from the opportunity.
        assertEquals("公共建筑装饰", ((CustomEditTextClearView) restart.findViewById(R.id.cec_bs_range)).getTextViewString());
        // The restart form checks its rules in order: reason, then business-card photo, then
        // undertaking company.
        restart.findViewById(R.id.sb_submit).performClick();
        assertEquals("重启原因不能为空！", toastText());
        waitASecond();
        restart.findViewById(R.id.cec_bidding_mode).performClick();
        tapRow(page(host, SimpleBeanFragment.class), "公开招标");
        page(host, RestartBusinessOppoFragment.class);
        ((CustomMemoLayout) restart.findViewById(R.id.cm_restart_resaon)).getEditText().setText("业主重新招标");
        waitASecond();
        restart.findViewById(R.id.cec_crm_contact).performClick();
        tapRow(page(host, SimpleBeanFragment.class), "钱总");
        page(host, RestartBusinessOppoFragment.class);
        waitASecond();
        restart.findViewById(R.id.sb_submit).performClick();
        assertEquals("名片不能为空！", toastText());
        // Supplies the business-card photo through psrv_business, which clears the second rule.
        attachPhoto(host, restart.findViewById(R.id.psrv_business));
        waitASecond();
        restart.findViewById(R.id.sb_submit).performClick();
        assertEquals("承接公司不能为空！", toastText());
        waitASecond();
        restart.findViewById(R.id.cec_undertaking_company).performClick();
        tapRow(page(host, SimpleBeanFragment.class), "华东装饰分公司");
        page(host, RestartBusinessOppoFragment.class);
        ((CustomEditTextClearView) restart.findViewById(R.id.cec_bs_volume)).getEditText().setText("1300");
        waitASecond();
        restart.findViewById(R.id.cec_pre_tender_date).performClick();
        // Idling lets the date dialog show, so getLatestDialog returns it and not an older dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitASecond();
        restart.findViewById(R.id.cec_performance_split).performClick();
        View split = page(host, PrePerformantceSplitFragment.class);
        // The split page loads with the principal holding the whole 100 share. Submitting it
        // unchanged returns to the restart form.
        waitUntil("the principal's share", () -> "100".equals(((CustomEditTextClearView) split.findViewById(R.id.cec_principal_percent)).getEditTextString()));
        split.findViewById(R.id.sb_submit_performance).performClick();
        page(host, RestartBusinessOppoFragment.class);
        waitASecond();
        restart.findViewById(R.id.sb_submit).performClick();
        page(host, BsOpportunityDetailFragment.class);
        assertEquals("商机已重启", toastText());
        assertEquals("业主重新招标", server.records("opportunities").get(0).get("restartReason").getAsString());
    }

    /** Logs in, opens the 营销 page and, through its bridge as the page does, opportunity 6001's detail. */
    private View openDetail() {
        // The opportunity is opened by id together with its code. Every page() call that follows
        // reads the host assigned here.
        host = Marketing.openOpportunity("6001", "SJ2024050001");
        return page(host, BsOpportunityDetailFragment.class);
    }
}
