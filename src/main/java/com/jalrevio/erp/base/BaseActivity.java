/*
 * Common base for the app's activities. onCreate first checks the app status; a value of -1 sends
 * the user back to the splash screen in a new task. Otherwise it registers the activity on
 * ActivityStack, sets orientation and status-bar styling, inflates the subclass layout, binds
 * views, and then calls initView followed by initData. Lifecycle, touch and back-press calls go to
 * a Fragmentation SupportActivityDelegate, which backs the fragment helpers start,
 * loadRootFragment and findFragment. One lazily built loading dialog is shared by the show and
 * dismiss helpers. onDestroy dismisses that dialog, unregisters from the event bus, removes the
 * stack entry and cancels OkGo requests tagged with this activity.
 */
package com.jalrevio.erp.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.jalrevio.erp.R;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.jalrevio.erp.app.ErpApp;
import com.jalrevio.erp.entity.Event;
import com.jalrevio.erp.main.activity.SplashActivity;
import com.jalrevio.erp.utils.ActivityStack;
import com.jalrevio.erp.utils.AppStatusManager;
import com.jalrevio.erp.utils.DialogUtils;
import com.jalrevio.erp.utils.EventBus;
import com.jalrevio.erp.utils.LogUtils;
import com.jalrevio.erp.utils.RomUtils;
import com.jalrevio.erp.utils.StatusBarUtils;
import com.jalrevio.erp.utils.PopFragmentAnimator;
import com.lzy.okgo.OkGo;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivityDelegate;
import me.yokeyword.fragmentation.SupportHelper;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply getLayoutId, initView and initData, and change the setup in onCreate by
 * overriding the boolean hooks isPortrait, usesEventBus, hasTitleBar, isStatusBarDark and
 * isWindowBackgroundRemoved.
 */
public abstract class BaseActivity extends AppCompatActivity implements ISupportActivity {
    /**
     * Root view inflated from getLayoutId() in onCreate. It stays null when onCreate takes the
     * restart branch.
     */
    protected View contentView;
    /**
     * Set to this in onCreate so the dialog helpers and the OkGo cancel tag have a reference. It
     * is null until onCreate runs.
     */
    protected Activity activity;
    /**
     * Read by onActivityResult for request code 102. A BaseMediaHandler gets the raw list through
     * onMediaPreview; any other callback gets Boxing.getResult.
     */
    private MediaResultCallback mediaCallback;
    /**
     * Built by the first showLoadingDialog call and reused after that, so the message and dim flag
     * of the first call apply to every later show.
     */
    private AlertDialog loadingDialog;

    /**
     * The delegate has to see onCreate, onPostCreate, onDestroy, touch events and back presses in
     * step with the activity, which the overrides below provide.
     */
    final SupportActivityDelegate delegate = new SupportActivityDelegate(this);

    /**
     * Uses the decor view's window token, so the keyboard is hidden no matter which child view has
     * focus.
     */
    public void hideKeyboard() {
        View view = getWindow().getDecorView();
        if (null != view && null != view.getContext()) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Flips the keyboard between shown and hidden. It passes no show flags and HIDE_NOT_ALWAYS as
     * the hide flag.
     */
    public void toggleKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            //切换键盘
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * finish() runs first so this half-initialised instance goes away. NEW_TASK together with
     * CLEAR_TASK removes the rest of the old task, so the app starts again from SplashActivity.
     */
    protected void restartAfterKill() {
        finish();
        LogUtils.logDebug(getClass().getSimpleName() + "应用在后台被强杀后，重新启动");
        Intent launchIntent = new Intent(this, SplashActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(launchIntent);
    }

    /**
     * Does nothing while DialogUtils reports the activity invalid. Otherwise it shows the single
     * cached dialog.
     */
    public void showLoadingDialog(String message, boolean drawDim) {
        if (DialogUtils.isActivityInvalid(activity)) {
            return;
        }
        // Only the first call creates the dialog; message and drawDim passed on later calls are
        // ignored.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(activity, message, drawDim);
        }
        // The isShowing check lets repeated calls go through without showing the dialog twice.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (DialogUtils.isActivityInvalid(activity)) {
            return;
        }
        // Safe to call when no dialog was ever created or when it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Starts clazz with an explicit intent. A null bundle starts it with no extras.
     */
    public void openActivity(Class<?> clazz, Bundle bd) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        if (bd != null) {
            intent.putExtras(bd);
        }
        startActivity(intent);
    }

    /**
     * Hides the keyboard through the window token of the given view, so v must be attached to a
     * window.
     */
    public void closeKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//隐藏键盘
        }
    }

    /**
     * 不随无障碍缩放字体变大
     */

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // The configuration is only rewritten when the scale differs from 1.0. For example, a
        // system scale of 1.3 is reset to 1.0, so sp-sized text renders at its base size on every
        // screen.
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to UMShareAPI first, whatever its request code, so share callbacks
        // arrive even when this class ignores the code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // 102 is the request code that BaseFragment's pickers pass to the Boxing picker.
                case 102:
                    if (null != mediaCallback) {
                        if (mediaCallback instanceof BaseMediaHandler) {
                            // The list is read under the picker's result key, and the "type" extra
                            // defaults to -1 when it is absent.
                            ArrayList<BaseMedia> medias = data.getParcelableArrayListExtra("com.bilibili.boxing.Boxing.result");
                            int idx = data.getIntExtra("type", -1);
                            ((BaseMediaHandler) mediaCallback).onMediaPreview(medias, idx);
                        } else {
                            mediaCallback.onMediaSelected(Boxing.getResult(data));
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate is created before the restart check, so Fragmentation state exists on both
        // branches.
        delegate.onCreate(savedInstanceState);
        activity = this;

        // On this branch none of the setup below runs: contentView stays null and initView and
        // initData are not called for this instance. The event-bus registration after the if/else
        // still happens.
        if (AppStatusManager.INSTANCE.getAppStatus() == -1) {
            //判断应用在后台时是否被强杀，如果被强杀，先重启应用
            restartAfterKill();
        } else {
            // Only a weak reference is pushed, so the stack does not keep this activity alive;
            // onDestroy removes it again.
            ActivityStack.getInstance().push(new WeakReference<>(this));
            if (isPortrait()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Extras are handled before the layout is inflated, so subclasses can read their
            // parameters before getLayoutId and initView run.
            Bundle extras = getIntent().getExtras();
            if (null != extras)
                handleIntentExtras(extras);
            contentView = getLayoutInflater().inflate(getLayoutId(), null);
            setContentView(contentView);
            if (isWindowBackgroundRemoved()) {
                getWindow().setBackgroundDrawable(null);
            }
            // There are three cases. Tinted and dark calls setStatusBarColor2; tinted and light
            // calls setTransparentStatusBar; untinted lays the content under the status bar. With
            // the default hooks, the tinted light case runs with getStatusBarColor().
            if (isStatusBarTinted()) {
                if (isStatusBarDark()) {
                    StatusBarUtils.setStatusBarColor2(this, ContextCompat.getColor(this, getStatusBarColor()), 0);
                } else {
                    StatusBarUtils.setTransparentStatusBar(this, ContextCompat.getColor(this, getStatusBarColor()), 0);
                }
            } else {
                StatusBarUtils.setStatusBarOverlayWithMargin(activity, 0, null);
            }
            // ErpApp.romType picks a vendor-specific status-bar call with true; every other value
            // only logs.
            switch (ErpApp.romType) {
                case "MIUI":
                    RomUtils.setMiuiDarkStatusBar(getWindow(), true);
                    break;
                case "FLYME":
                    RomUtils.setMeizuDarkStatusBar(getWindow(), true);
                    break;
                default:
                    LogUtils.logDebug(getClass().getSimpleName() + "非flyme和miui系统");
                    break;
            }

            // Binding happens after setContentView so the views exist, and before initView so the
            // bound fields are ready for it.
            ButterKnife.bind(this);
            initView(savedInstanceState);
            initData();
        }
        // This sits outside the else, so an activity that is being restarted still registers and
        // then unregisters in onDestroy.
        if (usesEventBus()) {
            EventBus.register(this);
        }
    }

    protected abstract void initView(@Nullable Bundle savedInstanceState);

    protected abstract void initData();

    //子类重写，不要求竖向展示，就返回false
    protected boolean isPortrait() {
        return true;
    }


    //是否使用事件总线，子类重写为true
    protected boolean usesEventBus() {
        return false;
    }


    /**
     * By default a screen is tinted exactly when it has a title bar.
     */
    protected boolean isStatusBarTinted() {
        return hasTitleBar();
    }

    /**
     * A screen with a title bar gets a tinted status bar; one without lays its content under a
     * transparent status bar.
     */
    protected boolean hasTitleBar() {
        return true;
    }

    protected boolean isStatusBarDark() {
        return false;
    }

    protected boolean isWindowBackgroundRemoved() {
        return true;
    }

    /**
     * Inflated in onCreate with a null parent, so root layout params from the XML are not applied.
     */
    public abstract int getLayoutId();

    /**
     * Shows the shared dialog with an empty message and no dim.
     */
    public void showLoading() {
        showLoadingDialog("", false);
    }


    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window is closed while the
        // activity window still exists.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        delegate.onDestroy();
        super.onDestroy();
        if (usesEventBus()) {
            EventBus.unregister(this);
        }
        // Removal runs on both onCreate branches, although the push only happens on the normal
        // one.
        ActivityStack.getInstance().remove(new WeakReference<>(this));
        // Cancels OkGo requests tagged with this activity, so their callbacks do not run against a
        // destroyed screen.
        OkGo.getInstance().cancelTag(activity);
    }


    /**
     * Empty hook for subclasses that enable usesEventBus.
     */
    protected void onEventReceived(Event e) {

    }

    /**
     * Delivered on the main thread. Null events are dropped before the hook runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event e) {
        if (null != e) {
            onEventReceived(e);
        }
    }

    /**
     * onCreate中处理Intent Bundle数据
     *
     * @param bundle
     */
    protected void handleIntentExtras(Bundle bundle) {
        // Subclasses may override either this method or initParams. An override of this method
        // that does not call super skips initParams.
        initParams(bundle);
    }

    /**
     * The same hook as handleIntentExtras(), under the name some subclasses override.
     */
    protected void initParams(Bundle bundle) {
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        delegate.onPostCreate(savedInstanceState);
    }

    protected int getStatusBarColor() {
        // API 23 and later use bg1 as the status-bar color; older releases use colorAccent.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.color.bg1 : R.color.colorAccent;
    }


    public void openActivity(Class<?> clazz) {
        openActivity(clazz, null);
    }

    /**
     * Focus is requested before showSoftInput because the keyboard attaches to the focused view.
     */
    public void openKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            v.requestFocus();
            imm.showSoftInput(v, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The delegate gets the event first. When it returns true, super.dispatchTouchEvent is
        // skipped.
        return delegate.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    /**
     * 关于 Fragmentation
     */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        // Searches this activity's support fragment manager for a fragment of the given class.
        return SupportHelper.findFragment(getSupportFragmentManager(), fragmentClass);
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return delegate.getFragmentAnimator();
    }

    @Override
    public SupportActivityDelegate getSupportDelegate() {
        return delegate;
    }

    public ISupportFragment getTopFragment() {
        return SupportHelper.getTopFragment(getSupportFragmentManager());
    }

    public void loadRootFragment(int containerId, @NonNull ISupportFragment toFragment) {
        delegate.loadRootFragment(containerId, toFragment);
    }

    @Override
    public final void onBackPressed() {
        delegate.onBackPressed();
    }

    @Override
    public void onBackPressedSupport() {
        delegate.onBackPressedSupport();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Every fragment transition started from this activity uses PopFragmentAnimator.
        return new PopFragmentAnimator();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starts toFragment through the delegate on this activity's stack.
     */
    public void start(ISupportFragment toFragment) {
        delegate.start(toFragment);
    }

    /**
     * Callback that receives the list chosen in the Boxing picker.
     */
    public interface MediaResultCallback {
        void onMediaSelected(ArrayList<BaseMedia> medias);
    }
}
