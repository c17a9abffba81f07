/*
 * Hosts a web page in a fragment with a toolbar and connects the page to native features: camera
 * and gallery file choosing, downloads, image compression and upload, JavaScript dialogs and
 * camera or microphone permission prompts. initView builds a fresh WebView and sets up its
 * clients, the chooser popup and the JavaScript interface before the first load. When the page
 * opens a file chooser, its callback waits in filePathCallbacks while the popup is shown.
 * onActivityResult or the popup's dismiss listener later answers that callback and clears it.
 * Downloads and uploads share one lazily created progress dialog. The host activity must implement
 * OnCloseActivityListener, which receives close requests and page messages.
 */
package com.jalrevio.erp.widget.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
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
import android.view.KeyEvent;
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
import com.jalrevio.erp.net.OkClientUtils;
import com.jalrevio.erp.utils.CalendarHelper;
import com.jalrevio.erp.utils.DialogUtils;
import com.jalrevio.erp.utils.LogUtils;
import com.jalrevio.erp.utils.PhotoFileManager;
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
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.callback.ResultCallback;
import compress.ImageCompressor;
import imageloader.ImageLoader;

public class WebViewFragment extends BaseFragment {

    private String url = null;
    private String title = null;
    /**
     * Only the value POST, in any case, changes behaviour: loadUrlContent then skips loading url.
     */
    private String requestMethod = null;
    private WebView webView;
    private ValueCallback<Uri> fileUploadCallback = null;
    /**
     * Set by onShowFileChooser and answered by handleFileChooserResult, onActivityResult or the
     * popup's dismiss listener; each of these sets it back to null after answering.
     */
    private ValueCallback<Uri[]> filePathCallbacks = null;
    /**
     * Assigned in onAttach from the host activity; every close request and page message goes
     * through it.
     */
    private OnCloseActivityListener closeListener = null;
    private boolean showTitle = true;
    /**
     * When true, onResume calls the page's autoAudio() and onPause calls its closePlay().
     */
    private boolean isVoicePlay = false;

    @BindView(R.id.img_close)
    TextView imgClose;

    @BindView(R.id.progressbar)
    ProgressBar progressbar;

    @BindView(R.id.img_back)
    ImageView imgBack;

    @BindView(R.id.img_refresh)
    ImageView imgRefresh;

    @BindView(R.id.web_view_container)
    FrameLayout flWebViewContainer;
    @BindView(R.id.rl_webView_tool_bar)
    CardView webViewToolBar;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.img_menu)
    ImageView imgMenu;

    /**
     * Absolute path of the file the camera writes to, set by openCamera and read back by
     * handleFileChooserResult for request code 103.
     */
    private String photoPath;
    WebViewJSInterface jsInterface;

    private PopupWindow popupWindow;
    private View popupView;
    private LinearLayout popupContainer;

    /**
     * Copied from FileChooserParams.getMode() on every chooser request; openImagePicker asks for
     * multiple selection only when it is 1.
     */
    int fileChooserMode = 0;//0 正常 1 多选

    /**
     * Shared by the download callback and uploadCallback: whichever onStart runs first creates it,
     * and later transfers reuse the same instance.
     */
    private DownloadProgressDialog progressDialog;

    /**
     * Compressed files from the last successful compression, kept so a failed upload can be
     * retried without compressing again.
     */
    private List<File> uploadFiles;


    @Override
    public int getLayoutId() {
        return R.layout.core_webview;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        // The keys match those written by newInstance and newInstanceWithVoice; when a key is
        // absent, showTitle defaults to true and isVoicePlay to false.
        if (getArguments() != null) {
            url = getArguments().getString("webviewUrl");
            title = getArguments().getString("webviewTitle");
            requestMethod = getArguments().getString("requestMethod");

            showTitle = getArguments().getBoolean("WEBVIEW_SHOW_TITLE", true);
            isVoicePlay = getArguments().getBoolean("WEBVIEW_IS_VOICE_PLAY", false);
        }
        webViewToolBar.setVisibility(showTitle ? View.VISIBLE : View.GONE);

        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // onDestroyView only detaches the WebView, so if the view is rebuilt before onDestroy
        // runs, the old instance is still held here and is destroyed before a new one replaces it.
        if (webView != null) {
            webView.destroy();
        }
        webView = new WebView(activity);
        webView.setLayoutParams(p);
        flWebViewContainer.addView(webView);
        // Order matters: the clients and settings are in place and the JavaScript interface is
        // registered before loadUrlContent starts the first load, so the first page already sees
        // the interface.
        initPopupWindow();
        initWebView();
        initJsInterface();
        loadUrlContent();
    }

    private void initWebView() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the page has entries in jsInterface.popList, back runs the newest entry as
                // JavaScript instead of navigating; the entry is not removed here. Otherwise back
                // steps through history, or asks the host to close when there is no history.
                if (jsInterface.popList.size() > 0) {// 获取某个值
                    int position = jsInterface.popList.size() - 1;
                    String str = jsInterface.popList.get(position);
                    Log.d("TTTTTT js==", str);
                    getWebView(WebViewFragment.this).evaluateJavascript(str, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                } else {
                    if (getWebView(WebViewFragment.this).canGoBack()) {
                        getWebView(WebViewFragment.this).goBack();
                    } else if (closeListener != null) {
                        closeListener.close2();
                    }
                }
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeListener != null) {
                    closeListener.close2();
                }
            }
        });

        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebViewHelper.beforeReload runs before the cache is cleared and the page
                // reloaded.
                WebViewHelper.beforeReload(activity);
                getWebView(WebViewFragment.this).clearCache(true);
                getWebView(WebViewFragment.this).reload();
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Writes the cookies gathered during this load to persistent storage at the end of
                // each page.
                CookieManager.getInstance().flush();
                LogUtils.logDebug("onPageFinished()");
                // The refresh button is disabled from onPageStarted until here, so it cannot be
                // pressed while a page is loading; initJsInterface also disables it before the
                // first load.
                if (imgRefresh != null) {
                    imgRefresh.setEnabled(true);
                }
                LogUtils.logDebug("url的值为： %s", url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.logDebug("onPageStarted()");
                if (getWebView(WebViewFragment.this) != null) {
                    getWebView(WebViewFragment.this).removeAllViews();
                }

                if (imgRefresh != null) {
                    imgRefresh.setEnabled(false);
                }

            }

            @Override
            public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtils.logDebug("onReceivedError()");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if ("http".equalsIgnoreCase(Uri.parse(url).getScheme())
                        || "https".equalsIgnoreCase(Uri.parse(url).getScheme())
                        || "ftp".equalsIgnoreCase((Uri.parse(url).getScheme()))) {
                    return false;
                } else {
                    LogUtils.logVerbose(url);
                    // Any other scheme is handed to the system as ACTION_VIEW, and returning true
                    // stops the WebView from loading it.
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(in);
                        return true;
                    } catch (Exception e) {
                        // When no activity can take the intent, the intent is sent as a broadcast
                        // instead. false is returned in every failure case, so the WebView then
                        // tries the URL itself.
                        try {
                            if (activity != null) {
                                activity.sendBroadcast(in);
                            }
                        } catch (Exception ex) {
                            return false;
                        }
                        return false;
                    }
                }
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书校验失败时不继续访问
            }

        });
        // Lets media start without a user tap, which the autoAudio() call in onResume depends on.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        //进度websettings
        webView.setWebChromeClient(new WebViewChromeClient());
        //该监听会拦截所有下载事件
        webView.setDownloadListener(new MyWebviewDownListener());
    }


    /**
     * Intercepts every download the page starts and asks the user to confirm before anything is
     * fetched. The confirmation shows a name computed from contentDisposition and url.
     */
    private class MyWebviewDownListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            LogUtils.logDebug("url:%s", url);
            LogUtils.logDebug("userAgent:%s", userAgent);
            LogUtils.logDebug("contentDisposition:%s", contentDisposition);
            LogUtils.logDebug("mimetype:%s", mimetype);
            LogUtils.logDebug("contentLength:%s", contentLength + "");
            final String fileName = StringUtils.resolveFileName(contentDisposition, url);
            if (activity != null) {
                DialogUtils.showAlertDialog(activity, "注意", SpanTextBuilder.buildDownloadConfirmText(activity, fileName), true, new DialogUtils.ChoiceCallback() {
                    @Override
                    public void onChoice(int which) {
                        startDownload(WebViewFragment.this, url);
                    }
                });
            }
        }
    }

    private void downloadFile(String downloadUrl) {
        // The request is tagged with currentFragment so OkGo can identify it by that tag. Progress
        // and errors drive the shared progressDialog, and a finished file is opened by type.
        OkGo.<File>get(downloadUrl)
                .tag(currentFragment)
                .execute(new FileCallback() {
                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        if (getProgressDialog(WebViewFragment.this) != null) {
                            // The fraction is scaled to the dialog's 0 to 100 range and truncated.
                            // For example, 0.456 becomes (int) 45.6, which is 45.
                            float rate = progress.fraction;
                            int rate2 = (int) (rate * 100);
                            getProgressDialog(WebViewFragment.this).setProgress(rate2);
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        if (getProgressDialog(WebViewFragment.this) != null) {
                            getProgressDialog(WebViewFragment.this).dismiss();
                        }
                    }

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        // The dialog is created and configured only once; it cannot be cancelled
                        // by the user and has a maximum of 100, and later downloads and uploads
                        // just show it again.
                        if (getProgressDialog(WebViewFragment.this) == null) {
                            setProgressDialog(WebViewFragment.this, new DownloadProgressDialog(activity));
                            getProgressDialog(WebViewFragment.this).setProgressMax(100);
                            getProgressDialog(WebViewFragment.this).setCancelable(false);
                            getProgressDialog(WebViewFragment.this).setMessage("请稍等...");
                        }
                        getProgressDialog(WebViewFragment.this).show();
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        File f = response.body();
                        if (getProgressDialog(WebViewFragment.this) != null) {
                            getProgressDialog(WebViewFragment.this).dismiss();
                        }
                        LogUtils.logDebug("下载成功后的回调路径：path:%s", f.getAbsolutePath());
                        // Opens the saved file, which either starts an APK install or shows a
                        // viewer for the file type.
                        openDownloadedFile(WebViewFragment.this, f);
                    }
                });
    }

    private void uploadImages(final ArrayList<File> selectedFiles) {
        // Compresses the selection and hands the result to ImageCompressCallback, which uploads on
        // success. selectedFiles is passed to the callback too, so a retry after a failed
        // compression can start again from the originals.
        ImageCompressor.with(activity)
                .load(selectedFiles)
                .setLevel(3)
                .setCompressListener(new ImageCompressCallback(this, selectedFiles))
                .launch();
    }

    private void handleSelectedMedia(ArrayList<BaseMedia> selectedMedias) {
        // The loading indicator shown here is hidden by ImageCompressCallback when compression
        // succeeds or fails. Media with an empty path are skipped: three picks, one with an empty
        // path, give two files.
        showLoading();
        ArrayList<File> list = new ArrayList<>();
        for (int i = 0, count = selectedMedias.size(); i < count; i++) {
            BaseMedia baseMedia = selectedMedias.get(i);
            String localPath = baseMedia.getPath();
            LogUtils.logDebug("得到的路径：%s", localPath);
            if (!TextUtils.isEmpty(localPath)) {
                list.add(new File(localPath));
            }
        }
        uploadImages(list);
    }


    /**
     * isVoicePlay is not written here, so fragments made this way read it as false.
     */
    public static WebViewFragment newInstance(final String loadsUrl,
                                              final String title, final String requestMethod, boolean showTitle) {
        final WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("webviewUrl", loadsUrl);
        args.putString("webviewTitle", title);
        args.putString("requestMethod", requestMethod);
        args.putBoolean("WEBVIEW_SHOW_TITLE", showTitle);
        fragment.setArguments(args);
        return fragment;
    }

    public static WebViewFragment newInstanceWithVoice(final String loadsUrl,
                                                       final String title, final String requestMethod, boolean showTitle, boolean isVoicePlay) {
        final WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("webviewUrl", loadsUrl);
        args.putString("webviewTitle", title);
        args.putString("requestMethod", requestMethod);
        args.putBoolean("WEBVIEW_SHOW_TITLE", showTitle);
        args.putBoolean("WEBVIEW_IS_VOICE_PLAY", isVoicePlay);
        fragment.setArguments(args);
        return fragment;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, Intent intent) {
        // Does nothing when no chooser request is pending. Otherwise it always answers
        // filePathCallbacks, with null when nothing was picked, and then clears it.
        if (filePathCallbacks == null) return;
        Uri[] uris = null;
        if (requestCode == 103) {
            // For a camera result, the photo file is announced to the media scanner so it shows up
            // in the gallery, and the page receives that file's Uri. The intent is not used on
            // this path.
            File file = new File(photoPath);
            Uri localUri = Uri.fromFile(file);
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
            activity.sendBroadcast(localIntent);
            uris = new Uri[]{Uri.fromFile(file)};
        } else if (requestCode == 101) {
            if (intent != null) {
                // With multiple selection, the picker returns ClipData with one item per image, so
                // three images give a three-element array. A single pick comes back as the
                // intent's data instead.
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    uris = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        uris[i] = item.getUri();
                    }
                } else {
                    Uri result = intent.getData();
                    uris = new Uri[]{result};
                }
            }
        }
        if (uris != null) {
            filePathCallbacks.onReceiveValue(uris);
        } else {
            filePathCallbacks.onReceiveValue(null);
        }
        filePathCallbacks = null;
    }

    private String getMimeType(File f) {
        String ext = f.getName();
        int lastDotIndex = ext.lastIndexOf(".");
        String dot = ext.substring(lastDotIndex + 1, ext.length()).toLowerCase();
        String type = "*/*";
        if (dot.equals("pdf")) {
            return "application/pdf";
        }
        if (dot.equals("m4a") ||
                dot.equals("mp3") ||
                dot.equals("mid") ||
                dot.equals("xmf") ||
                dot.equals("ogg") ||
                dot.equals("wav")) {
            return "audio/*";
        }
        if (dot.equals("3gp") || dot.equals("mp4")) {
            return "video/*";
        }
        if (dot.equals("jpg") || dot.equals("gif") || dot.equals("png") || dot.equals("jpeg") || dot.equals("bmp")) {
            return "image/*";
        }
        if (dot.equals("apk")) {
            return "application/vnd.android.package-archive";
        }

        if (dot.equals("pptx") || dot.equals("ppt")) {
            return "application/vnd.ms-powerpoint";
        }

        if (dot.equals("docx") || dot.equals("doc")) {
            return "application/msword";
        }
        if (dot.equals("xlsx") || dot.equals("xls")) {
            return "application/vnd.ms-excel";
        }
        return type;
    }

    private void openFile(File file) {
        String type = getMimeType(file);
        try {
            // An APK is passed to ErpApp.installApk; every other type is offered to viewer apps
            // through ACTION_VIEW.
            if (type.equals("application/vnd.android.package-archive")) {
                ErpApp.getInstance().installApk(file);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(activity, "com.jalrevio.erp.FileProvider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(file);
                }
                LogUtils.logDebug("文件的类型：%s", type);
                intent.setDataAndType(uri, type);
                startActivity(intent);
            }
        } catch (Throwable t) {

            LogUtils.logError(t.getMessage());
            String hint;
            switch (type) {
                case "application/pdf":
                    hint = "请安装可以阅读pdf的相关软件再尝试打开~";
                    break;
                case "audio/*":
                    hint = "请安装可以收听音频的相关软件再尝试打开~";
                    break;
                case "video/*":
                    hint = "请安装可以观看视频的相关软件再尝试打开~";
                    break;
                case "image/*":
                    hint = "请安装可以浏览图片的相关软件再尝试打开~";
                    break;
                case "application/msword":
                    hint = "请安装office的相关软件再尝试打开~";
                    break;

                case "application/vnd.ms-powerpoint":
                    hint = "请安装office的相关软件再尝试打开~";
                    break;

                case "application/vnd.ms-excel":
                    hint = "请安装office的相关软件再尝试打开~";
                    break;
                case "application/vnd.android.package-archive":
                    hint = "apk包错误";
                    break;
                default:
                    hint = "文件已损坏或者不支持该文件预览";
                    break;
            }
            ToastUtil.INSTANCE.toastBottom(activity, hint);
        }
    }

    class WebViewChromeClient extends WebChromeClient {


        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.w("TTTTTT", "onConsoleMessage " + consoleMessage.messageLevel() + " " + consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * Titles reported by the page are ignored; the toolbar title comes from the arguments or
         * from the JavaScript interface's setTitle2 and menu calls.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
        }


        @Override
        public void onPermissionRequest(final PermissionRequest request) {//android版本得到权限
            Log.d("TTTTT", "onPermissionRequest");
            if (activity == null) {
                request.deny();
                return;
            }
            DialogUtils.showAlertDialog(activity, "注意", request.getOrigin() + " 请求使用摄像头或麦克风，是否允许?", true, new DialogUtils.ChoiceCallback() {
                @Override
                public void onChoice(int which) {
                    request.grant(request.getResources());
                }
            });
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressbar != null) {
                // The bar is hidden at 100 and shown again as soon as a lower value arrives, so
                // each new load makes it reappear.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {

                    if (progressbar.getVisibility() == View.GONE) {
                        progressbar.setVisibility(View.VISIBLE);
                    }
                    progressbar.setProgress(newProgress);
                }
            }

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            // A request that is still pending is answered with null before it is replaced, so the
            // older callback is not left unanswered.
            if (getFilePathCallbacks(WebViewFragment.this) != null) {
                getFilePathCallbacks(WebViewFragment.this).onReceiveValue(null);
            }
            // Returning true tells the WebView the app will answer filePathCallback itself. The
            // popup's camera or gallery choice, or its dismissal, leads to that answer.
            setFilePathCallbacks(WebViewFragment.this, filePathCallback);
            fileChooserMode = fileChooserParams.getMode();
            showPopupWindow();
            return true;
        }

        //处理Alert事件
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            if (activity == null) {
                return false;
            }
            DialogUtils.showAlertDialog(activity, "", message, true, new DialogUtils.ChoiceCallback() {
                @Override
                public void onChoice(int which) {
                    ToastUtil.INSTANCE.toastBottom("确定");
                }
            });
            // The result is confirmed right away, so the page's script continues without waiting
            // for the dialog; tapping the dialog only shows a toast.
            result.confirm();
            return true;
        }

        //处理confirm事件
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            if (activity == null) {
                return false;
            }
            // A one-element array lets the inner callback record the confirmation. The dismiss
            // listener cancels the result only if the confirm choice has not run, so the page gets
            // an answer either way.
            final boolean[] confirmed = {false};
            DialogUtils.showAlertDialog(activity, "", message, true, new DialogUtils.ChoiceCallback() {
                @Override
                public void onChoice(int which) {
                    confirmed[0] = true;
                    result.confirm();
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!confirmed[0]) {
                        result.cancel();
                    }
                }
            });
            return true;
        }

        //处理prompt事件
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            // The prompt's default value is not shown. The page receives whatever text the input
            // dialog returns.
            DialogFragmentHelper.showInputDialog(activity.getSupportFragmentManager(), message, new ResultCallback<String>() {
                @Override
                public void onResult(String content) {
                    result.confirm(content);
                }
            }, false);
            return true;
        }
    }

    private void openImagePicker() {
        //OPPO、OnePlus 机型改用 GET_CONTENT 选择图片
        String deviceBrand = CalendarHelper.getBrand();
        Log.d("selectFile", "selectFile: deviceBrand = " + deviceBrand);

        Intent intent;

        switch (deviceBrand) {
            case "OPPO":
            case "OnePlus":
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*"); //选择图片
                break;
            default:
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }

        // The result comes back with request code 101, which handleFileChooserResult reads as a
        // gallery pick. The picker is started through the host activity, not the fragment.
        if (fileChooserMode == 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (activity != null) {
            activity.startActivityForResult(Intent.createChooser(intent, "完成操作需要使用"), 101);
        }
    }

    private void openCamera() {
        // The camera permission is checked first; the capture only starts after it is granted, and
        // a denial shows the permission dialog instead.
        CompatPermissionManager.INSTANCE.with(activity)
                .tag(5)
                .permission(PermissionEnum.CAMERA)
                .callback(new PermissionCallback() {

                    @Override
                    public void onPermissionsGranted(ArrayList<PermissionEnum> grantedList) {
                        File tempFile = new PhotoFileManager().newIconFile();
                        Uri uri;
                        String autority = activity.getPackageName() + ".FileProvider";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //通过FileProvider创建一个content类型的Uri
                            uri = FileProvider.getUriForFile(ErpApp.getAppContext(), autority, tempFile);
                        } else {
                            uri = Uri.fromFile(tempFile);
                        }
                        // The path is stored before the camera starts because the capture result
                        // may carry no data; handleFileChooserResult rebuilds the Uri from this
                        // path.
                        photoPath = tempFile.getAbsolutePath();
                        Intent intent = new Intent();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        // Started from the fragment itself, so request code 103 comes back through
                        // this fragment's onActivityResult.
                        startActivityForResult(intent, 103);
                    }

                    @Override
                    public void onPermissionsDenied(ArrayList<PermissionEnum> deniedList) {
                        DialogUtils.showPermissionDialog(deniedList, activity, false);
                    }
                })
                .checkAsk();
    }


    /**
     * Upload callback, also used for retries. The body of a successful response is treated as the
     * uploaded image's URL and passed to the page.
     */
    StringCallback uploadCallback = new StringCallback() {
        @Override
        public void uploadProgress(Progress progress) {
            super.uploadProgress(progress);
            if (getProgressDialog(WebViewFragment.this) != null) {
                float rate = progress.fraction;
                int rate2 = (int) (rate * 100);
                getProgressDialog(WebViewFragment.this).setProgress(rate2);
            }
        }

        @Override
        public void onSuccess(Response<String> response) {
            String url = response.body();
            if (getProgressDialog(WebViewFragment.this) != null) {
                getProgressDialog(WebViewFragment.this).dismiss();
            }
            if (TextUtils.isEmpty(url)) {
                ToastUtil.INSTANCE.toastBottom(activity, "服务器的图片地址返回失败");
            } else {
                if (getWebView(WebViewFragment.this) != null) {
                    // JSONObject.quote turns the URL into a JavaScript string literal with quotes
                    // and backslashes escaped. For example, a"b becomes "a\"b", so
                    // getClientImgUrls receives it as one argument.
                    getWebView(WebViewFragment.this).loadUrl("javascript:getClientImgUrls(" + JSONObject.quote(url) + ")");
                }

            }
        }

        @Override
        public void onStart(Request<String, ? extends Request> request) {
            super.onStart(request);
            if (getProgressDialog(WebViewFragment.this) == null) {
                setProgressDialog(WebViewFragment.this, new DownloadProgressDialog(activity));
                getProgressDialog(WebViewFragment.this).setProgressMax(100);
                getProgressDialog(WebViewFragment.this).setCancelable(false);
                getProgressDialog(WebViewFragment.this).setMessage("请稍等...");

            }
            getProgressDialog(WebViewFragment.this).show();
        }

        @Override
        public void onError(Response<String> response) {
            super.onError(response);
            if (getProgressDialog(WebViewFragment.this) != null) {
                getProgressDialog(WebViewFragment.this).dismiss();
            }

            if (activity != null) {
                DialogUtils.showAlertDialog(activity, "注意", "图片上传失败，是否尝试重新上传?", true, new DialogUtils.ChoiceCallback() {
                    @Override
                    public void onChoice(int checkWitch) {
                        // The retry re-sends the compressed files saved by ImageCompressCallback
                        // and reuses this same callback, so a retry can fail and offer another
                        // retry in the same way.
                        uploadFiles(getUploadFiles(WebViewFragment.this), uploadCallback);
                    }
                });
            }
        }

        @Override
        public void onFinish() {
            // Closing the dialog here as well ensures it goes away once the request ends, whatever
            // the outcome.
            super.onFinish();
            if (getProgressDialog(WebViewFragment.this) != null) {
                getProgressDialog(WebViewFragment.this).dismiss();
            }
        }
    };


    public void uploadFiles(final List<File> files, AbsCallback<String> callback) {
        // Sends every file as a multipart part under an empty field name in one POST request, uses
        // the app's shared HTTP client, and tags the request with currentFragment. The callback
        // receives the response body as a String.
        PostRequest request = OkGo.<String>post("http://203.0.113.10:9087/api/FileUploadApi/UploadOnlyFile")
                .tag(currentFragment)
                .client(OkClientUtils.INSTANCE.getHttpClient())
                .addFileParams("", files);
        request.execute(callback);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void evaluateJs(String script) {
        Log.d("evaluateJs====", script);
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);

            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        }
    }

    private void initJsInterface() {
        // Keeps refresh disabled until onPageFinished turns it back on.
        imgRefresh.setEnabled(false);
        WebViewHelper.initSettings(activity, webView);
        jsInterface = new WebViewJSInterface(activity, currentFragment, webView, new WebViewJSInterface.JsListener() {
            @Override
            public void closePage2(String pageDate) {
                if (closeListener != null) {
                    closeListener.onWebMessage(pageDate);
                }
            }

            @Override
            public void setToolBarMenuImage2(String title, String left_img_url, final String left_btn_jscallback) {
                if (webViewToolBar != null) {
                    webViewToolBar.setVisibility(View.VISIBLE);
                }
                if (tvMenu != null) {
                    tvMenu.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                }
                if (!TextUtils.isEmpty(left_img_url)) {
                    ImageLoader.load(imgMenu, left_img_url);
                    if (!TextUtils.isEmpty(left_btn_jscallback)) {
                        imgMenu.setVisibility(View.VISIBLE);
                        imgMenu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getWebView(WebViewFragment.this) != null) {
                                    // The callback string from the page is run as a javascript:
                                    // URL when the image is clicked.
                                    getWebView(WebViewFragment.this).loadUrl("javascript:" + left_btn_jscallback);
                                }
                            }
                        });
                    }
                } else {
                    imgMenu.setVisibility(View.GONE);
                }
            }

            @Override
            public void close() {
                if (closeListener != null) {
                    closeListener.close2();
                }
            }

            @Override
            public void setToolBarVisible2(boolean visible) {
                if (webViewToolBar != null) {
                    webViewToolBar.setVisibility(visible ? View.VISIBLE : View.GONE);

                }
            }

            @Override
            public void setToolBarMenuText2(String title, String right_btn_text, final String right_btn_jscallback) {
                if (webViewToolBar != null) {
                    webViewToolBar.setVisibility(View.VISIBLE);
                }
                if (imgRefresh != null) {
                    imgRefresh.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(right_btn_text)) {
                    tvMenu.setText(right_btn_text);
                    if (!TextUtils.isEmpty(right_btn_jscallback)) {
                        tvMenu.setVisibility(View.VISIBLE);
                        tvMenu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getWebView(WebViewFragment.this) != null) {
                                    getWebView(WebViewFragment.this).loadUrl("javascript:" + right_btn_jscallback);
                                }
                            }
                        });
                    }
                } else {
                    tvMenu.setVisibility(View.GONE);
                }
            }

            @Override
            public void setTitle2(String title) {
                tvTitle.setText(title);
            }
        });
        // Scripts in the page reach jsInterface through the global name GMQuality.
        webView.addJavascriptInterface(jsInterface, "GMQuality");
    }

    private void initPopupWindow() {
        popupView = LayoutInflater.from(activity)
                .inflate(R.layout.core_webview_popupmenu, null);
        popupWindow = new PopupWindow(activity);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background drawable together with outside touch lets a tap outside the popup dismiss
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(popupView);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (getFileUploadCallback(WebViewFragment.this) != null) {
                    getFileUploadCallback(WebViewFragment.this).onReceiveValue(null);
                    setFileUploadCallback(WebViewFragment.this, null);
                }
                if (getFilePathCallbacks(WebViewFragment.this) != null) {
                    getFilePathCallbacks(WebViewFragment.this).onReceiveValue(null);
                    setFilePathCallbacks(WebViewFragment.this, null);
                }
            }
        });
        // A tap anywhere on the popup's root view closes it.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPopupWindow(WebViewFragment.this).dismiss();
            }
        });
        popupContainer = popupView.findViewById(R.id.ll_popup);
        Button btnCamera = popupView.findViewById(R.id.btnCamera);
        Button btnPic = popupView.findViewById(R.id.btnPic);
        Button btnCancel = popupView.findViewById(R.id.btnCancel);
        // Throttled listeners keep rapid repeated taps from launching the camera or picker more
        // than once.
        btnCamera.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                openCamera();
            }
        });
        btnPic.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                openImagePicker();
            }
        });
        btnCancel.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                dismiss();
            }
        });
    }

    private void loadUrlContent() {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        // For POST, nothing is loaded here. The WebView still takes focus, so it can receive key
        // input.
        if (!"POST".equalsIgnoreCase(requestMethod)) {
            webView.loadUrl(url);
        }
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webView.requestFocus();
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Returns true only when a history step was taken. When there is no history, the host is
        // asked to close and false lets the caller carry on with its default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                if (closeListener != null) {
                    closeListener.close2();
                }
            }
        }
        return false;
    }

    public void setCloseVisibility(int visibility) {
        if (imgClose != null) {
            imgClose.setVisibility(visibility);
        }
    }

    public void showPopupWindow() {
        if (popupWindow == null || popupView == null) return;
        // The container slides in from the bottom while the popup is shown across the full width
        // at the screen's bottom edge.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.bottom_in);
        popupContainer.startAnimation(animation);
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            // Dismissing runs the dismiss listener, which cancels any chooser request still
            // pending.
            popupWindow.dismiss();
            popupContainer.clearAnimation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chooser request codes 101 and 103 answer the page's callbacks. A cancelled or
        // failed result answers filePathCallbacks with null.
        if (requestCode == 103 || requestCode == 101) {
            if (fileUploadCallback == null && filePathCallbacks == null) return;
            Uri u = null;
            // For 103, the data is often null because the photo goes to EXTRA_OUTPUT.
            // handleFileChooserResult therefore reads photoPath instead of the intent.
            if (data != null && resultCode == Activity.RESULT_OK) {
                u = data.getData();
            }
            if (filePathCallbacks != null && resultCode != Activity.RESULT_OK) {
                filePathCallbacks.onReceiveValue(null);
                filePathCallbacks = null;
            } else if (filePathCallbacks != null) {
                handleFileChooserResult(requestCode, data);
            } else if (fileUploadCallback != null) {
                fileUploadCallback.onReceiveValue(u);
                fileUploadCallback = null;
            }
        }
        // The popup is closed after every result, once any callbacks have already been answered
        // and cleared.
        dismiss();
        LogUtils.logDebug("走到这里了？？");

        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // Request 102 returns media picked through Boxing. An empty or missing result
                // shows a toast; otherwise the media go on to compression and upload.
                case 102:
                    ArrayList<BaseMedia> medias = Boxing.getResult(data);
                    if (medias == null || medias.isEmpty()) {
                        ToastUtil.INSTANCE.toastBottom(activity, "选择图片失败，请重新选择~");
                    } else {
                        handleSelectedMedia(medias);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnCloseActivityListener. If it does not, attaching
        // fails with a ClassCastException naming the activity, and any other exception from the
        // cast is ignored.
        try {
            closeListener = (OnCloseActivityListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCloseActivityListener");
        } catch (Exception e) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        showTitle = getArguments().getBoolean("WEBVIEW_SHOW_TITLE", true);

        // When the title is hidden, the first child of ll_webview_main is taken out of the layout
        // entirely.
        if (!showTitle) {
            LinearLayout llMain = (LinearLayout) view.findViewById(R.id.ll_webview_main);
            llMain.removeViewAt(0);
        }

        LogUtils.logDebug("webviewFragment走了onCreateView生命周期");
        return view;
    }


    @Override
    public void onDestroyView() {
        // Detaches the clients, blanks the page and history, and removes the WebView from its
        // parent before super runs. The WebView is not destroyed here: onDestroy does that, or
        // initView does when the view is rebuilt.
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
        }
        // Releases the activity held by the shared permission manager along with the view.
        CompatPermissionManager.INSTANCE.recycleActivity();
        LogUtils.logDebug("webviewFragment走了onDestoryView生命周期");
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        if (webView != null) {
            // Clearing the field after destroy lets initView and the lifecycle methods tell that
            // no WebView is left.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the permission manager so the callback registered in openCamera
        // runs.
        CompatPermissionManager.INSTANCE.handleResult(requestCode, permissions, grantResults);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // JavaScript is switched back on before the page's autoAudio() and onResume() hooks
            // are called, because onPause switches it off.
            webView.getSettings().setJavaScriptEnabled(true);
            if (isVoicePlay) {
                webView.loadUrl("javascript:autoAudio()");
            }
            webView.onResume();
            webView.evaluateJavascript("onResume()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            // The page's closePlay() is requested before JavaScript is switched off and the
            // WebView is paused.
            if (isVoicePlay) {
                webView.loadUrl("javascript:closePlay()");
            }
            webView.getSettings().setJavaScriptEnabled(false);
            webView.onPause();
        }
        super.onPause();
    }

    /**
     * Implemented by the host activity: close2 closes the page, and onWebMessage receives the data
     * the page sends when asking to close.
     */
    public interface OnCloseActivityListener {

        void close2();

        void onWebMessage(String message);
    }

    /**
     * These package-level static bridges let ImageCompressCallback, ImageCompressRetryListener and
     * the anonymous listeners reach this fragment's private methods and state.
     */
    static void startDownload(WebViewFragment fragment, String downloadUrl) {
        fragment.downloadFile(downloadUrl);
    }

    static void startUpload(WebViewFragment fragment, ArrayList selectedFiles) {
        fragment.uploadImages(selectedFiles);
    }

    static void openDownloadedFile(WebViewFragment fragment, File file) {
        fragment.openFile(file);
    }

    static void triggerImagePicker(WebViewFragment fragment) {
        fragment.openImagePicker();
    }

    static void triggerCamera(WebViewFragment fragment) {
        fragment.openCamera();
    }

    static List getUploadFiles(WebViewFragment fragment) {
        return fragment.uploadFiles;
    }

    static ValueCallback getFilePathCallbacks(WebViewFragment fragment) {
        return fragment.filePathCallbacks;
    }

    static OnCloseActivityListener getCloseListener(WebViewFragment fragment) {
        return fragment.closeListener;
    }

    static PopupWindow getPopupWindow(WebViewFragment fragment) {
        return fragment.popupWindow;
    }

    static DownloadProgressDialog getProgressDialog(WebViewFragment fragment) {
        return fragment.progressDialog;
    }

    static ValueCallback getFileUploadCallback(WebViewFragment fragment) {
        return fragment.fileUploadCallback;
    }

    static WebView getWebView(WebViewFragment fragment) {
        return fragment.webView;
    }

    /**
     * Called by ImageCompressCallback with the compressed files, which uploadCallback.onError
     * reuses for its retry.
     */
    static void setUploadFiles(WebViewFragment fragment, List uploadFiles) {
        fragment.uploadFiles = uploadFiles;
    }

    static void setFilePathCallbacks(WebViewFragment fragment, ValueCallback filePathCallbacks) {
        fragment.filePathCallbacks = filePathCallbacks;
    }

    static void setPhotoPath(WebViewFragment fragment, String photoPath) {
        fragment.photoPath = photoPath;
    }

    static void setProgressDialog(WebViewFragment fragment, DownloadProgressDialog progressDialog) {
        fragment.progressDialog = progressDialog;
    }

    static void setFileUploadCallback(WebViewFragment fragment, ValueCallback fileUploadCallback) {
        fragment.fileUploadCallback = fileUploadCallback;
    }

}
