/*
 * Checks two pages reached from the Me page: my attendance for the current month, and the salary
 * slip, whose month is changed through a two-wheel picker. pickMonth finds the picker's
 * NumberPickers by walking the dialog's view tree with collect, then sets them year first, month
 * second.
 */
package com.jalrevio.erp.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalrevio.erp.R;
import com.jalrevio.erp.hr.fragment.StuffInformationFragment;
import com.jalrevio.erp.setting.activity.MyAttendanceActivity;
import com.jalrevio.erp.setting.fragment.SalaryFragment;
import com.jalrevio.erp.utils.DateUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** My attendance of the month with its exceptions; the salary slip of a chosen month. */
public class AttendanceAndSalaryTest extends HrAppTest {

    @Test
    public void myAttendanceShowsTheMonthsCheckInsAndCounts() {
        // Dates the first check-in record to this month, in DateUtil.yearMonthFormat, so the
        // attendance page lists it.
        server.records("checkIns").get(0).addProperty("yearMonth", DateUtil.yearMonthFormat.format(new Date()));
        tapRow(openMe().getView(), "我的考勤");
        MyAttendanceActivity attendance = next(MyAttendanceActivity.class);
        View list = attendance.findViewById(R.id.rcv_attendance);
        waitForText(list, "09:21");
        // One late check-in shows as a late count of 1, with the detail section visible.
        assertEquals("1", ((TextView) attendance.findViewById(R.id.tv_late_count)).getText().toString());
        assertEquals(View.VISIBLE, attendance.findViewById(R.id.ll_attendance_detail).getVisibility());
    }

    @Test
    public void salarySlipOfAChosenMonth() {
        StuffInformationFragment me = openMe();
        tapRow(me.getView(), "工资条");
        // The slip is ready once the top fragment is SalaryFragment and the total for its opening
        // month has loaded.
        waitUntil("the salary slip", () -> top(me.requireActivity()) instanceof SalaryFragment
                && findText(top(me.requireActivity()).requireView(), "12410.00") != null);
        View page = top(me.requireActivity()).requireView();
        pickMonth(page, 2024, 3);
        waitForText(page, "11630.00");
        assertNotNull(findText(page, "2024-03"));

        pickMonth(page, 2024, 1); // a month without a slip
        waitUntil("the empty slip", () -> page.findViewById(R.id.fl_salary_no_data).getVisibility() == View.VISIBLE);
        // A month without a slip shows the no-data layout and a total of 0.00.
        assertEquals("0.00", ((TextView) page.findViewById(R.id.tv_salary_total)).getText().toString());
    }

    private static void pickMonth(View page, int year, int month) {
        waitASecond();
        page.findViewById(R.id.tv_salary_time_selected).performClick();
        // Idles the main looper so the dialog opened by the click exists before getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        // Relies on the wheels being found in view-tree order, year then month; the month is
        // passed 1-based, so 3 gives the 2024-03 slip.
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(month);
        findText(picker.getWindow().getDecorView(), "确定").performClick();
    }

    private static void collect(View v, List<NumberPicker> out) {
        // Depth-first search: a NumberPicker is added and not searched further, and any other
        // ViewGroup has its children searched in order.
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
