/*
 * Opens the project 浦东花园一期 and checks that the 质量 tab shows its quality risk source count. It then
 * moves to the 安全 tab and follows the interview counter into the visit record list.
 */
package com.jalrevio.erp.engineer;

import android.view.View;

import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.qa_supervision.EngineerQualityFragment;
import com.jalrevio.erp.engineer.fragment.qa_supervision.EngineerSecurityFragment;
import com.jalrevio.erp.engineer.fragment.qa_supervision.SafeResultListFragment;

import org.junit.Test;

/** The quality and safety tabs' statistics and the patrol, visit and warehouse records. */
public class StatisticsTest extends EngineerAppTest {

    @Test
    public void qualityAndSafetyStatisticsAndTheirRecords() {
        EngineerHomeActivity project = openProject("浦东花园一期");
        clickTab(project, "质量");
        View quality = waitFragment(project, EngineerQualityFragment.class).getView();
        // The count and its label are looked for as one two-line text, so a change to either one
        // fails here.
        waitUntil("the quality risk sources", () -> findText(quality, "2\n模板支撑(处)") != null);

        clickTab(project, "安全");
        View safety = waitFragment(project, EngineerSecurityFragment.class).getView();
        // The test waits for a click listener on the interview counter, because clicking before
        // one is attached would open nothing.
        waitUntil("the safety counts", () -> safety.findViewById(R.id.tv_safe_interview).hasOnClickListeners());
        click(safety.findViewById(R.id.tv_safe_interview));
        View visits = waitFragment(project, SafeResultListFragment.class).getView();
        waitUntil("the visit record", () -> findText(visits, "班组走访") != null);
    }
}
