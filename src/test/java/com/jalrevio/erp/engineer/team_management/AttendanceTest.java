/*
 * Follows the attendance statistics from the team summary. They run from the project's abnormal
 * and signed-in person-days to a team, a worker in it and that worker's month with its sign and
 * fix counts. A second test selects every abnormal day in AttendanceDetailFragment and submits a
 * leave. It then waits until no "attendance" record on the server still has kqType 4.
 */
package com.jalrevio.erp.engineer.team_management;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.team_management.AttendanceDetailFragment;
import com.jalrevio.erp.engineer.fragment.team_management.AttendanceFragment;
import com.jalrevio.erp.engineer.fragment.team_management.AttendanceStatisticalFragment;
import com.jalrevio.erp.engineer.fragment.team_management.PersonAttendanceFragment;
import com.jalrevio.erp.engineer.fragment.team_management.TeamAttendanceFragment;
import com.jalrevio.erp.engineer.fragment.team_management.WorkerAttendanceFragment;

import org.junit.Test;

/** Team and person attendance statistics down to a worker's monthly calendar, and the one-click leave. */
public class AttendanceTest extends TeamAppTest {

    /**
     * Reads a TextView's text by id. The cast fails if the id belongs to a view that is not a
     * TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void teamAndPersonAttendanceLeadToTheMonthlyCalendar() {
        tap(openTeamSummary().findViewById(R.id.ll_worker_type_total));
        // Both the statistics host and the AttendanceFragment inside it must be shown. The host
        // holds the 班组考勤 tab, and the inner fragment holds the summary counts.
        View stats = shown(AttendanceStatisticalFragment.class).getView();
        View summary = shown(AttendanceFragment.class).getView();
        // The counts carry their unit 人天 in the text, so the whole string is matched.
        waitUntil("the project's attendance", () -> text(summary, R.id.tv_abnormal).equals("2人天"));
        assertEquals("1人天", text(summary, R.id.tv_sign_in));

        tapText(stats, "班组考勤");
        View teams = shown(TeamAttendanceFragment.class).getView();
        tapText(teams, "木工班组");
        View persons = shown(PersonAttendanceFragment.class).getView();
        waitUntil("the team's workers", () -> findContaining(persons, "王大") != null);
        tap(findContaining(persons, "王大"));
        View calendar = shown(WorkerAttendanceFragment.class).getView();
        // The month view shows 2 for sign-ins and 1 for fixes once it has loaded.
        waitUntil("the month's attendance", () -> text(calendar, R.id.tv_sign_count).equals("2"));
        assertEquals("1", text(calendar, R.id.tv_fix_count));
    }

    @Test
    public void oneClickLeaveTurnsAbnormalDaysIntoLeave() {
        tap(openTeamSummary().findViewById(R.id.tv_worker_count_tip));
        View detail = shown(AttendanceDetailFragment.class).getView();
        waitUntil("the abnormal days", () -> findContaining(detail, "李二") != null && findContaining(detail, "赵四") != null);
        tap(detail.findViewById(R.id.selectAll));
        tap(detail.findViewById(R.id.btnSubmit));
        confirmDialog();
        // The leave is proven on the server rather than on the screen. The wait ends when every
        // attendance record has a kqType other than 4, and an empty record list also passes.
        waitUntil("the leave stored", () -> {
            for (JsonObject a : server.records("attendance")) if ("4".equals(a.get("kqType").getAsString())) return false;
            return true;
        });
    }
}
