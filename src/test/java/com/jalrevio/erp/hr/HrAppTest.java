package com.jalrevio.erp.hr;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.google.gson.JsonObject;
import com.jalrevio.erp.hr.fragment.StuffInformationFragment;
import com.jalrevio.erp.main.activity.HomeActivity;
import com.jalrevio.erp.main.fragment.HomeFragment;
import com.jalrevio.erp.testing.AppTest;

import me.yokeyword.fragmentation.SupportHelper;

/** The HR seed, and the steps from login to the Me tab. */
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

    /** Throttled click listeners take one click a second (wall-clock time). */
    protected static void waitASecond() {
        long end = System.currentTimeMillis() + 1100;
        waitUntil("a second", () -> System.currentTimeMillis() > end);
    }

    /** Taps the add cell of a picture grid and picks a photo through the picker, as the system's picker hands it back. */
    protected static void attachPhoto(FragmentActivity host, View pictures) {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewGroup grid = (ViewGroup) ((ViewGroup) pictures).getChildAt(0);
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        BoxingActivity picker = next(BoxingActivity.class);
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        shadowOf(host).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Waits until the app shows a fragment of that class on top, and gives its view. */
    protected static View page(FragmentActivity activity, Class<?> cls) {
        waitUntil(cls.getSimpleName(), () -> cls.isInstance(top(activity)) && top(activity).getView() != null);
        return top(activity).requireView();
    }

    /** The fragment on top of the activity's stack (the Fragmentation stand-in keeps it). */
    protected static Fragment top(FragmentActivity activity) {
        return (Fragment) SupportHelper.getTopFragment(activity.getSupportFragmentManager());
    }
}
