package com.jalrevio.erp.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.main.activity.HomeActivity;
import com.jalrevio.erp.widget.CustomEditTextClearView;
import com.jalrevio.erp.work.activity.VisitorHomeActivity;
import com.jalrevio.erp.work.fragment.VisitorDetailFragment;
import com.jalrevio.erp.work.fragment.VisitorListFragment;
import com.jalrevio.erp.work.fragment.VistorApplyFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Visitor registration from Home's 访客管理 menu. */
public class VisitorTest extends OfficeTest {

    @Test
    public void registeredVisitorIsListedAndShownInDetail() {
        VisitorHomeActivity visitors = openVisitors();
        View root = visitors.getWindow().getDecorView();
        // The seed's one visit (王经理) shows once the list has loaded, and only then is add tapped.
        waitUntil("the seeded visit", () -> findText(root, "王经理") != null);

        click(visitors.findViewById(R.id.fa_add_visitor));
        VistorApplyFragment apply = top(visitors, VistorApplyFragment.class);
        View form = view(apply);
        // This tap opens a DatePickerDialog, which is accepted with whatever date it presets.
        click(form.findViewById(R.id.cec_visitor_time));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first child of the location group is tapped as the chosen location.
        click(((ViewGroup) form.findViewById(R.id.ssl_visitor_location)).getChildAt(0));
        click(form.findViewById(R.id.tv_visitor_destination));
        tapText(root, "A座10层");
        top(visitors, VistorApplyFragment.class);
        click(form.findViewById(R.id.cec_visitor_purpos));
        // Picks the purpose dialog's second entry.
        pickInDialog(1);
        click(form.findViewById(R.id.cec_visitor_name));
        // The host row shows the name with the department in brackets, while the detail later
        // shows the name alone.
        tapText(root, "李四 [市场营销部]");
        top(visitors, VistorApplyFragment.class);
        ((CustomEditTextClearView) form.findViewById(R.id.et_visitor_name)).setText("赵访客");
        ((CustomEditTextClearView) form.findViewById(R.id.et_visitor_phone)).setText("13912345678");
        click(form.findViewById(R.id.sb_submit));

        // A back stack count of 0 means the form has been popped and only the list fragment
        // remains.
        waitUntil("the list again", () -> visitors.getSupportFragmentManager().getBackStackEntryCount() == 0);
        // Index 1, because the seeded visit is record 0. User_Id is the picked host's id as sent,
        // and Address is the chosen destination.
        JsonObject saved = server.records("visits").get(1);
        assertEquals("赵访客", saved.get("Customer_Name").getAsString());
        assertEquals("10002", saved.get("User_Id").getAsString());
        assertEquals("A座10层", saved.get("Address").getAsString());
        // The search is retried on each poll because the list ignores enter while it reloads. The
        // wait ends once the seeded 王经理 row is gone, which shows the filter has applied.
        waitUntil("the search, once the list has reloaded", () -> {
            search(visitors, "赵访客");
            return findText(root, "王经理") == null;
        });
        tapText(root, "赵访客");
        VisitorDetailFragment detail = top(visitors, VisitorDetailFragment.class);
        // The detail fills in after its data arrives, so the test waits for the phone number
        // before checking the host.
        waitUntil("the detail", () -> findText(view(detail), "13912345678") != null);
        assertNotNull(findText(view(detail), "李四"));
    }

    @Test
    public void anEmptyFormIsRefused() {
        VisitorHomeActivity visitors = openVisitors();
        click(visitors.findViewById(R.id.fa_add_visitor));
        click(view(top(visitors, VistorApplyFragment.class)).findViewById(R.id.sb_submit));
        assertEquals("到访时间不能为空！", lastToast());
        // Still 1, only the seeded visit, so the refused form sent nothing.
        assertEquals(1, server.records("visits").size());
    }

    /** Types the keyword into the list's search field and presses enter (the list ignores it while it loads). */
    private static void search(VisitorHomeActivity visitors, String keyword) {
        // The custom view wraps an EditText. Text goes into that inner field, and enter is
        // dispatched there to start the search.
        CustomEditTextClearView search = visitors.findViewById(R.id.et_visitor_search);
        search.getEditText().setText(keyword);
        search.getEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Returns only once the list fragment is on top, so callers can tap the add button straight
     * away.
     */
    private VisitorHomeActivity openVisitors() {
        HomeActivity home = login("zhangsan", "123456");
        tapText(home.getWindow().getDecorView(), "访客管理");
        VisitorHomeActivity visitors = next(VisitorHomeActivity.class);
        top(visitors, VisitorListFragment.class);
        return visitors;
    }
}
