/*
 * Changes 李二's work type from the home menu 变更工种 and checks each refusal on the way. Saving
 * without a work type is refused, the sub type will not open before a type is chosen, and saving
 * without a sub type is refused. The save is then confirmed, exactly one "workerLogs" record must
 * appear on the server, and 李二's history must list 水电工.
 */
package com.jalrevio.erp.engineer.team_management;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.ChangeWorkTypeFragment;
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment;
import com.jalrevio.erp.engineer.fragment.team_management.ChangeWorkTypeDetailsFragment;
import com.jalrevio.erp.engineer.fragment.team_management.ChangeWorkTypeHistoryFragment;

import org.junit.Test;

/** A worker's work type changed from the home menu 变更工种; the history lists the change. */
public class WorkTypeChangeTest extends TeamAppTest {

    /**
     * Opens the chooser behind a details field and taps the choice in SimpleBeanFragment. Calling
     * shown each time also waits for the details screen to be visible again.
     */
    private void pick(int field, String choice) {
        tap(shown(ChangeWorkTypeDetailsFragment.class).getView().findViewById(field));
        tapText(shown(SimpleBeanFragment.class).getView(), choice);
    }

    @Test
    public void aChangedWorkTypeIsListedInTheHistory() {
        View list = openHomeMenu("变更工种", ChangeWorkTypeFragment.class);
        waitUntil("the workers", () -> findContaining(list, "李二") != null);
        tap(row(list, "李二").findViewById(R.id.tv_change_work_type_list_item_modify));
        View details = shown(ChangeWorkTypeDetailsFragment.class).getView();
        tap(details.findViewById(R.id.sb_save));
        assertEquals("请选择工种", lastToast());
        tap(details.findViewById(R.id.sub_work_type));
        // The sub type field refuses to open before a work type is chosen.
        assertEquals("请先选择工种", lastToast());

        pick(R.id.work_type, "水电工");
        // After the chooser returns, the details view is fetched again through shown rather than
        // reusing the earlier reference.
        tap(shown(ChangeWorkTypeDetailsFragment.class).getView().findViewById(R.id.sb_save));
        assertEquals("请选择细分工种", lastToast());
        pick(R.id.sub_work_type, "电工");
        tap(shown(ChangeWorkTypeDetailsFragment.class).getView().findViewById(R.id.sb_save));
        // The save asks for confirmation, which confirmDialog accepts.
        confirmDialog();

        View back = shown(ChangeWorkTypeFragment.class).getView();
        // A log count of exactly one shows that a single change was stored.
        waitUntil("the change stored", () -> server.records("workerLogs").size() == 1);
        tap(row(back, "李二").findViewById(R.id.tv_change_history));
        View history = shown(ChangeWorkTypeHistoryFragment.class).getView();
        waitUntil("the change listed", () -> findContaining(history, "水电工") != null);
    }
}
