// Stand-in for the LeChange Open SDK (com.lechange.opensdk), plain: the play window of a camera's live or recorded
// video. There is no camera stream here: a window shows black and answers a double tap; a stream of a camera that
// the stand-in cloud knows (LCOpenSDK_Api.addDevice; live and device records need it online) "plays" as a plain
// dark-blue picture (onPlayBegan, audio on); any other stream fails (onPlayerResult with result 99).
package com.lechange.opensdk.media;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lechange.opensdk.api.LCOpenSDK_Api;
import com.lechange.opensdk.listener.LCOpenSDK_EventListener;

/**
 * The window's stream is only a flag and a background colour, so pauseAsync, resumeAsync and seek
 * do nothing here, and the channel, psk, stream type, record and time arguments are ignored,
 * unlike the SDK, whose play window pauses, resumes and seeks the stream it plays and opens the
 * channel and record it is given.
 */
public class LCOpenSDK_PlayWindow {
    public static final int RESULT_OPEN_FAILED = 99;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private View surface;
    private int windowId;
    private LCOpenSDK_EventListener listener;
    private boolean playing;

    public void initPlayWindow(Context context, ViewGroup parent, int windowId, boolean useTextureView) {
        this.windowId = windowId;
        surface = new View(context);
        surface.setBackgroundColor(Color.BLACK);
        parent.addView(surface, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void uninitPlayWindow() {
        if (surface != null && surface.getParent() instanceof ViewGroup) {
            ((ViewGroup) surface.getParent()).removeView(surface);
        }
        surface = null;
    }

    public void setWindowListener(LCOpenSDK_EventListener listener) {
        this.listener = listener;
    }

    /** Double taps on the window reach the listener's onWindowDBClick. */
    public void openTouchListener() {
        if (surface == null) {
            return;
        }
        final GestureDetector detector = new GestureDetector(surface.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onWindowDBClick(windowId, e.getX(), e.getY());
                }
                return true;
            }
        });
        surface.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }

    private void open(String token, String deviceId, boolean needsOnline) {
        final LCOpenSDK_EventListener target = listener;
        LCOpenSDK_Api.Camera camera = LCOpenSDK_Api.getCamera(deviceId);
        playing = token != null && !token.isEmpty() && camera != null && camera.known && (camera.online || !needsOnline);
        if (playing && surface != null) {
            surface.setBackgroundColor(Color.rgb(0x1a, 0x3a, 0x5c));
        }
        if (target != null) {
            mainHandler.post(() -> {
                if (playing) {
                    target.onPlayBegan(windowId);
                } else {
                    target.onPlayerResult(windowId, null, RESULT_OPEN_FAILED);
                }
            });
        }
    }

    private void close() {
        playing = false;
        if (surface != null) {
            surface.setBackgroundColor(Color.BLACK);
        }
    }

    public void playCloud(String token, String deviceId, String channelId, String psk, String recordId,
                          int recordType, int offsetTime, int timeout) {
        open(token, deviceId, false);
    }

    public void playRtspPlayback(String token, String deviceId, int channelId, String psk, String recordId,
                                 long beginTime, long endTime, int offsetTime, int streamType, boolean isOpt) {
        open(token, deviceId, true);
    }

    /** Live video. */
    public void playRtspReal(String token, String deviceId, int channelId, String psk, int streamType) {
        open(token, deviceId, true);
    }

    public void stopRtspReal(boolean isWait) {
        close();
    }

    public void pauseAsync() {
    }

    public void resumeAsync() {
    }

    public void seek(long seconds) {
    }

    public void stopCloud(boolean isWait) {
        close();
    }

    public void stopRtspPlayback(boolean isWait) {
        close();
    }

    /** 0 on success: while a stream plays. */
    public int playAudio() {
        return playing ? 0 : -1;
    }

    public int stopAudio() {
        return playing ? 0 : -1;
    }
}
