/*
 * Builds one shared OkHttpClient when the enum singleton INSTANCE is first used, and hands it out
 * through getHttpClient. Requests pass first through the OkGo logging interceptor, whose print
 * level is set to NONE, and then through ErpInterceptor, in the order they are added. Read, write
 * and connect timeouts are each sixty seconds.
 */
package com.jalrevio.erp.net;

import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

import api.ErpInterceptor;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public enum OkClientUtils {
    INSTANCE;

    private final OkHttpClient httpClient;

    OkClientUtils() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor("ok-go-release");
        httpLoggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE);
        httpLoggingInterceptor.setColorLevel(Level.WARNING);
        builder.addInterceptor(httpLoggingInterceptor);
        builder.addInterceptor(new ErpInterceptor());
        //全局的读取超时时间
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        //全局的写入超时时间
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        //全局的连接超时时间
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);
        httpClient = builder.build();
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }
}
