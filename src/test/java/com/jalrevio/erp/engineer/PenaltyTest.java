/*
 * Files a violation penalty from the project's operations menu and checks the form's refusals in
 * order: the category first, then the slip photo, with no request sent until both are given. The
 * type, date and worker are chosen from picker pages, and the saved record is then found on the
 * server.
 */
package com.jalrevio.erp.engineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupWindow;

import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.BreakRulesPunishFragment;
import com.jalrevio.erp.engineer.fragment.EngineerDetailFragment;
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment;
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A violation penalty for a worker, with its slip photo, from the project's operations menu. */
public class PenaltyTest extends EngineerAppTest {

    @Test
    public void aPenaltyWithItsSlipIsSaved() {
        EngineerHomeActivity project = openProject("浦东花园一期");
        // The top-right icon opens the operations menu as a popup, which is read back as the
        // latest popup window.
        click(fragment(project, EngineerDetailFragment.class).getView().findViewById(R.id.iv_title_right));
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        click(findText(menu.getContentView(), "违章处罚"));
        BreakRulesPunishFragment punish = waitFragment(project, BreakRulesPunishFragment.class);
        View form = punish.getView();

        click(form.findViewById(R.id.sb_save));
        assertEquals("违章类别不能为空！", toast());

        click(form.findViewById(R.id.cec_punish_type));
        clickRow(waitFragment(project, SimpleBeanFragment.class).getView(), "未佩戴安全帽");
        waitUntil("the type chosen", () -> findText(form, "未佩戴安全帽") != null);
        // The date picker's positive button accepts its preset date.
        click(form.findViewById(R.id.cec_punish_date));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(form.findViewById(R.id.cec_punish_person));
        // Picking the team row fills in a worker from that team, shown by the worker's name on the
        // form.
        clickRow(waitFragment(project, SearchRecyclerviewFragment.class).getView(), "钢筋班组");
        waitUntil("the worker chosen", () -> findText(form, "王五") != null);

        click(form.findViewById(R.id.sb_save));
        assertEquals("请上传处罚单！", toast());
        assertFalse(server.requests().contains("/api/addIllegalPenaltyRecord"));
        pickPhoto(project, form.findViewById(R.id.psv_punish));
        type(form, R.id.et_remarks, "现场未戴安全帽");
        click(form.findViewById(R.id.sb_save));
        // The list grows from one seeded penalty to two, so the new record is at index 1 and
        // carries the chosen worker's personId.
        waitUntil("the penalty saved", () -> server.records("penalties").size() == 2);
        assertEquals("W30001", server.records("penalties").get(1).get("personId").getAsString());
    }
}
