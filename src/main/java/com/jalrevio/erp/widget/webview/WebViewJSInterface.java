/*
 * Gives page scripts access to native features through methods marked @JavascriptInterface, which
 * WebView calls on its own background thread and not on the main thread. UI and listener work is
 * posted to a main-looper Handler, and every such post is skipped when no JsListener was supplied.
 * Routing calls parse a JSON string from the page, put the values into a Bundle and open a screen
 * through the host fragment, cast to BaseFragment. Getter calls return values read from
 * PreferenceHelper, and refreshToken replies later by loading a javascript: URL that calls
 * gm_refreshToken in the page.
 */
package com.jalrevio.erp.widget.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.jalrevio.erp.R;
import com.jalrevio.erp.base.BaseFragment;
import com.jalrevio.erp.engineer.EngineerHomeActivity;
import com.jalrevio.erp.entity.DeviceInformation;
import com.jalrevio.erp.entity.Engineer;
import com.jalrevio.erp.entity.Event;
import com.jalrevio.erp.entity.LogModuleBean;
import com.jalrevio.erp.entity.LoginAuth;
import com.jalrevio.erp.entity.ObjectDataBase;
import com.jalrevio.erp.market.MarketThirdRouterActivity;
import com.jalrevio.erp.net.bean.LoginResult;
import com.jalrevio.erp.utils.ToastUtil;
import com.jalrevio.erp.utils.ShareUtilKt;
import com.jalrevio.erp.utils.GsonUtil;
import com.jalrevio.erp.utils.LogUtils;
import com.jalrevio.erp.utils.CipherUtil;
import com.jalrevio.erp.utils.permission.CompatPermissionManager;
import com.jalrevio.erp.utils.permission.PermissionCallback;
import com.jalrevio.erp.utils.permission.PermissionEnum;
import com.jalrevio.erp.utils.EventBus;
import com.jalrevio.erp.utils.ErpUiFileUtilsKt;
import com.jalrevio.erp.utils.ShareUtil;
import com.lzy.okgo.model.Response;

import api.ApiRequest;

import callback.JsonCallback;

import preference.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当要增加本地原生功能时，需要加上 @JavascriptInterface 注解才可被调用
 */
public class WebViewJSInterface {
    /**
     * Public constant holding the bridge name. Nothing in this class reads it.
     */
    public static final String NAME = "GMQuality";
    /**
     * Used to start activities, and in openScanner it is cast to Activity, so that path needs an
     * Activity context.
     */
    private Context mContext = null;
    /**
     * Stays null with the first two constructors. Of the methods that use it, only startNewPage
     * checks for null.
     */
    private Fragment fragment;
    /**
     * Null with the first constructor. Each main-thread post below is guarded by it.
     */
    private JsListener listener = null;
    /**
     * Filled by addPop and trimmed by removePop. The positions returned to the page are plain list
     * indices.
     */
    public List<String> popList = new ArrayList<>();
    /**
     * Target of the gm_refreshToken script calls made from refreshToken's callbacks.
     */
    private WebView webView;


    /**
     * Implemented by the hosting screen. Its methods are called only on the main thread, after a
     * bridge method posts them.
     */
    public interface JsListener {

        /**
         * 关闭当前web页面
         */
        void close();

        void closePage2(String data);

        void setTitle2(String title);

        void setToolBarVisible2(boolean visible);

        void setToolBarMenuImage2(String menuId, String imageUrl, String jsBack);

        void setToolBarMenuText2(String menuId, String menuText, String jsFunc);
    }

    public WebViewJSInterface(Context mContext, WebView webView) {
        this.mContext = mContext;
        this.webView = webView;
    }

    public WebViewJSInterface(Context mContext, JsListener listener,  WebView webView) {
        this.mContext = mContext;
        this.listener = listener;
        this.webView = webView;
    }

    public WebViewJSInterface(Context mContext, Fragment fragment, WebView webview, JsListener listener) {
        this.mContext = mContext;
        this.fragment = fragment;
        this.webView = webview;
        this.listener = listener;
    }

    @JavascriptInterface
    public void closePage(final String data) {
        if (listener != null) {
            // Bridge methods run on a background thread, so listener work that may touch views is
            // moved to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.closePage2(data);
                }
            });
        }
    }

    @JavascriptInterface
    public void setTitle(final String title) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.setTitle2(title);
                }
            });
        }
    }

    /**
     * 设置标题栏是否可见
     */
    @JavascriptInterface
    public void setToolBarVisible(final boolean visible) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.setToolBarVisible2(visible);
                }
            });
        }
    }

    /**
     * 设置标题栏图片菜单
     */
    @JavascriptInterface
    public void setToolBarMenuImage(final String menuId, final String imageUrl, final String methodName) {
        // methodName reaches the listener as its jsBack argument.
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.setToolBarMenuImage2(menuId, imageUrl, methodName);
                }
            });
        }
    }

    /**
     * 设置标题栏文字菜单
     */
    @JavascriptInterface
    public void setToolBarMenuText(final String menuId, final String menuText, final String methodName) {
        // methodName reaches the listener as its jsFunc argument.
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.setToolBarMenuText2(menuId, menuText, methodName);
                }
            });
        }
    }

    @JavascriptInterface
    public String getSecretJobcode() {
        // Reads the stored job code, or an empty string if none is saved, and returns it after
        // CipherUtil.encrypt. If encryption throws, the error is printed and an empty string is
        // returned.
        String jobCode = PreferenceHelper.getString("USER_JOB_CODE", "");
        String encode = "";
        try {
            encode = CipherUtil.encrypt(jobCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encode;
    }

    @JavascriptInterface
    public String getToken() {
        // Returns an empty string until a token is saved. A successful refreshToken overwrites the
        // value.
        return PreferenceHelper.getString("TOKEN", "");
    }

    @JavascriptInterface
    public void routePortraitWebView(String data) {
        if (listener != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // url and title are required. getString throws JSONException for a missing key,
                // and the catch stops the route, so nothing opens.
                String url = jsonObject.getString("url");
                String title = jsonObject.getString("title");
                new Handler(Looper.getMainLooper()).post(() -> new WebViewLauncher.Builder()
                        .fragment(((BaseFragment) fragment))
                        .url(url)
                        .title(title)
                        .build()
                        .launchWithToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据 H5 传入的工程信息，在主线程中打开工程主页
     */
    @JavascriptInterface
    public void routEngineer2080(String data) {
        // A null listener ends the call before any parsing.
        if (listener == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The three project keys are required. A missing key throws, and the catch below drops
            // the whole route.
            String project_id = jsonObject.getString("project_id");
            String project_code = jsonObject.getString("project_code");
            String project_name = jsonObject.getString("project_name");
            // Missing optional keys get org.json defaults: an empty string, false, NaN for the
            // coordinates and 0 for hasLatLng.
            String isManager = jsonObject.optString("is_manager");
            String dialphone = jsonObject.optString("call_phone");
            boolean HasCamera = jsonObject.optBoolean("HasCamera");
            String projectAddress = jsonObject.optString("projectAddress");
            double longitude = jsonObject.optDouble("longitude");
            double latitude = jsonObject.optDouble("latitude");
            int hasLatLng = jsonObject.optInt("hasLatLng");

            Engineer bean = new Engineer();
            bean.setProject_id(project_id);
            bean.setProject_code(project_code);
            bean.setProject_name(project_name);
            bean.set_manager(isManager);
            bean.setCall_phone(dialphone);
            bean.setHasCamera(HasCamera);
            bean.setProjectAddress(projectAddress);
            bean.setLongitude(longitude);
            bean.setLatitude(latitude);
            bean.setHasLatLng(hasLatLng);

            String tabFirst = jsonObject.optString("firstTab");
            // firstTab defaults to an empty string. A missing tabs array leaves tabList empty,
            // never null.
            JSONArray jsonTabArray = jsonObject.optJSONArray("tabs");
            final ArrayList<String> tabList = new ArrayList<>(8);
            if (jsonTabArray != null) {
                for (int i = 0; i < jsonTabArray.length(); i++) {
                    tabList.add((String) jsonTabArray.get(i));
                }
            }
            // Entry type 2 is also what jumpToProject chooses when is_2080_project() returns 1.
            new Handler(Looper.getMainLooper()).post(() -> {
                Bundle bundle = new Bundle();
                bundle.putInt("FRAGMENT_ENTRY_TYPE", 2);
                bundle.putParcelable("ENGINEER_BEAN", bean);
                bundle.putString("ENGINEER_TAB_FIRST", tabFirst);
                bundle.putStringArrayList("ENGINEER_TAB_LIST", tabList);
                ((BaseFragment) fragment).openActivity(EngineerHomeActivity.class, bundle);
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void routeBusinessOpportunity(String data) {
        if (listener != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // All five keys are read with getString, so any missing one stops the route
                // through the JSONException catch. clueName is stored as MARKET_PROJECT_NAME and
                // customerId as MARKET_CRM_ID.
                String clueId = jsonObject.getString("clueId");
                String opportunityId = jsonObject.getString("opportunityId");
                String clueCode = jsonObject.getString("clueCode");
                String clueName = jsonObject.getString("clueName");
                String customerId = jsonObject.getString("customerId");
                new Handler(Looper.getMainLooper()).post(() -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("MARKET_CLUE_ID", clueId);
                    bundle.putString("MARKET_CLUE_OPPORTUNITY_ID", opportunityId);
                    bundle.putString("MARKET_CLUE_CODE", clueCode);
                    bundle.putString("MARKET_PROJECT_NAME", clueName);
                    bundle.putString("MARKET_CRM_ID", customerId);
                    bundle.putInt("FRAGMENT_ENTRY_TYPE", 2);
                    ((BaseFragment) fragment).openActivity(MarketThirdRouterActivity.class, bundle);
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void startNewPage(String url, String title, int showTitle) {
        // An empty or null url opens nothing, and a null fragment also opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (fragment != null) {
            // Only showTitle 1 shows the title bar. 0, 2 or any other value hides it.
            boolean isShowTitle = showTitle == 1;
            Bundle bundle = new Bundle();
            bundle.putString("webviewUrl", url);
            bundle.putString("webviewTitle", title);
            bundle.putBoolean("WEBVIEW_SHOW_TITLE", isShowTitle);
            ((BaseFragment) fragment).start(WebViewCompatFragment.newInstance(bundle));
        }
    }

    @JavascriptInterface
    public void logOut() {
        // Behaves exactly like closeWeb and clears no stored data.
        closeWeb();
    }

    @JavascriptInterface
    public void openScanner() {
        // The scan event is logged before the permission check, so it is recorded even when
        // permission is then denied.
        ApiRequest.logEvent(mContext, LogModuleBean.getHomeScanJson());
        // mContext is cast to Activity both here and for startScan. Tag 8 and the value 11 passed
        // to startScan are fixed for this flow.
        CompatPermissionManager.INSTANCE
                .with((Activity) mContext)
                .tag(8)
                .permission(PermissionEnum.READ_PHONE_STATE)
                .callback(new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(ArrayList<PermissionEnum> results) {
                        ErpUiFileUtilsKt.startScan((Activity) mContext, false, 11);
                    }
                    @Override
                    public void onPermissionsDenied(ArrayList<PermissionEnum> results) {
                        // On denial only this toast appears, and the scanner is not opened.
                        ToastUtil.INSTANCE.toastBottom("由于您拒绝读取手机状态权限，无法获取网络状态，该功能无法使用");
                    }
                }).checkAsk();
    }

    @JavascriptInterface
    public void closeWeb() {
        // logOut and workerEntrySuccess both end here. Without a listener nothing closes.
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.close();
                }
            });
        }
    }


    /**
     * 使用系统默认浏览器打开网页
     */
    @JavascriptInterface
    public void openSystemDefultChrome(String url) {
        // Any failure, such as a null url or no app able to handle the VIEW intent, is caught and
        // shown as a toast.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("未找到合适的应用", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 按指定的 mimetype 用系统应用打开链接
     */
    @JavascriptInterface
    public void openSystemDefultChrome(String url, String mimetype) {
        try {
            Uri uri = Uri.parse(url);
            // Sets the MIME type explicitly, e.g. "application/pdf", so the system can choose an
            // app by type as well as by URI.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimetype);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("未找到合适的应用", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 日志
     */
    @JavascriptInterface
    public void log(String msg) {
        LogUtils.logDebug(msg);
    }

    /**
     * 返回本地保存的时间值
     */
    @JavascriptInterface
    public long getCurrentTime() {
        // Despite the name, returns the stored CLICK_H5_SHORT_CUT value, or 1000 when none is
        // saved. It does not read the clock.
        return PreferenceHelper.getLong("CLICK_H5_SHORT_CUT", 1000L);
    }

    @JavascriptInterface
    public String getUserId() {
        return PreferenceHelper.getString("USER_ID", "");
    }

    /**
     * @return 获取手机的版本号
     */
    @JavascriptInterface
    public String getOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    @JavascriptInterface
    public String getGMERPVersion() {
        // Returns a fixed string, not a value read from the installed package.
        return "4.6.8";
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        return DeviceInformation.getDeviceInformation();
    }

    @JavascriptInterface
    public String getPostion() {
        // This and the next three getters return the stored value, or an empty string when nothing
        // is saved.
        return PreferenceHelper.getString("USER_POSITION_NAME", "");
    }

    @JavascriptInterface
    public String getDept() {
        return PreferenceHelper.getString("USER_DEPARTMENT", "");
    }

    @JavascriptInterface
    public String getIdCard() {
        return PreferenceHelper.getString("USER_IDENTITYCARD", "");
    }

    @JavascriptInterface
    public String getJobCode() {
        // Returns the job code as stored. getSecretJobcode returns the same value after
        // encryption.
        return PreferenceHelper.getString("USER_JOB_CODE", "");
    }

    /**
     * 接收QCC的结果
     */
    @JavascriptInterface
    public void onQccResult(String result) {
        // The result is always logged, but it is forwarded only when a listener exists.
        Log.d("QCC========", result);

        //调用原生的回调
        if (listener != null) {
            // Code 1001 marks a QCC result for subscribers, and the text travels in the event's
            // date field.
            Event<String> obj = new Event<>(1001);
            obj.date = result;
            EventBus.post(obj);
        }
    }

    /**
     * 跳转到工程详情
     */
    @JavascriptInterface
    public void jumpToProject(String data) {
        try {
            Engineer bean = GsonUtil.fromJsonString(data, Engineer.class);
            // A value of 1 opens the project home with entry type 2, and any other value uses
            // entry type 3. Both carry the parsed bean.
            if (bean.is_2080_project() == 1) {
                Bundle bundle = new Bundle();
                bundle.putInt("FRAGMENT_ENTRY_TYPE", 2);
                bundle.putParcelable("ENGINEER_BEAN", bean);
                ((BaseFragment) fragment).openActivity(EngineerHomeActivity.class, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("FRAGMENT_ENTRY_TYPE", 3);
                bundle.putParcelable("ENGINEER_BEAN", bean);
                ((BaseFragment) fragment).openActivity(EngineerHomeActivity.class, bundle);
            }
        } catch (Exception e) {
            // Any exception from parsing or from opening the screen is printed and swallowed, so
            // the page gets no error back.
            e.printStackTrace();
        }
    }

    /**
     * 跳转到工地详情,从地图工程上点进去
     */
    @JavascriptInterface
    public void jumpToProjectFromMap(String data) {
        try {
            Engineer bean = GsonUtil.fromJsonString(data, Engineer.class);
            Bundle bundle = new Bundle();
            bundle.putInt("FRAGMENT_ENTRY_TYPE", 2);
            bundle.putParcelable("ENGINEER_BEAN", bean);
            // Always uses entry type 2 and adds the map flag, without the is_2080_project check
            // that jumpToProject makes.
            bundle.putString("IS_MAP_ENTER_DETAIL", "1");
            ((BaseFragment) fragment).openActivity(EngineerHomeActivity.class, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void shareToWechat(String map) {
        // The map string goes to ShareUtil with a fixed target package name. shareToMultiPlatform
        // passes null instead.
        ShareUtil.share(mContext, map, "com.tencent.mm");
    }

    @JavascriptInterface
    public void shareWeb(String shareTitle, String shareUrl, String shareContent, String shareIcon) {
        ShareUtil.shareWeb(mContext, shareTitle, shareUrl, shareContent, shareIcon);
    }

    @JavascriptInterface
    public void shareToMultiPlatform(String map) {
        ShareUtil.share(mContext, map, null);
    }

    @JavascriptInterface
    public void jsShareToThird(final String shareTitle, final String shareContent, final String shareUrl) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Shares shareUrl as plain text on the main thread, and only when a listener
                    // exists.
                    ShareUtilKt.shareText(mContext, shareUrl);
                }
            });
        }
    }

    /**
     * 　分享链接到微信
     *
     * @param shareUrl 　分享的内容
     */
    @JavascriptInterface
    public void urlShareToWeChat(final String shareUrl) {
        // Logs the calling thread's name before the share is posted to the main looper.
        LogUtils.logDebug("当前js调用的线程为：%s", Thread.currentThread().getName());
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ShareUtilKt.shareText(mContext, shareUrl);
                }
            });
        }
    }

    /**
     * 打开本地相册
     */
    @JavascriptInterface
    public void openGallery(int photosNum) {
        // At most nine images are allowed in total, so a page that already holds nine or more gets
        // no picker.
        if (photosNum >= 9) {
            return;
        }
        // Remaining slots, e.g. photosNum 3 gives 9 - 3 = 6. The result is used both as the Boxing
        // max count and as the maxCount extra.
        int selectedImages = 9 - photosNum;
        final BoxingConfig singleImgConfig = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG)
                .needCamera(R.mipmap.ic_boxing_camera_white)
                .needGif();
        BoxingConfig config = singleImgConfig.withMaxCount(selectedImages);
        Boxing boxingBuilder = Boxing.of(config);
        boxingBuilder.getIntent().putExtra("maxCount", selectedImages);
        boxingBuilder.getIntent().putExtra("showCamera", true);
        // Starts BoxingActivity from fragment with request code 102, which the host must match
        // when it handles the result.
        boxingBuilder.withIntent(mContext, BoxingActivity.class).start(fragment, 102);
    }

    @JavascriptInterface
    public int addPop(String format) {
        popList.add(format);
        // Returns the new entry's index, e.g. 0 for the first call on an empty list.
        return popList.size() - 1;
    }

    @JavascriptInterface
    public void removePop(int position) {
        // Positions at or past the end are ignored. A removal shifts each later entry down by one,
        // so indices addPop returned for those entries no longer match.
        if (popList.size() <= position) return;
        popList.remove(position);
    }

    @JavascriptInterface
    public void refreshToken() {
        // Logs in again with the stored user name and password, then reports back to the page
        // through gm_refreshToken.
        String userName = PreferenceHelper.getString("USER_EDIT_INPUT", "");
        String passWord = PreferenceHelper.getString("USER_PASSWORD", "");
        ApiRequest.loginV2(mContext, LoginAuth.getLoginRequest(userName, passWord), new JsonCallback<ObjectDataBase<LoginResult>>() {
            @Override
            public void onError(Response<ObjectDataBase<LoginResult>> response) {
                super.onError(response);
                if (webView != null)
                    webView.loadUrl(String.format("javascript:gm_refreshToken(%s)", JSONObject.quote(response.getException().getMessage())));
            }

            @Override
            public void onSuccess(Response<ObjectDataBase<LoginResult>> response) {
                ObjectDataBase<LoginResult> body = response.body();
                LoginResult data = body.data;
                // The token is saved and sent only when code is "200", data has a non-empty token
                // and getDevoceBinding() is "0". Every other success response falls through to the
                // fixed failure message.
                if ("200".equals(body.code)) {
                    if (data != null && !TextUtils.isEmpty(data.getToken())) {
                        if ("0".equals(data.getDevoceBinding())) {
                            // The token is saved before the page is notified, so getToken already
                            // returns the new value when gm_refreshToken runs.
                            PreferenceHelper.putString("TOKEN", data.getToken());
                            if (webView != null)
                                webView.loadUrl(String.format("javascript:gm_refreshToken(%s)", JSONObject.quote(data.getToken())));
                            return;
                        }
                    }
                }
                if (webView != null)
                    webView.loadUrl("javascript:gm_refreshToken('登录失败，提醒用户重新登录')");
            }
        });
    }

    @JavascriptInterface
    public void workerEntrySuccess() {
        // Event 1002 is posted even when there is no listener, although closeWeb then does
        // nothing.
        EventBus.post(new Event<String>(1002));
        closeWeb();
    }
}
