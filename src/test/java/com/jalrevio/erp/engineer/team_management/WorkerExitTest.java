/*
 * Exercises the exit flows of on-site workers. It covers one worker's pre-exit and then exit from
 * the statistics list, the rules for launching an e-sign contract, and the quick pre-exit form
 * from the home menu. seed marks worker 7003's contract as waiting to be launched, so the e-sign
 * test has one eligible and one ineligible worker. onSite, pickLiErOfPudong, select and
 * pickDateAndSubmit are shared steps, and results are read back from the server's worker records
 * by person id.
 */
package com.jalrevio.erp.engineer.team_management;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.team_management.ProjectSelectFragment;
import com.jalrevio.erp.engineer.fragment.team_management.QuickPreLeaveFragment;
import com.jalrevio.erp.engineer.fragment.team_management.QuickWorkerSelectFragment;
import com.jalrevio.erp.engineer.fragment.team_management.WorkerItemLeaveFragment;
import com.jalrevio.erp.engineer.fragment.team_management.WorkerStatisticFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A worker's pre-exit, exit and e-sign contract launch from the on-site workers of the statistics. */
public class WorkerExitTest extends TeamAppTest {

    @Override
    protected JsonObject seed() {
        // Starts from the shared seed and changes only the matching projectWorkers entry; every
        // other worker keeps its contract state.
        JsonObject seed = super.seed();
        // 张力's contract waits to be launched (待发起)
        for (com.google.gson.JsonElement w : seed.getAsJsonArray("projectWorkers")) {
            // Only the entry whose person_id is 7003 gets fdd_state 1 and its state name, the
            // state the e-sign test expects to be launchable.
            if ("7003".equals(w.getAsJsonObject().get("person_id").getAsString())) {
                w.getAsJsonObject().addProperty("fdd_state", 1);
                w.getAsJsonObject().addProperty("fdd_state_name", "待发起");
            }
        }
        return seed;
    }

    private View onSite() {
        View header = openTeamSummary();
        // The on-site count tip opens the statistics page, and its leave list is the fragment
        // these tests act on.
        tap(header.findViewById(R.id.tv_leave_worker_count_tip));
        shown(WorkerStatisticFragment.class);
        View list = shown(WorkerItemLeaveFragment.class).getView();
        // Waits for the list rows to load, because the ticks and buttons used next need them.
        waitUntil("the on-site workers", () -> findText(list, "李二") != null);
        return list;
    }

    /** On the quick pre-exit form: 浦东花园一期 as the project, then 李二 picked from its on-site workers. */
    private void pickLiErOfPudong(View form) {
        tap(form.findViewById(R.id.slt_project_name));
        tapText(shown(ProjectSelectFragment.class).getView(), "浦东花园一期");
        waitUntil("the project", () -> findText(form, "浦东花园一期") != null);
        tap(form.findViewById(R.id.slt_worker));
        View workers = shown(QuickWorkerSelectFragment.class).getView();
        waitUntil("the on-site workers", () -> findText(workers, "李二") != null);
        select(workers, "李二");
        tap(workers.findViewById(R.id.btnConfirm));
        // The form sums up the picked workers as a name plus a count, so this text confirms
        // exactly one worker was taken.
        waitUntil("the picked worker", () -> findText(form, "李二等1人") != null);
    }

    /** Ticks the worker's row. */
    private static void select(View list, String name) {
        // Finds the row for the name and taps the checkbox inside it.
        tap(row(list, name).findViewById(R.id.checkbox));
    }

    /** Picks today in the date dialog the app shows, then submits it. */
    private static void pickDateAndSubmit() {
        // Kept in a local variable because the date picker opened next becomes the latest dialog,
        // while the submit button belongs to this one.
        Dialog dates = ShadowDialog.getLatestDialog();
        tap(dates.findViewById(R.id.tv_worker_leave_time_select));
        confirmDialog();
        tap(dates.findViewById(R.id.tv_worker_leave_submit));
    }

    @Test
    public void aWorkerGoesThroughPreExitAndExit() {
        View list = onSite();
        select(list, "李二");
        tap(list.findViewById(R.id.btnReLeave));
        pickDateAndSubmit();
        // exit_status turns to apply once the pre-exit is stored.
        waitUntil("the pre-exit stored", () -> "apply".equals(worker("7002").get("exit_status").getAsString()));
        confirmDialog(); // 预离场日期设置已生效 → the list reloads with the date
        waitUntil("the reloaded list", () -> findText(list, "李二") != null);

        // The worker is ticked again on the reloaded list before btnConfirm starts the exit.
        select(list, "李二");
        tap(list.findViewById(R.id.btnConfirm));
        pickDateAndSubmit();
        // status out shows that the exit was stored.
        waitUntil("the exit stored", () -> "out".equals(worker("7002").get("status").getAsString()));
    }

    @Test
    public void anESignContractIsLaunchedOnlyForWorkersWaitingForIt() {
        View list = onSite();
        select(list, "李二");
        tap(list.findViewById(R.id.btnEsign));
        // With only the worker whose contract is not waiting ticked, e-sign is refused; btnConfirm
        // is refused too, because that worker has no pre-exit yet.
        assertEquals("只有待发起和已归档的工人才能发起电子签", lastToast());
        tap(list.findViewById(R.id.btnConfirm));
        assertEquals("存在未进行预离场操作的工人，不允许进行离场操作！", lastToast());

        select(list, "李二");
        select(list, "张力");
        tap(list.findViewById(R.id.btnEsign));
        confirmDialog();
        // Only 7003's fdd_state moves from 1 to 2; 7002, ticked in the same batch, stays at 0.
        waitUntil("the contract launched", () -> worker("7003").get("fdd_state").getAsInt() == 2);
        assertEquals(0, worker("7002").get("fdd_state").getAsInt());
    }

    @Test
    public void aQuickPreExitFromTheHomeMenuTakesProjectWorkersAndDate() {
        View form = openHomeMenu("预离场", QuickPreLeaveFragment.class);
        tap(form.findViewById(R.id.btnSubmit));
        // The checks come in order: the project first, then the worker picker refuses to open
        // without a project, then the date is checked once workers are picked.
        assertEquals("项目名称为必填/必选项", lastToast());
        tap(form.findViewById(R.id.slt_worker));
        assertEquals("请选择项目名称", lastToast());
        pickLiErOfPudong(form);
        tap(form.findViewById(R.id.btnSubmit));
        assertEquals("预离场时间为必填/必选项", lastToast());
        tap(form.findViewById(R.id.slt_date));
        confirmDialog();
        tap(form.findViewById(R.id.btnSubmit));
        waitUntil("the pre-exit stored", () -> "apply".equals(worker("7002").get("exit_status").getAsString()));
    }

    @Test
    public void aQuickPreExitDropsTheWorkersPickedForAnotherProject() {
        View form = openHomeMenu("预离场", QuickPreLeaveFragment.class);
        pickLiErOfPudong(form);

        tap(form.findViewById(R.id.slt_project_name));
        tapText(shown(ProjectSelectFragment.class).getView(), "朝阳商务中心");
        waitUntil("the other project", () -> findText(form, "朝阳商务中心") != null);
        tap(form.findViewById(R.id.slt_date));
        confirmDialog();
        tap(form.findViewById(R.id.btnSubmit));
        // Changing the project empties the picked workers, so the submit fails on them although
        // project and date are set, and 7002's exit_status stays empty.
        assertEquals("预离场工人为必填/必选项", lastToast());
        assertEquals("", worker("7002").get("exit_status").getAsString());
    }
}
