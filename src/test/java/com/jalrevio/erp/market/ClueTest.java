package com.jalrevio.erp.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.jalrevio.erp.R;
import com.jalrevio.erp.market.fragment.ApplyCooperationFragment;
import com.jalrevio.erp.market.fragment.ClueCheckFragment;
import com.jalrevio.erp.market.fragment.ClueCheckResultFragment;
import com.jalrevio.erp.market.fragment.BsOpportunityDetailFragment;
import com.jalrevio.erp.market.fragment.ClueDetailFragment;
import com.jalrevio.erp.widget.CustomEditTextClearView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment;

/** Issue 11, jobs H1–H5: the clue side of the marketing page. */
public class ClueTest extends MarketTest {

    /** H1: the three pools from the stand-in, a public clue's detail, starred on the stand-in. */
    @Test
    public void poolsListTheirCluesAndAPublicClueIsStarred() {
        View root = openMarket();
        View tabs = root.findViewById(R.id.ll_clue_tab_container);
        waitUntil("the private pool", () -> findText(root, "示例广场精装修工程") != null);
        tap(findPart(tabs, "下属"));
        waitUntil("the subordinate's clue", () -> findText(root, "科创园办公楼装饰") != null);
        tap(findPart(tabs, "公海"));
        tapText(root, "滨江酒店改造项目");
        View detail = waitTop(ClueDetailFragment.class).getView();
        waitUntil("the clue's detail", () -> findText(detail, "XS2024050002") != null);
        tap(detail.findViewById(R.id.sb_clue_detail_start));
        waitUntil("the star on the stand-in", () -> clue("9002").get("isStar").getAsInt() == 1);
        assertEquals("已关注", ((android.widget.TextView) detail.findViewById(R.id.sb_clue_detail_start)).getText().toString());
    }

    /** H6 (its entry): a private clue's detail lists its opportunity, which opens with the stand-in's base info. */
    @Test
    public void aClueOpportunityOpensItsDetail() {
        View root = openMarket();
        tapText(root, "示例广场精装修工程");
        View detail = waitTop(ClueDetailFragment.class).getView();
        waitUntil("the clue's opportunity", () -> detail.findViewById(R.id.tvScopeName) != null);
        View oppo = detail.findViewById(R.id.tvScopeName);
        while (!(oppo.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) oppo = (View) oppo.getParent();
        tap(oppo);
        View page = waitTop(BsOpportunityDetailFragment.class).getView();
        waitUntil("the opportunity's base info", () -> findText(page, "SJ2024050001") != null);
        assertEquals("张三", ((android.widget.TextView) page.findViewById(R.id.tv_oppo_owner)).getText().toString());
    }

    /** H2: the duplicate check needs an area and one of three elements, lists the matches, and asks a match's holder for cooperation. */
    @Test
    public void duplicateCheckListsMatchesAndAsksForCooperation() {
        View root = openMarket();
        waitUntil("the clue tabs", () -> findPart(root.findViewById(R.id.ll_clue_tab_container), "私海") != null);
        tap(root.findViewById(R.id.sb_quick_register_clue));
        View check = waitTop(ClueCheckFragment.class).getView();
        tap(check.findViewById(R.id.sb_check));
        assertEquals("地区不能为空！", toast());
        waitUntil("the area picker", () -> {
            tap(check.findViewById(R.id.cec_city_area));
            return ShadowDialog.getLatestDialog() != null && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "城市选择") != null;
        });
        tap((View) findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        tapUntil(check.findViewById(R.id.sb_check), "the three elements' message", () -> "三要素至少输入一个！".equals(toast()));
        assertFalse(server.requests().contains("/api/checkDuplicateClues"));
        ((CustomEditTextClearView) check.findViewById(R.id.cec_project_name)).getEditText().setText("科创园");
        tapUntil(check.findViewById(R.id.sb_check), "the check's result", () -> top() instanceof ClueCheckResultFragment);
        View result = waitTop(ClueCheckResultFragment.class).getView();
        tap(row(result, "科创园办公楼装饰").findViewById(R.id.clueClaim));
        View apply = waitTop(ApplyCooperationFragment.class).getView();
        tap(apply.findViewById(R.id.sb_commit));
        assertEquals("合作理由不能为空！", toast());
        ((android.widget.EditText) apply.findViewById(R.id.et_advice)).setText("同区域项目，申请共同跟进");
        tapUntil(apply.findViewById(R.id.sb_commit), "the request", () -> server.requests().contains("/api/applyClueCooperation"));
        waitUntil("the request on the stand-in", () -> !server.records("cooperations").isEmpty() && !server.records("billFlows").isEmpty());
        assertEquals("9003", server.records("cooperations").get(0).get("marketClueId").getAsString());
    }

    /** H3: a clue to allocate is invalidated with a reason, another allocated to 李四; each reaches the stand-in. */
    @Test
    public void cluesToAllocateAreInvalidatedAndAllocated() {
        View root = openMarket();
        waitUntil("the private pool", () -> findText(root, "示例广场精装修工程") != null);
        tap(findPart(root.findViewById(R.id.ll_clue_tab_container), "待分配"));
        View row = row(root, "社区医院内装项目");
        waitUntil("the reasons", () -> server.requests().stream().filter("/api/getClueTags"::equals).count() >= 3);
        long replied = System.currentTimeMillis() + 500;
        waitUntil("their reply", () -> System.currentTimeMillis() > replied); // the dialog reads the reasons once, when first opened
        tap(row.findViewById(R.id.tv_clue_publicClue));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(dialog.findViewById(R.id.btn));
        assertEquals("请选择原因", toast());
        assertFalse(server.requests().contains("/api/submitDistributeClue"));
        tapText(dialog, "重复线索");
        tap(dialog.findViewById(R.id.btn));
        waitUntil("the clue made invalid", () -> "invalid".equals(clue("9004").get("pool").getAsString()));

        tap(row(root, "实验学校教学楼装修").findViewById(R.id.tv_clue_distribution));
        View valid = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(valid.findViewById(R.id.btn));
        assertEquals("请选择跟进人", toast());
        tap(valid.findViewById(R.id.tv_linkman));
        View search = waitTop(SearchRecyclerviewFragment.class).getView();
        android.widget.EditText name = ((CustomEditTextClearView) search.findViewById(R.id.et_map_input)).getEditText();
        name.setText("李四");
        name.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        tapText(search, "李四(市场营销部)");
        waitUntil("the dialog again", () -> ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.btn));
        waitUntil("the clue allocated", () -> "10002".equals(clue("9005").get("holderId").getAsString()));
        waitUntil("the task for 李四", () -> !server.records("billFlows").isEmpty());
    }

    private JsonObject clue(String id) {
        for (JsonObject c : server.records("clues")) if (id.equals(c.get("csId").getAsString())) return c;
        return null;
    }
}
