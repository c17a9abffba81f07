/*
 * Fills in two risk report tasks through their number fields, each found by its item's label. A
 * quality risk-source report is refused when empty and when a count passes its limit, and is then
 * finished; a hidden-danger report is sent after confirmation. Each result is checked on the
 * server's stored task.
 */
package com.jalrevio.erp.engineer;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.QaSourceRiskFragment;
import com.jalrevio.erp.engineer.fragment.SourceRiskFragment;

import org.junit.Test;

/** A quality risk-source report (its items, a count over the limit refused, the report finished); a hidden-danger report sent. */
public class RiskTest extends EngineerAppTest {

    /**
     * Depth-first search that returns the first EditText in or under v, or null when there is
     * none; used on a label's parent to reach that row's count field.
     */
    private static EditText editIn(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editIn(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    @Test
    public void aRiskSourceReportIsFinished() {
        EngineerHomeActivity project = openProject("浦东花园一期");
        clickRow(root(project), "质量风险源辨识");
        View report = waitFragment(project, QaSourceRiskFragment.class).getView();
        waitUntil("the risk items", () -> findText(report, "模板支撑") != null);

        click(report.findViewById(R.id.sb_save));
        assertEquals("质量风险内容不完善，请补充!", toast());
        // The two replies show that 9 is over the 模板支撑 item's limit and 2 is within it.
        EditText count = editIn((View) findText(report, "模板支撑").getParent());
        count.requestFocus();
        count.setText("9");
        click(report.findViewById(R.id.sb_save));
        assertEquals("模板支撑这一项数值超过上限", toast());

        count.setText("2");
        click(report.findViewById(R.id.sb_save));
        // work_status 2 on T7101 is taken as the report finished.
        waitUntil("the report finished", () -> server.records("tasks").stream()
                .anyMatch(t -> "T7101".equals(t.get("te_work_id").getAsString()) && t.get("work_status").getAsInt() == 2));
    }

    @Test
    public void aHiddenDangerReportIsSent() {
        EngineerHomeActivity project = openProject("浦东花园一期");
        clickRow(root(project), "高处作业隐患排查");
        View report = waitFragment(project, SourceRiskFragment.class).getView();
        waitUntil("the first group's dangers", () -> findText(report, "临边防护缺失") != null);
        EditText count = editIn((View) findText(report, "临边防护缺失").getParent());
        count.requestFocus();
        count.setText("10"); // a count with a zero digit stays as typed
        assertEquals("10", count.getText().toString());
        // 3 is sent as the first danger's count and is read back as subTotal of the first
        // view_list item in the first detail_list group.
        count.setText("3");
        click(report.findViewById(R.id.sb_add_risk));
        clickInDialog("确定");
        waitUntil("the report stored", () -> server.records("tasks").stream()
                .anyMatch(t -> "T6201".equals(t.get("te_work_id").getAsString()) && t.get("work_status").getAsInt() == 2
                        && t.getAsJsonArray("detail_list").get(0).getAsJsonObject().getAsJsonArray("view_list").get(0).getAsJsonObject().get("subTotal").getAsInt() == 3));
    }
}
