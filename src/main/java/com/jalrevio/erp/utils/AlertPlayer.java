/*
 * Plays a short beep from a raw resource and a 200 ms vibration as an alert for one Activity.
 * refreshState reads the ringer mode and creates the MediaPlayer lazily, only when the ringer is
 * normal, and playAlert then uses whatever player exists. If playback fails, onError releases the
 * player and calls refreshState to build a new one, while close releases it outright. Every method
 * that touches the player is synchronized, so these paths do not interleave.
 */
package com.jalrevio.erp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.jalrevio.erp.R;

import java.io.Closeable;
import java.io.IOException;

/***
 * Plays a short beep and vibrates as an alert on the Activity.
 */
final class AlertPlayer implements MediaPlayer.OnErrorListener, Closeable {

    private static final String TAG = AlertPlayer.class.getSimpleName();

    private final Activity activity;
    /**
     * Null before refreshState creates it, after close, or when preparing the resource failed;
     * playAlert skips the beep while it is null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Snapshot of the ringer mode from the last refreshState; later changes are not seen until
     * refreshState runs again.
     */
    private boolean ringerNormal;
    private boolean vibrateEnabled;

    AlertPlayer(Activity activity) {
        this.activity = activity;
        this.mediaPlayer = null;
        refreshState();
    }

    private MediaPlayer createPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.beep); //音频资源
            try {
                // 设置要播放的文件
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setLooping(false); //设置播放一次
                mediaPlayer.setVolume(0.2f,0.2f);
                // Synchronous prepare, so start() in playAlert can begin playback at once.
                mediaPlayer.prepare();
            } finally {
                // The player no longer needs the descriptor once setDataSource has returned, so it
                // is closed whether or not prepare succeeded.
                file.close();

            }
            return mediaPlayer;
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            // Releases the half-built player so no native player stays open; the null result is
            // stored and the beep is then skipped.
            mediaPlayer.release();
            return null;
        }
    }

    private static boolean isRingerNormal(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return manager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    synchronized void playAlert() {
        if (ringerNormal && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200L);
        }
    }

    @Override
    public synchronized void close() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    synchronized void refreshState() {
        this.ringerNormal = isRingerNormal(activity);
        this.vibrateEnabled = true;
        if (ringerNormal && mediaPlayer == null) { //如果为普通模式、可以使用，第一次初始化
            // No beep in silent mode, and the mediaPlayer could have been released if an error occurred.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = createPlayer(activity);
        }
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        close();

        // Re-read the ringer mode and recreate the player
        refreshState();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call an
        // OnCompletionListener.
        return true;
    }

}
