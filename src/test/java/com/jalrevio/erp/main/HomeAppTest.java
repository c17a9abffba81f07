package com.jalrevio.erp.main;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.jalrevio.erp.main.activity.HomeActivity;
import com.jalrevio.erp.main.fragment.InformationFlowFragment;
import com.jalrevio.erp.testing.AppTest;

import static org.robolectric.Shadows.shadowOf;

@org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp")
/** Home jobs: logged in on the stand-in seeded with the home records; the feed tab as the app shows it. */
public abstract class HomeAppTest extends AppTest {
    protected HomeActivity home;

    @Override
    protected JsonObject seed() {
        return seeds("home");
    }

    /** Logs in and waits for the feed's menus and first list page. */
    protected InformationFlowFragment openFeed() {
        home = login("zhangsan", "123456");
        InformationFlowFragment flow = find(home.getSupportFragmentManager(), InformationFlowFragment.class);
        waitUntil("the feed", () -> findText(flow.requireView(), "报表中心") != null && findText(flow.requireView(), "新员工入职培训安排") != null);
        return flow;
    }

    /** The fragment of that class anywhere under the manager (the app's own fragments keep it). */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return (T) f;
            T child = find(f.getChildFragmentManager(), cls);
            if (child != null) return child;
        }
        return null;
    }

    /** Waits for the app to start an activity of that class and gives its intent, without creating it. */
    protected static android.content.Intent started(Class<?> cls) {
        org.robolectric.shadows.ShadowApplication shadow = shadowOf(app());
        android.content.Intent[] found = new android.content.Intent[1];
        waitUntil("start of " + cls.getSimpleName(), () -> {
            android.content.Intent i;
            while ((i = shadow.getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The text of the latest toast: the app's ToastUtil shows one toast whose view it swaps. */
    protected static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        return t == null ? null : ((android.widget.TextView) t.getView()).getText().toString();
    }

    protected static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static android.webkit.WebView webView(View root) {
        if (root instanceof android.webkit.WebView) return (android.webkit.WebView) root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.webkit.WebView w = webView(((android.view.ViewGroup) root).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** The item view (row) that shows the text. */
    protected static View row(View root, String text) {
        View v = findText(root, text);
        while (v != null && !(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }
}
