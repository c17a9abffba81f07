/*
 * Common base for the app's fragments, built on Fragmentation's SupportFragmentDelegate, which
 * receives nearly every lifecycle, visibility and animation callback. onAttach stores the host
 * activity in several public aliases. onCreate registers an ActivityResultLauncher. onCreateView
 * inflates the layout once, reuses it on later view creations, binds views and calls initView.
 * Image picking starts from requestPickImages, which first asks for camera and storage permissions
 * one after another, or from pickImages, which launches at once. Results for code 102 arrive
 * through the launcher or onActivityResult and go to the stored media callback. onDestroyView
 * unregisters from the event bus, cancels OkGo requests tagged with this fragment and dismisses
 * the lazily built loading dialog.
 */
package com.jalrevio.erp.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.jalrevio.erp.R;
import com.jalrevio.erp.entity.Event;
import com.jalrevio.erp.utils.DialogUtils;
import com.jalrevio.erp.utils.EventBus;
import com.jalrevio.erp.utils.PopFragmentAnimator;
import com.jalrevio.erp.utils.permission.CompatPermissionManager;
import com.jalrevio.erp.utils.permission.PermissionCallback;
import com.jalrevio.erp.utils.permission.PermissionEnum;
import com.jalrevio.erp.widget.photoBrowse.PhotoBrowseActivity;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;
import me.yokeyword.fragmentation.SupportHelper;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply initView and one of the layout hooks, and may enable the event bus through any
 * of the usesEventBus hooks.
 */
public abstract class BaseFragment extends Fragment implements ISupportFragment {
    /**
     * Assigned in onAttach from the delegate, so it is null before attachment.
     */
    public FragmentActivity activity;
    /** The activity this fragment is attached to, under the names the subclasses read it by. */
    public FragmentActivity _mActivity, mActivity, hostActivity, mContext;
    /** This fragment itself, which subclasses hand on as request tag and host. */
    public final BaseFragment mFragment = this, baseFragment = this;
    /**
     * Set to this in onCreateView. It is the fragment the picker launches from on the launcher
     * path and the OkGo cancel tag, so call pickImages only after the view exists.
     */
    protected BaseFragment currentFragment;
    /**
     * Kept after onDestroyView, so a later onCreateView reuses the same view tree instead of
     * inflating again.
     */
    private View rootView;
    private AlertDialog loadingDialog;
    /**
     * Set by requestPickImages and pickImages, read by both result paths and by getMediaCallback.
     * Each new pick replaces the previous callback.
     */
    private BaseActivity.MediaResultCallback mediaCallback;

    /**
     * The delegate needs the fragment callbacks in order, which the overrides below forward.
     */
    final SupportFragmentDelegate delegate = new SupportFragmentDelegate(this);

    /**
     * Does nothing while the fragment is not attached to an activity.
     */
    public void openActivity(Class<?> clazz, Bundle bd) {
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), clazz);
            if (bd != null) {
                intent.putExtras(bd);
            }
            startActivity(intent);
        }
    }

    public void openActivity(Class<?> clazz) {
        openActivity(clazz, null);
    }

    /**
     * The result returns to this fragment's onActivityResult, which only acts on request code 102.
     */
    public void openActivityForResult(Class<?> clazz, Bundle bd, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), clazz);
        if (bd != null) {
            intent.putExtras(bd);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * PhotoBrowseActivity receives the URL list under "image_urls" and the start position under
     * "image_index".
     */
    public void openPhotoBrowse(ArrayList<String> imageUrls, int index) {
        Intent intent = new Intent(activity, PhotoBrowseActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", index);
        startActivity(intent);
    }


    /**
     * Starts toFragment on the fragment two levels up. It stops without error when toFragment, the
     * parent or the grandparent is null. Each ancestor must be a BaseFragment, or the cast throws
     * ClassCastException.
     */
    public void startOnGrandparent(ISupportFragment toFragment) {
        if (null == toFragment) {
            return;
        }
        BaseFragment parentFragment = (BaseFragment) getParentFragment();
        if (null == parentFragment) {
            return;
        }
        BaseFragment grandparentFragment = ((BaseFragment) (parentFragment.getParentFragment()));

        if (null != grandparentFragment) {
            grandparentFragment.start(toFragment);
        }
    }

    /**
     * Hides the keyboard through the window token of the given view, so the view must be attached.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);//隐藏键盘
        }
    }

    /**
     * Same walk as startOnGrandparent, but four levels up. A null at any level ends the walk
     * without starting anything.
     */
    public void startOnGreatGreatGrandparent(ISupportFragment toFragment) {
        if (null == toFragment) {
            return;
        }
        BaseFragment parentFragment = (BaseFragment) getParentFragment();
        if (null == parentFragment) {
            return;
        }
        BaseFragment grandparentFragment = ((BaseFragment) (parentFragment.getParentFragment()));
        if (null == grandparentFragment) {
            return;
        }

        BaseFragment greatGrandparentFragment = ((BaseFragment) (grandparentFragment.getParentFragment()));

        if (null != greatGrandparentFragment) {
            BaseFragment greatGreatGrandparentFragment = ((BaseFragment) (greatGrandparentFragment.getParentFragment()));
            if (null != greatGreatGrandparentFragment) {
                greatGreatGrandparentFragment.start(toFragment);
            }
        }
    }

    /**
     * Same walk, three levels up: parent, grandparent, great-grandparent.
     */
    public void startOnGreatGrandparent(ISupportFragment toFragment) {
        if (null == toFragment) {
            return;
        }
        BaseFragment parentFragment = (BaseFragment) getParentFragment();
        if (null == parentFragment) {
            return;
        }
        BaseFragment grandparentFragment = ((BaseFragment) (parentFragment.getParentFragment()));

        if (null != grandparentFragment) {
            BaseFragment greatGrandparentFragment = ((BaseFragment) (grandparentFragment.getParentFragment()));
            if (null != greatGrandparentFragment) {
                greatGrandparentFragment.start(toFragment);
            }
        }
    }

    /**
     * Unlike the activity version, this one also requires isAdded before dismissing.
     */
    public void dismissLoadingDialog() {
        if (DialogUtils.isActivityInvalid(activity)) {
            return;
        }
        if (null != loadingDialog && loadingDialog.isShowing() && isAdded()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * One level up: the parent fragment starts toFragment. A null argument or a missing parent is
     * ignored.
     */
    public void startInParent(ISupportFragment toFragment) {
        if (null == toFragment) {
            return;
        }
        BaseFragment parentFragment = (BaseFragment) getParentFragment();
        if (null == parentFragment) {
            return;
        }
        parentFragment.start(toFragment);
    }

    /**
     * Asks for CAMERA, then READ_EXTERNAL_STORAGE, then WRITE_EXTERNAL_STORAGE, each only after
     * the one before it is granted. A denial at any step shows the denied dialog and stops the
     * chain. This path sets no "type" extra, so a BaseMediaHandler here only gets a type when the
     * result intent carries one; otherwise it gets -1.
     */
    public void requestPickImages(boolean showCamera, int maxCount, BaseActivity.MediaResultCallback callback) {
        this.mediaCallback = callback;

        CompatPermissionManager.INSTANCE.with(activity)
                .tag(5)
                .permission(PermissionEnum.CAMERA).callback(new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(ArrayList<PermissionEnum> permissions) {
                        CompatPermissionManager.INSTANCE.with(activity)
                                .tag(3)
                                .permission(PermissionEnum.READ_EXTERNAL_STORAGE)
                                .callback(new PermissionCallback() {
                                    @Override
                                    public void onPermissionsGranted(ArrayList<PermissionEnum> permissions) {
                                        CompatPermissionManager.INSTANCE.with(activity)
                                                .tag(3)
                                                .permission(PermissionEnum.WRITE_EXTERNAL_STORAGE)
                                                .callback(new PermissionCallback() {
                                                    @Override
                                                    public void onPermissionsGranted(ArrayList<PermissionEnum> permissions) {
                                                        // With showCamera the config additionally gets
                                                        // needCamera(R.drawable.ic_watermark). Both variants
                                                        // apply needGif() and withMaxCount(maxCount).
                                                        final BoxingConfig config = showCamera ? new BoxingConfig(BoxingConfig.Mode.MULTI_IMG).needCamera(R.drawable.ic_watermark).needGif().withMaxCount(maxCount) : new BoxingConfig(BoxingConfig.Mode.MULTI_IMG).needGif().withMaxCount(maxCount);
                                                        // The launch is posted to the UI thread, so it runs
                                                        // there whichever thread delivers the grant.
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Boxing builder = Boxing.of(config);
                                                                // maxCount and showCamera are also copied onto the
                                                                // picker intent as plain extras, next to the config.
                                                                builder.getIntent().putExtra("maxCount", maxCount);
                                                                builder.getIntent().putExtra("showCamera", showCamera);
                                                                // Passing activityLauncher sends the result to the
                                                                // callback registered in onCreate, not to
                                                                // onActivityResult.
                                                                builder.withIntent(activity, BoxingActivity.class).start(currentFragment, 102, activityLauncher);
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onPermissionsDenied(ArrayList<PermissionEnum> permissions) {
                                                        DialogUtils.showPermissionDeniedDialog(permissions, activity, false);
                                                    }
                                                }).checkAsk();
                                    }

                                    @Override
                                    public void onPermissionsDenied(ArrayList<PermissionEnum> permissions) {
                                        DialogUtils.showPermissionDeniedDialog(permissions, activity, false);
                                    }
                                }).checkAsk();
                    }

                    @Override
                    public void onPermissionsDenied(ArrayList<PermissionEnum> permissions) {
                        DialogUtils.showPermissionDeniedDialog(permissions, activity, false);
                    }
                })
                .checkAsk();
    }

    /**
     * Registered in onCreate, because a fragment must register result launchers while it is being
     * created.
     */
    ActivityResultLauncher<Intent> activityLauncher;

    /**
     * Launches the picker without asking for permissions. On API 30 and later the launcher and
     * currentFragment carry the result; below that, start(this, 102) delivers it to
     * onActivityResult. For example, pickImages(true, 9, 2, cb) builds a multi-image config with
     * the camera tile, gifs and at most nine items, and puts maxCount=9, showCamera=true and
     * type=2 on the intent.
     */
    public void pickImages(boolean showCamera, int maxCount, int type, BaseActivity.MediaResultCallback callback) {
        this.mediaCallback = callback;
        // With showCamera the camera entry is added with the ic_watermark drawable. Both variants
        // allow gifs and cap the selection at maxCount.
        final BoxingConfig config = showCamera ? new BoxingConfig(BoxingConfig.Mode.MULTI_IMG).needCamera(R.drawable.ic_watermark).needGif().withMaxCount(maxCount) : new BoxingConfig(BoxingConfig.Mode.MULTI_IMG).needGif().withMaxCount(maxCount);
        Boxing builder = Boxing.of(config);
        Intent intent = builder.getIntent();
        intent.putExtra("maxCount", maxCount);
        intent.putExtra("showCamera", showCamera);
        intent.putExtra("type", type);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            builder.withIntent(activity, BoxingActivity.class).start(currentFragment, 102, activityLauncher);
        } else {
            builder.withIntent(activity, BoxingActivity.class).start(this, 102);
        }
    }

    /**
     * The field is made focusable and focused, then the keyboard is asked to show for it.
     */
    public void showKeyboard(EditText mEditText) {
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.requestFocus();
            //显示键盘
            inputManager.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        delegate.onActivityCreated(savedInstanceState);
    }

    /**
     * Legacy result path, used by pickImages below API 30 and by openActivityForResult. It routes
     * code 102 exactly as the launcher callback in onCreate does.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 102:
                    if (null != mediaCallback) {
                        if (mediaCallback instanceof BaseMediaHandler) {
                            ArrayList<BaseMedia> medias = data.getParcelableArrayListExtra("com.bilibili.boxing.Boxing.result");
                            // -1 when the result intent has no "type" extra.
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // delegate.onAttach runs first so that delegate.getActivity() returns the host when it is
        // read on the next line.
        delegate.onAttach();
        this.activity = delegate.getActivity();
        _mActivity = mActivity = hostActivity = mContext = this.activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.onCreate(savedInstanceState);
        // No request code is checked here because this launcher is only used for the picker. Only
        // RESULT_OK results reach the callback.
        activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                Log.d("TTTTT", String.valueOf(result));
                if (Activity.RESULT_OK == result.getResultCode()) {
                    if (null != mediaCallback) {
                        if (mediaCallback instanceof BaseMediaHandler) {
                            // Same split as onActivityResult: a BaseMediaHandler gets the raw list
                            // and the "type" extra, any other callback gets Boxing.getResult.
                            ArrayList<BaseMedia> medias = result.getData().getParcelableArrayListExtra("com.bilibili.boxing.Boxing.result");
                            int idx = result.getData().getIntExtra("type", -1);
                            ((BaseMediaHandler) mediaCallback).onMediaPreview(medias, idx);
                        } else {
                            mediaCallback.onMediaSelected(Boxing.getResult(result.getData()));
                        }
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        currentFragment = this;
        // A view can have only one parent, so a reused rootView is detached from its old container
        // before it is returned again; adding it again while attached would throw
        // IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Registration happens on each view creation and unregistration in onDestroyView, so the
        // two calls stay paired.
        if (usesEventBus()) {
            EventBus.register(this);
        }

        // Binding and initView run on every onCreateView, including when rootView is reused, so
        // initView may see views it has already set up.
        ButterKnife.bind(this, rootView);
        initView(rootView, savedInstanceState);
        return rootView;
    }

    protected boolean usesEventBus() {
        // The fragment registers when any one of the eight hooks returns true.
        return useEventBus() || isUseEventBus() || isRegisterEventBus() || isBindEventBusHere() || registerEventBus()
                || isBindEventBus() || isEventBusRegister() || getUsesEventBus();
    }

    // The same hook as usesEventBus() under the names some subclasses override.
    protected boolean useEventBus() { return false; }
    protected boolean isUseEventBus() { return false; }
    protected boolean isRegisterEventBus() { return false; }
    protected boolean isBindEventBusHere() { return false; }
    protected boolean registerEventBus() { return false; }
    protected boolean isBindEventBus() { return false; }
    protected boolean isEventBusRegister() { return false; }
    protected boolean getUsesEventBus() { return false; }

    protected abstract void initView(View rootView, @Nullable Bundle savedInstanceState);

    /**
     * Subclasses give the layout here or under one of the other names below; the first that is
     * not 0 counts.
     */
    @LayoutRes
    public int getLayoutId() {
        // Hooks are checked in this order: getBindLayout, getContentViewLayoutID, getLayoutResId,
        // layoutId. For example, if only getLayoutResId returns a layout, the first two give 0 and
        // that layout is used. When every hook returns 0, the method returns 0, and onCreateView
        // passes it to inflate.
        for (int layoutId : new int[]{getBindLayout(), getContentViewLayoutID(), getLayoutResId(), layoutId()}) {
            if (layoutId != 0) {
                return layoutId;
            }
        }
        return 0;
    }

    protected int getBindLayout() { return 0; }
    protected int getContentViewLayoutID() { return 0; }
    protected int getLayoutResId() { return 0; }
    protected int layoutId() { return 0; }

    /**
     * Empty hook for subclasses that enable one of the event-bus flags.
     */
    protected void onEventReceived(@NonNull Event<?> e) {

    }

    /**
     * Delivered on the main thread. Null events are dropped before the hook runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event<?> e) {
        if (null != e) {
            onEventReceived(e);
        }
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // rootView is kept here. Only the event-bus registration, the OkGo requests tagged with
        // currentFragment and the dialog are released.
        delegate.onDestroyView();
        super.onDestroyView();
        if (usesEventBus()) {
            EventBus.unregister(this);
        }
        OkGo.getInstance().cancelTag(currentFragment);
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        delegate.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("framgnetEnd", getClass().getSimpleName());
        delegate.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permission, grantResult);
        //处理权限回调结果
        CompatPermissionManager.INSTANCE.handleResult(requestCode, permission, grantResult);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("framgnetStart", getClass().getSimpleName());
        delegate.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        delegate.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        delegate.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Same lazy single dialog as in BaseActivity: the first call's message and dim flag are kept,
     * and nothing happens while DialogUtils reports the activity invalid.
     */
    public void showLoadingDialog(String message, boolean drawDim) {
        if (DialogUtils.isActivityInvalid(activity)) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(activity, message, drawDim);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Package-level access to the callback stored by the last pick request.
     */
    static BaseActivity.MediaResultCallback getMediaCallback(BaseFragment fragment) {
        return fragment.mediaCallback;
    }


    /**
     * Shows the shared dialog with an empty message and no dim.
     */
    public void showLoading() {
        showLoadingDialog("", false);
    }

    /**
     * Alias of dismissLoadingDialog.
     */
    public void hideLoading() {
        dismissLoadingDialog();
    }

    /**
     * Alias of dismissLoadingDialog.
     */
    public void dismissLoading() {
        dismissLoadingDialog();
    }


    /**
     * 关于 Fragmentation
     */
    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        // Searches the child fragment manager, so only fragments nested in this one are found.
        return SupportHelper.findFragment(getChildFragmentManager(), fragmentClass);
    }

    /**
     * Fragment 的实现委托类
     */
    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return delegate;
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        delegate.hideSoftInput();
    }

    /**
     * Fragment 是否对用户可见
     */
    @Override
    public boolean isSupportVisible() {
        return delegate.isSupportVisible();
    }

    /**
     * 加载多个同级根Fragment
     *
     * @param containerId 容器id
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        // showPosition is the index in toFragments of the fragment shown first; the others are
        // added to containerId.
        delegate.loadMultipleRootFragment(containerId, showPosition, toFragments);
    }

    @Override
    public boolean onBackPressedSupport() {
        return delegate.onBackPressedSupport();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The delegate supplies the transition animations described by onCreateFragmentAnimator.
        return delegate.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Fragments started from here animate with PopFragmentAnimator.
        return new PopFragmentAnimator();
    }

    @Override
    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
        delegate.onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        delegate.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        delegate.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onNewBundle(Bundle args) {
        delegate.onNewBundle(args);
    }

    @Override
    public void onSupportInvisible() {
        delegate.onSupportInvisible();
    }

    @Override
    public void onSupportVisible() {
        delegate.onSupportVisible();
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        delegate.showHideFragment(showFragment, hideFragment);
    }

    /**
     * Starts toFragment on the stack this fragment belongs to, through the delegate.
     */
    public void start(ISupportFragment toFragment) {
        delegate.start(toFragment);
    }

    /**
     * Starts toFragment and pops this fragment.
     */
    public void startWithPop(ISupportFragment toFragment) {
        delegate.startWithPop(toFragment);
    }

    /**
     * Pops the top fragment of this fragment's stack through the delegate.
     */
    public void pop() {
        delegate.pop();
    }
}
