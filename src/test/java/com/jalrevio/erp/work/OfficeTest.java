package com.jalrevio.erp.work;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrevio.erp.testing.AppTest;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.yokeyword.fragmentation.SupportHelper;

/** Office self-service: The hr and office records, and the taps these screens take. */
public abstract class OfficeTest extends AppTest {

    @Override
    protected JsonObject seed() {
        return seeds("hr", "office");
    }

    /** Taps the view as a user does, a second after the last tap (ThrottledClickListener drops quicker ones). */
    protected static void click(View view) {
        long due = System.currentTimeMillis() + 1010;
        waitUntil("a pause between taps", () -> System.currentTimeMillis() > due);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the text under root, then taps the list row (or the view) that holds it. */
    protected static void tapText(View root, String text) {
        waitUntil(text, () -> findText(root, text) != null);
        View v = findText(root, text);
        while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView) && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        click(v);
    }

    /** Waits until the activity's top fragment is of the given class. */
    protected static <T> T top(FragmentActivity activity, Class<T> cls) {
        waitUntil(cls.getSimpleName(), () -> cls.isInstance(SupportHelper.getTopFragment(activity.getSupportFragmentManager())));
        return cls.cast(SupportHelper.getTopFragment(activity.getSupportFragmentManager()));
    }

    /** Picks an entry of the list dialog shown last. */
    protected static void pickInDialog(int position) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the toast shown last (ToastUtil shows its text in the toast's own view). */
    protected static String lastToast() {
        View shown = ShadowToast.getLatestToast().getView();
        return shown instanceof TextView ? ((TextView) shown).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    protected static View view(Fragment fragment) {
        return fragment.requireView();
    }
}
