/*
 * Drives the team approval screens end to end. Each test reaches the approvals page from the team
 * summary. It then either sends back a waiting worker's entry application or acts on the pre-exit
 * list, and checks the result in the server's worker records, not only on screen. openApprovals
 * and preExitApplications are shared setup steps, and preExitApplications returns the list with
 * one worker already ticked.
 */
package com.jalrevio.erp.engineer.team_management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;

import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.team_management.PreLeaveWorkerListFragment;
import com.jalrevio.erp.engineer.fragment.team_management.TeamFragment;
import com.jalrevio.erp.engineer.fragment.team_management.WorkerApproveFragment;
import com.jalrevio.erp.engineer.fragment.team_management.WorkerInformationFragment;
import com.jalrevio.erp.engineer.fragment.team_management.WorkerWaiterListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The entry applications (sent back) and the pre-exit applications (batch agreed) of a project. */
public class WorkerApproveTest extends TeamAppTest {

    private View openApprovals() {
        View header = openTeamSummary();
        // The summary's pending count must read 2 before the approvals are opened, so a seed with
        // a different number of pending items fails here first.
        assertEquals("2", ((android.widget.TextView) header.findViewById(R.id.tv_for_approve_count)).getText().toString());
        tap(header.findViewById(R.id.rl_worker_exception));
        return shown(WorkerApproveFragment.class).getView();
    }

    @Test
    public void anEntryApplicationIsSentBackWithAReason() {
        openApprovals();
        View waiting = shown(WorkerWaiterListFragment.class).getView();
        tapText(waiting, "孙六");
        View profile = shown(WorkerInformationFragment.class).getView();
        // The profile loads asynchronously; waiting for the ID number to appear makes sb_back act
        // on a loaded worker.
        waitUntil("the profile", () -> findText(profile, "310101199206066666") != null);
        tap(profile.findViewById(R.id.sb_back));
        Dialog reason = ShadowDialog.getLatestDialog();
        // This first submit has an empty reason and must be refused with a toast, so validation is
        // checked before any reason is typed.
        tap(reason.findViewById(R.id.tv_worker_leave_submit));
        assertEquals("请填写退回理由！", lastToast());
        type(reason.getWindow().getDecorView(), R.id.et_back_reason, "证件不全");
        tap(reason.findViewById(R.id.tv_worker_leave_submit));
        // Success is read on the server: once sent back, worker 7006 no longer has a record.
        waitUntil("the worker sent back", () -> worker("7006") == null);
    }

    private View preExitApplications() {
        tapText(openApprovals(), "预离场工人(1)");
        View preExit = shown(PreLeaveWorkerListFragment.class).getView();
        waitUntil("the applying worker", () -> findText(preExit, "赵四") != null);
        // btnAgree stays disabled while nothing is ticked; the callers then tap btnAgree or
        // btnBack on the ticked row.
        assertFalse(preExit.findViewById(R.id.btnAgree).isEnabled()); // until a worker is ticked
        tap(preExit.findViewById(R.id.cb_checked));
        return preExit;
    }

    @Test
    public void preExitApplicationsAreAgreedInABatch() {
        tap(preExitApplications().findViewById(R.id.btnAgree));
        waitUntil("the agreement stored", () -> "agreed".equals(worker("7004").get("exit_status").getAsString()));
    }

    @Test
    public void preExitApplicationsAreSentBackInABatch() {
        tap(preExitApplications().findViewById(R.id.btnBack));
        // Sending back empties exit_status, and pre_exit_date is checked to be emptied as well.
        waitUntil("the application sent back", () -> "".equals(worker("7004").get("exit_status").getAsString()));
        assertEquals("", worker("7004").get("pre_exit_date").getAsString());
    }
}
