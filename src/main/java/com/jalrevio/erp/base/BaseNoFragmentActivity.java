/*
 * Base activity for screens without fragments. onCreate runs a fixed setup order: register on the
 * activity stack, lock portrait with no title, read intent extras, inflate the layout, style the
 * status bar, optionally join the event bus, bind views, and then hand off to the subclass hooks.
 * onDestroy undoes the stack and bus steps and cancels network requests tagged with this activity.
 */
package com.jalrevio.erp.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.jalrevio.erp.R;
import com.jalrevio.erp.entity.Event;
import com.jalrevio.erp.utils.ActivityStack;
import com.jalrevio.erp.utils.EventBusUtils;
import com.jalrevio.erp.utils.StatusBarUtils;
import com.lzy.okgo.OkGo;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseNoFragmentActivity extends AppCompatActivity {
    protected Activity activity;

    public abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void hideSoftInput();

    protected void readExtras(Bundle bundle) {
    }

    /**
     * Registration in onCreate and unregistration in onDestroy both check this, so it should
     * return the same value for the activity's whole life.
     */
    protected boolean useEventBus() {
        return false;
    }

    protected void onEventReceived(Event event) {
    }


    /**
     * Gives every subclass a subscriber method, so EventBus registration does not fail for lack of
     * one. Events arrive on the main thread, and null events are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        if (event != null)
            onEventReceived(event);
    }

    /**
     * Both window requests come before setContentView, because Android rejects
     * requestWindowFeature once content has been added.
     */
    private void initWindow() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        ActivityStack.getInstance().push(new WeakReference<>(this));
        initWindow();
        // Extras are read before the layout is set, so subclass fields are ready when initViews
        // runs.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            readExtras(extras);
        }
        setContentView(getLayoutId());
        // Clearing the window background leaves only the layout's own background to be drawn.
        getWindow().setBackgroundDrawable(null);
        //透明状态栏
        StatusBarUtils.setTransparentStatusBar(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        //事件总线
        if (useEventBus()) {
            EventBusUtils.register(this);
        }
        // Binding must follow setContentView, since the view lookups need the inflated layout;
        // initViews and hideSoftInput then see bound views.
        ButterKnife.bind(this);
        initViews(savedInstanceState);
        hideSoftInput();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (useEventBus()) {
            EventBusUtils.unregister(this);
        }
        ActivityStack.getInstance().remove(new WeakReference<>(this));
        // The activity itself is the OkGo tag, so only requests tagged with this instance are
        // cancelled.
        OkGo.getInstance().cancelTag(activity);
    }

    public void closeKeyboard(View v) {
        final InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void openKeyboard(View v) {
        // The view takes focus first, because the input method shows the keyboard only for a
        // focused view.
        InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            v.requestFocus();
            inputMethodManager.showSoftInput(v, 0);
        }
    }

}
