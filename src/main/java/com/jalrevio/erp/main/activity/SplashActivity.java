/*
 * Shows the startup screen, picks its background, tries a silent login with stored credentials,
 * then leaves for the offline home, login or home screen. onCreate sizes the picture and logo
 * areas and calls loadSplashBackground, which shows a web page, a picture or nothing, and each of
 * these paths leads to checkNetworkAndEnter. When online, that runs autoLogin, whose login and
 * user-info requests set userInfoLoaded on success and otherwise open LoginActivity at once.
 * startCountdown then either forwards a deep-link intent or runs a short countdown ending in
 * goToNextScreen, which picks the next activity from connectivity, stored credentials and
 * userInfoLoaded.
 */
package com.jalrevio.erp.main.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalrevio.erp.R;
import com.jalrevio.erp.R2;
import com.jalrevio.erp.app.ErpApp;
import com.jalrevio.erp.app.WebViewIntentService;
import com.jalrevio.erp.base.BaseActivity;
import com.jalrevio.erp.entity.LoginAuth;
import com.jalrevio.erp.entity.LoginLogEntity;
import com.jalrevio.erp.entity.ObjectDataBase;
import com.jalrevio.erp.entity.SplashBackground;
import com.jalrevio.erp.login.LoginActivity;
import com.jalrevio.erp.net.bean.LoginResult;
import com.jalrevio.erp.net.bean.UserInfoBean;
import com.jalrevio.erp.offline.OfflineHomeActivity;
import com.jalrevio.erp.utils.ActivityStack;
import com.jalrevio.erp.utils.AppStatusManager;
import com.jalrevio.erp.utils.AppUpdate;
import com.jalrevio.erp.utils.LogUtils;
import com.jalrevio.erp.utils.NetworkUtils;
import com.jalrevio.erp.utils.ScreenUtils;
import com.jalrevio.erp.utils.SpUtil;
import com.jalrevio.erp.utils.StringUtils;
import com.jalrevio.erp.utils.ThrottledClickListener;
import com.jalrevio.erp.utils.ToastUtil;
import com.jalrevio.erp.utils.UserSessionUtils;
import com.jalrevio.erp.utils.permission.CompatPermissionManager;
import com.lzy.okgo.model.Response;

import api.ApiRequest;

import callback.EmptyCallback;

import callback.JsonCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Function;

/**
 * app启动页面
 */
public class SplashActivity extends BaseActivity {
    /**
     * Emits 3 then 2, one second apart, on the main thread, then completes about two seconds after
     * subscribing: interval yields 0 and 1, take(2) stops after two values, and map turns them
     * into 3 - 0 and 3 - 1. Each subscription starts its own timer.
     */
    private final Observable<Long> skipCountdown = Observable.interval(1, TimeUnit.SECONDS)
            .take(2)
            .map(new Function<Long, Long>() {
                @Override
                public Long apply(Long aLong) {
                    return 3 - aLong;
                }
            })
            .observeOn(AndroidSchedulers.mainThread());
    @BindView(R2.id.ll_skip)
    TextView mLlSkip;
    @BindView(R2.id.img_ad)
    ImageView imgAd;
    @BindView(R2.id.root)
    FrameLayout mFlContent;
    /**
     * Created only when a web background is shown; onDestroy releases it and sets it back to null.
     */
    private WebView webView;
    private int screenWidth;       // 屏幕宽度（像素）
    private int screenHeight;      // 屏幕高度（像素）
    private int logoMinHeight;       // logo的最小高度
    /**
     * Holds the countdown subscription so onDestroy can stop it before goToNextScreen runs on a
     * finished activity.
     */
    private CompositeDisposable disposables;
    private boolean isFirstLaunch = true;
    private boolean shouldReloadOnRestart = true;
    /**
     * Set only after the login and user-info requests have both succeeded; startCountdown and
     * goToNextScreen use it to choose HomeActivity.
     */
    private boolean userInfoLoaded;
    /**
     * Makes sure the web background starts the login flow only once, however many times its page
     * finishes loading.
     */
    private boolean webAdEntered;
    /**
     * Posts the delayed deep-link forward on the main thread; onDestroy removes anything still
     * pending.
     */
    private final Handler linkHandler = new Handler(Looper.getMainLooper());
    @BindView(R2.id.fl_logo)
    FrameLayout flLogo;


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Two exits: after a successful user-info load with a data URI on the launching intent, that
     * same intent is retargeted to HomeActivity after 1500 ms, so its data and extras are carried
     * over; otherwise the skip countdown runs and goToNextScreen follows when it completes.
     */
    private void startCountdown() {
        if (userInfoLoaded && getIntent() != null && getIntent().getData() != null) {
            linkHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = getIntent();
                    intent.setClass(activity, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 1500);
        } else {
            skipCountdown.subscribe(new Observer<Long>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Registering the subscription lets onDestroy dispose it.
                    SplashActivity.this.disposables.add(d);
                }

                @Override
                public void onNext(Long aLong) {
                    if (mLlSkip != null) {
                        mLlSkip.setVisibility(View.VISIBLE);
                        // With the values 3 and 2 this shows 2s and then 1s under the skip label.
                        mLlSkip.setText(StringUtils.join("跳过\n", aLong - 1, "s"));
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {
                    // Completion comes right after the second value, about two seconds after
                    // subscribing.
                    goToNextScreen();
                }
            });
        }
    }

    /**
     * Also called from the skip button, so it can run before login has finished; userInfoLoaded is
     * then still false and even a stored login leads to LoginActivity.
     */
    private void goToNextScreen() {
        // Without Wi-Fi or mobile data the offline home opens and nothing below runs.
        if (!NetworkUtils.isWifiOrMobileConnected(ErpApp.getAppContext())) {
            openActivity(OfflineHomeActivity.class);
            finish(); //结束当前
            return;
        }

        String energyPreviousAppNewFeatureVersion = (String) SpUtil.get(
                "APP_PRE_VERSION", ""
        );

        // The current time is stored as the new-feature timestamp when no previous version is
        // recorded, or when the recorded one differs from 4.6.8 and AppUpdate.compareVersion
        // places it below 4.6.8; otherwise any earlier timestamp stays.
        if (TextUtils.isEmpty(energyPreviousAppNewFeatureVersion)) {
            SpUtil.put("SHOW_NEW_FEATURE_TIME", System.currentTimeMillis());
        } else {
            if (!"4.6.8".equals(energyPreviousAppNewFeatureVersion)
                    && AppUpdate.compareVersion(energyPreviousAppNewFeatureVersion, "4.6.8") < 0) {
                SpUtil.put("SHOW_NEW_FEATURE_TIME", System.currentTimeMillis());
            }
        }

        long energyLastShowNewFeatureMills = (long) SpUtil.get(
                "SHOW_NEW_FEATURE_TIME",
                System.currentTimeMillis()
        );

        // HomeActivity opens only when credentials are stored and user info was loaded in this
        // launch; the launching intent's extras are passed along.
        if (hasSavedLogin()) {
            if (userInfoLoaded) {
                openActivity(HomeActivity.class, getIntent().getExtras());
            } else {
                openActivity(LoginActivity.class);
            }
        } else {
            openActivity(LoginActivity.class);
        }

        finish();
    }

    /**
     * True only when user name, password and user id are all non-empty in SpUtil.
     */
    private boolean hasSavedLogin() {
        String username = (String) SpUtil.get("USER_EDIT_INPUT", "");
        String password = (String) SpUtil.get("USER_PASSWORD", "");
        String userId = (String) SpUtil.get("USER_ID", "");
        return !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(userId);
    }


    /**
     * 加载启动页背景
     */
    private void loadSplashBackground() {
        // Offline, the picture URL cached by an earlier online launch is reused; with none cached
        // the flow goes straight on to checkNetworkAndEnter.
        if (!NetworkUtils.isWifiOrMobileConnected(ErpApp.getAppContext())) {
            String previousSplashBackgroundUrl = (String) SpUtil.get("SPLASH_BACKGROUND_URL", "");
            if (TextUtils.isEmpty(previousSplashBackgroundUrl)) {
                checkNetworkAndEnter();
            } else {
                showPicAd(previousSplashBackgroundUrl);
            }
        } else {
            // Online, a web URL takes priority over a picture URL; only picture URLs are cached
            // for offline use, and an empty body, empty URLs or a request error skip the
            // background.
            ApiRequest.getSplashBackground(activity, new JsonCallback<SplashBackground>() {
                @Override
                public void onSuccess(Response<SplashBackground> response) {
                    SplashBackground dataBean2 = response.body();
                    if (dataBean2 != null) {
                        String webUrl = dataBean2.web_url;
                        if (!TextUtils.isEmpty(webUrl)) {
                            showWebAd(webUrl);
                        } else {
                            String picUrl = dataBean2.pic_url;
                            if (!TextUtils.isEmpty(picUrl)) {
                                showPicAd(picUrl);
                                // Cached so a later offline launch can show the same picture.
                                SpUtil.put("SPLASH_BACKGROUND_URL", picUrl);
                            } else {
                                checkNetworkAndEnter();
                            }
                        }
                    } else {
                        checkNetworkAndEnter();
                    }
                }

                @Override
                public void onError(Response<SplashBackground> response) {
                    super.onError(response);
                    checkNetworkAndEnter();
                }
            });
        }
    }

    /**
     * Loads the picture with Glide and hands control to checkNetworkAndEnter when the load fails
     * or succeeds; if the activity is already destroyed no load starts and the flow goes on at
     * once.
     */
    private void showPicAd(String adUrl) {
        RequestBuilder<Bitmap> load = null;
        if (!ActivityStack.isActivityDestroyed(activity)) {
            load = Glide
                    .with(activity)
                    .asBitmap().load(adUrl);
        }

        if (load != null) {
            ((RequestBuilder) load
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false lets Glide apply its own failure handling to imgAd
                            // while the splash flow continues without a picture.
                            checkNetworkAndEnter();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // The login flow starts before the picture is laid out, so the network
                            // requests run while the picture is on screen.
                            checkNetworkAndEnter();
                            if (resource != null) {
                                LogUtils.logDebug("图片的宽度:%d", resource.getWidth());
                                LogUtils.logDebug("图片的高度:%d", resource.getHeight());

                                // Height of the bitmap scaled to the screen width, e.g. a
                                // 1080x1620 bitmap on a 1080-wide, 2340-high screen gives 1080 *
                                // 1620 / 1080 = 1620, leaving 720 px for the logo area.
                                int imgHeight = resource.getHeight() * screenWidth / resource.getWidth();
                                ViewGroup.LayoutParams params = imgAd.getLayoutParams();
                                // The view itself fills its parent and FIT_XY stretches the bitmap
                                // to it, while the logo area is sized from the computed height.
                                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                imgAd.setScaleType(ImageView.ScaleType.FIT_XY);
                                imgAd.setLayoutParams(params);
                                imgAd.setImageBitmap(resource);

                                int logoHeight = screenHeight - imgHeight;
                                // A strip shorter than logoMinHeight (86 dp) is hidden rather than
                                // shown squeezed.
                                if (logoHeight < logoMinHeight) {
                                    flLogo.setVisibility(View.GONE);
                                } else {
                                    ViewGroup.LayoutParams params1 = flLogo.getLayoutParams();
                                    params1.height = logoHeight;
                                    flLogo.setLayoutParams(params1);
                                    flLogo.setVisibility(View.VISIBLE);
                                }

                                // Returning true tells Glide the bitmap was set here, so Glide
                                // does not set it on imgAd again.
                                return true;
                            }
                            // With a null bitmap Glide handles the result itself.
                            return false;
                        }
                    }).diskCacheStrategy(DiskCacheStrategy.ALL)).into(imgAd);
        } else {
            checkNetworkAndEnter();
        }
    }

    /**
     * 显示 web 启动页
     *
     * @param webUrl 启动页的 html 链接
     */
    private void showWebAd(String webUrl) {
        // Built with the application context and laid over the whole content area; onDestroy
        // detaches it from this parent and destroys it.
        webView = new WebView(getApplicationContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayoutParams(layoutParams);
        mFlContent.addView(webView);

        // Hiding the picture and logo leaves the transparent web page as the whole background.
        imgAd.setVisibility(View.GONE);
        flLogo.setVisibility(View.GONE);
        mFlContent.setVisibility(View.VISIBLE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A page can finish loading more than once, for example after redirects; only the
                // first finish starts the login flow.
                if (!webAdEntered) {
                    webAdEntered = true;
                    checkNetworkAndEnter();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (webView != null) {
                    //清除webview
                    webView.removeAllViews();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });
        webView.loadUrl(webUrl);

        // Fades the page in from fully transparent over 1.5 s; fill-after keeps it opaque once the
        // animation ends.
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);//设置透明度动画
        aa.setDuration(1500);
        aa.setFillAfter(true);//保持最终从透明到完全显示
        webView.startAnimation(aa);
    }

    /**
     * Shared continuation of every background path: offline goes straight to the countdown, online
     * goes on to autoLogin.
     */
    private void checkNetworkAndEnter() {
        if (!NetworkUtils.isWifiOrMobileConnected(ErpApp.getAppContext())) {
            startCountdown();
            return;
        }
        autoLogin();
    }

    /**
     * Without stored credentials there is nothing to log in with, so the countdown ends in
     * goToNextScreen, which opens LoginActivity.
     */
    private void autoLogin() {
        if (hasSavedLogin()) {
            loginWithSavedCredentials();
        } else {
            startCountdown();
        }
    }

    /**
     * Logs in with the stored credentials and reports each attempt through logLogin, with "1" for
     * a 200 response carrying data and "2" otherwise; only a success that also has a token and
     * device binding "0" stores the session and goes on to requestUserInfo, and every other
     * outcome opens LoginActivity.
     */
    private void loginWithSavedCredentials() {
        String username = (String) SpUtil.get("USER_EDIT_INPUT", "");
        String password = (String) SpUtil.get("USER_PASSWORD", "");
        ApiRequest.loginV2(activity, LoginAuth.getLoginRequest(username, password), new JsonCallback<ObjectDataBase<LoginResult>>() {
            @Override
            public void onSuccess(Response<ObjectDataBase<LoginResult>> response) {
                final ObjectDataBase<LoginResult> tResponse = response.body();
                // Body and data may each be null; both cases fall into the failure branches below.
                final LoginResult dataBean2 = tResponse != null ? tResponse.data : null;
                String code = tResponse != null ? tResponse.code : null;
                if ("200".equals(code) && dataBean2 != null) {
                    ApiRequest.logLogin(activity, LoginLogEntity.getLoginLog(dataBean2.getUserId(),
                                    "1",
                                    dataBean2.getUserName(),
                                    dataBean2.getDeptName(),
                                    dataBean2.getMobile(),
                                    dataBean2.getJobCode(),
                                    "1",
                                    dataBean2.getAccount(),
                                    dataBean2.getDeptId(),
                                    ""),
                            new EmptyCallback<>()
                    );
                } else {
                    ApiRequest.logLogin(activity, LoginLogEntity.getLoginLog(null,
                                    "1",
                                    null,
                                    null,
                                    null,
                                    null, "2", username, null, tResponse != null ? tResponse.message : null),
                            new EmptyCallback<>()
                    );
                }
                // A 200 code alone is not enough: an empty token or any device-binding value other
                // than "0" also sends the user to LoginActivity.
                if ("200".equals(code) && dataBean2 != null && !TextUtils.isEmpty(dataBean2.getToken())
                        && "0".equals(dataBean2.getDevoceBinding())) {
                    // The update-password flag is stored as true only when the time flag is "1".
                    if ("1".equals(dataBean2.getTimeFlag())) {
                        SpUtil.put("APP_SHOW_UPDATE_PASSWORD", true);
                    } else {
                        SpUtil.put("APP_SHOW_UPDATE_PASSWORD", false);
                    }
                    // Rewrites USER_ID, one of the three values hasSavedLogin checks on later
                    // launches.
                    SpUtil.put("USER_ID", dataBean2.getUserId());
                    SpUtil.put("USER_CHINESE_NAME", dataBean2.getUserName());
                    SpUtil.put("USER_DEPARTMENT_ID", dataBean2.getDeptId());
                    SpUtil.put("USER_JOB_CODE", dataBean2.getJobCode());
                    SpUtil.put("TOKEN", dataBean2.getToken());
                    requestUserInfo();
                } else {
                    openActivity(LoginActivity.class);
                    activity.finish();
                }
            }

            @Override
            public void onError(Response<ObjectDataBase<LoginResult>> response) {
                super.onError(response);
                // The failure is logged with the stored user name and the exception message, using
                // the application context.
                ApiRequest.logLogin(ErpApp.getAppContext(),
                        LoginLogEntity.getLoginLog(null,
                                "1",
                                null,
                                null,
                                null,
                                null, "2", username, null, response.getException().getMessage()),
                        new EmptyCallback<>());

                openActivity(LoginActivity.class);
                activity.finish();
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must exist before startCountdown subscribes and before onDestroy disposes it.
        disposables = new CompositeDisposable();

        // Below Android 7.0 WebViewIntentService is started; any exception is printed and ignored
        // so the splash still runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                WebViewIntentService.launchService(ErpApp.getAppContext(), "启动webview进程", "启动webview进程");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initData() {
        // Tapping skip goes straight to goToNextScreen without waiting for the countdown or the
        // login.
        mLlSkip.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                goToNextScreen();
            }
        });
    }

    @Override
    @SuppressLint("HardwareIds")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the layout is inflated.
        setTheme(R.style.AppTheme);
        AppStatusManager.INSTANCE.setAppStatus(2);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Screen size in pixels from ScreenUtils feeds the picture and logo height calculations
        // here and in showPicAd.
        screenWidth = ScreenUtils.getRealScreenWidth(this.activity);
        screenHeight = ScreenUtils.getRealScreenHeight(this.activity);
        logoMinHeight = ScreenUtils.dpToPx(86.0f);

        // Default picture height of 1.778 times the width: a 1080 px wide screen gives 1920 px,
        // and on a 2340 px high screen the logo area gets the remaining 420 px.
        int imgHeight = (int) (screenWidth * 1.778f);
        ViewGroup.LayoutParams params = imgAd.getLayoutParams();
        params.height = imgHeight;
        imgAd.setLayoutParams(params);

        int logoHeight = screenHeight - imgHeight;
        if (logoHeight < logoMinHeight) {
            flLogo.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams params1 = flLogo.getLayoutParams();
            params1.height = logoHeight;
            flLogo.setLayoutParams(params1);
            flLogo.setVisibility(View.VISIBLE);
        }

        // Starts the chain that ends with leaving this screen.
        loadSplashBackground();
    }

    @Override
    protected boolean isStatusBarTinted() {
        return false;
    }

    @Override
    protected boolean isWindowBackgroundRemoved() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so goToNextScreen is not called after destroy; the pending
        // deep-link forward is dropped the same way.
        disposables.dispose();
        linkHandler.removeCallbacksAndMessages(null);
        if (webView != null) {
            // The client is detached first so no page callback starts the login flow during
            // teardown; the page is then blanked, removed from mFlContent and destroyed.
            webView.setWebViewClient(null);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        CompatPermissionManager.INSTANCE.recycleActivity();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on to CompatPermissionManager.
        CompatPermissionManager.INSTANCE.handleResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        shouldReloadOnRestart = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Fetches the user's info list and stores the first entry's fields in SpUtil; only a non-empty
     * list sets userInfoLoaded and continues with startCountdown, while an empty list or an error
     * shows a toast and opens LoginActivity.
     */
    private void requestUserInfo() {
        ApiRequest.getUserInfoList(activity, new JsonCallback<List<UserInfoBean>>() {
            @Override
            public void onSuccess(Response<List<UserInfoBean>> response) {
                List<UserInfoBean> userInfoBeanList = response.body();
                if (userInfoBeanList != null && userInfoBeanList.size() > 0) {
                    UserInfoBean userInfoBean = userInfoBeanList.get(0);
                    SpUtil.put("USER_ENGLISH_NAME", userInfoBean.getLoginID());
                    SpUtil.put("USER_POSITION_NAME", userInfoBean.getPositionName());
                    // Overwrites the job code stored from the login response.
                    SpUtil.put("USER_JOB_CODE", userInfoBean.getJobCode());
                    SpUtil.put("USER_ENTER_DAYS", userInfoBean.getEntryDays());
                    SpUtil.put("USER_IDENTITYCARD", userInfoBean.getIdentityCard());
                    SpUtil.put("USER_MOBILE", userInfoBean.getMobile());
                    SpUtil.put("USER_DEPARTMENT", userInfoBean.getDeptName());
                    SpUtil.put("USER_SEX", userInfoBean.sex);
                    SpUtil.put("USER_IS_BIRTHDAY", userInfoBean.IsBirthday);
                    SpUtil.put("USER_IS_ENTRYDAY", userInfoBean.IsEntry);
                    SpUtil.put("USER_ENTER_YEAR", userInfoBean.EnterYear);
                    SpUtil.put("USER_THOUSAND_DAY", userInfoBean.IsThousandDays);
                    SpUtil.put("ALLOW_SCREEN_SHOT", userInfoBean.screenShot);

                    UserSessionUtils.updateMarketPermission(activity, userInfoBean);

                    userInfoLoaded = true;
                    startCountdown();
                } else {
                    ToastUtil.INSTANCE.toastBottom("个人信息返回为空，去登录页面重新尝试");
                    openActivity(LoginActivity.class);
                    activity.finish();
                }
            }

            @Override
            public void onError(Response<List<UserInfoBean>> response) {
                super.onError(response);
                ToastUtil.INSTANCE.toastBottom(response.getException().getMessage());
                openActivity(LoginActivity.class);
                activity.finish();
            }
        });
    }
}
