/*
 * Tests the projects list screen: the seeded rows, the status filter sheet applied or closed, the
 * keyword search page and the map page. Each test starts from openProjects and reaches its pages
 * through the list fragment's view.
 */
package com.jalrevio.erp.engineer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.EngineerHomeFragment;
import com.jalrevio.erp.engineer.fragment.EngineerLKMapFragment;
import com.jalrevio.erp.engineer.fragment.EngineerSearchFragment;
import com.jalrevio.erp.main.activity.HomeActivity;
import com.jalrevio.erp.testing.AppTest;
import com.jalrevio.erp.widget.CustomEditTextClearView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The 2080 project list, its search, its filter and the map page. */
public class ProjectListTest extends EngineerAppTest {

    @Test
    public void listShowsSeededProjectsAndFilterNarrowsIt() {
        HomeActivity home = openProjects();
        View list = fragment(home, EngineerHomeFragment.class).getView();
        waitUntil("all rows", () -> findText(list, "朝阳商务中心") != null && findText(list, "滨江小学改造") != null);
        assertNull(findText(list, "虹桥物流园")); // another user's project

        click(list.findViewById(R.id.tv_filter));
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(findText(sheet.getWindow().getDecorView(), "在建"));
        click(sheet.findViewById(R.id.btn_apply));
        // Applying the 在建 status drops the other rows and keeps 浦东花园一期; the wait covers the
        // reload.
        waitUntil("the filtered list", () -> findText(list, "朝阳商务中心") == null && findText(list, "浦东花园一期") != null);
        assertNotNull(findText(list, "浦东花园一期"));
        assertNull(findText(list, "滨江小学改造"));
    }

    @Test
    public void aFilterClosedWithoutApplyIsNotSent() {
        HomeActivity home = openProjects();
        View list = fragment(home, EngineerHomeFragment.class).getView();
        waitUntil("all rows", () -> findText(list, "朝阳商务中心") != null);
        click(list.findViewById(R.id.tv_filter));
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(findText(sheet.getWindow().getDecorView(), "在建"));
        // The chosen status is dropped on closing, so reopening and applying the sheet sends no
        // status and the full list returns.
        click(sheet.findViewById(R.id.iv_city_close)); // closed without Apply

        click(list.findViewById(R.id.tv_filter));
        // The sheet reference from the first opening is reused, which needs the filter button to
        // show the same dialog again.
        click(sheet.findViewById(R.id.btn_apply));
        // Waits on AppTest.requestsAnswered so the reload's reply is in before the row is checked.
        waitUntil("the list reloaded", AppTest::requestsAnswered);
        assertNotNull(findText(list, "朝阳商务中心"));
    }

    @Test
    public void searchNarrowsTheListAndAnEmptyKeywordIsRefused() {
        HomeActivity home = openProjects();
        click(fragment(home, EngineerHomeFragment.class).getView().findViewById(R.id.cec_project_search));
        EngineerSearchFragment search = waitFragment(home, EngineerSearchFragment.class);
        EditText keyword = ((CustomEditTextClearView) search.getView().findViewById(R.id.et_key_word)).getEditText();

        // Enter on an empty keyword is refused with a toast instead of starting a search.
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil("the refusal", () -> "请输入关键字".equals(toast()));

        keyword.setText("朝阳");
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil("the found project", () -> findText(search.getView(), "朝阳商务中心") != null);
        // The search for 朝阳 lists only the matching projects.
        assertNull(findText(search.getView(), "浦东花园一期"));
    }

    @Test
    public void mapPageOpens() {
        HomeActivity home = openProjects();
        click(fragment(home, EngineerHomeFragment.class).getView().findViewById(R.id.btn_toggle_map));
        // The map page counts as open once its WebView is in the layout.
        assertNotNull(waitFragment(home, EngineerLKMapFragment.class).getView().findViewById(R.id.webView));
    }
}
