/*
 * Drives the opportunity detail's collaboration modules for opportunity 6002 under Robolectric:
 * internal coordination, members with performance split, follow-up records and the restart flow's
 * pre-split. Navigation is followed through the fragmentation library's top fragment: `top(a,
 * cls)` waits until that class is on top with a view, so each call both returns the page and
 * checks that a tap led there or back there. Taps go through `tap`, spaced at least 1100 ms apart
 * by a static time and followed by idling the main looper; `tapRow` climbs from a text to its
 * RecyclerView row. Results are checked against server records found by opportunity id.
 */
package com.jalrevio.erp.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment;
import com.jalrevio.erp.market.fragment.BsOpportunityDetailFragment;
import com.jalrevio.erp.market.fragment.BusinessMemberEditFragment;
import com.jalrevio.erp.market.fragment.BusinessMemberShowFragment;
import com.jalrevio.erp.market.fragment.ClueOppoFollowerCreateFragment;
import com.jalrevio.erp.market.fragment.ClueOppoFollowerHistoryFragment;
import com.jalrevio.erp.market.fragment.InternalCoordinateEditFragment;
import com.jalrevio.erp.market.fragment.InternalCoordinateShowFragment;
import com.jalrevio.erp.market.fragment.PerformanceSplitFragment;
import com.jalrevio.erp.market.fragment.PrePerformantceSplitFragment;
import com.jalrevio.erp.market.fragment.RestartBusinessOppoFragment;
import com.jalrevio.erp.testing.AppTest;
import com.jalrevio.erp.testing.Marketing;
import com.jalrevio.erp.widget.CustomEditTextClearView;
import com.jalrevio.erp.widget.CustomMemoLayout;

import me.yokeyword.fragmentation.SupportHelper;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Second part: the opportunity detail's 内部协同, 商机成员 with 业绩分割, and 跟进记录. */
@Config(qualifiers = "w400dp-h1600dp") // room for the detail's module grid
public class OpportunityTeamTest extends AppTest {

    @Override
    protected JsonObject seed() {
        // Starts from the marketing seed set plus this class's team records.
        return seeds("market", "market-opportunity-team");
    }

    @Test
    public void internalCoordinationShowsAndSavesTheSuggestedBuilder() {
        FragmentActivity detail = openOpportunity();
        module(detail, "内部协同");
        InternalCoordinateShowFragment show = top(detail, InternalCoordinateShowFragment.class);
        waitUntil("the suggested department", () -> findText(show.requireView(), "投标一部") != null);
        // Clicked directly, without tap's spacing or looper idle; the next line waits for the edit
        // page.
        show.requireView().findViewById(R.id.tv_right_label).performClick();
        InternalCoordinateEditFragment edit = top(detail, InternalCoordinateEditFragment.class);
        waitUntil("the loaded suggestion", () -> findText(edit.requireView(), "华东装饰分公司") != null);
        // Choosing staff before a construction branch is refused with the "select the construction
        // branch first" toast.
        tap(edit.requireView().findViewById(R.id.cec_construct_staff));
        assertEquals("请先选择施工分公司", toastText());
        tap(edit.requireView().findViewById(R.id.cec_construct_company));
        // Picking a branch from the option list closes it; the next line waits until the edit page
        // is back on top.
        tapRow(top(detail, SimpleBeanFragment.class).requireView(), "华南装饰分公司");
        top(detail, InternalCoordinateEditFragment.class);
        tap(edit.requireView().findViewById(R.id.sb_coordinate_save));
        // The saved record gets branch 3002, while the suggested bid department 3101 stays as
        // seeded.
        waitUntil("the saved suggestion", () -> "3002".equals(opportunity("6002").get("suggestBuildFiliale").getAsString()));
        assertEquals("3101", opportunity("6002").get("suggestBidDept").getAsString());
        // After the save the show page is on top again.
        top(detail, InternalCoordinateShowFragment.class);
    }

    @Test
    public void membersAreAddedSavedAndDeleted() {
        FragmentActivity detail = openOpportunity();
        module(detail, "商机成员");
        BusinessMemberShowFragment show = top(detail, BusinessMemberShowFragment.class);
        waitUntil("the members", () -> findText(show.requireView(), "张三（工程管理部）") != null);
        // The second right label opens member editing; the first opens the performance split.
        tap(show.requireView().findViewById(R.id.tv_right_label_two));
        BusinessMemberEditFragment edit = top(detail, BusinessMemberEditFragment.class);
        View list = edit.requireView().findViewById(R.id.rcv_business_member_edit);
        waitUntil("the add row", () -> findText(list, "添加成员") != null);
        tap(findText(list, "添加成员"));
        tapRow(top(detail, SimpleBeanFragment.class).requireView(), "周八（市场营销部）");
        top(detail, BusinessMemberEditFragment.class);
        tap(edit.requireView().findViewById(R.id.sb_save_business_member));
        // Identity with the first show fragment means the edit page was popped, not a new list
        // pushed.
        waitUntil("the member list again", () -> top(detail) == show && findText(show.requireView(), "周八（市场营销部）") != null);
        // The seeded member plus the one just added.
        assertEquals(2, members("6002").size());

        // a saved member other than the principal can be deleted from the edit page
        tap(show.requireView().findViewById(R.id.tv_right_label_two));
        BusinessMemberEditFragment again = top(detail, BusinessMemberEditFragment.class);
        waitUntil("the rows", () -> findText(again.requireView(), "周八（市场营销部）") != null);
        // The delete icon sits in the same parent as the member's name text.
        tap(((View) findText(again.requireView(), "周八（市场营销部）").getParent()).findViewById(R.id.iv_delete));
        waitUntil("the member deleted", () -> members("6002").size() == 1);
        // Only member 10001, the principal, remains.
        assertEquals("10001", members("6002").get(0).get("opportunityMember").getAsString());
    }

    @Test
    public void performanceSplitMustAddUpToAHundred() {
        // A third member is added to the stored split before opening, which is why three rows are
        // awaited below.
        storedSplit("6002").getAsJsonArray("details").add(com.google.gson.JsonParser.parseString(
                "{\"memberId\": \"10007\", \"memberType\": 18115, \"memberName\": \"孙九\", \"orgName\": \"市场营销部\","
                + " \"achievementPercentShow\": \"33.3\", \"costPercentShow\": \"0\", \"memberDuty\": \"商务\"}"));
        FragmentActivity detail = openOpportunity();
        module(detail, "商机成员");
        tap(top(detail, BusinessMemberShowFragment.class).requireView().findViewById(R.id.tv_right_label));
        PerformanceSplitFragment split = top(detail, PerformanceSplitFragment.class);
        androidx.recyclerview.widget.RecyclerView rows = split.requireView().findViewById(R.id.rcv_performance_split);
        waitUntil("the split rows", () -> rows.getChildCount() == 3);
        View principal = rows.getChildAt(0).findViewById(R.id.cbMainSaleman);
        tap(principal); // the principal's switch off: nobody leads
        // With the principal switch off the submit is refused with "please choose a principal".
        tap(split.requireView().findViewById(R.id.sb_submit_performance));
        assertEquals("请选择负责人", toastText());
        // The second tap turns the principal back on.
        tap(principal);

        // With row 1 at 20 the shares no longer total 100, so the submit is refused.
        percent(rows, 1, "20");
        tap(split.requireView().findViewById(R.id.sb_submit_performance));
        assertEquals("分配比例必须为100%", toastText());

        percent(rows, 0, "33.4");
        percent(rows, 1, "33.3"); // 33.4 + 33.3 + 33.3 adds up to 99.99999999999999 as doubles
        // The test expects this floating-point total to be accepted, so the split returns to the
        // members page.
        tap(split.requireView().findViewById(R.id.sb_submit_performance));
        waitUntil("back on the members", () -> top(detail) instanceof BusinessMemberShowFragment);
        JsonObject saved = storedSplit("6002");
        // Delta 0: the stored shares must be exactly the typed values.
        assertEquals(33.4, saved.getAsJsonArray("details").get(0).getAsJsonObject().get("achievementPercentShow").getAsDouble(), 0);
        assertEquals(33.3, saved.getAsJsonArray("details").get(1).getAsJsonObject().get("achievementPercentShow").getAsDouble(), 0);
    }

    @Test
    public void followUpIsRecordedAndListedInTheHistory() {
        FragmentActivity detail = openOpportunity();
        module(detail, "跟进记录");
        ClueOppoFollowerCreateFragment create = top(detail, ClueOppoFollowerCreateFragment.class);
        View page = create.requireView();
        // Submitting the empty form first reports the missing follow-up method.
        tap(page.findViewById(R.id.sb_clue_follower_create));
        assertEquals("请选择跟进方式", toastText());

        tap(page.findViewById(R.id.cec_follower_method));
        // The method list is an AlertDialog; item 1 is clicked without a view.
        waitUntil("the methods", () -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        tap(page.findViewById(R.id.cec_follower_date));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so the month argument 4 shows as 05 in the
        // history check below.
        date.updateDate(2024, 4, 8);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        tap(page.findViewById(R.id.cec_follower_contact));
        // The contact picked here is stored as contact 8101.
        tapRow(top(detail, SimpleBeanFragment.class).requireView(), "钱总-示例地产集团有限公司");
        top(detail, ClueOppoFollowerCreateFragment.class);
        tap(page.findViewById(R.id.sb_clue_follower_create));
        // With method, date and contact set, the missing content is reported next.
        assertEquals("请输入跟进内容", toastText());

        ((CustomMemoLayout) page.findViewById(R.id.cml_follower_info)).getEditText().setText("约定下周现场踏勘");
        tap(page.findViewById(R.id.sb_clue_follower_create));
        // A saved follow-up returns to the detail page.
        waitUntil("back on the detail", () -> top(detail) instanceof BsOpportunityDetailFragment);
        JsonObject record = server.records("followRecords").stream()
                .filter(r -> "约定下周现场踏勘".equals(r.get("followContent").getAsString())).findFirst().get();
        assertEquals("6002", record.get("opportunityId").getAsString());
        assertEquals("8101", record.get("contactId").getAsString());

        module(detail, "跟进记录");
        // The create page's right label opens the history.
        tap(top(detail, ClueOppoFollowerCreateFragment.class).requireView().findViewById(R.id.tv_right_label));
        View history = top(detail, ClueOppoFollowerHistoryFragment.class).requireView();
        // dump renders the history's views as text; the new record and the seeded 确认投标时间 record
        // must both be listed.
        waitUntil("the new follow-up listed", () -> dump(history).contains("约定下周现场踏勘") && dump(history).contains("确认投标时间"));
        // The dump is the failure message, so a mismatch shows what the page held; the name and
        // method are joined by three spaces.
        assertTrue(dump(history), dump(history).contains("\"张三   电话\""));
        assertTrue(dump(history), dump(history).contains("\"2024-05-08\""));
    }

    @Test
    public void restartsPreSplitMustAddUpToAHundred() {
        FragmentActivity detail = openOpportunity();
        View restartButton = top(detail, BsOpportunityDetailFragment.class).requireView().findViewById(R.id.sb_restart);
        // The restart button appears only after the detail has loaded.
        waitUntil("the restart button", () -> restartButton.getVisibility() == View.VISIBLE);
        tap(restartButton);
        View restart = top(detail, RestartBusinessOppoFragment.class).requireView();
        tap(restart.findViewById(R.id.cec_performance_split));
        PrePerformantceSplitFragment split = top(detail, PrePerformantceSplitFragment.class);
        CustomEditTextClearView principal = split.requireView().findViewById(R.id.cec_principal_percent);
        // The principal's share starts at 100.
        waitUntil("the principal's default share", () -> "100".equals(principal.getEditTextString()));
        // A lone "." is turned into "0." by the field.
        principal.getEditText().setText(".");
        assertEquals("0.", principal.getEditTextString());
        principal.getEditText().setText("80");
        // 80 alone gives the "performance shares must total 100%" toast.
        tap(split.requireView().findViewById(R.id.sb_submit_performance));
        assertEquals("业绩比例合计必须为100%！", toastText());

        principal.getEditText().setText("100");
        // With 100 the split closes and the restart page shows the summary as name(100%).
        tap(split.requireView().findViewById(R.id.sb_submit_performance));
        top(detail, RestartBusinessOppoFragment.class);
        assertEquals("张三(100%)", ((CustomEditTextClearView) restart.findViewById(R.id.cec_performance_split)).getTextViewString());
    }

    /** Types a performance percent into a split row, as the field takes focus first. */
    private static void percent(androidx.recyclerview.widget.RecyclerView rows, int row, String value) {
        android.widget.EditText field = rows.getChildAt(row).findViewById(R.id.etPerformance);
        // Focus is requested before the text is set, as a tap on the field would do.
        field.requestFocus();
        field.setText(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject storedSplit(String opportunityId) {
        // get() throws if the opportunity has no split record.
        return server.records("performanceSplits").stream().filter(r -> opportunityId.equals(r.get("opportunityId").getAsString())).findFirst().get();
    }

    private java.util.List<JsonObject> members(String opportunityId) {
        // All member records of the opportunity, in stored order.
        return server.records("opportunityMembers").stream().filter(m -> opportunityId.equals(m.get("opportunityId").getAsString()))
                .collect(java.util.stream.Collectors.toList());
    }

    private JsonObject opportunity(String id) {
        return server.records("opportunities").stream().filter(o -> id.equals(o.get("opportunityId").getAsString())).findFirst().get();
    }

    /**
     * Static, so spacing holds across this class's tests; 0 means the first tap is immediate.
     */
    private static long lastTap;

    /** A tap; the app's throttled listeners take one tap a second (wall-clock time), so taps are spaced. */
    private static void tap(View v) {
        // Unlike OpportunityInfoTest's click, no shown or enabled check is made.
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
        // Opens opportunity 6002, the record this class's assertions read.
        return Marketing.openOpportunity("6002", "SJ2024050002");
    }

    /** A tap on a tile of the detail's module grid. */
    private static void module(FragmentActivity detail, String title) {
        // The detail page must be on top; its grid tiles are RecyclerView rows.
        tapRow(top(detail, BsOpportunityDetailFragment.class).requireView(), title);
    }

    private static Fragment top(FragmentActivity a) {
        // Casts whatever is on top; the result may be null.
        return (Fragment) SupportHelper.getTopFragment(a.getSupportFragmentManager());
    }

    private static <T extends Fragment> T top(FragmentActivity a, Class<T> cls) {
        // Both the class and a created view are required, so callers can use requireView() at
        // once.
        waitUntil(cls.getSimpleName(), () -> cls.isInstance(SupportHelper.getTopFragment(a.getSupportFragmentManager()))
                && ((Fragment) SupportHelper.getTopFragment(a.getSupportFragmentManager())).getView() != null);
        return cls.cast(SupportHelper.getTopFragment(a.getSupportFragmentManager()));
    }
}
