package com.jalrevio.erp.engineer;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrevio.erp.R;
import com.jalrevio.erp.main.activity.HomeActivity;
import com.jalrevio.erp.testing.AppTest;

import static org.robolectric.Shadows.shadowOf;

@org.robolectric.annotation.Config(qualifiers = "w400dp-h1600dp") // room for the lists' rows
/** The construction module from the app's start: Home tab 2080 → 施工, a project row → EngineerHomeActivity. */
public abstract class EngineerAppTest extends AppTest {

    @Override
    protected JsonObject seed() {
        JsonObject seed = seeds("engineer");
        // the work line that keeps the 2080 tab on its construction page
        seed.add("userExtraInfo", JsonParser.parseString("[{\"jobCode\":\"JC10001\",\"orgMainLineName\":\"工程条线\"}]"));
        return seed;
    }

    /** Login, the 2080 tab, its project list filled from the stand-in. */
    protected HomeActivity openProjects() {
        HomeActivity home = login("zhangsan", "123456");
        waitUntil("home tabs", () -> home.findViewById(R.id.tab_2080) != null);
        home.findViewById(R.id.tab_2080).performClick();
        waitUntil("project list", () -> findText(root(home), "浦东花园一期") != null);
        return home;
    }

    /** The project list, a row's tap, the project's screen. */
    protected EngineerHomeActivity openProject(String name) {
        HomeActivity home = openProjects();
        clickRow(root(home), name);
        EngineerHomeActivity project = next(EngineerHomeActivity.class);
        waitUntil("project tabs", () -> findText(root(project), "概览") != null);
        return project;
    }

    /** A tap on the list row that shows the text. */
    protected static void clickRow(View root, String text) {
        waitUntil(text, () -> findText(root, text) != null);
        View row = findText(root, text);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        click(row);
    }

    /** A tap on a button of the dialog shown last. */
    protected static void clickInDialog(String text) {
        waitUntil("a dialog with " + text, () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        click(findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /** A tap on a tab of the project's tab bar. */
    protected static void clickTab(Activity a, String title) {
        click((View) findText(root(a), title).getParent());
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static long lastClick;

    /** A tap; the app's throttled listeners take one tap a second (wall-clock time), so taps are spaced. */
    protected static void click(View v) {
        long due = lastClick + 1100;
        waitUntil("a second since the last tap", () -> System.currentTimeMillis() >= due);
        v.performClick();
        lastClick = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the toast shown last (ToastUtil reuses one toast with a new view per message). */
    protected static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        return t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    protected static void clickText(Activity a, String text) {
        waitUntil(text, () -> findText(root(a), text) != null);
        click(findText(root(a), text));
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The latest added fragment of that class anywhere in the activity (the Fragmentation stand-in tags by class). */
    protected static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        return find(a.getSupportFragmentManager(), cls);
    }

    protected static <T extends Fragment> T waitFragment(FragmentActivity a, Class<T> cls) {
        waitUntil(cls.getSimpleName(), () -> {
            T f = fragment(a, cls);
            return f != null && f.getView() != null;
        });
        return fragment(a, cls);
    }

    /** A tap on a picture list's add cell, then the picker (Boxing's stand-in) answers with one new photo. */
    protected static void pickPhoto(FragmentActivity a, View pictureList) {
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        androidx.recyclerview.widget.RecyclerView cells = pictureList instanceof androidx.recyclerview.widget.RecyclerView
                ? (androidx.recyclerview.widget.RecyclerView) pictureList : (androidx.recyclerview.widget.RecyclerView) ((android.view.ViewGroup) pictureList).getChildAt(0);
        cells.measure(0, 0);
        cells.layout(0, 0, 1000, 1000);
        click(cells.getChildAt(cells.getChildCount() - 1));
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(a);
        org.robolectric.shadows.ShadowActivity.IntentForResult[] pick = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        waitUntil("the picker", () -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next;
            while ((next = shadow.getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(com.bilibili.boxing_impl.ui.BoxingActivity.class.getName())) pick[0] = next;
            }
            return pick[0] != null;
        });
        try {
            java.io.File photo = java.io.File.createTempFile("site", ".jpg");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            java.util.ArrayList<com.bilibili.boxing.model.entity.BaseMedia> media = new java.util.ArrayList<>();
            media.add(new com.bilibili.boxing.model.entity.impl.ImageMedia("1", photo.getPath()));
            shadow.receiveResult(pick[0].intent, Activity.RESULT_OK, new android.content.Intent().putExtra(com.bilibili.boxing.Boxing.EXTRA_RESULT, media)
                    .putExtra("type", pick[0].intent.getIntExtra("type", -1)));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        java.util.List<Fragment> all = fm.getFragments();
        for (int i = all.size() - 1; i >= 0; i--) {
            Fragment f = all.get(i);
            if (cls.isInstance(f)) return cls.cast(f);
            T inner = find(f.getChildFragmentManager(), cls);
            if (inner != null) return inner;
        }
        return null;
    }
}
