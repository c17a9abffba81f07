package com.jalrevio.erp.engineer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.ConstructChangeListFragment;
import com.jalrevio.erp.engineer.fragment.ProcessConfirmFragment;
import com.jalrevio.erp.engineer.fragment.TaskHomeFragment;

import org.junit.Test;

/** Job D5: a process-confirmation task shows its process steps; its change history lists the change and opens it. */
public class ProcessConfirmTest extends EngineerAppTest {

    @Test
    public void processStepsAndTheirChangeHistory() {
        EngineerHomeActivity project = openProject("浦东花园一期");
        ((ViewPager) waitFragment(project, TaskHomeFragment.class).getView().findViewById(R.id.vp_task_son)).setCurrentItem(2); // a swipe to 已完成
        clickRow(root(project), "工序确认");
        View task = waitFragment(project, ProcessConfirmFragment.class).getView();
        waitUntil("the process steps", () -> findText(task, "装饰装修") != null && findText(task, "2025-06-30") != null);

        click(task.findViewById(R.id.tv_title_right));
        View history = waitFragment(project, ConstructChangeListFragment.class).getView();
        clickRow(history, "2024-10-12 09:30:00");
        waitUntil("the change's detail", () -> {
            ProcessConfirmFragment change = fragment(project, ProcessConfirmFragment.class);
            return change.getView() != null && findText(change.getView(), "变更详情") != null
                    && findText(change.getView(), "主体结构") != null && findText(change.getView(), "装饰装修") == null;
        });
    }
}
