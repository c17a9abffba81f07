/*
 * Wraps OkGo so the app can make GET, POST, PUT and DELETE calls and upload or download files.
 * Most asynchronous methods check connectivity, show a toast when offline, and then send the
 * request anyway. Results go to the caller's OkGo callback, and the tag passed in is attached to
 * every request. Authenticated variants read the token stored under "TOKEN" in SpHelper on each
 * call and send it in a Basic Authorization header. The Sync variants block the caller and parse
 * the body with JsonConverter against a given Type.
 */
package api;

import com.jalrevio.erp.app.ErpApp;
import com.jalrevio.erp.net.OkClientUtils;
import com.jalrevio.erp.utils.ErpUiFileUtilsKt;
import com.jalrevio.erp.utils.NetworkUtils;
import com.jalrevio.erp.utils.SpHelper;
import com.jalrevio.erp.utils.ToastUtil;
import com.jalrevio.erp.widget.webview.FileCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 模块客户端公共辅助类，包括GET、POST、上传下载文件
 */

public class ApiClient {

    /**
     * GET请求参数
     */
    static <T> void getWithParams(Object tag, String url, HttpParams params, AbsCallback<T> callback) {
        // The offline check only shows a toast and does not return, so the request below is still
        // sent. A failed send then reaches the callback as an error.
        if (!NetworkUtils.isWifiOrMobileConnected(ErpApp.getAppContext())) {
            ToastUtil.showShort("无网络连接,请检查网络设置");
        }
        // No auth header of any kind is added; only the tag and params go on the request.
        GetRequest<T> t = OkGo.<T>get(url).tag(tag);
        t.params(params).execute(callback);
    }

    /**
     * Sends X-Authorization as "false" and adds no Authorization header.
     */
    static <T> void getWithXAuth(Object tag, String url, HttpParams params, AbsCallback<T> callback) {
        if (!NetworkUtils.isWifiOrMobileConnected(ErpApp.getAppContext())) {
            ToastUtil.showShort("无网络连接,请检查网络设置");
        }
        OkGo.<T>get(url).tag(tag).headers("X-Authorization", "false").params(params).execute(callback);
    }

    public static <T> void getWithToken(Object tag, String url, HttpParams params, AbsCallback<T> callback) {
        if (!NetworkUtils.isWifiOrMobileConnected(ErpApp.getAppContext())) {
            ToastUtil.showShort("无网络连接,请检查网络设置");
        }
        // The token is read on every call rather than kept, so a token saved later is used by the
        // next request.
        String token = (String) SpHelper.get("TOKEN", "");
        OkGo.<T>get(url).headers("Authorization", "Basic " + token).tag(tag).params(params).execute(callback);
    }

    /**
     * Delivers the download to callback as a File. No token or params are sent.
     */
    public static void get(Object tag, String url, FileCallback callback) {
        if (!NetworkUtils.isWifiOrMobileConnected(ErpApp.getAppContext())) {
            ToastUtil.showShort("无网络连接,请检查网络设置");
        }
        OkGo.<File>get(url).tag(tag).execute(callback);
    }

    /**
     * Blocks the calling thread, so it cannot run on Android's main thread. There is no
     * connectivity check. Any throwable, from the send or from JsonConverter, is printed and null
     * is returned, so null is the only failure signal.
     */
    public static <T> T getSync(Object tag, String url, HttpParams params, Type type) {
        String token = (String) SpHelper.get("TOKEN", "");
        try {
            Response response = OkGo.<T>get(url).headers("Authorization", "Basic " + token).tag(tag).params(params).execute();
            JsonConverter<T> converter = new JsonConverter<>(type);
            return converter.convertResponse(response);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * POST请求参数
     */
    static <T> void postWithParams(Object tag, String url, HttpParams params, AbsCallback<T> callback) {
        if (!NetworkUtils.isWifiOrMobileConnected(ErpApp.getAppContext())) {
            ToastUtil.showShort("无网络连接,请检查网络设置");
        }
        // A plain form POST with no auth header.
        OkGo.<T>post(url).tag(tag).params(params).execute(callback);
    }

    /**
     * 上传文件
     */
    static <T> void uploadFiles(Object tag, String url, List<File> files, AbsCallback<T> callback) {
        if (!NetworkUtils.isWifiOrMobileConnected(ErpApp.getAppContext())) {
            ToastUtil.showShort("无网络连接,请检查网络设置");
        }
        // Every file is attached as a multipart part under the one shared key. The request runs on
        // OkClientUtils' client instead of OkGo's default one.
        String token = (String) SpHelper.get("TOKEN", "");
        OkGo.<T>post(url).headers("Authorization", "Basic " + token).addFileParams("", files).tag(tag)
                .client(OkClientUtils.INSTANCE.getHttpClient()).execute(callback);
    }

    /**
     * 上传文件
     */
    static <T> void uploadFilesWithParams(Object tag, String url, List<File> files, AbsCallback<T> callback) {
        if (!NetworkUtils.isWifiOrMobileConnected(ErpApp.getAppContext())) {
            ToastUtil.showShort("无网络连接,请检查网络设置");
        }
        String token = (String) SpHelper.get("TOKEN", "");
        // Adds fixed bucketName and fileGroupName form fields next to the files under key "files",
        // and callers cannot change them. This also runs on the OkClientUtils client.
        OkGo.<T>post(url)
                        .headers("Authorization", "Basic " + token)
                        .params("bucketName", "crmfile")
                        .params("fileGroupName", "crm/user/detail")
                        .addFileParams("files", files)
                        .tag(tag)
                        .client(OkClientUtils.INSTANCE.getHttpClient())
                        .execute(callback);
    }

    /**
     * POST请求JSON
     */
    static <T> void postJsonWithToken(Object tag, String url, String json, AbsCallback<T> callback) {
        if (!NetworkUtils.isWifiOrMobileConnected(ErpApp.getAppContext())) {
            ToastUtil.showShort("无网络连接,请检查网络设置");
        }
        String token = (String) SpHelper.get("TOKEN", "");
        // upJson sets the JSON body, and the Content-Type header is also set explicitly next to
        // the token.
        OkGo.<T>post(url)
                .headers("Content-Type", "application/json")
                .headers("Authorization", "Basic " + token)
                .upJson(json).tag(tag).execute(callback);
    }

    /**
     * POST请求JSON的其他Client端
     *
     * @param json      参数
     */
    static <T> void postJsonWithClient(Object tag, String url, long timeoutSecond, String json, AbsCallback<T> callback) {
        // There is no connectivity check. createHttpClient builds a new client from timeoutSecond
        // on every call, so no two calls share a client.
        String token = (String) SpHelper.get("TOKEN", "");
        OkGo.<T>post(url)
                .headers("Content-Type", "application/json")
                .headers("Authorization", "Basic " + token)
                .client(ErpUiFileUtilsKt.createHttpClient(timeoutSecond))
                .upJson(json).tag(tag).execute(callback);
    }

    /**
     * POST请求JSON, X-Authorization:false
     */
    static <T> void postJsonWithXAuthFalse(Object tag, String url, String json, AbsCallback<T> callback) {
        if (!NetworkUtils.isWifiOrMobileConnected(ErpApp.getAppContext())) {
            ToastUtil.showShort("无网络连接,请检查网络设置");
        }
        // Posts the JSON with X-Authorization set to "false" and no token.
        OkGo.<T>post(url).tag(tag).headers("X-Authorization", "false").upJson(json).execute(callback);
    }

    /**
     * POST请求FORM
     */
    static <T> void postFormWithToken(Object tag, String url, HttpParams params, AbsCallback<T> callback) {
        if (!NetworkUtils.isWifiOrMobileConnected(ErpApp.getAppContext())) {
            ToastUtil.showShort("无网络连接,请检查网络设置");
        }
        String token = (String) SpHelper.get("TOKEN", "");
        // Sends params as a form body with the token.
        OkGo.<T>post(url).headers("Authorization", "Basic " + token).params(params).tag(tag).execute(callback);
    }

    /**
     * 以二进制流方式上传FILE文件
     */
    static <T> void uploadVoiceFile(Object tag, String url, File file, AbsCallback<T> callback) {
        if (!NetworkUtils.isWifiOrMobileConnected(ErpApp.getAppContext())) {
            ToastUtil.showShort("无网络连接,请检查网络设置");
        }
        String token = (String) SpHelper.get("TOKEN", "");
        // Builds the multipart body by hand, so the single file goes into a part named "voiceFile"
        // with its own file name and an octet-stream type. upRequestBody then sends this body as
        // it is. A null file fails at getName before any request is made.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                        "voiceFile",
                        file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        OkGo.<T>post(url).headers("Authorization", "Basic " + token).tag(tag).upRequestBody(requestBody).execute(callback);
    }

    /**
     * Blocks like getSync and also returns null on any failure, but posts json with the token.
     */
    static <T> T postSync(Object tag, String url, String json, Type type) {
        String token = (String) SpHelper.get("TOKEN", "");
        try {
            Response response = OkGo.<T>post(url)
                    .headers("Content-Type", "application/json")
                    .headers("Authorization", "Basic " + token)
                    .upJson(json).tag(tag).execute();
            JsonConverter<T> converter = new JsonConverter<>(type);
            return converter.convertResponse(response);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * The form-post counterpart of postSync, with the same contract.
     */
    static <T> T postFormSync(Object tag, String url, HttpParams params, Type type) {
        String token = (String) SpHelper.get("TOKEN", "");
        try {
            // Sends form params with the token on a blocking execute. JsonConverter then parses
            // the result.
            Response response = OkGo.<T>post(url).headers("Authorization", "Basic " + token).params(params).tag(tag).execute();
            return new JsonConverter<T>(type).convertResponse(response);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * Uploads like uploadFiles, but blocks and hands back the raw response; a network failure is
     * thrown.
     */
    static Response uploadFilesSync(Object tag, String url, List<File> files) throws IOException {
        String token = (String) SpHelper.get("TOKEN", "");
        // There is no try block, so an IOException reaches the caller, who owns the returned
        // Response and must close it. The String type argument has no effect because the raw
        // response comes back unconverted.
        return OkGo.<String>post(url).headers("Authorization", "Basic " + token).addFileParams("", files).tag(tag)
                .client(OkClientUtils.INSTANCE.getHttpClient()).execute();
    }

    /**
     * Sends the JSON with no auth header of either kind.
     */
    static <T> void postJsonNoAuth(Object tag, String url, String json, AbsCallback<T> callback) {
        if (!NetworkUtils.isWifiOrMobileConnected(ErpApp.getAppContext())) {
            ToastUtil.showShort("无网络连接,请检查网络设置");
        }
        OkGo.<T>post(url)
                .headers("Content-Type", "application/json")
                .upJson(json).tag(tag).execute(callback);
    }

    static <T> void putJson(Object tag, String url, String json, AbsCallback<T> callback) {
        // Sends a PUT with a JSON body and the token, with no connectivity check.
        String token = (String) SpHelper.get("TOKEN", "");
        OkGo.<T>put(url)
                .headers("Content-Type", "application/json")
                .headers("Authorization", "Basic " + token)
                .upJson(json).tag(tag).execute(callback);
    }

    static <T> void deleteJson(Object tag, String url, String json, AbsCallback<T> callback) {
        // Sends a DELETE that carries a JSON body and the token, with no connectivity check.
        String token = (String) SpHelper.get("TOKEN", "");
        OkGo.<T>delete(url)
                .headers("Content-Type", "application/json")
                .headers("Authorization", "Basic " + token)
                .upJson(json).tag(tag).execute(callback);
    }

    static <T> void deleteWithParams(Object tag, String url, HttpParams httpParams, AbsCallback<T> callback) {
        if (!NetworkUtils.isWifiOrMobileConnected(ErpApp.getAppContext())) {
            ToastUtil.showShort("无网络连接,请检查网络设置");
        }
        String token = (String) SpHelper.get("TOKEN", "");
        // Sends a DELETE with the params and the token.
        OkGo.<T>delete(url).tag(tag).headers("Authorization", "Basic " + token).params(httpParams).execute(callback);
    }
}
