/*
 * Sets up each process of a multi-process app, since Android runs this Application's onCreate once
 * per process. onCreate reads the process name from /proc and compares it with the main, webview
 * and boxing process names, then starts only the subsystems that process needs. In the main
 * process, registered lifecycle callbacks keep a static list of created activities and a count of
 * started ones. hasHomeActivity reads that list, and the image memory cache is cleared when the
 * count drops to zero or memory is trimmed. Login state and menu permissions are plain instance
 * fields that other code sets and reads through the static instance.
 */
package com.jalrevio.erp.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.jalrevio.erp.R;
import com.jalrevio.erp.main.activity.HomeActivity;
import com.jalrevio.erp.main.bean.MenuAuth;
import com.jalrevio.erp.utils.ToastUtil;
import com.jalrevio.erp.utils.ThreadPoolHelper;
import com.jalrevio.erp.utils.LogUtils;
import com.jalrevio.erp.utils.SpHelper;
import com.jalrevio.erp.utils.ErpUiFileUtilsKt;
import com.jalrevio.erp.utils.RomUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mmkv.MMKV;

import media.MediaLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import app.image.GlideImageLoader;

import imageloader.ImageLoader;

import preference.PreferenceHelper;

public class ErpApp extends Application {
    /**
     * Set to this in onCreate, so it refers to the same object as appContext and instance.
     */
    public Context context;

    /**
     * Number of activities started but not yet stopped; only the main-process callbacks change it.
     * For example, A starts (1), B starts (2), A stops (1), B stops (0), and the last stop clears
     * the image cache.
     */
    private static int activityCount = 0;
    /**
     * Activities created and not yet destroyed, in creation order. It is filled only in the main
     * process, so elsewhere it stays empty and hasHomeActivity returns false.
     */
    private static final List<Activity> activities = new ArrayList<>();
    private List<MenuAuth> menuAuths;//用户的权限
    private boolean authenticated;//用户是否已经登录
    public static String appName;
    /**
     * Integer key to short code table, filled once by initStatusNames in the main process and left
     * empty in every other process.
     */
    public static HashMap<Integer, String> statusNames = new HashMap<>();
    /**
     * Started in the main process's onCreate and stopped in onTerminate; it stays null in other
     * processes.
     */
    private MainProcessLifecycle lifecycleHelper;
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    @SuppressLint("StaticFieldLeak")
    public static ErpApp instance;
    private boolean mainProcess;
    /**
     * Holds "OTHER" until detectRomType finishes on a pool thread, so anything read early in
     * startup sees the default.
     */
    public static String romType = "OTHER";
    /**
     * Matched exactly against the trimmed /proc cmdline name; the webview process name is written
     * inline in onCreate.
     */
    String mainProcessName = "com.jalrevio.erp";
    String boxingProcessName = "com.jalrevio.erp:boxing";
    private static Handler mainHandler;

    public static boolean debugEnabled = false;
    /** Whether feed videos play muted. */
    public static boolean videoMute = true;

    /**
     * Created lazily on first call. The no-argument Handler binds to the calling thread's Looper,
     * so the first call must come from the main thread for later posts to run there.
     */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler();
        }
        return mainHandler;
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. Arguments there are NUL-separated, and trim()
     * drops trailing NULs and spaces because it strips every char <= ' '. Returns null on any
     * error, and onCreate then treats the process as none of the named ones.
     */
    private static String readProcessName(final int pid) {
        String processName = null;
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }

            // Returning inside try still runs the finally block, so the reader is closed on
            // success too.
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        return null;
    }


    /**
     * Builds a TLS context from the platform's default trust managers and makes its socket factory
     * the default for HttpsURLConnection only; OkHttp clients built elsewhere are unaffected. If
     * any step throws, the earlier default factory stays in place.
     */
    public static void initDefaultSsl() {
        try {
            //使用系统默认的证书校验
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default CA store.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
                    .getSocketFactory());
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        long l = System.currentTimeMillis();
        // Static references are set before anything else in onCreate, so getInstance and
        // getAppContext work for the setup code that follows.
        instance = this;
        appContext = this;
        context = this;

        System.out.println("多进程，每个进程初始化都要重新走这个app生命周期");
        String currentProcessName = readProcessName(android.os.Process.myPid());
        // A null process name compares unequal, so a failed /proc read leaves mainProcess false.
        mainProcess = mainProcessName.equals(currentProcessName);
        boolean isWebviewProcess = "com.jalrevio.erp:webview".equals(currentProcessName);
        boolean isBoxingProcess = boxingProcessName.equals(currentProcessName);

        if (mainProcess) {
            appName = appContext.getResources().getString(R.string.app_label);
            lifecycleHelper = new MainProcessLifecycle();
            lifecycleHelper.start();
            registerLifecycleCallbacks();//注册Acitvity的生命周期管理方法
            initStatusNames();
        } else {
            // From Android P, processes may not share one WebView data directory, so each non-main
            // process uses its own name as a suffix; this must happen before any WebView is used
            // in that process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WebView.setDataDirectorySuffix(currentProcessName);
            }
        }

        // Networking and preferences are set up only where requests are made: the main and webview
        // processes.
        if (mainProcess || isWebviewProcess) {
            initOkGo();
            PreferenceHelper.init(this);
        }

        if (mainProcess || isBoxingProcess) {
            MediaLoader.getInstance()
                    .init(new GlideImageLoader());
        }

        // ROM detection runs off the main thread so it does not delay startup; romType is updated
        // when it completes.
        if (mainProcess || isWebviewProcess || isBoxingProcess) {
            ThreadPoolHelper.getInstance()
                    .executeTask(() -> detectRomType());
        }

        // MMKV is initialized in every process, including ones whose name matched none of the
        // three.
        MMKV.initialize(appContext);//初始化MMKV

        // Logs the elapsed milliseconds since the start time taken at the top of onCreate.
        LogUtils.logDebug("onCreate初始化Application的时间为为：%d", (System.currentTimeMillis() - l));
        initDefaultSsl();
    }

    private static void detectRomType() {
        if (RomUtils.isFlyme()) {
            romType = "FLYME";
        } else if (RomUtils.isMiui()) {
            romType = "MIUI";
        } else {
            romType = "OTHER";
        }
        LogUtils.logDebug("最终的rom类型为: %s", romType);
    }

    /**
     * Fills the map only while it is empty, so a second call changes nothing.
     */
    private void initStatusNames() {
        if (statusNames != null && statusNames.size() == 0) {
            statusNames.put(28, "SYS");
            statusNames.put(29, "YJFK");
            statusNames.put(1, "JJH");
            statusNames.put(5, "ZABX");
            statusNames.put(6, "XWGG");
            statusNames.put(8, "ZSGC");
            statusNames.put(13, "AQGL");
            statusNames.put(14, "GZZJ");
            statusNames.put(15, "HRXT");
            statusNames.put(17, "YXT");
            statusNames.put(21, "FK");
            statusNames.put(23, "ITBX");
            statusNames.put(24, "YXGL");
            statusNames.put(31, "BW");
            statusNames.put(34, "ZLGLNew");
            statusNames.put(-100, "GD");
            statusNames.put(33, "GSKC");
            statusNames.put(35, "XMJK");
            statusNames.put(25, "ZJQMYX");
            statusNames.put(12, "MYDGL");
            statusNames.put(27, "KPXX");
            statusNames.put(26, "BCB");
        }
    }

    /**
     * 初始化网络请求框架
     */
    private void initOkGo() {
        try {
            // Uses a client built with 1000L * 45 = 45000, no response caching and zero retries,
            // so a failed request reaches its callback without being repeated. Setup errors are
            // only logged.
            OkGo.getInstance().init(this)
                    .setOkHttpClient(ErpUiFileUtilsKt.createHttpClient(1000L * 45))
                    .setCacheMode(CacheMode.NO_CACHE)
                    .setRetryCount(0);
        } catch (Exception ex) {
            LogUtils.logError(ex.getMessage());
        }
    }


    /**
     * 检查已创建的Activity中是否有HomeActivity
     */
    public static boolean hasHomeActivity() {
        // Linear scan that stops at the first HomeActivity instance, subclasses included; it
        // returns false before any activity is created or outside the main process.
        int activitiesLength = activities.size();
        boolean hasHomeActivity = false;
        for (int activityIndex = 0; activityIndex < activitiesLength; activityIndex++) {
            Activity activity = activities.get(activityIndex);
            if (activity instanceof HomeActivity) {
                hasHomeActivity = true;
                break;
            }
        }
        return hasHomeActivity;
    }

    public HttpParams buildCommonParams() {
        // A new parameter set is built on each call, carrying the stored user id, or "" when none
        // is saved.
        HttpParams p = new HttpParams();
        p.put("userId", (String) SpHelper.get("USER_ID", ""));
        return p;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only the main process loads images through ImageLoader, so other processes skip the
        // clear.
        if (mainProcess) {
            ImageLoader.clearMemory(appContext);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The null check covers the case where onCreate never reached the helper's creation.
        if (mainProcess && lifecycleHelper != null) {
            lifecycleHelper.stop();
        }
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (mainProcess) {
            // When the UI is hidden or memory is critically low, the whole image memory cache is
            // dropped; for other levels Glide decides how much to trim for that level.
            if (ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN == level
                    || ComponentCallbacks2.TRIM_MEMORY_COMPLETE == level) {
                //立即清除图片内存缓存
                ImageLoader.clearMemory(appContext);
            } else {
                Glide.get(appContext).trimMemory(level);
            }
        }
    }


    public void installApk(File apkFile) {
        if (apkFile == null) {
            return;
        }
        try {
            Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
            // Needed because the activity is started from the application context, which has no
            // task of its own.
            installApkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                apkUri = FileProvider.getUriForFile(appContext, "com.jalrevio.erp.FileProvider", apkFile);
                installApkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installApkIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                apkUri = Uri.fromFile(apkFile);
            }
            installApkIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // Resolving the intent before starting it avoids ActivityNotFoundException on devices
            // that have no package installer.
            boolean isExist = appContext.getPackageManager().queryIntentActivities(installApkIntent, 0).size() > 0;
            if (!isExist) {
                ToastUtil.INSTANCE.toastBottom("不存在这样的软件界面");
                return;
            }
            appContext.startActivity(installApkIntent);
        } catch (Throwable ex) {
            ToastUtil.INSTANCE.toastBottom("打开安装软件界面失败");
        }
    }

    static int getActivityCount() {
        return activityCount;
    }

    /**
     * Raw List, so the lifecycle callbacks add and remove Activity objects without generic checks.
     */
    static List getActivities() {
        return activities;
    }

    static void setActivityCount(int activityCount) {
        ErpApp.activityCount = activityCount;
    }


    public static Context getAppContext() {
        return appContext;
    }

    public static ErpApp getInstance() {
        return instance;
    }


    private void registerLifecycleCallbacks() {
        // Registered only in the main process. Lifecycle callbacks run on the main thread, which
        // keeps the static list and counter consistent without locking.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ErpApp.getActivities().add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ErpApp.getActivities().remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                setActivityCount(getActivityCount() + 1);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                setActivityCount(getActivityCount() - 1);
                // Zero means no activity is visible, so the app has gone to the background.
                if (getActivityCount() == 0) {
                    ImageLoader.clearMemory(getAppContext());
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

        });
    }

    public Context getContext() {
        return context;
    }

    /**
     * getMenuAuths and getMenuAuthList return the same list reference, which is null until
     * setMenuAuths is called.
     */
    public List<MenuAuth> getMenuAuths() {
        return menuAuths;
    }

    public List<MenuAuth> getMenuAuthList() {
        return menuAuths;
    }

    /** The application object is this one; callers read it as getInstance().getApplication(). */
    public ErpApp getApplication() {
        return this;
    }

    /**
     * Defaults to false until setAuthenticated is called.
     */
    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setMenuAuths(List<MenuAuth> menuAuths) {
        this.menuAuths = menuAuths;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }


}
