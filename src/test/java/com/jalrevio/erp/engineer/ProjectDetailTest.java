/*
 * Opens a project's detail page and checks its seven tabs, the operations menu entries and the tab
 * chosen on opening: the first tab for a team-manage user, and the audit tab for the second
 * project's role.
 */
package com.jalrevio.erp.engineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.EngineerDetailFragment;
import com.jalrevio.erp.utils.SpUtil;

import org.junit.Test;

/** A project row opens the project's tabs and operations menu; the team-manage role picks the tab. */
public class ProjectDetailTest extends EngineerAppTest {

    @Test
    public void projectOpensWithItsTabsAndOperationsMenu() {
        EngineerHomeActivity project = openProject("浦东花园一期");
        for (String tab : new String[]{"任务", "质量", "安全", "班组", "资金", "审计", "概览"}) assertNotNull(tab, findText(root(project), tab));
        // The flag is set once the auth answer is stored, so the pager's position is read only
        // after that.
        waitUntil("the team-manage auth", () -> "1".equals(SpUtil.get("IS_AUTH_WORKER_TEAM", "")));
        EngineerDetailFragment detail = fragment(project, EngineerDetailFragment.class);
        // With the team-manage flag set, the pager stays on index 0, the task tab.
        assertEquals(0, ((ViewPager) detail.getView().findViewById(R.id.vp_father)).getCurrentItem());

        click(detail.getView().findViewById(R.id.iv_title_right));
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        assertNotNull(findText(menu.getContentView(), "违章处罚"));
        assertNotNull(findText(menu.getContentView(), "维修跟踪"));
    }

    @Test
    public void theRoleSelectsItsTab() {
        EngineerHomeActivity project = openProject("滨江小学改造"); // role 5: the audit tab
        ViewPager pager = fragment(project, EngineerDetailFragment.class).getView().findViewById(R.id.vp_father);
        // Index 5 is the sixth tab, 审计, in the order listed above.
        waitUntil("the audit tab", () -> pager.getCurrentItem() == 5);
    }
}
