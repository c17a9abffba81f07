package com.jalrevio.erp.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.hr.fragment.MyAccountFragment;
import com.jalrevio.erp.main.activity.HomeActivity;
import com.jalrevio.erp.testing.AppTest;


import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportHelper;

/** The account jobs' steps: the account seed, the SMS code the stand-in sent, toasts, dialogs and fragments. */
public abstract class AccountTest extends AppTest {

    @Override
    protected JsonObject seed() {
        return seeds("account");
    }

    /** The text of the latest toast (ToastUtil shows its text in a view of its own). */
    protected static String toast() {
        if (ShadowToast.getLatestToast() == null) return null;
        View view = ShadowToast.getLatestToast().getView();
        return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a second pass (ThrottledClickListener takes one click a second). */
    protected static void aSecondLater() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
    }

    /** Taps the row, menu or header that shows this text (the nearest view around it that takes clicks). */
    protected static void tapText(View root, String text) {
        waitUntil("\"" + text + "\" on screen", () -> findText(root, text) != null);
        View v = findText(root, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        click(v);
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The SMS code the stand-in sent to the account, as its owner reads it from the phone. */
    protected String smsCode(String account) {
        JsonObject[] found = new JsonObject[1];
        waitUntil("the SMS code for " + account, () -> {
            for (JsonObject r : server.records("smsCodes")) if (account.equals(r.get("account").getAsString())) found[0] = r;
            return found[0] != null;
        });
        return found[0].get("code").getAsString();
    }

    /** Taps the positive button of the dialog on screen. */
    protected static void confirmDialog() {
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE); // not the loading dialog
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The fragment of that class the app has started in the activity, once its view is up and its enter step done. */
    protected static <T extends ISupportFragment> T fragment(FragmentActivity activity, Class<T> cls) {
        waitUntil(cls.getSimpleName(), () -> {
            Fragment f = (Fragment) SupportHelper.findFragment(activity.getSupportFragmentManager(), cls);
            return f != null && f.getView() != null && f.isResumed();
        });
        return SupportHelper.findFragment(activity.getSupportFragmentManager(), cls);
    }

    /** Home, the Me tab, its settings icon. */
    protected static MyAccountFragment openSettings(HomeActivity home) {
        waitUntil("the Me tab", () -> home.findViewById(R.id.tab_mine) != null);
        click(home.findViewById(R.id.tab_mine));
        waitUntil("the settings icon", () -> home.findViewById(R.id.img_setting_info) != null);
        click(home.findViewById(R.id.img_setting_info));
        MyAccountFragment settings = fragment(home, MyAccountFragment.class);
        waitUntil("the settings' buttons", () -> settings.requireView().findViewById(R.id.tv_logout).hasOnClickListeners());
        return settings;
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
