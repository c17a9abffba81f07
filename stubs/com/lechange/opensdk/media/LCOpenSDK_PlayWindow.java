// Stand-in for the LeChange Open SDK (com.lechange.opensdk), plain: the play window of a camera's live or recorded
// video. The cameras and their cloud can't be reached here, so a window shows black, answers a double tap, and every
// stream it is asked to open fails (onPlayerResult with result 99); audio can't start.
package com.lechange.opensdk.media;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lechange.opensdk.listener.LCOpenSDK_EventListener;

public class LCOpenSDK_PlayWindow {
    public static final int RESULT_OPEN_FAILED = 99;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private View surface;
    private int windowId;
    private LCOpenSDK_EventListener listener;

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

    private void openFailed() {
        final LCOpenSDK_EventListener target = listener;
        if (target != null) {
            mainHandler.post(() -> target.onPlayerResult(windowId, null, RESULT_OPEN_FAILED));
        }
    }

    public void playCloud(String token, String deviceId, String channelId, String psk, String recordId,
                          int recordType, int offsetTime, int timeout) {
        openFailed();
    }

    public void playRtspPlayback(String token, String deviceId, int channelId, String psk, String recordId,
                                 long beginTime, long endTime, int offsetTime, int streamType, boolean isOpt) {
        openFailed();
    }

    public void pauseAsync() {
    }

    public void resumeAsync() {
    }

    public void seek(long seconds) {
    }

    public void stopCloud(boolean isWait) {
    }

    public void stopRtspPlayback(boolean isWait) {
    }

    /** 0 on success; no stream plays here. */
    public int playAudio() {
        return -1;
    }

    public int stopAudio() {
        return -1;
    }
}
