package com.jalrevio.erp.market;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.main.activity.HomeActivity;
import com.jalrevio.erp.testing.AppTest;

import me.yokeyword.fragmentation.SupportHelper;

/** The marketing screens as a user reaches them: login, the 2080 tab, its 营销 page. */
public abstract class MarketTest extends AppTest {
    protected HomeActivity home;

    @Override
    protected JsonObject seed() {
        return seeds("market");
    }

    /** Login, then Home's 2080 tab and its 营销 page; returns the window's root view. */
    protected View openMarket() {
        home = login("zhangsan", "123456");
        View root = home.getWindow().getDecorView();
        waitUntil("home tabs", () -> root.findViewById(R.id.tab_2080) != null);
        tap(root.findViewById(R.id.tab_2080));
        waitUntil("the 营销 page", () -> findText(root, "营销") != null);
        tap((View) findText(root, "营销").getParent());
        return root;
    }

    /** The fragment the app started last (the screen on top). */
    protected Fragment top() {
        return (Fragment) SupportHelper.getTopFragment(home.getSupportFragmentManager());
    }

    protected <T extends Fragment> T waitTop(Class<T> cls) {
        waitUntil(cls.getSimpleName(), () -> cls.isInstance(top()) && top().getView() != null);
        return cls.cast(top());
    }

    protected static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a text under root, then taps the view that holds it and takes clicks (a list row, a tag). */
    protected static void tapText(View root, String text) {
        waitUntil(text, () -> findText(root, text) != null);
        View v = findText(root, text);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        tap(v);
    }

    /** Taps again until the screen shows the answer: throttled buttons drop a second tap within their interval. */
    protected static void tapUntil(View v, String what, java.util.function.BooleanSupplier answered) {
        waitUntil(what, () -> {
            tap(v);
            return answered.getAsBoolean();
        });
    }

    /** Waits for a text under root; the list row that holds it. */
    protected static View row(View root, String text) {
        waitUntil(text, () -> findText(root, text) != null);
        View v = findText(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The latest toast's text, also for the toasts that show a view of their own. */
    protected static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        return t != null && t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString()
                : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The first TextView under root whose text contains part. */
    protected static TextView findPart(View root, String part) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = findPart(((ViewGroup) root).getChildAt(i), part);
                if (t != null) return t;
            }
        }
        return null;
    }
}
