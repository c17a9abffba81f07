/*
 * Contract for a media source. Callers register DRM and media-source event listeners with a
 * Handler, and prepare the source with a SourceInfoListener that receives Timeline updates. They
 * create and release periods addressed by MediaPeriodId, then release the source for that
 * listener. MediaPeriodId is an immutable value key: a period uid, ad group and ad indices, a
 * window sequence number, and a next ad group index. The value -1 marks an absent index.
 */
package app.media.source;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;

import java.io.IOException;

public interface MediaSource {
    /**
     * Instances are compared by value, so they can serve as map keys for periods.
     */
    public static final class MediaPeriodId {
        public final Object periodUid;

        public final int adGroupIndex;
        public final int adIndexInAdGroup;
        public final int nextAdGroupIndex;
        public final long windowSequenceNumber;

        /**
         * A period counts as an ad exactly when adGroupIndex is set, whatever adIndexInAdGroup
         * holds.
         */
        public boolean isAd() {
            return this.adGroupIndex != -1;
        }

        /**
         * Sets the window sequence number and every index to -1, so the id is neither an ad nor
         * tied to a window.
         */
        public MediaPeriodId(Object obj) {
            this(obj, -1);
        }

        public MediaPeriodId(Object obj, long j) {
            this(obj, -1, -1, j, -1);
        }

        /**
         * The int argument becomes nextAdGroupIndex, not an ad index, so the result is still a
         * non-ad period.
         */
        public MediaPeriodId(Object obj, long j, int i) {
            this(obj, -1, -1, j, i);
        }

        /**
         * The two ints are the ad group and the index within it, and nextAdGroupIndex is -1. For
         * example, (uid, 0, 2, 5) is the third ad of group 0 in window 5.
         */
        public MediaPeriodId(Object obj, int i, int i2, long j) {
            this(obj, i, i2, j, -1);
        }

        private MediaPeriodId(Object obj, int i, int i2, long j, int i3) {
            this.periodUid = obj;
            this.adGroupIndex = i;
            this.adIndexInAdGroup = i2;
            this.windowSequenceNumber = j;
            this.nextAdGroupIndex = i3;
        }

        /**
         * Returns this same instance when the uid is equal. Otherwise it returns a copy that keeps
         * all four other fields.
         */
        public MediaPeriodId copyWithPeriodUid(Object obj) {
            if (this.periodUid.equals(obj)) {
                return this;
            }
            return new MediaPeriodId(obj, this.adGroupIndex, this.adIndexInAdGroup, this.windowSequenceNumber, this.nextAdGroupIndex);
        }

        /**
         * Requires the exact same class, so subclasses never compare equal. Then all five fields
         * must match.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            boolean z = true;
            if (this == obj) {
                return true;
            }
            if (obj != null) {
                if (MediaPeriodId.class != obj.getClass()) {
                    return false;
                }
                MediaPeriodId mediaPeriodId = (MediaPeriodId) obj;
                if (this.periodUid.equals(mediaPeriodId.periodUid) && this.adGroupIndex == mediaPeriodId.adGroupIndex && this.adIndexInAdGroup == mediaPeriodId.adIndexInAdGroup && this.windowSequenceNumber == mediaPeriodId.windowSequenceNumber && this.nextAdGroupIndex == mediaPeriodId.nextAdGroupIndex) {
                    return z;
                }
                z = false;
            }
            return false;
        }

        /**
         * Combines the fields with 31-based multipliers. The long sequence number is cast to int,
         * so ids differing only in its upper 32 bits share a hash. This stays consistent with
         * equals.
         */
        @Override
        public int hashCode() {
            return ((((((((this.periodUid.hashCode() + 527) * 31) + this.adGroupIndex) * 31) + this.adIndexInAdGroup) * 31) + ((int) this.windowSequenceNumber)) * 31) + this.nextAdGroupIndex;
        }
    }

    void addDrmEventListener(Handler handler, DrmSessionEventListener drmSessionEventListener);

    void addMediaSourceEventListener(Handler handler, MediaSourceEventListener mediaSourceEventListener);

    MediaPeriod createPeriod(MediaPeriodId mediaPeriodId, Allocator allocator, long j);

    @Nullable
    Timeline getInitialTimeline();

    MediaItem getMediaItem();

    boolean isSingleWindow();

    /**
     * Rethrows, as an IOException, any error found while loading source information.
     */
    void maybeThrowSourceInfoError() throws IOException;

    void prepareSource(SourceInfoListener sourceInfoListener);

    void prepareSourceWithTransfer(SourceInfoListener sourceInfoListener, @Nullable TransferListener transferListener);

    void releasePeriod(MediaPeriod mediaPeriod);

    void releaseSource(SourceInfoListener sourceInfoListener);

    void removeMediaSourceEventListener(MediaSourceEventListener mediaSourceEventListener);

    void removeSourceInfoListener(SourceInfoListener sourceInfoListener);

    /**
     * Receives the source together with its newly refreshed Timeline.
     */
    public interface SourceInfoListener {
        void onSourceInfoRefreshed(MediaSource mediaSource, Timeline timeline);
    }
}
