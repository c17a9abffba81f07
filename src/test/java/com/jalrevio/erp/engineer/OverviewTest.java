/*
 * Tests the project overview tab and the pages reached from it, each driven through the UI and
 * checked against the fake server's records. The overview helper opens the 概览 tab and waits for
 * the seeded address, so callers get a view whose links are ready. The tests then visit one page
 * at a time and press back to return before following the next link.
 */
package com.jalrevio.erp.engineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.EngineerDetailFragment;
import com.jalrevio.erp.engineer.fragment.OverViewStaffFragment;
import com.jalrevio.erp.engineer.fragment.overview.ContractInformationFragment;
import com.jalrevio.erp.engineer.fragment.overview.ProjectEditLocationFragment;
import com.jalrevio.erp.engineer.fragment.overview.ProjectOverViewNewFragment;
import com.jalrevio.erp.engineer.fragment.overview.RewardInformationFragment;
import com.jalrevio.erp.engineer.fragment.overview.SalesInformationFragment;
import com.jalrevio.erp.engineer.fragment.overview.UploadProjectPictureFragment;
import com.jalrevio.erp.widget.CustomEditTextClearView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The project overview and its pages: staff, contract, awards, sales, photos, address. */
public class OverviewTest extends EngineerAppTest {

    private View overview(EngineerHomeActivity project) {
        clickTab(project, "概览");
        View overview = waitFragment(project, ProjectOverViewNewFragment.class).getView();
        waitUntil("the overview", () -> findText(overview, "上海市浦东新区示例路1号") != null);
        return overview;
    }

    @Test
    public void overviewAndItsInformationPages() {
        EngineerHomeActivity project = openProject("浦东花园一期");
        View overview = overview(project);

        click(overview.findViewById(R.id.tv_project_stuff));
        View staff = waitFragment(project, OverViewStaffFragment.class).getView();
        waitUntil("the staff", () -> findText(staff, "钱七") != null);
        // Back returns to the overview, so the next link is clicked on the same overview view kept
        // above.
        project.onBackPressed();
        click(overview.findViewById(R.id.tv_project_contract));
        View contract = waitFragment(project, ContractInformationFragment.class).getView();
        waitUntil("the contract", () -> findText(contract, "浦东花园一期施工总承包合同") != null);
        project.onBackPressed();
        click(overview.findViewById(R.id.tv_project_reward));
        View awards = waitFragment(project, RewardInformationFragment.class).getView();
        androidx.recyclerview.widget.RecyclerView awardList = awards.findViewById(R.id.rcv_project_reward);
        // The awards are checked by item count, at least two, rather than by their text.
        waitUntil("the awards", () -> awardList.getAdapter() != null && awardList.getAdapter().getItemCount() >= 2);
        project.onBackPressed();
        click(overview.findViewById(R.id.tv_project_sales));
        View sales = waitFragment(project, SalesInformationFragment.class).getView();
        // The sales row's number and project name sit in one text, with a line break between them.
        waitUntil("the sales information", () -> findText(sales, "XS-2023-118\n浦东花园一期") != null);
    }

    @Test
    public void aProjectAskingForItsOverviewTabOpensOnIt() {
        // Set before the project opens, so the detail page reads it when loading; tab indexes
        // count from 0, and the seven tabs listed in ProjectDetailTest make 6 the last.
        server.records("projects").get(0).addProperty("page_id", 6); // 浦东花园一期; 6 is the 概览 tab
        EngineerHomeActivity project = openProject("浦东花园一期");
        ViewPager tabs = fragment(project, EngineerDetailFragment.class).getView().findViewById(R.id.vp_father);
        assertEquals(6, tabs.getCurrentItem());
    }

    @Test
    public void aPhotoIsAddedToTheProject() {
        EngineerHomeActivity project = openProject("浦东花园一期");
        click(overview(project).findViewById(R.id.sb_banner_upload));
        View upload = waitFragment(project, UploadProjectPictureFragment.class).getView();
        click(upload.findViewById(R.id.sb_upload_project_picture));
        // Uploading with no photo picked is refused by a toast, and the server has not been sent
        // the save request.
        assertEquals("请选择要上传的照片", toast());

        assertFalse(server.requests().contains("/api/saveProjectFileImage"));
        pickPhoto(project, upload.findViewById(R.id.psv_project_picture));
        click(upload.findViewById(R.id.sb_upload_project_picture));
        // The project's stored image list is waited on to reach two entries once the picked photo
        // is saved.
        waitUntil("the photo stored", () -> server.records("projectOverviews").get(0).getAsJsonArray("project_img").size() == 2);
    }

    @Test
    public void anAddressSearchNeedsACity() {
        EngineerHomeActivity project = openProject("浦东花园一期");
        click(overview(project).findViewById(R.id.tv_project_address));
        View edit = waitFragment(project, ProjectEditLocationFragment.class).getView();
        CustomEditTextClearView input = edit.findViewById(R.id.et_input_address);
        input.getEditText().setText("上海中心");
        input.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请先点击左上角城市选择要定位的城市", toast());
    }

    @Test
    public void anAddressIsSearchedInAPickedCityAndSaved() {
        EngineerHomeActivity project = openProject("浦东花园一期");
        click(overview(project).findViewById(R.id.tv_project_address));
        View edit = waitFragment(project, ProjectEditLocationFragment.class).getView();
        click(edit.findViewById(R.id.tv_project_city));
        waitUntil("the city picker", () -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "城市选择") != null);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker provinces = find(picker, NumberPicker.class);
        // The province is chosen by its index in the picker's displayed values; a name missing
        // from that list would give -1.
        provinces.setValue(Arrays.asList(provinces.getDisplayedValues()).indexOf("北京市"));
        click(findText(picker, "确定"));
        assertEquals("北京市", ((TextView) edit.findViewById(R.id.tv_project_city)).getText().toString());

        CustomEditTextClearView input = edit.findViewById(R.id.et_input_address);
        input.getEditText().setText("大厦");
        input.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search for 大厦 runs within the picked city, so only the Beijing result is listed and
        // clicked; the stored area_name and address come from that result.
        clickRow(edit, "国贸大厦"); // the Shanghai tower is not in Beijing
        assertEquals(null, findText(edit, "上海中心大厦"));
        clickInDialog("确定");
        // has("area_name") is waited on because the key appears only once the save has reached the
        // server.
        waitUntil("the address stored", () -> server.records("projectOverviews").get(0).has("area_name"));
        assertEquals("北京市", server.records("projectOverviews").get(0).get("area_name").getAsString());
        assertEquals("北京市朝阳区建国门外大街1号", server.records("projectOverviews").get(0).get("address").getAsString());
    }
}
