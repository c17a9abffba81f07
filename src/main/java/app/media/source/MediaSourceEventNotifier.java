/*
 * Static notify methods, one for each load or format event a media source reports. Each one takes
 * the listener, a window index and an optional MediaPeriodId, plus load information. Every body is
 * empty, so a call does nothing and never reaches the listener.
 */
package app.media.source;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import java.io.IOException;

/**
 * No-op handlers for the media source event callbacks.
 */
public final class MediaSourceEventNotifier {
    /**
     * Accepts the same five arguments as the completed and canceled variants.
     */
    public static void notifyLoadStarted(MediaSourceEventListener listener, int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                                         LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData)
    {

    }

    public static void notifyLoadCompleted(MediaSourceEventListener listener, int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                                           LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData)
    {

    }

    public static void notifyLoadCanceled(MediaSourceEventListener listener, int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                                          LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData)
    {

    }

    /**
     * Also receives the IOException and whether the load was canceled. Neither is rethrown or
     * passed on.
     */
    public static void notifyLoadError(MediaSourceEventListener listener, int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                                       LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled)
    {

    }

    public static void notifyUpstreamDiscarded(MediaSourceEventListener listener, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                                               MediaLoadData mediaLoadData)
    {

    }

    /**
     * Receives only MediaLoadData describing the format change, with no LoadEventInfo.
     */
    public static void notifyDownstreamFormatChanged(MediaSourceEventListener listener, int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                                                     MediaLoadData mediaLoadData)
    {

    }

}
