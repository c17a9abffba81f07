/*
 * Fills the business-card and chest-card application forms opened from the home menu. Each one
 * must store a record on the server and add a workflow entry with that form's menu URL. Each form
 * is first submitted early to check its validation messages in order, then completed step by step.
 * pick chooses an option through NewSimpleBeanFragment, and attachPhoto adds a photo to a picture
 * field.
 */
package com.jalrevio.erp.hr;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.hr.fragment.CardApplyFragment;
import com.jalrevio.erp.hr.fragment.VisitingCardPrintFragment;
import com.jalrevio.erp.main.activity.HomeActivity;
import com.jalrevio.erp.utils.NewSimpleBeanFragment;
import com.jalrevio.erp.widget.CustomEditTextClearView;
import com.jalrevio.erp.work.fragment.SinglePeopleFragment;

import org.junit.Test;

/** The chest-card and business-card applications from the home menu reach the workflow. */
public class CardApplyTest extends HrAppTest {

    @Test
    public void businessCardPrintApplyReachesTheWorkflow() {
        HomeActivity home = login("zhangsan", "123456");
        tapRow(home.getWindow().getDecorView(), "名片印制");
        View form = page(home, VisitingCardPrintFragment.class);
        form.findViewById(R.id.sbSubmit).performClick();
        // With nothing filled in, the name is the first thing checked.
        assertEquals("请选择姓名", toast());

        waitASecond();
        form.findViewById(R.id.sltName).performClick();
        View people = page(home, SinglePeopleFragment.class);
        View row = waitForText(people, "李四 [市场营销部]");
        ((View) row.getParent()).findViewById(R.id.ll_container).performClick();
        // Picking a person loads that person's card data, and the version text appearing shows the
        // load finished.
        waitUntil("李四's card data", () -> findText(form, "标准版") != null);
        waitASecond();
        form.findViewById(R.id.sbSubmit).performClick();
        assertEquals("请输入手机号", toast());

        ((CustomEditTextClearView) form.findViewById(R.id.etPhone)).getEditText().setText("13900000099");
        waitASecond();
        form.findViewById(R.id.sbSubmit).performClick();
        waitUntil("the saved card", () -> !server.records("businessCards").isEmpty());
        JsonObject card = server.records("businessCards").get(0);
        // userId is the picked person's, and mobile is the number typed above.
        assertEquals("10002", card.get("userId").getAsString());
        assertEquals("13900000099", card.get("mobile").getAsString());
        // The workflow is matched by menuUrl across all workflow records.
        waitUntil("the workflow", () -> server.records("workflows").stream().anyMatch(w -> "/wf/businessCard".equals(w.get("menuUrl").getAsString())));
    }

    @Test
    public void chestCardApplyWithAPhotoReachesTheWorkflow() {
        HomeActivity home = login("zhangsan", "123456");
        tapRow(home.getWindow().getDecorView(), "胸卡补办");
        View form = page(home, CardApplyFragment.class);
        waitUntil("the applicant", () -> findText(form, "张三") != null);
        form.findViewById(R.id.sbSubmit).performClick();
        // Apply content is checked first; once content and location are set, the photo is the next
        // missing field.
        assertEquals("请选择申请内容", toast());

        pick(home, form, R.id.sltApplyContent, "卡面");
        pick(home, form, R.id.sltGetLocation, "总部前台");
        waitASecond();
        form.findViewById(R.id.sbSubmit).performClick();
        assertEquals("请上传照片", toast());

        attachPhoto(home, form.findViewById(R.id.personalPic));
        waitASecond();
        form.findViewById(R.id.sbSubmit).performClick();
        waitUntil("the saved card", () -> !server.records("chestCards").isEmpty());
        JsonObject card = server.records("chestCards").get(0);
        // cardAll holds the code of the picked apply content, 2 here and 3 for the electronic card
        // below; getLocation holds the picked location's code.
        assertEquals(2, card.get("cardAll").getAsInt());
        assertEquals("HQ-1F", card.get("getLocation").getAsString());
        assertEquals(1, card.getAsJsonArray("headImgFiles").size());
        waitUntil("the workflow", () -> server.records("workflows").stream().anyMatch(w -> "/wf/chestCard".equals(w.get("menuUrl").getAsString())));
    }

    /** The electronic card alone hides the post type row, so a manage-five-plus user sends it without one. */
    @Test
    public void electronicCardOfAManageFivePlusUserNeedsNoPostType() {
        // Marks the logging-in employee as a manage-five-plus user before login, so the form loads
        // with that flag.
        server.records("employees").stream().filter(e -> "张三".equals(e.get("userName").getAsString())).forEach(e -> e.addProperty("isManageFivePlus", 1));
        HomeActivity home = login("zhangsan", "123456");
        tapRow(home.getWindow().getDecorView(), "胸卡补办");
        View form = page(home, CardApplyFragment.class);
        waitUntil("the applicant", () -> findText(form, "张三") != null);
        // No post type is picked, and the submit is still expected to store a record.
        pick(home, form, R.id.sltApplyContent, "电子卡");
        pick(home, form, R.id.sltGetLocation, "总部前台");
        attachPhoto(home, form.findViewById(R.id.personalPic));
        waitASecond();
        form.findViewById(R.id.sbSubmit).performClick();
        waitUntil("the saved card", () -> !server.records("chestCards").isEmpty());
        assertEquals(3, server.records("chestCards").get(0).get("cardAll").getAsInt());
    }

    /** Taps a picker row of the form, then the option with that name. */
    private static void pick(FragmentActivity activity, View form, int row, String option) {
        waitASecond();
        form.findViewById(row).performClick();
        tapRow(page(activity, NewSimpleBeanFragment.class), option);
        // Done when the option's text shows on the form.
        waitUntil(option, () -> findText(form, option) != null);
    }
}
