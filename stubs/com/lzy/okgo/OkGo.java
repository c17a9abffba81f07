// Stand-in for OkGo 3.0.x (com.lzy.okgo, not served by any registry): the members this project calls, over okhttp 3.12.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Holds the shared client and settings; requests made here run through that client and report on the main thread. */
public class OkGo {
    /** Least time in milliseconds between two progress reports. */
    public static final long REFRESH_TIME = 300;

    private static final OkGo INSTANCE = new OkGo();

    private OkHttpClient okHttpClient = new OkHttpClient();
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private int retryCount;
    private final Handler delivery = new Handler(Looper.getMainLooper());
    /** Every call made, with its tag, so that cancelTag finds it on whichever client it runs. */
    private final Map<Call, Object> calls = Collections.synchronizedMap(new WeakHashMap<Call, Object>());

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url, "POST");
    }

    public static <T> PostRequest<T> put(String url) {
        return new PostRequest<>(url, "PUT");
    }

    public static <T> PostRequest<T> delete(String url) {
        return new PostRequest<>(url, "DELETE");
    }

    /** Nothing to set up: results reach the main thread through its looper. */
    public OkGo init(Application app) {
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public OkGo setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public OkGo setRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** The main thread's handler, on which every callback runs. */
    public Handler getDelivery() {
        return delivery;
    }

    /** A new call through client (the shared one when null), remembered under tag. */
    public Call newCall(OkHttpClient client, Request request, Object tag) {
        Call call = (client != null ? client : okHttpClient).newCall(request);
        calls.put(call, tag);
        return call;
    }

    /** Cancels the queued and running calls that were made with this tag. */
    public void cancelTag(Object tag) {
        List<Call> found = new ArrayList<>();
        synchronized (calls) {
            for (Map.Entry<Call, Object> e : calls.entrySet()) {
                if (tag != null && tag.equals(e.getValue())) found.add(e.getKey());
            }
        }
        for (Call call : found) call.cancel();
    }
}
