/*
 * Builds a DrmSessionManager for a MediaItem from its DRM configuration. It returns the library's
 * dummy manager when there is no configuration or license URI, or when the SDK is below
 * JELLY_BEAN_MR2. Otherwise, license requests go over HTTP through the stored data source factory.
 * If none is stored, a DefaultHttpDataSourceFactory is built from the user agent.
 */
package app.media.source;

import android.os.Build;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayerLibraryInfo;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import com.google.common.primitives.Ints;

import java.util.Map;

public final class DrmSessionManagerProvider {
    /**
     * When null, createDrmSessionManager builds a fresh DefaultHttpDataSourceFactory on each call.
     */
    @Nullable
    private HttpDataSource.Factory httpDataSourceFactory;

    /**
     * User agent for that fallback factory. When null, ExoPlayerLibraryInfo.DEFAULT_USER_AGENT is
     * used.
     */
    @Nullable
    private String userAgent;

    public DrmSessionManager createDrmSessionManager(MediaItem mediaItem) {
        String str;
        // Throws if the item has no playbackProperties, before any DRM field is read.
        Assertions.checkNotNull(mediaItem.playbackProperties);
        MediaItem.DrmConfiguration drmConfiguration = mediaItem.playbackProperties.drmConfiguration;
        // Any of these three conditions yields the dummy manager, so clear-content items get no
        // DRM sessions.
        if (drmConfiguration == null || drmConfiguration.licenseUri == null || Util.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return DrmSessionManager.getDummyDrmSessionManager();
        }
        HttpDataSource.Factory factory = this.httpDataSourceFactory;
        if (factory == null) {
            if (this.userAgent != null) {
                str = this.userAgent;
            } else {
                str = ExoPlayerLibraryInfo.DEFAULT_USER_AGENT;
            }
            factory = new DefaultHttpDataSourceFactory(str);
        }
        // forceDefaultLicenseUri is passed through, so the callback applies it when choosing the
        // license URL.
        HttpMediaDrmCallback httpMediaDrmCallback = new HttpMediaDrmCallback(Util.castNonNull(drmConfiguration.licenseUri).toString(), drmConfiguration.forceDefaultLicenseUri, factory);
        // Copies every request header from the configuration onto the license requests as a key
        // request property.
        for (Map.Entry next : drmConfiguration.requestHeaders.entrySet()) {
            httpMediaDrmCallback.setKeyRequestProperty((String) next.getKey(), (String) next.getValue());
        }
        // Uses the configuration's scheme UUID with FrameworkMediaDrm's default provider.
        // Multi-session, clear-sample playback and clear-content session types are all taken from
        // the item. sessionForClearTypes is converted to an int array.
        DefaultDrmSessionManager.Builder builder = new DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(drmConfiguration.uuid, FrameworkMediaDrm.DEFAULT_PROVIDER).setMultiSession(drmConfiguration.multiSession).setPlayClearSamplesWithoutKeys(drmConfiguration.playClearContentWithoutKey).setUseDrmSessionsForClearContent(Ints.toArray(drmConfiguration.sessionForClearTypes));
        DefaultDrmSessionManager build = builder.build(httpMediaDrmCallback);
        // Applies the configuration's key set ID with mode 0 before the manager is returned.
        build.setMode(0, drmConfiguration.getKeySetId());
        return build;
    }
}
