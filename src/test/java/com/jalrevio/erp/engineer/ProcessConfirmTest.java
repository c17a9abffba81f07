/*
 * Checks the process-confirmation task page two ways: a finished task lists its process steps and
 * opens its change history, while a pending task added to the seed shows only its description and
 * a note to use the desktop. ProcessConfirmFragment serves both the task and the change detail.
 */
package com.jalrevio.erp.engineer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.ConstructChangeListFragment;
import com.jalrevio.erp.engineer.fragment.ProcessConfirmFragment;
import com.jalrevio.erp.engineer.fragment.TaskHomeFragment;

import org.junit.Test;

/** A process-confirmation task shows its process steps; its change history lists the change and opens it. */
public class ProcessConfirmTest extends EngineerAppTest {

    @Test
    public void processStepsAndTheirChangeHistory() {
        EngineerHomeActivity project = openProject("浦东花园一期");
        ((ViewPager) waitFragment(project, TaskHomeFragment.class).getView().findViewById(R.id.vp_task_son)).setCurrentItem(2); // a swipe to 已完成
        // The pager switch above moves the inbox to its 已完成 page, where the finished process task
        // is listed.
        clickRow(root(project), "工序确认");
        View task = waitFragment(project, ProcessConfirmFragment.class).getView();
        waitUntil("the process steps", () -> findText(task, "装饰装修") != null && findText(task, "2025-06-30") != null);

        click(task.findViewById(R.id.tv_title_right));
        View history = waitFragment(project, ConstructChangeListFragment.class).getView();
        clickRow(history, "2024-10-12 09:30:00");
        // The fragment is looked up again on each poll because the change detail is a new
        // ProcessConfirmFragment; it shows the changed steps, with 主体结构 present and 装饰装修 absent.
        waitUntil("the change's detail", () -> {
            ProcessConfirmFragment change = fragment(project, ProcessConfirmFragment.class);
            return change.getView() != null && findText(change.getView(), "变更详情") != null
                    && findText(change.getView(), "主体结构") != null && findText(change.getView(), "装饰装修") == null;
        });
    }

    @Test
    public void aPendingProcessTaskOnlyPointsToTheDesktop() {
        // Copies the finished task T5201 and the first step record, renames both to T5202 and sets
        // the copy's work_status to 0, so a pending twin is added first in the inbox.
        JsonObject pending = task("T5201").deepCopy(), steps = server.records("processConfirms").get(0).deepCopy();
        pending.addProperty("te_work_id", "T5202");
        pending.addProperty("work_status", 0);
        steps.addProperty("qualityDisclosureId", "T5202");
        server.records("tasks").add(0, pending); // first in the inbox
        server.records("processConfirms").add(steps);
        EngineerHomeActivity project = openProject("浦东花园一期");
        clickRow(root(project), "工序确认");
        View task = waitFragment(project, ProcessConfirmFragment.class).getView();
        waitUntil("the task's detail", () -> findText(task, "确认各工序产值占比及计划完成日期。") != null);
        assertNotNull(findText(task, "移动端不适合处理复杂业务\n请至电脑端处理该任务"));
        // A pending task hides the change-history link and lists no steps.
        assertFalse(task.findViewById(R.id.tv_title_right).isShown());
        assertNull(findText(task, "装饰装修"));
    }

    private JsonObject task(String id) {
        for (JsonObject t : server.records("tasks")) if (id.equals(t.get("te_work_id").getAsString())) return t;
        throw new AssertionError(id);
    }
}
