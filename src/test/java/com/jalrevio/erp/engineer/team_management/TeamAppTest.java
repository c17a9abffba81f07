package com.jalrevio.erp.engineer.team_management;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.EngineerHomeActivity;
import com.jalrevio.erp.engineer.fragment.team_management.TeamFragment;
import com.jalrevio.erp.main.activity.HomeActivity;
import com.jalrevio.erp.testing.AppTest;

import org.robolectric.annotation.Config;

import me.yokeyword.fragmentation.ISupportFragment;

/** The way to the team screens, on a tall phone so that long forms and lists show whole: login → 2080 → the project 浦东花园一期 → the tab 班组. */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class TeamAppTest extends AppTest {
    /** The activity the user is in: Home, then the project's. */
    protected FragmentActivity current;

    @org.junit.Rule
    public org.junit.rules.TestWatcher screenOnFailure = new org.junit.rules.TestWatcher() {
        @Override
        protected void failed(Throwable e, org.junit.runner.Description d) {
            if (current != null) System.out.println(dump(current.getWindow().getDecorView()));
        }
    };

    @Override
    protected JsonObject seed() {
        return seeds("engineer", "team");
    }

    protected HomeActivity openHome() {
        HomeActivity home = login("zhangsan", "123456");
        current = home;
        waitUntil("home tabs", () -> home.findViewById(R.id.tab_2080) != null);
        return home;
    }

    /** Home, then the home menu with this label: the screen it opens. */
    protected View openHomeMenu(String label, Class<? extends Fragment> screen) {
        HomeActivity home = openHome();
        tapText(home.getWindow().getDecorView(), label);
        return shown(screen).getView();
    }

    protected TeamFragment openTeam() {
        HomeActivity home = openHome();
        tap(home.findViewById(R.id.tab_2080));
        waitUntil("the project list", () -> findText(home.getWindow().getDecorView(), "浦东花园一期") != null);
        tap(findText(home.getWindow().getDecorView(), "浦东花园一期"));
        current = next(EngineerHomeActivity.class);
        waitUntil("the tab 班组", () -> findText(root(), "班组") != null);
        tap(findText(root(), "班组"));
        return shown(TeamFragment.class);
    }

    protected View root() {
        return current.getWindow().getDecorView();
    }

    /** The team tab once its summary (4 workers on site) is shown. */
    protected View openTeamSummary() {
        View header = openTeam().getView();
        waitUntil("the summary", () -> {
            TextView count = header.findViewById(R.id.tv_worker_count_in);
            return count != null && count.getText().toString().startsWith("4");
        });
        return header;
    }

    /** The text of the toast shown last (ToastUtil keeps one toast and swaps its view). */
    protected static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast != null && toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Waits until a fragment of this class is shown (visible to the user) in the current activity. */
    protected <T extends Fragment> T shown(Class<T> cls) {
        waitUntil(cls.getSimpleName() + " shown", () -> find(current.getSupportFragmentManager(), cls) != null);
        return find(current.getSupportFragmentManager(), cls);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> cls) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof ISupportFragment && ((ISupportFragment) f).isSupportVisible() && f.getView() != null) {
                if (cls.isInstance(f)) return cls.cast(f);
                T child = find(f.getChildFragmentManager(), cls);
                if (child != null) return child;
            }
        }
        return null;
    }

    /** Waits for the text under root, then taps it (the nearest view that takes clicks). */
    protected static void tapText(View root, String text) {
        waitUntil("the text " + text, () -> findText(root, text) != null);
        tap(findText(root, text));
    }

    private static long lastTap;

    /** Taps as a user does: not within a second of the last tap (ThrottledClickListener reads the wall clock and drops such taps). */
    protected static void tap(View view) {
        View v = view;
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        if (!v.isEnabled()) throw new AssertionError("a disabled view can't be tapped: " + dump(v));
        long wait = lastTap + 1100 - System.currentTimeMillis();
        if (wait > 0) waitUntil("a user's pace", () -> System.currentTimeMillis() >= lastTap + 1100);
        v.setPressed(true); // a finger's tap: lists tell it from a change made in code
        v.performClick();
        v.setPressed(false);
        lastTap = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows shown by the first list under root. */
    protected static int rowCount(View root) {
        RecyclerView list = first(root, RecyclerView.class);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    protected static <T extends View> T first(View root, Class<T> cls) {
        if (cls.isInstance(root) && root.isShown()) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first TextView under root whose text contains the given text. */
    protected static TextView findContaining(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = findContaining(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The list row that shows the text. */
    protected static View row(View root, String text) {
        View row = findContaining(root, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /** Taps the positive button of the dialog shown last. */
    protected static void confirmDialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
    }

    /** The stand-in's record of a worker on the project. */
    protected JsonObject worker(String personId) {
        for (JsonObject w : server.records("projectWorkers")) if (personId.equals(w.get("person_id").getAsString())) return w;
        return null;
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }
}
