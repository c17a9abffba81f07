/*
 * Robolectric test of evaluating a finished work item. It checks two refusals made on the device,
 * a missing rating and blank remarks, then submits a rating of 3 with remarks through a confirm
 * dialog. It verifies the stored score, then opens the evaluation history and one earlier
 * evaluation's replies.
 */
package com.jalrevio.erp.engineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.EvaluateTaskFragment;
import com.jalrevio.erp.engineer.fragment.EvaluationHistoryFragment;
import com.jalrevio.erp.engineer.fragment.EvaluationReplyFragment;
import com.jalrevio.erp.engineer.fragment.TaskHomeFragment;
import com.willy.ratingbar.BaseRatingBar;

import org.junit.Test;

/** Evaluate a finished work item, see it in the evaluation history, open an evaluation's replies. */
public class EvaluationTest extends EngineerAppTest {

    @Test
    public void evaluateAWorkItemThenSeeItInTheHistory() {
        EngineerHomeActivity project = openProject("浦东花园一期");
        ((ViewPager) waitFragment(project, TaskHomeFragment.class).getView().findViewById(R.id.vp_task_son)).setCurrentItem(2); // a swipe to 已完成
        clickRow(root(project), "样板间验收");
        // Waited for because the task detail loads asynchronously; isShown also needs every
        // ancestor to be visible.
        waitUntil("the evaluate button", () -> project.findViewById(R.id.tv_evaluate).isShown());

        click(project.findViewById(R.id.tv_evaluate));
        EvaluateTaskFragment evaluate = waitFragment(project, EvaluateTaskFragment.class);
        waitUntil("the work item", () -> findText(evaluate.getView(), "样板间验收") != null);
        click(evaluate.getView().findViewById(R.id.sb_commit));
        // With the rating still 0, the commit is refused with a toast.
        assertEquals("评分不能为0，请重新打分！", toast());
        ((BaseRatingBar) evaluate.getView().findViewById(R.id.rb_rateing)).setRating(3);
        // Remarks of only spaces count as empty, so a rating alone is not enough.
        type(evaluate.getView(), R.id.et_remarks, "  ");
        click(evaluate.getView().findViewById(R.id.sb_commit));
        assertEquals("请输入评价描述！", toast());
        // Neither refusal may send the release request.
        assertFalse(server.requests().contains("/api/releaseEvaluation"));

        type(evaluate.getView(), R.id.et_remarks, "收口细致");
        click(evaluate.getView().findViewById(R.id.sb_commit));
        // The commit goes through a confirm dialog, and its confirm button is tapped here.
        clickInDialog("确定");
        // The collection reaches two entries with this submission, and the new score is the second
        // one.
        waitUntil("the evaluation stored", () -> server.records("scores").size() == 2);
        JsonObject saved = server.records("scores").get(1);
        assertEquals("T4001", saved.get("WorkId").getAsString());
        assertEquals(3, saved.get("Score").getAsInt());

        // After the save, the task screen returns and shows its history link.
        waitUntil("back on the task", () -> project.findViewById(R.id.tv_evaluation_history).isShown());
        click(project.findViewById(R.id.tv_evaluation_history));
        EvaluationHistoryFragment history = waitFragment(project, EvaluationHistoryFragment.class);
        waitUntil("the new evaluation listed", () -> findText(history.getView(), "收口细致") != null);
        // An earlier evaluation's row is opened, not the new one, to check its reply.
        clickRow(history.getView(), "样板间质量良好。");
        EvaluationReplyFragment replies = waitFragment(project, EvaluationReplyFragment.class);
        waitUntil("its reply", () -> findText(replies.getView(), "收到，继续保持。") != null);
    }
}
