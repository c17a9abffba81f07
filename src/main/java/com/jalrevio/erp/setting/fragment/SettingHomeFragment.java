/*
 * Runs the settings screen: page title, an update badge driven by a stored flag, navigation to
 * other pages, logout and a cache section. Measuring and clearing the cache both run as CacheTask
 * jobs on ThreadPoolHelper's pool. Each job posts a Message to CacheSizeHandler, with what equal
 * to the job's mode and obj holding the size text, and the handler writes that text into
 * mTvCacheSize. Both helpers hold the fragment only through a WeakReference, and onDestroy drops
 * pending messages, so results that arrive after the fragment is gone are discarded. The clear
 * action uses the text produced by the size job to decide whether there is anything to clear.
 */
package com.jalrevio.erp.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalrevio.erp.R;
import com.jalrevio.erp.app.ErpApp;
import com.jalrevio.erp.base.BaseFragment;
import com.jalrevio.erp.base.BaseSwipeBackFragment;
import com.jalrevio.erp.entity.ObjectDataBase;
import com.jalrevio.erp.login.LoginActivity;
import com.jalrevio.erp.main.activity.MessageHomeActivity;
import com.jalrevio.erp.main.fragment.AboutGoldMantisFragment;
import com.jalrevio.erp.main.fragment.HelpCenterFragment;
import com.jalrevio.erp.main.fragment.ShareDownloadFragment;
import com.jalrevio.erp.utils.CalendarHelper;
import com.jalrevio.erp.utils.DialogUtils;
import com.jalrevio.erp.utils.FileUtil;
import com.jalrevio.erp.utils.LogUtils;
import com.jalrevio.erp.utils.SpHelper;
import com.jalrevio.erp.utils.ThreadPoolHelper;
import com.jalrevio.erp.utils.ToastUtil;
import com.jalrevio.erp.utils.UpdateUtils;
import com.jalrevio.erp.utils.UserInfoStore;
import com.jalrevio.erp.utils.permission.CompatPermissionManager;
import com.lzy.okgo.model.Response;

import api.ApiRequest;

import callback.JsonCallback;

import java.io.File;
import java.lang.ref.WeakReference;

public class SettingHomeFragment extends BaseSwipeBackFragment {


    @BindView(R.id.rl_update)
    RelativeLayout rlUpdate;
    @BindView(R.id.img_update_app)
    ImageView mImgUpdateApp;
    @BindView(R.id.tv_page_title)
    TextView mTvPageTitle;
    @BindView(R.id.tv_cache_size)
    TextView mTvCacheSize;

    private boolean isUpdateAvailable;

    public static SettingHomeFragment newInstance() {
        Bundle args = new Bundle();
        SettingHomeFragment fragment = new SettingHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mTvPageTitle.setText("设置");
        // The badge shows only when the stored HAS_APP_UPDATE flag is true; a missing key reads as
        // false.
        isUpdateAvailable = (boolean) SpHelper.get("HAS_APP_UPDATE", false);
        if (isUpdateAvailable) {
            mImgUpdateApp.setVisibility(View.VISIBLE);
        } else {
            mImgUpdateApp.setVisibility(View.GONE);
        }

        // When CalendarHelper's install-source check returns true, the whole update row is hidden.
        if (CalendarHelper.isInstalledFromHuaweiMarket(getActivity())) {
            rlUpdate.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_home;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cacheHandler != null) {
            // Removing all callbacks and messages means a cache result that arrives after
            // destruction is dropped rather than delivered to a destroyed view.
            cacheHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 获取文件用的handler
     */
    private final CacheSizeHandler cacheHandler = new CacheSizeHandler(SettingHomeFragment.this);

    /**
     * 获取文件夹大小的线程
     */
    private final CacheTask cacheSizeTask = new CacheTask(this, 1);
    /**
     * 清除缓存时
     */
    private final CacheTask cacheClearTask = new CacheTask(this, 2);

    @Override
    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
        // Sizing starts only after the enter animation and runs on the pool, not on the calling
        // thread, because it walks the external cache directory.
        super.onEnterAnimationEnd(savedInstanceState);
        //开启一个新的线程来计算缓存文件的大小。
        ThreadPoolHelper.getInstance().executeTask(cacheSizeTask);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on to CompatPermissionManager, which handles requests made
        // from this fragment.
        CompatPermissionManager.INSTANCE.handleResult(requestCode, permissions, grantResults);
    }

    @OnClick({R.id.iv_title_left, R.id.tv_about_us, R.id.tv_help_center, R.id.tv_check_update, R.id.tv_clear_cache, R.id.tv_invite_download, R.id.tv_logout, R.id.tv_message_manager})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                //返回键
                activity.onBackPressed();
                break;
            case R.id.tv_about_us:
                //跳转到关于我们
                start(AboutGoldMantisFragment.newInstance());
                break;
            case R.id.tv_check_update:
                //版本升级
                UpdateUtils.checkUpdate(activity);
                break;
            // "0MB" is the text CacheTask posts for an empty, unmeasurable or just-cleared cache,
            // so an exact match skips the dialog. Any other text, including whatever the view
            // shows before the size job reports, opens the confirmation dialog.
            case R.id.tv_clear_cache:
                //清除缓存
                if ("0MB".equals(mTvCacheSize.getText().toString())) {
                    ToastUtil.INSTANCE.toastBottom(activity, "当前没有缓存~");
                    return;
                }
                //清楚缓存之前提示框一下
                DialogUtils.showAlertDialog(activity, "注意", "当前App的缓存图片将被清除，确定清理吗？", true, new DialogUtils.ChoiceCallback() {
                    @Override
                    public void onChoice(int position) {
                        // The clear task runs whatever position the dialog passes; the handler
                        // then sets the text to "0MB" and shows the success toast.
                        ThreadPoolHelper.getInstance().executeTask(cacheClearTask);
                    }
                });
                break;
            case R.id.tv_help_center:
                start(HelpCenterFragment.newInstance());
                break;
            case R.id.tv_invite_download:
                start(ShareDownloadFragment.newInstance());
                break;
            // The logout request is sent without waiting for its reply. The local session is
            // cleared and the login screen started at once, and NEW_TASK with CLEAR_TASK removes
            // every existing activity from the task, so Back cannot return here.
            case R.id.tv_logout:
                //退出登录
                ApiRequest.logOut(ErpApp.getAppContext(), new JsonCallback<ObjectDataBase<Object>>() {
                    @Override
                    public void onSuccess(Response<ObjectDataBase<Object>> response) {

                    }

                    @Override
                    public void onError(Response<ObjectDataBase<Object>> response) {
                        super.onError(response);
                    }
                });
                UserInfoStore.clearUserSession();
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                break;
            case R.id.tv_message_manager: {
                //跳转到消息页
                Intent intentCustomer = new Intent(activity, MessageHomeActivity.class);
                Bundle bundle = new Bundle();
                // The extras carry FRAGMENT_ENTRY_TYPE set to 3 for MessageHomeActivity.
                bundle.putInt("FRAGMENT_ENTRY_TYPE", 3);
                intentCustomer.putExtras(bundle);
                activity.startActivity(intentCustomer);
                break;
            }
        }
    }

    /**
     * The class is static so it holds no implicit reference to the fragment. The no-argument
     * Handler constructor binds it to the looper of the thread that creates the fragment, and
     * handleMessage runs on that thread.
     */
    private static class CacheSizeHandler extends Handler {

        private final WeakReference<BaseFragment> fragmentRef;

        public CacheSizeHandler(BaseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingHomeFragment fragment = (SettingHomeFragment) fragmentRef.get();
            // The view check covers a fragment that is still reachable but whose views have
            // already been released.
            if (fragment != null && fragment.mTvCacheSize != null) {
                // what 1 is a size result and only updates the text; what 2 is a clear result and
                // also shows a toast. Any other value is ignored.
                if (msg.what == 1) {
                    fragment.mTvCacheSize.setText((String) msg.obj);
                } else if (msg.what == 2) {

                    fragment.mTvCacheSize.setText((String) msg.obj);
                    ToastUtil.INSTANCE.toastBottom("清除成功");
                }
            }
        }

    }

    /**
     * mode selects the job: 1 measures the external cache directory and 2 deletes its contents.
     * The same value becomes the Message's what.
     */
    private static class CacheTask implements Runnable {
        private final WeakReference<BaseFragment> fragmentRef;
        private final int mode;

        public CacheTask(BaseFragment fragment, int mode) {
            fragmentRef = new WeakReference<>(fragment);
            this.mode = mode;
        }

        @Override
        public void run() {
            SettingHomeFragment fragment = (SettingHomeFragment) fragmentRef.get();
            // The Message comes from the shared pool and is sent only when the fragment is still
            // reachable; otherwise it is never sent.
            Message message = Message.obtain();
            File file = ErpApp.getInstance().getContext().getExternalCacheDir();
            // Without an external cache directory, a toast is shown and nothing is posted, so the
            // size text keeps its previous value.
            if (file == null) {
                ToastUtil.INSTANCE.toastBottom("获取外部储存卡信息失败。");
                return;
            }
            // The external cache dir itself is sized and cleared, not the folders beside it.
            File parentFile = file;
            LogUtils.logDebug("得到的路径为： %s", parentFile.getAbsolutePath());
            if (fragment != null) {
                if (mode == 1) {
                    String size;
                    try {
                        // Any exception while sizing is reported as "0MB", and "0.0Byte" is also
                        // mapped to "0MB" below. This gives the clear action a single text to
                        // match for an empty cache.
                        size = FileUtil.getFormattedSize(parentFile);
                        LogUtils.logDebug("大小为：%s", size);
                    } catch (Exception e) {
                        LogUtils.logDebug("大小为：%s", "错误");
                        e.printStackTrace();
                        size = "0MB";
                    }
                    //得到缓存文件大小。
                    message.obj = "0.0Byte".equals(size) ? "0MB" : size;

                } else if (mode == 2) {
                    // Only the children are deleted, so the directory itself remains, and the
                    // posted text is fixed at "0MB" without measuring again.
                    FileUtil.deleteChildren(parentFile.getAbsolutePath());
                    message.obj = "0MB";
                }
                message.what = mode;
                fragment.cacheHandler.sendMessage(message);
            }
        }
    }
}
