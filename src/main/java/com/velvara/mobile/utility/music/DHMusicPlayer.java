/*
 * Plays a ring sound from a raw resource or a file path, through a MediaPlayer or a SoundPool
 * chosen at construction, on the notification or music stream. The constructors fill the settings
 * fields and then build the chosen player; the file path constructor always builds a MediaPlayer
 * itself instead of calling init. playRing, pauseRing and stopRing branch on isMediaPlayer and
 * share the isPlaying flag and the optional vibrator, which setSupportVibrate turns on. release
 * frees the player, and the other methods then reach a null player.
 */
package com.velvara.mobile.utility.music;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

public class DHMusicPlayer {
    private Context mContext;
    private MediaPlayer mMediaPlayer;
    private SoundPool mSoundPool;
    boolean isMediaPlayer;
    private int mRingRes;
    /**
     * Stays -1 when no sound was loaded, as in MediaPlayer mode, so release skips the unload.
     */
    private int mSoundId = -1;
    /**
     * Holds the stream from the latest SoundPool play, which pause and stop act on.
     */
    private int mStreamId;
    private boolean isPlaying;
    private boolean isSupportVibrate;
    private Vibrator mVibrator;
    private boolean useNotificationStream;

    public DHMusicPlayer(Context context, boolean useMediaPlayer, int ringRes) {
        mContext = context;
        isMediaPlayer = useMediaPlayer;
        mRingRes = ringRes;
        init();
    }

    public DHMusicPlayer(Context context, boolean useMediaPlayer, boolean isNotification, int ringRes) {
        mContext = context;
        isMediaPlayer = useMediaPlayer;
        mRingRes = ringRes;
        useNotificationStream = isNotification;
        init();
    }

    public DHMusicPlayer(Context context, boolean isNotification, String filePath) {
        mContext = context;
        isMediaPlayer = true;
        useNotificationStream = isNotification;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(useNotificationStream ? AudioManager.STREAM_NOTIFICATION : AudioManager.STREAM_MUSIC);
        try {
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.prepare();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run after the settings fields are set, since the stream type and resource are read
     * here.
     */
    private void init() {
        if (isMediaPlayer) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(useNotificationStream ? AudioManager.STREAM_NOTIFICATION : AudioManager.STREAM_MUSIC);
            try {
                // Points the player at the resource's slice of the packaged file by offset and
                // length.
                AssetFileDescriptor afd = mContext.getResources().openRawResourceFd(mRingRes);
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mMediaPlayer.prepare();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Allows up to 10 streams at once on the chosen stream type.
            mSoundPool = new SoundPool(10, useNotificationStream ? AudioManager.STREAM_NOTIFICATION : AudioManager.STREAM_MUSIC, 5);
            mSoundId = mSoundPool.load(mContext, mRingRes, 1);
        }
    }

    public void pauseRing() {
        if (isMediaPlayer) {
            mMediaPlayer.pause();
        } else {
            mSoundPool.pause(mStreamId);
        }
        if (isSupportVibrate && null != mVibrator) {
            mVibrator.cancel();
        }
        isPlaying = false;
    }

    public void playRing(boolean loop) {
        // A paused ring has isPlaying false, so it is not stopped here; MediaPlayer then resumes
        // from the pause point, while SoundPool starts a new stream.
        if (isPlaying) {
            stopRing();
        }
        if (isMediaPlayer) {
            mMediaPlayer.setLooping(loop);
            mMediaPlayer.start();
        } else {
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            float audioMaxvLm = (float) am.getStreamMaxVolume(useNotificationStream ? AudioManager.STREAM_NOTIFICATION : AudioManager.STREAM_MUSIC);
            // Divides the maximum by itself, so both channels play at 1.0, full volume, for any
            // nonzero maximum.
            float volumeLm = audioMaxvLm / audioMaxvLm;
            // A loop count of -1 repeats without end and 0 plays once.
            mStreamId = mSoundPool.play(mSoundId, volumeLm, volumeLm, 1, loop ? -1 : 0, 1.0f);
        }
        if (isSupportVibrate && null != mVibrator) {
            // Vibrates once for 200 ms, even when the sound loops.
            mVibrator.vibrate(200);
        }
        isPlaying = true;
    }

    public void release() {
        if (isMediaPlayer) {
            // The null checks let release run more than once without failing.
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } else {
            if (mSoundPool != null) {
                if (mSoundId != -1) {
                    mSoundPool.unload(mSoundId);
                }
                mSoundPool.stop(mStreamId);
                mSoundPool.release();
                mSoundPool = null;
            }
        }
        if (isSupportVibrate && null != mVibrator) {
            mVibrator.cancel();
        }
        isPlaying = false;
    }

    public void setSupportVibrate(boolean isSupport) {
        isSupportVibrate = isSupport;
        if (isSupportVibrate) {
            // Fetched only when turned on; turning it off leaves the vibrator set, but the flag
            // checks skip it.
            mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    public void stopRing() {
        if (isMediaPlayer) {
            mMediaPlayer.stop();
            // Prepare again so the player can be started later
            try {
                mMediaPlayer.prepare();
            }catch (Exception e){
                e.printStackTrace();
            }

        } else {
            // Unlike the MediaPlayer branch, no reload is needed here, since each play starts a
            // new stream.
            mSoundPool.stop(mStreamId);
        }
        if (isSupportVibrate && null != mVibrator) {
            mVibrator.cancel();
        }
        isPlaying = false;
    }
}
