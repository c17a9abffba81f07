/*
 * Pools input and output buffers for a subtitle decoder whose subclasses supply decode,
 * isSubtitleReady and createSubtitle. The caller takes one input buffer at a time, fills it and
 * queues it, and queued buffers wait in timestamp order until setPositionUs reaches them.
 * dequeueOutputBuffer then decodes due buffers and wraps the first ready subtitle in a pooled
 * output buffer. Output buffers return to the pool through their own release, and flush empties
 * the input side and resets the position.
 */
package app.subtitle;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.decoder.OutputBuffer;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.SubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleInputBuffer;
import com.google.android.exoplayer2.text.SubtitleOutputBuffer;

abstract class AbstractSubtitleDecoder implements SubtitleDecoder {

    /**
     * The input pool is fixed at the ten buffers the constructor creates; released buffers return
     * here.
     */
    private final ArrayDeque<QueuedInputBuffer> availableInputBuffers;
    /**
     * Fixed at two; while the caller holds both, dequeueOutputBuffer returns null and decodes
     * nothing.
     */
    private final ArrayDeque<SubtitleOutputBuffer> availableOutputBuffers;
    private final PriorityQueue<QueuedInputBuffer> queuedInputBuffers;

    /**
     * The one input buffer handed out but not yet queued; null when none is out.
     */
    @Nullable
    private QueuedInputBuffer currentInputBuffer;
    /**
     * Grows by one per queued buffer so that buffers with equal timestamps keep their queue order.
     */
    private long nextInputIndex;

    private long playbackPositionUs;

    public AbstractSubtitleDecoder() {
        availableInputBuffers = new ArrayDeque<>();
        for (int i = 0; i < 10; i++) {
            availableInputBuffers.add(new QueuedInputBuffer());
        }
        availableOutputBuffers = new ArrayDeque<>();
        for (int i = 0; i < 2; i++) {
            availableOutputBuffers.add(new ReleasableOutputBuffer(this::releaseOutputBuffer));
        }
        queuedInputBuffers = new PriorityQueue<>();
    }

    private void releaseInputBuffer(QueuedInputBuffer inputBuffer) {
        inputBuffer.clear();
        availableInputBuffers.add(inputBuffer);
    }

    @Override
    public void flush() {
        nextInputIndex = 0;
        playbackPositionUs = 0;
        while (!queuedInputBuffers.isEmpty()) {
            releaseInputBuffer(Util.castNonNull(queuedInputBuffers.poll()));
        }
        if (currentInputBuffer != null) {
            releaseInputBuffer(currentInputBuffer);
            currentInputBuffer = null;
        }
    }

    @Override
    public void release() {
    }

    @Nullable
    @Override
    public SubtitleInputBuffer dequeueInputBuffer() throws SubtitleDecoderException {
        // Only one input buffer may be out at a time, so a second call before queueInputBuffer
        // fails this check.
        Assertions.checkState(currentInputBuffer == null);
        // Returns null while all ten buffers are queued or out, until dequeueOutputBuffer drains
        // some.
        if (availableInputBuffers.isEmpty()) {
            return null;
        }
        currentInputBuffer = availableInputBuffers.pollFirst();
        return currentInputBuffer;
    }

    @Nullable
    @Override
    public SubtitleOutputBuffer dequeueOutputBuffer() throws SubtitleDecoderException {
        if (availableOutputBuffers.isEmpty()) {
            return null;
        }

        // Example: at position 2000 with queued timestamps 1000 and 3000, the 1000 buffer is
        // processed and the 3000 buffer waits for a later position.
        while (!queuedInputBuffers.isEmpty()
                && Util.castNonNull(queuedInputBuffers.peek()).timeUs <= playbackPositionUs) {
            QueuedInputBuffer inputBuffer = Util.castNonNull(queuedInputBuffers.poll());
            // End-of-stream buffers sort after all others, so this runs only after every non-end
            // buffer queued ahead has left.
            if (inputBuffer.isEndOfStream()) {
                SubtitleOutputBuffer outputBuffer = Util.castNonNull(availableOutputBuffers.pollFirst());
                // 4 is the end-of-stream buffer flag
                outputBuffer.addFlag(4);
                releaseInputBuffer(inputBuffer);
                return outputBuffer;
            }
            decode(inputBuffer);

            // Several inputs may be decoded before the subclass reports a subtitle; each consumed
            // input goes straight back to the pool.
            if (isSubtitleReady()) {
                Subtitle subtitle = createSubtitle();
                SubtitleOutputBuffer outputBuffer = Util.castNonNull(availableOutputBuffers.pollFirst());
                // Long.MAX_VALUE is the library's sample-relative offset marker, so the subtitle's
                // event times count from this buffer's timeUs.
                outputBuffer.setContent(inputBuffer.timeUs, subtitle, Long.MAX_VALUE);
                releaseInputBuffer(inputBuffer);
                return outputBuffer;
            }

            releaseInputBuffer(inputBuffer);
        }

        return null;
    }

    protected abstract void decode(SubtitleInputBuffer inputBuffer);

    protected abstract boolean isSubtitleReady();

    protected abstract Subtitle createSubtitle();

    @Override
    public void queueInputBuffer(SubtitleInputBuffer inputBuffer) throws SubtitleDecoderException {
        Assertions.checkArgument(inputBuffer == currentInputBuffer);
        QueuedInputBuffer queuedInputBuffer = (QueuedInputBuffer) inputBuffer;
        // Decode-only buffers go back to the pool without being queued, so decode never sees them.
        if (queuedInputBuffer.isDecodeOnly()) {
            releaseInputBuffer(queuedInputBuffer);
        } else {
            queuedInputBuffer.queueOrder = nextInputIndex++;
            queuedInputBuffers.add(queuedInputBuffer);
        }
        currentInputBuffer = null;
    }

    /**
     * Reached through ReleasableOutputBuffer.release via the method reference the constructor
     * passes in.
     */
    protected void releaseOutputBuffer(SubtitleOutputBuffer outputBuffer) {
        outputBuffer.clear();
        availableOutputBuffers.add(outputBuffer);
    }

    @Nullable
    protected final SubtitleOutputBuffer pollOutputBuffer() {
        return availableOutputBuffers.pollFirst();
    }

    protected final long getPlaybackPositionUs() {
        return playbackPositionUs;
    }

    @Override
    public void setPositionUs(long timeUs) {
        this.playbackPositionUs = timeUs;
    }

    private static final class QueuedInputBuffer extends SubtitleInputBuffer implements Comparable<QueuedInputBuffer> {

        private long queueOrder;

        @Override
        public int compareTo(QueuedInputBuffer other) {
            if (isEndOfStream() != other.isEndOfStream()) {
                return isEndOfStream() ? 1 : -1;
            }

            long timeDiff = timeUs - other.timeUs;
            if (timeDiff == 0) {
                timeDiff = queueOrder - other.queueOrder;
                if (timeDiff == 0) {
                    return 0;
                }
            }
            return (timeDiff > 0) ? 1 : -1;
        }
    }

    private static final class ReleasableOutputBuffer extends SubtitleOutputBuffer {

        private OutputBuffer.Owner<ReleasableOutputBuffer> releaser;

        public ReleasableOutputBuffer(OutputBuffer.Owner<ReleasableOutputBuffer> releaser) {
            this.releaser = releaser;
        }

        @Override
        public final void release() {
            releaser.releaseOutputBuffer(this);
        }
    }

}
