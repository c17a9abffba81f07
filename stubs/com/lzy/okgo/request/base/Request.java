// Stand-in for OkGo 3.0.x's request.base.Request (com.lzy.okgo, not served): builds one okhttp call and runs it,
// blocking or with a callback, through OkGo's client or the request's own.
package com.lzy.okgo.request.base;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    /** Results kept for CacheMode.IF_NONE_CACHE_REQUEST, by cache key, while the process lives. */
    private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

    protected final String url;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final HttpParams params = new HttpParams();
    private Object tag;
    private OkHttpClient client;
    private String cacheKey;
    private CacheMode cacheMode = OkGo.getInstance().getCacheMode();
    private Converter<T> converter;
    private volatile Call call;

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(HttpParams httpParams) {
        if (httpParams != null) params.params.putAll(httpParams.params);
        return (R) this;
    }

    /** Runs this request through client instead of OkGo's. */
    public R client(OkHttpClient client) {
        this.client = client;
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    /** The converter that adapt uses. */
    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(() -> fetch(converter, null));
    }

    /** The okhttp request; a callback, when given, hears the upload's progress. */
    protected abstract okhttp3.Request generateRequest(AbsCallback<T> callback);

    /** Blocks until the server answers; the caller closes the answer. */
    public okhttp3.Response execute() throws IOException {
        return executeRaw(null);
    }

    /** Starts the request on a worker thread and reports to callback on the main thread. */
    public void execute(AbsCallback<T> callback) {
        Handler delivery = OkGo.getInstance().getDelivery();
        delivery.post(() -> callback.onStart(this));
        OkHttpClient runner = client != null ? client : OkGo.getInstance().getOkHttpClient();
        runner.dispatcher().executorService().execute(() -> {
            Response<T> response = fetch(callback, callback);
            delivery.post(() -> {
                // A cancelled request (its screen has gone) only hears onFinish.
                Call current = call;
                if (current == null || !current.isCanceled()) {
                    if (response.isSuccessful()) callback.onSuccess(response);
                    else callback.onError(response);
                }
                callback.onFinish();
            });
        });
    }

    private okhttp3.Response executeRaw(AbsCallback<T> callback) throws IOException {
        for (int attempt = 0; ; attempt++) {
            call = OkGo.getInstance().newCall(client, generateRequest(callback), tag);
            try {
                return call.execute();
            } catch (IOException e) {
                if (call.isCanceled() || attempt >= OkGo.getInstance().getRetryCount()) throw e;
            }
        }
    }

    /** Runs the request here and converts the answer; any failure, and a status outside 2xx, becomes an error. */
    private Response<T> fetch(Converter<T> converter, AbsCallback<T> callback) {
        String key = cacheKey != null ? cacheKey : url;
        if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST && CACHE.containsKey(key)) {
            return Response.success((T) CACHE.get(key), null);
        }
        okhttp3.Response raw = null;
        try {
            raw = executeRaw(callback);
            if (!raw.isSuccessful()) {
                return Response.error(new IOException("HTTP " + raw.code() + " " + raw.message()), raw);
            }
            T body = converter.convertResponse(raw);
            if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST && body != null) CACHE.put(key, body);
            return Response.success(body, raw);
        } catch (Throwable e) {
            return Response.error(e, raw);
        } finally {
            if (raw != null) raw.close();
        }
    }
}
