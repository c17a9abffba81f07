/*
 * Sets up Glide for the app. Image network fetches go through an OkHttp client that carries
 * ErpInterceptor. The disk cache size is taken from Glide's own memory-cache calculation. The
 * default decode format is chosen from the device's low-memory state as it stands when Glide
 * starts. Manifest module parsing is off, so library modules declared in manifests are not merged
 * in.
 */
package com.jalrevio.erp.utils.glide;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;

import api.ErpInterceptor;

import okhttp3.OkHttpClient;

public class ERPGlideModule  extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new ErpInterceptor());

        OkHttpClient okHttpClient = builder.build();
        // replace, not append, so every GlideUrl load uses this client and Glide's default URL
        // fetcher is dropped.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(okHttpClient));
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        // The disk cache gets the same byte budget that Glide computes for its memory cache on
        // this device.
        int diskCacheSize = calculator.getMemoryCacheSize();
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "exampleERP_image_cache", diskCacheSize));
        builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context, "exampleERP_image_cache", diskCacheSize));

        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // When memory is low, RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, so a
            // 1000×1000 bitmap takes about 2 MB instead of 4 MB, with no alpha channel.
            DecodeFormat decodeFormat = memoryInfo.lowMemory ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888;
            builder.setDefaultRequestOptions(new RequestOptions().format(decodeFormat));
        }
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
