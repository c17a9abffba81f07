/*
 * Drives the home feed through the HomeAppTest helpers. openFeed gives the information-flow
 * fragment, taps go through the real views, and waitUntil polls until replies from the server have
 * reached the screen. server.records shows what the server stored. The first test checks the
 * unread counts, the cover banner, a tab round trip, a like and a not-interested removal. The
 * second walks the feedback page from its empty-text rule to a sent feedback. Items are found by
 * title through row and findText, so both tests depend on the titles and ids 501 and 502 in the
 * feed's data.
 */
package com.jalrevio.erp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.jalrevio.erp.R;
import com.jalrevio.erp.main.fragment.FLowAdviceFragment;
import com.jalrevio.erp.main.fragment.InformationFlowFragment;

import org.junit.Test;

/** The home feed shows the stand-in's menus, banners, information flow and unread counts; likes reach it. */
public class HomeFeedTest extends HomeAppTest {

    @Test
    public void feedShowsMenusCountsAndListAndLikesReachTheServer() {
        InformationFlowFragment flow = openFeed();
        View root = flow.requireView();
        // 待办 counts erp + bs + gs waiting items (2); the bell counts the unread messages (3)
        waitUntil("the bell's count", () -> "3".contentEquals(((TextView) root.findViewById(R.id.tv_new_message_count)).getText()));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_new_message_count).getVisibility());
        assertNotNull(root.findViewById(R.id.banner_home).findViewById(R.id.img_home_cover));
        // the counts come back with each return to the feed's tab
        click(home.findViewById(R.id.tab_data));
        click(home.findViewById(R.id.tab_main));
        // The menu's badge is read from the row found by its label, so this breaks if the 待办 row
        // is renamed or its badge id changes.
        waitUntil("the menu's count", () -> "2".contentEquals(((TextView) row(root, "待办").findViewById(R.id.tv_menu_unread_num)).getText()));

        // The label is a text view nested two levels inside the clickable tab, so the tap goes to
        // its grandparent.
        click((View) findText(root, "推荐").getParent().getParent()); // Flyco's tab view
        waitUntil("the recommended items", () -> row(root, "公司三季度经营情况通报") != null);
        click(row(root, "公司三季度经营情况通报").findViewById(R.id.tv_like_num));
        // The like is first checked on the server, then the row's count is polled, since the view
        // updates after the request returns.
        waitUntil("the like", () -> server.records("infoLikes").size() == 1);
        waitUntil("the count", () -> "13".contentEquals(((TextView) row(root, "公司三季度经营情况通报").findViewById(R.id.tv_like_num)).getText()));
        // The stored like carries the tapped item's id 501, read from the first infoLikes record.
        assertEquals("501", server.records("infoLikes").get(0).get("id").getAsString());

        click(row(root, "安全生产月活动启动").findViewById(R.id.ll_dry_goods));
        // getLatestDialog returns the most recently created dialog, which here is the item's menu
        // opened by the ll_dry_goods tap.
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ll_no_interest));
        waitUntil("not interested", () -> server.records("infoIndifferent").size() == 1);
        assertEquals("502", server.records("infoIndifferent").get(0).get("messageId").getAsString());
        // Once the not-interested request is stored, the row has left the list, so row returns
        // null.
        assertNull(row(root, "安全生产月活动启动"));
    }

    @Test
    public void feedbackOnAnItemNeedsTextAndReachesTheServer() throws InterruptedException {
        View root = openFeed().requireView();
        click((View) findText(root, "推荐").getParent().getParent());
        waitUntil("the recommended items", () -> row(root, "安全生产月活动启动") != null);
        click(row(root, "安全生产月活动启动").findViewById(R.id.ll_dry_goods));
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.rl_feedback));
        FLowAdviceFragment advice = find(home.getSupportFragmentManager(), FLowAdviceFragment.class);
        // The wait keeps polling until the page's view exists and holds the commit button;
        // requireView below would throw before then.
        waitUntil("the feedback page", () -> advice != null && advice.getView() != null && advice.getView().findViewById(R.id.btn_commit) != null);
        View page = advice.requireView();

        // With an empty advice field, commit only shows the toast checked next and sends nothing.
        click(page.findViewById(R.id.btn_commit));
        assertEquals("问题与建议不能为空！", toast());
        ((TextView) page.findViewById(R.id.et_advice)).setText("推荐内容与我的岗位无关");
        Thread.sleep(1000); // the button takes one tap a second
        click(page.findViewById(R.id.btn_commit));
        waitUntil("the feedback", () -> server.records("infoFeedback").size() == 1);
        waitUntil("the server's reply", () -> "反馈成功，感谢您的反馈".equals(toast()));
    }
}
