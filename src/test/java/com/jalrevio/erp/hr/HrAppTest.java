package com.jalrevio.erp.hr;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrevio.erp.hr.fragment.StuffInformationFragment;
import com.jalrevio.erp.main.activity.HomeActivity;
import com.jalrevio.erp.main.fragment.HomeFragment;
import com.jalrevio.erp.testing.AppTest;

import me.yokeyword.fragmentation.SupportHelper;

/** Issue 6, jobs C1–C9: the HR seed, and the steps from login to the Me tab. */
public abstract class HrAppTest extends AppTest {

    @Override
    protected JsonObject seed() {
        return seeds("hr");
    }

    /** Logs in, taps the 我的 tab and waits until the Me page shows the user's name. */
    protected StuffInformationFragment openMe() {
        HomeActivity home = login("zhangsan", "123456");
        HomeFragment homeFragment = SupportHelper.findFragment(home.getSupportFragmentManager(), HomeFragment.class);
        home.findViewById(com.jalrevio.erp.R.id.tab_mine).performClick();
        StuffInformationFragment me = SupportHelper.findFragment(homeFragment.getChildFragmentManager(), StuffInformationFragment.class);
        waitUntil("the Me page", () -> me.getView() != null && findText(me.getView(), "张三") != null);
        return me;
    }

    /** Taps the list row that holds the given text, scrolling the lists down until it shows. */
    protected static void tapRow(View root, String text) {
        View v = waitForText(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the text shows under root, scrolling its lists down meanwhile. */
    protected static View waitForText(View root, String text) {
        waitUntil(text, () -> findText(root, text) != null || scrollLists(root));
        return findText(root, text);
    }

    private static boolean scrollLists(View v) {
        if (v instanceof RecyclerView) v.scrollBy(0, 200);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) scrollLists(((android.view.ViewGroup) v).getChildAt(i));
        return false;
    }

    /** The latest toast's text (ToastUtil shows it in a view of its own on one reused toast). */
    protected static String toast() {
        View view = org.robolectric.shadows.ShadowToast.getLatestToast().getView();
        return view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The fragment on top of the activity's stack (the Fragmentation stand-in keeps it). */
    protected static Fragment top(androidx.fragment.app.FragmentActivity activity) {
        return (Fragment) SupportHelper.getTopFragment(activity.getSupportFragmentManager());
    }
}
