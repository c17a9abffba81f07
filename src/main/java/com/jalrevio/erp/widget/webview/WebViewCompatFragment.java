/*
 * Hosts a web page inside a fragment and connects it to native features: page navigation,
 * JavaScript dialogs, file downloads, photo picking and image upload. The static factories write
 * the arguments that initView reads. The WebView itself is built in onLazyInitView, which then
 * sets up the popup, the clients, the JavaScript interface and finally loads the page. When the
 * page asks for files, ChromeClient keeps the callback in filesCallback and shows a bottom popup;
 * camera (103) or gallery (101) results come back through onActivityResult, which answers that
 * callback and clears it. Downloads end in openFile, while a Boxing selection (102) is compressed,
 * uploaded, and the server reply is handed to the page's getClientImgUrls function.
 */
package com.jalrevio.erp.widget.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.jalrevio.erp.R;
import com.jalrevio.erp.app.ErpApp;
import com.jalrevio.erp.base.BaseFragment;
import com.jalrevio.erp.entity.Event;
import com.jalrevio.erp.net.OkClientUtils;
import com.jalrevio.erp.utils.DialogUtils;
import com.jalrevio.erp.utils.EventBus;
import com.jalrevio.erp.utils.LogUtils;
import com.jalrevio.erp.utils.PhotoFileManager;
import com.jalrevio.erp.utils.ScreenUtils;
import com.jalrevio.erp.utils.SpanTextBuilder;
import com.jalrevio.erp.utils.StringUtils;
import com.jalrevio.erp.utils.ThrottledClickListener;
import com.jalrevio.erp.utils.ToastUtil;
import com.jalrevio.erp.utils.dialog.DialogFragmentHelper;
import com.jalrevio.erp.utils.permission.CompatPermissionManager;
import com.jalrevio.erp.utils.permission.PermissionCallback;
import com.jalrevio.erp.utils.permission.PermissionEnum;
import com.jalrevio.erp.widget.DownloadProgressDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import compress.ImageCompressListener;
import compress.ImageCompressor;
import imageloader.ImageLoader;

/**
 * WebView兼容性Fragment
 */
public class WebViewCompatFragment extends BaseFragment {

    /**
     * Filled from the arguments bundle in initView; requestMethod is read only by loadPage, where
     * a value of POST skips the initial load.
     */
    private String webViewUrl = null;
    private String webViewTitle = null;
    private String requestMethod = null;
    /**
     * Single-Uri callback; onActivityResult hands it the picked Uri and onPopupDismiss hands it
     * null, and each path sets it back to null so it is answered once.
     */
    private ValueCallback<Uri> filePathCallback = null;
    /**
     * Multi-Uri callback stored by onShowFileChooser. Every path that answers it
     * (handleFileChooserResult, a cancelled camera shot, popup dismissal, a newer chooser request)
     * sets it back to null afterwards, so the WebView gets one answer per request.
     */
    private ValueCallback<Uri[]> filesCallback = null;
    private boolean showTitle = true; //要不要显示WebView的Title栏
    private boolean isMainPage = false; //是不是主页面

    /**
     * Copied from the page's chooser params on each request; it starts in single-file open mode.
     */
    int fileChooserMode = WebChromeClient.FileChooserParams.MODE_OPEN;


    @BindView(R.id.flWebviewContainer)
    FrameLayout flWebViewContainer;

    /**
     * Created in code by onLazyInitView rather than inflated from the layout, so it is null before
     * that and again after onDestroyView; callbacks that may run outside that window check for
     * null.
     */
    private NestedScrollWebView webView;

    @BindView(R.id.progressbar)
    ProgressBar progressbar;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.imgClose)
    TextView imgClose;

    @BindView(R.id.tvMenu)
    TextView tvMenu;

    @BindView(R.id.webview_tool_bar)
    CardView webViewToolBar;

    @BindView(R.id.imgMenu)
    ImageView imgMenu;

    @BindView(R.id.imgBack)
    ImageView imgBack;

    @BindView(R.id.imgRefresh)
    ImageView imgRefresh;

    @BindView(R.id.tvRightBtn)
    TextView tvRightBtn;

    /**
     * 这个变量是界面传过来的右按钮文字
     */
    String rightButtonText;

    /**
     * 这个是界面传递给Fragment的右按钮点击事件
     * */
    View.OnClickListener rightButtonListener;

    /**
     *
     * @param rightButtonText 右按钮的文字
     * @param clickListener 点击事件
     */
    public void setRightButton(String rightButtonText, View.OnClickListener clickListener){
        // These values are applied to tvRightBtn only in initJsBridge, which runs from
        // onLazyInitView, so this must be called before the view is first initialised; later calls
        // change nothing on screen.
        this.rightButtonText = rightButtonText;
        this.rightButtonListener = clickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_webview_compat;
    }

    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {
        // Keys match those written by newInstanceWithParams. When the bundle or a key is missing,
        // the toolbar stays visible and the page is treated as not the main page.
        if (getArguments() != null){
            webViewUrl = getArguments().getString("webviewUrl");
            webViewTitle = getArguments().getString("webviewTitle");
            requestMethod = getArguments().getString("requestMethod");
            showTitle = getArguments().getBoolean("WEBVIEW_SHOW_TITLE", true);
            isMainPage = getArguments().getBoolean("IS_MAIN_PAGE", false);
        }
        if (!TextUtils.isEmpty(webViewTitle)) {
            tvTitle.setText(webViewTitle);
        }
        if (showTitle){
            webViewToolBar.setVisibility(View.VISIBLE);
        }else{
            webViewToolBar.setVisibility(View.GONE);
        }
        // A main page draws its own status bar spacer: barStatus is shown and its height set to
        // the status bar height that ScreenUtils reports for the activity.
        if (isMainPage){
            View statusView = rootView.findViewById(R.id.barStatus);
            statusView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams  = statusView.getLayoutParams();
            layoutParams.height = ScreenUtils.getStatusBarHeight(activity);
            statusView.setLayoutParams(layoutParams);
            // The getColor overload that takes a theme exists only from API 23, so older releases
            // use the one-argument form, and a different color resource.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                statusView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            } else {
                statusView.setBackgroundColor(getResources().getColor(R.color.white, null));
            }
        }
    }

    /**
     * Convenience factory with the toolbar shown and an empty request method, which loadPage
     * treats like a normal GET load.
     */
    public static WebViewCompatFragment newInstanceWithTitle(String webViewUrl, String webViewTitle, boolean isMainPage){

        return newInstanceWithParams(webViewUrl, webViewTitle, "", true, isMainPage);
    }

    public static WebViewCompatFragment newInstance(String webViewUrl, String webViewTitle, boolean showTitle, boolean isMainPage){
        return newInstanceWithOptions(webViewUrl, webViewTitle, showTitle, isMainPage);
    }

    public static WebViewCompatFragment newInstanceWithOptions(String webViewUrl, String webViewTitle, boolean showTitle, boolean isMainPage){

        return newInstanceWithParams(webViewUrl, webViewTitle, "", showTitle, isMainPage);
    }

    /**
     * @param webViewUrl 要加载的url
     *                   @param webViewTitle 界面标题
     *                   @param requestMethod 请求网页的方式
     *                   @param showWebViewTitle 要不要显示webView顶部的导航栏
     *                                                @param isMainPage 是不是主界面
     */
    public static WebViewCompatFragment newInstanceWithParams(String webViewUrl, String webViewTitle, String requestMethod, boolean showWebViewTitle, boolean isMainPage){

        // The keys written here must match those read in initView and onCreateView; a renamed key
        // silently falls back to the defaults there.
        WebViewCompatFragment fragment = new WebViewCompatFragment();

        Bundle args = new Bundle();
        args.putString("webviewUrl", webViewUrl);
        args.putString("webviewTitle", webViewTitle);
        args.putString("requestMethod", requestMethod);
        args.putBoolean("WEBVIEW_SHOW_TITLE", showWebViewTitle);
        args.putBoolean("IS_MAIN_PAGE", isMainPage);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Uses the given bundle as it is. It should carry the same keys as newInstanceWithParams, and
     * it must not be null because onCreateView reads it directly.
     */
    public static WebViewCompatFragment newInstance(Bundle bundle){

        WebViewCompatFragment fragment = new WebViewCompatFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);



        // The view fills the container; it is created with the application context rather than the
        // activity.
        FrameLayout.LayoutParams wvLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        webView = new NestedScrollWebView(activity.getApplicationContext());
        webView.setLayoutParams(wvLayoutParams);
        flWebViewContainer.addView(webView);

        // The popup must exist before a chooser request can call showPopup, and loadPage runs last
        // so the first load already has the clients, the settings and the JavaScript interface.
        initPopupWindow();
        initWebView();
        //JsBridge
        initJsBridge();
        loadPage();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onResume() {
        super.onResume();
        // JavaScript is switched back on here because onPause turns it off. The null check covers
        // a resume before onLazyInitView has built the view.
        if (webView != null){
            webView.getSettings().setJavaScriptEnabled(true);
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        // Scripts stay disabled while the fragment is paused; onResume enables them again.
        if (webView != null){
            webView.getSettings().setJavaScriptEnabled(false);
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Teardown runs in this order: detach both clients so no callback reaches the fragment,
        // load an empty page to stop the current content, clear history, take the view out of its
        // parent, then destroy it. Setting the field to null makes the null checks in other
        // callbacks skip their work afterwards.
        if (webView != null){
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        CompatPermissionManager.INSTANCE.recycleActivity();
        super.onDestroyView();
    }

    private void initWebView(){

        //返回按钮事件
        imgBack.setOnClickListener(this::onBackClick);
        //刷新按钮事件
        imgRefresh.setOnClickListener(this::onRefreshClick);
        //关闭界面事件
        imgClose.setOnClickListener(this::onCloseClick);

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // flush writes cookies set during this load to persistent storage instead of
                // waiting for a later automatic save.
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.flush();
                LogUtils.logDebug( "onPageFinished()");
                // imgRefresh is disabled by onPageStarted and by initJsBridge, and enabled again
                // only here, so refresh cannot be pressed while a page is loading.
                if (imgRefresh != null){
                    imgRefresh.setEnabled(true);
                }
                LogUtils.logDebug( "url的值为： %s" , url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                LogUtils.logDebug( "onPageStarted()");

                // Removes any child views left inside the WebView before the new page starts.
                if (webView != null){
                    webView.removeAllViews();
                }

                imgRefresh.setEnabled(false);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtils.logDebug( "onReceivedError()");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // http, https and ftp stay inside the WebView, because returning false lets it
                // load them itself. Any other scheme, for example a tel: link, is handed to the
                // system as an ACTION_VIEW intent below.
                if ("http".equalsIgnoreCase(Uri.parse(url).getScheme())
                        || "https".equalsIgnoreCase(Uri.parse(url).getScheme())
                        || "ftp".equalsIgnoreCase(Uri.parse(url).getScheme()))
                    return false;

                LogUtils.logVerbose(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // startActivity throws when no app can handle the intent; the intent is then sent
                // as a broadcast, and false lets the WebView try the URL itself.
                try {
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    //捕获不到声明的处理不同URL跳转的activity，所以加了try catch语句
                    if (activity != null) {
                        activity.sendBroadcast(intent);
                        return false;
                    } else {
                        return false;
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops any load that runs into a certificate error, so
                // such a page fails instead of showing content.
                handler.cancel();
            }
        });
        // Pages may start audio or video without a tap first. Page progress, dialogs and file
        // choosers go to ChromeClient, and downloads go to DownloadHandler.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new ChromeClient());
        webView.setDownloadListener(new DownloadHandler());
    }

    private void compressImagesFromMedia(ArrayList<BaseMedia> selectedItems){
        // The loading indicator shown here is hidden by compressImages' listener, on success or on
        // error.
        showLoading();
        ArrayList<File> compressFiles = new ArrayList<>();
        int count = selectedItems.size();
        for (int n = 0; n < count; n ++){
            String originPath = selectedItems.get(n).getPath();
            LogUtils.logDebug("得到的路径：%s", originPath);
            // Null or empty paths are dropped, so the list passed on can be shorter than the
            // selection.
            if (!TextUtils.isEmpty( originPath )){
                File originImgFile = new File( originPath );
                compressFiles.add( originImgFile );
            }
        }

        compressImages( compressFiles );

    }


    private void onBackClick(View view) {


        // Back steps through the page history first; only when there is none does it leave through
        // the activity's back handling. The close button skips the history entirely.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.onBackPressed();
        }
    }

    private void onCloseClick(View view){

        activity.onBackPressed();
    }

    private void onRefreshClick(View view){

        WebViewHelper.beforeReload(activity);
        // Passing true also removes cached files on disk, so the reload fetches the page again
        // from the network.
        webView.clearCache(true);
        webView.reload();
    }

    /**
     * Turns each download the page starts into a confirm dialog naming the file; the dialog's
     * callback then starts downloadFileFromUrl.
     */
    private class DownloadHandler implements DownloadListener{

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            LogUtils.logDebug( "url:%s", url);
            LogUtils.logDebug( "userAgent:%s", userAgent);
            LogUtils.logDebug( "contentDisposition:%s", contentDisposition);
            LogUtils.logDebug( "mimetype:%s", mimetype);
            LogUtils.logDebug( "contentLength:%s", "" + contentLength);

            //1. 解析文件名
            String fileName = StringUtils.resolveFileName(contentDisposition, url);
            //2. 确认后下载
            if (activity != null){

                DialogUtils.showAlertDialog( activity, "注意", SpanTextBuilder.buildDownloadConfirmText( activity, fileName ), true, (int choice) ->{

                    retryDownload( url, choice );

                } );
            }
        }

        /**
         * The choice value is not inspected: whenever DialogUtils runs the callback, the download
         * starts.
         */
        private void retryDownload(String url, int choice){

            downloadFileFromUrl( url);
        }
    }

    private void downloadFileFromUrl(String url){

        // Tagged with currentFragment so OkGo can find or cancel these requests by tag; the
        // received file is passed on to openFile.
        OkGo.<File>get(url)
                .tag( this.currentFragment )
                .execute(new FileCallback() {

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        if (progressDialog != null){
                            // fraction runs from 0 to 1 and the int cast truncates, e.g. 0.437 ×
                            // 100 = 43.7 becomes 43.
                            int downloadProgress = (int) (progress.fraction * 100);
                            progressDialog.setProgress(downloadProgress);
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        if (progressDialog != null){
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        // The dialog is created on the first request and kept in progressDialog;
                        // later downloads and uploads reuse the same instance and only show it
                        // again.
                        if (progressDialog == null){
                            progressDialog = new DownloadProgressDialog(activity);
                            progressDialog.setProgressMax( 100 );
                            progressDialog.setCancelable( false );
                            progressDialog.setMessage( "请稍等..." );
                        }
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(Response<File> response) {

                        // openFile decides by the file's extension whether to install it as an APK
                        // or open it in a viewer.
                        File downloadedFile = response.body();
                        if (progressDialog != null){
                            progressDialog.dismiss();
                        }
                        LogUtils.logDebug( "下载成功后的回调路径：path:%s", downloadedFile.getAbsolutePath() );
                        openFile(downloadedFile);
                    }
                });
    }

    /**
     * Maps page progress, JavaScript dialogs, permission requests and file choosers onto native UI
     * of this fragment.
     */
    class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any other value makes it visible again, so a new load
            // after a finished one shows the bar once more.
            if (newProgress == 100) {
                progressbar.setVisibility( View.GONE);
            } else {
                if (progressbar.getVisibility() == View.GONE)
                    progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Left empty, so the document title never replaces the toolbar title; the page changes it
         * through setTitle2 on the bridge instead.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage cmsg) {
            // Every console message is logged as a warning with its level, then the default
            // handling runs.
            Log.w("TTTTTT", "onConsoleMessage " + cmsg.messageLevel() + " " + cmsg.message());
            return super.onConsoleMessage(cmsg);
        }

        //处理JavaScript的alert
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Returning false when there is no activity lets the WebView use its own default alert
            // handling.
            if (activity == null){
                return false;
            }
            DialogUtils.showAlertDialog(activity, "", message, true, (int choice) ->{

                showAlertConfirm(choice);
            } );
            // The JsResult is confirmed at once rather than from the dialog callback, so the page
            // script continues while the native dialog is still shown; the dialog's callback only
            // shows a toast.
            result.confirm();

            return true;
        }

        private void showAlertConfirm(int choice){
            ToastUtil.INSTANCE.toastBottom( "确定" );
        }
        private void confirmJsResult(JsResult result, int choice){
            result.confirm();
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            if (activity == null){
                return false;
            }
            // A one-element array gives both lambdas one mutable flag. The confirm callback sets
            // it before answering, so the later dismiss does not cancel as well; closing the
            // dialog any other way sends cancel to the page.
            final boolean[] confirmed = {false};
            DialogUtils.showAlertDialog(activity, "", message, true, (int choice) ->{
                confirmed[0] = true;
                confirmJsResult(result, choice);
            } ).setOnDismissListener(dialog -> {
                if (!confirmed[0]) {
                    result.cancel();
                }
            });
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

            // The prompt is shown as a confirm dialog with the message only; confirming calls
            // JsPromptResult.confirm without any entered text, and defaultValue is not shown.
            DialogFragmentHelper.showConfirmDialog( WebViewCompatFragment.this.activity.getSupportFragmentManager(), message, result::confirm, false);

            return true;
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            Log.d("TTTTT", "onPermissionRequest");
            // With no activity the request is denied at once. Otherwise the dialog's callback
            // grants every resource the page asked for, without checking the choice value.
            if (activity == null){
                request.deny();
                return;
            }
            DialogUtils.showAlertDialog(activity, "注意", "网页 " + request.getOrigin() + " 请求使用摄像头或麦克风，是否允许?", true, (int choice) ->{

                request.grant(request.getResources());
            } );
        }

        //js调用此方法打开文件上传界面
        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> fCallback, FileChooserParams fileChooserParams) {
            // make sure there is no existing callback
            if (filesCallback != null) {

                // Only one chooser can be pending, so an earlier callback is answered with null
                // before the new one replaces it.
                filesCallback.onReceiveValue(null);
            }
            filesCallback = fCallback;

            fileChooserMode = fileChooserParams.getMode();
            showPopup();

            // Returning true tells the WebView that filesCallback will be answered later, from
            // onActivityResult or onPopupDismiss.
            return true;
        }
    }

    /**
     * 初始化Webview与JS交互的能力
     */
    private void initJsBridge() {

        // Refresh starts disabled and is enabled by onPageFinished once the first page is done.
        imgRefresh.setEnabled( false );
        if (rightButtonText != null && !rightButtonText.isEmpty()){
            tvRightBtn.setText( rightButtonText );
            tvRightBtn.setVisibility( View.VISIBLE );
            tvRightBtn.setOnClickListener(rightButtonListener);
        }
        WebViewHelper.initSettings( activity, webView );

        // Native side of the calls the page makes through the GMQuality object registered below;
        // each method changes the toolbar or leaves the page.
        WebViewJSInterface.JsListener jsListener = new WebViewJSInterface.JsListener() {
            @Override
            public void closePage2(String code) {

                // IT_Repairs_add_Fail enables tvMenu and imgMenu again (an image-menu click
                // disables imgMenu), so the page action can be tried again. IT_Repairs_add_close
                // posts Event 229 and then leaves. Any other code just leaves.
                if ("IT_Repairs_add_Fail".equals( code )){
                    tvMenu.setEnabled( true );
                    imgMenu.setEnabled( true );
                }else if ("IT_Repairs_add_close".equals( code )){
                    EventBus.post( new Event<>( 229 ) );
                    activity.onBackPressed();
                }else{

                    activity.onBackPressed();
                }
            }

            @Override
            public void setToolBarMenuImage2(String title, String img, String action) {

                // The image menu replaces the text menu and the refresh button. An empty img hides
                // imgMenu, and an empty action returns before any listener is set. If img is empty
                // but action is not, imgMenu is made visible again further down, showing whatever
                // drawable it already holds.
                webViewToolBar.setVisibility( View.VISIBLE );
                tvMenu.setVisibility( View.GONE );
                imgRefresh.setVisibility( View.GONE );
                if (!TextUtils.isEmpty( title )){
                    tvTitle.setText( title );
                }
                if (!TextUtils.isEmpty( img )){
                    ImageLoader.load( imgMenu, img );
                }else{

                    imgMenu.setVisibility( View.GONE );
                }
                if (TextUtils.isEmpty( action )){
                    return;
                }
                imgMenu.setVisibility( View.VISIBLE );
                imgMenu.setOnClickListener( new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {

                        if (webView != null){
                            imgMenu.setEnabled( false );
                            // action is JavaScript source from the page run through a javascript:
                            // URL, e.g. the action submit() loads javascript:submit().
                            webView.loadUrl("javascript:" + action);
                        }
                    }
                } );
            }

            @Override
            public void setToolBarMenuText2(String title, String menuText, String action) {

                // An empty menuText hides tvMenu. Text with an empty action updates the label but
                // leaves its visibility and listener as they were.
                webViewToolBar.setVisibility( View.VISIBLE );
                imgRefresh.setVisibility( View.GONE );
                if (!TextUtils.isEmpty( menuText )){
                    tvMenu.setText( menuText );
                    if (!TextUtils.isEmpty( action )){
                        tvMenu.setVisibility( View.VISIBLE );
                        tvMenu.setOnClickListener( new ThrottledClickListener( 500 ) {
                            @Override
                            public void onThrottledClick(View v) {

                                if (webView != null){
                                    webView.loadUrl("javascript:" + action);
                                }
                            }
                        } );
                    }
                }else{

                    tvMenu.setVisibility( View.GONE );
                }
            }

            @Override
            public void setTitle2(String title){
                tvTitle.setText( title );
            }

            @Override
            public void close() {
                activity.onBackPressed();
            }

            @Override
            public void setToolBarVisible2(boolean visible) {

                webViewToolBar.setVisibility( visible ? View.VISIBLE : View.GONE );
            }
        };
        // Pages reach jsListener through a JavaScript object named GMQuality; it is added before
        // loadPage so the first page load already exposes it.
        webView.addJavascriptInterface(new WebViewJSInterface(activity, this.currentFragment, webView, jsListener), "GMQuality");

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, Intent intent){

        if (filesCallback == null) {
            return;
        }
        /*
         * 拍照回来
         */
        Uri[] uris = null;
        if (requestCode == 103) {

            // cameraPath was set by launchCameraPicker before the capture started. The scan
            // broadcast lets media apps see the new photo, and the page receives a file Uri, not
            // the FileProvider one.
            File tempImage = new File(cameraPath);
            Uri uriForFile = Uri.fromFile(tempImage);

            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uriForFile));
            uris = new Uri[]{Uri.fromFile(tempImage)};
        } else {
            if (requestCode == 101 && intent != null){

                // A multiple selection arrives as ClipData with one Uri per item; a single pick
                // comes only through getData.
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    uris = new Uri[clipData.getItemCount()];
                    for(int i = 0; i < clipData.getItemCount(); ++i) {
                        ClipData.Item item = clipData.getItemAt(i);
                        uris[i] = item.getUri();
                    }
                } else {
                    uris = new Uri[]{ intent.getData() };
                }
            }
        }
        if (uris != null) {
            filesCallback.onReceiveValue(uris);
        } else {
            filesCallback.onReceiveValue(null);
        }
        filesCallback = null;
    }

    /**
     * 加载url
     */
    private void loadPage() {

        // Any method other than POST, compared ignoring case and including null or empty, loads
        // webViewUrl with a GET; for POST no load is started here. Focus is requested either way
        // so the page can receive keyboard input.
        if (!"POST".equalsIgnoreCase(requestMethod)) {
            webView.loadUrl(webViewUrl);
        }

        webView.setFocusableInTouchMode( true );
        webView.setFocusable( true );
        webView.requestFocus();

    }

    /**
     * 根据文件扩展名得到MIME类型
     */
    private String getMimeType(File file){

        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf(".");
        String extension = fileName.substring(dotIndex + 1).toLowerCase();
        String mimeType;
        switch (extension){

            case "3gp":
            case "mp4":
                mimeType = "video/*";
                break;

            case "apk":
                mimeType = "application/vnd.android.package-archive";
                break;

            case "bmp":
            case "gif":
            case "jpg":
            case "png":
            case "jpeg":
                mimeType = "image/*";
                break;

            // Both the old and the new Office extensions map to the older generic types, here and
            // for ppt and xls below.
            case "doc":
            case "docx":
                mimeType = "application/msword";
                break;

            case "m4a":
            case "mid":
            case "mp3":
            case "ogg":
            case "wav":
            case "xmf":
                mimeType = "audio/*";
                break;

            case "pdf":
                mimeType = "application/pdf";
                break;

            case "ppt":
            case "pptx":
                mimeType = "application/vnd.ms-powerpoint";
                break;

            case "xls":
            case "xlsx":
                mimeType = "application/vnd.ms-excel";
                break;

            default:
                mimeType = "*/*";
                break;
        }
        return mimeType;
    }

    private void openFile(File openFile){

        // APKs go to ErpApp's installer; everything else opens with ACTION_VIEW. The mime type is
        // found before the try so the catch can pick its message from it.
        String mimeType = getMimeType(openFile);
        try{

            if (mimeType.equals("application/vnd.android.package-archive")){
                ErpApp.getInstance().installApk( openFile );
            }else {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Uri fileUri;
                int SDK_INT = Build.VERSION.SDK_INT;
                if (SDK_INT >= Build.VERSION_CODES.N) {
                    //通过FileProvider生成文件的content uri
                    fileUri = FileProvider.getUriForFile(activity, "com.jalrevio.erp.FileProvider", openFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    fileUri = Uri.fromFile(openFile);
                }
                LogUtils.logDebug( "文件的类型：%s", mimeType);
                intent.setDataAndType(fileUri, mimeType);
                startActivity(intent);
            }
        }catch (Throwable throwable){

            // Any failure, including no app to open the intent, ends here. The message follows the
            // same mime type, so it names the kind of app the user should install.
            throwable.printStackTrace();
            String errorMessage;
            switch (mimeType){

                case "application/vnd.android.package-archive":
                    errorMessage = "apk包错误";
                    break;
                case "application/vnd.ms-powerpoint":
                case "application/vnd.ms-excel":
                case "application/msword":
                    errorMessage = "请安装office的相关软件再尝试打开~";
                    break;

                case "video/*":
                    errorMessage = "请安装可以观看视频的相关软件再尝试打开~";
                    break;

                case "audio/*":
                    errorMessage = "请安装可以收听音频的相关软件再尝试打开~";
                    break;

                case "image/*":
                    errorMessage = "请安装可以浏览图片的相关软件再尝试打开~";
                    break;

                case "application/pdf":
                    errorMessage = "请安装可以阅读pdf的相关软件再尝试打开~";
                    break;

                default:
                    errorMessage = "文件已损坏或者不支持该文件预览";
                    break;
            }

            ToastUtil.INSTANCE.toastBottom( activity, errorMessage );
        }
    }

    /**
     * Absolute path of the file the camera app writes to; it is set just before the capture intent
     * starts and read back when code 103 returns.
     */
    private String cameraPath;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 103 camera and 101 gallery both answer the WebView's file chooser, and
        // 102 carries a Boxing media selection that is compressed and uploaded.
        super.onActivityResult(requestCode, resultCode, data);
        /*
         * 拍照返回，选择图片返回，都走这里
         */
        if (requestCode == 103 || requestCode == 101) {

                /*拍照，选择图片，取消，返回null*/
                if (filePathCallback == null && filesCallback == null) {
                    return;
                } else {
                    // result is null when no data came back or the user did not return RESULT_OK.
                    // It is used only for filePathCallback.
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    // A cancelled camera shot answers null directly. A cancelled gallery pick
                    // still goes through handleFileChooserResult, which answers null when no data
                    // came back.
                    if (filesCallback != null && requestCode == 103 && resultCode != Activity.RESULT_OK) {
                        filesCallback.onReceiveValue(null);
                        filesCallback = null;
                    } else if (filesCallback != null) {
                        handleFileChooserResult(requestCode, data);
                    } else {
                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(result);
                            filePathCallback = null;
                        }
                    }
                }

        }
        // Closes the popup after every result. Its dismiss listener answers any callback still
        // pending with null; callbacks handled above are already cleared by then.
        dismiss();


        LogUtils.logDebug("走到这里了？？？");
        // Only a successful 102 result is read; an empty or missing selection shows a toast and
        // nothing is uploaded.
        if (Activity.RESULT_OK == resultCode && requestCode == 102){

            //已经选择了图片 获取选择的图片
            ArrayList<BaseMedia> selectedItems = Boxing.getResult( data );

            if (selectedItems != null && !selectedItems.isEmpty()) {
                compressImagesFromMedia( selectedItems );
            }else{
                ToastUtil.INSTANCE.toastBottom( activity, "选择图片失败，请重新选择~" );
            }

        }

    }

    private LinearLayout popupContainer;
    private PopupWindow popupWindow;
    private View popupView;

    private void initPopupWindow(){
        // Builds the bottom popup once. Focusable plus outside-touchable lets a tap outside or the
        // back key close it, and every close runs onPopupDismiss.
        popupView = View.inflate(activity, R.layout.item_popupwindows, null);
        popupWindow = new PopupWindow(activity);
        // set popupWindow's width
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(popupView);
        popupWindow.setOnDismissListener(this::onPopupDismiss);
        popupView.setOnClickListener( this::onPopupCancelClick);

        popupContainer = (LinearLayout) popupView.findViewById(R.id.container);
        // The ids do not follow the variable names: btnPicker (id item_popupwindows_camera) starts
        // the camera, and btnCamera (id item_popupwindows_Photo) starts the gallery picker.
        Button btnPicker = (Button) popupView.findViewById(R.id.item_popupwindows_camera);
        Button btnCamera = (Button) popupView.findViewById(R.id.item_popupwindows_Photo);
        Button cancel = (Button) popupView.findViewById(R.id.item_popupwindows_cancel);
        // set button listeners
        btnPicker.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                openCameraFromPopup(WebViewCompatFragment.this);
            }
        });
        btnCamera.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                openGalleryFromPopup(WebViewCompatFragment.this);
            }
        });
        cancel.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Answers any callback still waiting with null, so the page's file input is released and a
     * later chooser can open. onActivityResult answers first and calls dismiss afterwards, so
     * after a pick this finds both callbacks already null.
     */
    private void onPopupDismiss(){

        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (filesCallback != null) {
            filesCallback.onReceiveValue(null);
            filesCallback = null;
        }
    }

    /**
     * A tap on the popup's root view, outside the buttons, closes it.
     */
    private void onPopupCancelClick(View v){
        popupWindow.dismiss();
    }

    private static void openGalleryFromPopup(WebViewCompatFragment fragment){

        //选择相册的东西哇
        fragment.launchGalleryPicker();
    }

    private static void openCameraFromPopup(WebViewCompatFragment fragment){

        //选择拍照的东西呀
        fragment.launchCameraPicker();
    }

    /**
     * Asks for openable images with ACTION_GET_CONTENT inside a chooser, started from the host
     * activity with code 101. With no activity nothing starts, and the callback stays pending
     * until the popup closes.
     */
    private void launchGalleryPicker(){

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        if (activity != null){
            activity.startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), 101);
        }
    }

    /**
     * Asks for the camera permission first. Only when it is granted does it create a new file,
     * point the capture intent at it and start code 103 from this fragment, so the result reaches
     * onActivityResult. On denial a dialog lists the permissions still missing. System results
     * come back through onRequestPermissionsResult.
     */
    private void launchCameraPicker(){

        CompatPermissionManager.INSTANCE.with( activity )
                .tag( 5 )
                .permission( PermissionEnum.CAMERA )
                .callback( new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(ArrayList<PermissionEnum> permissions) {
                        //(在这里创建文件)
                        PhotoFileManager photoFileManager = new PhotoFileManager();
                        File newFile = photoFileManager.newIconFile();
                        Uri imageUri;
                        String authority = activity.getPackageName() + ".FileProvider";
                        int SDK_INT = Build.VERSION.SDK_INT;
                        // From Android 7 the camera app gets a content Uri plus a read grant;
                        // older releases pass a plain file Uri.
                        if (SDK_INT >= Build.VERSION_CODES.N) {
                            //通过FileProvider生成文件的content uri
                            imageUri = FileProvider.getUriForFile(ErpApp.getAppContext(), authority, newFile);
                        } else {
                            imageUri = Uri.fromFile(newFile);
                        }
                        cameraPath = newFile.getAbsolutePath();
                        Intent captureIntent = new Intent();
                        if (SDK_INT >= Build.VERSION_CODES.N) {
                            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        captureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        WebViewCompatFragment.this.startActivityForResult(captureIntent, 103);
                    }
                    @Override
                    public void onPermissionsDenied(ArrayList<PermissionEnum> notGrantedPermissions) {

                        DialogUtils.showPermissionDialog( notGrantedPermissions, activity, false );

                    }
                } ).checkAsk();

    }

    public void dismiss() {
        // Acts only while the popup is showing; popupWindow.dismiss also runs the onPopupDismiss
        // listener.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupContainer.clearAnimation();
        }
    }

    public void showPopup() {
        // Does nothing until initPopupWindow has run. The slide-in animation plays on the inner
        // container while the window is shown at the bottom.
        if (popupWindow != null && popupView != null) {
            Animation enterAnim = AnimationUtils.loadAnimation(activity, R.anim.bottom_in);
            popupContainer.startAnimation(enterAnim);
            popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        }
    }

    private DownloadProgressDialog progressDialog;

    private void compressImages(ArrayList<File> compressFiles){


        // Compresses the originals, with 3 passed to setMaxSize, then uploads the result. A retry
        // after an error compresses the same original files again from the start.
        ImageCompressor.with( activity )
                .load( compressFiles )
                .setMaxSize( 3 )
                .setListener( new ImageCompressListener() {

                    @Override
                    public void onSuccess(List<File> fileList) {
                        dismissLoadingDialog();
                        // Kept so an upload retry can resend the same compressed files without
                        // compressing again.
                        pendingFiles = fileList;

                        uploadFiles( fileList, uploadCallback );
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        LogUtils.logDebug( "错误的原因：%s", e.getMessage() );

                        if (activity != null){
                            DialogUtils.showAlertDialog( activity, "注意", "图片压缩失败，是否尝试重新压缩?", true, (int choice) ->{

                                retryCompress( compressFiles, choice );
                            } );
                        }
                    }

                    private void retryCompress(ArrayList<File> files, int choice){

                        compressImages( files );
                    }


                } )
                .start();
    }

    private List<File> pendingFiles;


    /**
     * One callback shared by every upload. It drives the shared progress dialog, offers a retry
     * with pendingFiles on error, and on success hands the response body to the page.
     */
    StringCallback uploadCallback = new StringCallback() {
        @Override
        public void uploadProgress(Progress progress) {
            super.uploadProgress(progress);
            if (progressDialog != null){
                // Same scaling as for downloads: a fraction of 0.5 shows 50.
                int uploadProgress = (int) (progress.fraction * 100);
                progressDialog.setProgress(uploadProgress);
            }
        }

        @Override
        public void onError(Response<String> response) {
            super.onError(response);
            if (progressDialog != null){
                progressDialog.dismiss();
            }
            if (activity != null){
                DialogUtils.showAlertDialog( activity, "注意", "图片上传失败，是否尝试重新上传?", true, (int choice) ->{

                    // retryUpload ignores the choice, so any callback from the dialog starts the
                    // upload again.
                    retryUpload( choice );
                } );
            }
        }

        private void retryUpload(int choice){

            uploadFiles( pendingFiles, uploadCallback );
        }

        @Override
        public void onStart(Request<String, ? extends Request> request) {
            super.onStart(request);
            if (progressDialog == null){
                progressDialog = new DownloadProgressDialog(activity);
                progressDialog.setProgressMax( 100 );
                progressDialog.setCancelable( false );
                progressDialog.setMessage( "请稍等..." );
            }
            progressDialog.show();
        }
        @Override
        public void onFinish() {
            super.onFinish();
            // OkGo calls onFinish after success or error, so the dialog is hidden here as well.
            if (progressDialog != null){
                progressDialog.dismiss();
            }
        }

        @Override
        public void onSuccess(Response<String> response) {
            String body = response.body();
            if (progressDialog != null){
                progressDialog.dismiss();
            }
            // An empty body is reported with a toast and the page is not called.
            if (TextUtils.isEmpty( body )){

                ToastUtil.INSTANCE.toastBottom( activity, "服务器的图片地址返回失败" );

            }else{

                if (webView != null){
                    // JSONObject.quote turns the body into a quoted, escaped JavaScript string
                    // literal, e.g. a"b becomes "a\"b", so the call stays valid whatever the
                    // server returns.
                    webView.loadUrl("javascript:getClientImgUrls(" + JSONObject.quote(body) + ")");
                }
            }
        }
    };

    /**
     * Posts all files as multipart parts under an empty field name, using the shared OkHttp client
     * from OkClientUtils and tagged with currentFragment.
     */
    public void uploadFiles(List<File> files, AbsCallback<String> callback){

        String url = "http://203.0.113.10:9087/api/FileUploadApi/UploadOnlyFile";
        OkGo.<String>post( url)
                .tag( this.currentFragment )
                .client(OkClientUtils.INSTANCE.getHttpClient())
                .addFileParams( "" , files )
                .execute(callback);
    }

    @Override
    public boolean onBackPressedSupport() {
        // System back follows the page history first, and returning true consumes the event; only
        // with no history does the default handling run.
        if (webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Read again here because onCreateView runs before initView. When the toolbar is hidden,
        // the first child of rootContainer is removed from the layout entirely, and initView later
        // also sets webViewToolBar to GONE.
        showTitle = getArguments().getBoolean("WEBVIEW_SHOW_TITLE", true);
        if (!showTitle){
            LinearLayout rootContainer = rootView.findViewById(R.id.rootContainer);
            rootContainer.removeViewAt( 0 );
        }
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the system's permission result on to CompatPermissionManager, so the request
        // started in launchCameraPicker can reach its callback.
        CompatPermissionManager.INSTANCE.handleResult( requestCode, permissions, grantResults );

    }
}
