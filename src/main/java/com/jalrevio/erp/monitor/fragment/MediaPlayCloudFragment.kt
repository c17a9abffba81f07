/*
 * Plays one recorded monitor clip in a player window, either as a cloud record or as an RTSP
 * playback depending on videoType, and keeps a seek bar, an elapsed/total time label, a play/pause
 * button and an orientation toggle in step with it. Button clicks and lifecycle calls go through
 * startPlayback, pausePlayback, resumePlayback and closePlayback, which call playWindow and set
 * playState. SDK events arrive in playerListener, which updates the position or closes playback
 * with a message, wrapping view work in runOnUiThread. The lifecycle fixes the call order:
 * onViewCreated builds the window, onActivityCreated attaches listeners, onResume starts playback,
 * onStop closes it and onDestroyView releases the window. progressSeconds and seekPending are
 * shared by the seek bar listener and the time callback.
 */
package com.jalrevio.erp.monitor.fragment

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.MonitorCloud
import com.jalrevio.erp.utils.CalendarHelper
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.utils.DateUtil.parseDateTimeMillis
import com.jalrevio.erp.utils.StringUtil
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.lecheng.MediaPlayHelper
import com.jalrevio.erp.widget.MonitorSeekBar
import com.lechange.opensdk.listener.LCOpenSDK_EventListener
import config.ENTRY_WEB_CLOUD_RECORD
import java.io.File
import java.io.FileOutputStream
import java.util.Queue

/**
 * Expects its MonitorCloud under "MONITOR_CLOUD_PLAY" and optionally an int under
 * "MONITOR_VIDEO_TYPE" in arguments, normally supplied through newInstance.
 */
class MediaPlayCloudFragment : MonitorMediaPlayFragment() {
    /**
     * Set once in initView; every cloud-versus-RTSP branch in start, stop, seek and the SDK
     * callbacks compares against ENTRY_WEB_CLOUD_RECORD, so any other value means RTSP.
     */
    var videoType: Int = ENTRY_WEB_CLOUD_RECORD
        private set
    /**
     * Position in whole seconds from the record's begin time; the drag listener, seekToSecond,
     * onPlayerTime and showPlayFailed all write it.
     */
    var progressSeconds = 0
    /**
     * Filled by setupTimeline and subtracted in onPlayerTime, so setupTimeline must run before
     * playback time callbacks are meaningful.
     */
    var beginTimeMillis: Long = 0
        private set
    /**
     * Set while the user drags; onPlayerTime drops ticks while it is true so the bar does not jump
     * back. RTSP clears it in seekToSecond, cloud mode only when response "3" arrives.
     */
    var seekPending: Boolean = false
    /**
     * onPlayBegan seeks to the head of this queue and discards the rest, so only the oldest queued
     * target is applied.
     */
    val seekQueue: Queue<Long> by lazy { java.util.LinkedList<Long>() }
    private var playState = PlayState.PLAY_CLOSE

    /**
     * Casting a missing argument with as to a non-null type throws on first access, so the
     * argument is a precondition.
     */
    val monitorCloud: MonitorCloud by lazy {
        arguments?.getParcelable<MonitorCloud>("MONITOR_CLOUD_PLAY") as MonitorCloud
    }
    var durationText = ""
        private set
    /**
     * Passes 300 to ThrottledClickListener; one instance is shared by all buttons registered in
     * onViewCreated.
     */
    private val clickListener: ThrottledClickListener by lazy {
        object : ThrottledClickListener(300) {
            override fun onThrottledClick(v: View) {
                when (v.id) {
                    R.id.iv_title_left -> {
                        mActivity.onBackPressed()
                    }
                    // The play/pause button walks playState: closed starts, open pauses, paused
                    // resumes, and opening cancels by closing.
                    R.id.record_play_pause -> when (playState) {
                        PlayState.PLAY_CLOSE -> {
                            // The timeline is rebuilt before each fresh start so the bar maximum
                            // and total text match the current record.
                            setupTimeline()
                            startPlayback("")
                        }
                        PlayState.PLAY_OPEN -> {
                            pausePlayback()
                        }
                        PlayState.PLAY_PAUSE -> {
                            resumePlayback()
                        }
                        PlayState.PLAY_OPENING -> {
                            closePlayback("")
                        }
                        else -> {
                        }
                    }
                    R.id.record_play_pressed -> {
                        setupTimeline()
                        startPlayback("")
                    }
                    R.id.record_scale -> {
                        // The tag is written by setFullScreen, so the toggle reads the last layout
                        // applied rather than the device orientation.
                        if ("LANDSCAPE" == requireView().findViewById<ImageView>(R.id.record_scale).tag) {
                            orientation = MonitorMediaPlayFragment.ORIENTATION.PORTRAIT
                            mActivity.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        } else {
                            orientation = MonitorMediaPlayFragment.ORIENTATION.LANDSCAPE
                            mActivity.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        }
                    }
                }
            }

        }
    }

    /**
     * Duration is whole seconds between the two parsed times; for a 125 second span the bar max
     * becomes 125 and the label "00:00/02:05".
     */
    private fun setupTimeline() = run {
        beginTimeMillis = parseDateTimeMillis(monitorCloud.beginTime)
        val endTimeMillis = parseDateTimeMillis(monitorCloud.endTime)
        val duration = (endTimeMillis - beginTimeMillis) / 1000
        durationText = formatTime(duration.toInt())
        requireView().findViewById<MonitorSeekBar>(R.id.record_seekbar).max = duration.toInt()
        requireView().findViewById<MonitorSeekBar>(R.id.record_seekbar).progress = 0
        requireView().findViewById<TextView>(R.id.record_startTime).text = StringUtil.concat("00:00/", durationText)
    }

    /**
     * Seeking is disabled while paused and only re-enabled by resumePlayback or a new start.
     */
    private fun pausePlayback() {
        playWindow.pauseAsync()
        playState = PlayState.PLAY_PAUSE
        requireView().findViewById<ImageView>(R.id.record_play_pause).setImageResource(R.mipmap.ic_monitor_cloud_play)
        setSeekTouchable(false)
    }

    /**
     * Closing first stops any earlier stream and resets the UI; the spinner stays until
     * onPlayBegan shows the video content.
     */
    private fun startPlayback(msg: String) {
        closePlayback(msg)
        requireView().findViewById<TextView>(R.id.record_play_pressed).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.record_play_load).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.record_window_content).visibility = View.GONE

        playState = PlayState.PLAY_OPENING
        requireView().findViewById<ImageView>(R.id.record_play_pause).setImageResource(R.mipmap.ic_monitor_cloud_pause)
        // Only cloud records go through playCloud; every other videoType uses the RTSP call with
        // begin and end parsed to milliseconds.
        if (videoType == ENTRY_WEB_CLOUD_RECORD) {
            playWindow.playCloud(
                accessToken,
                monitorCloud.deviceId,
                monitorCloud.channelID,
                monitorCloud.deviceId,
                monitorCloud.recordId,
                1000,
                0,
                86400
            )
        } else {
            playWindow.playRtspPlayback(
                accessToken, monitorCloud.deviceId,
                monitorCloud.channelID.toInt(), monitorCloud.deviceId, monitorCloud.recordId, DateUtil.parseDateTimeMillis(monitorCloud.beginTime),
                DateUtil.parseDateTimeMillis(monitorCloud.endTime), 0, 0, false
            )
        }
        // The bar becomes draggable while still opening, before onPlayBegan has fired.
        setSeekTouchable(true)
    }

    private fun resumePlayback() {
        playWindow.resumeAsync()
        playState = PlayState.PLAY_OPEN
        requireView().findViewById<ImageView>(R.id.record_play_pause).setImageResource(R.mipmap.ic_monitor_cloud_pause)
        setSeekTouchable(true)
    }

    /**
     * Moves the bar, label and player together, so the label reflects the target at once instead
     * of waiting for the next time tick.
     */
    private fun seekToSecond(xSecond: Int) {
        progressSeconds = xSecond
        requireView().findViewById<MonitorSeekBar>(R.id.record_seekbar).progress = xSecond
        Log.i("PlaybackTrace", "跳到指定的位置的值为$xSecond")
        requireView().findViewById<TextView>(R.id.record_startTime).text = StringUtil.concat(formatTime(xSecond), "/", durationText)
        playWindow.seek(xSecond.toLong())
        // In cloud mode seekPending stays true here and is cleared later by the "3" response,
        // keeping time ticks suppressed until then.
        if (videoType != ENTRY_WEB_CLOUD_RECORD) seekPending = false
    }

    /**
     * Zero-pads minutes and seconds to two digits: 125 gives 2 and 5, so "02:05"; 754 gives
     * "12:34". 3600 seconds or more is capped to "59:59" rather than showing hours.
     */
    fun formatTime(xSecond: Int): String {
        if (xSecond == 0) return "00:00"
        if (xSecond >= 3600) return "59:59"
        val minute = xSecond / 60
        val second = xSecond % 60
        return if (second < 10) {
            if (minute < 10) {
                String.format("0%d:0%d", minute, second)
            } else {
                String.format("%d:0%d", minute, second)
            }
        } else {
            if (minute < 10) {
                String.format("0%d:%d", minute, second)
            } else {
                String.format("%d:%d", minute, second)
            }
        }
    }

    /**
     * Audio is stopped before the stream, and the stop call must match the branch used to start
     * it.
     */
    private fun stopPlayback() {
        stopAudio()
        if (videoType == ENTRY_WEB_CLOUD_RECORD) {
            playWindow.stopCloud(true)
        } else {
            playWindow.stopRtspPlayback(true)
        }
    }

    /**
     * Always resets to the closed state with seek disabled; the retry text is shown only when msg
     * is non-empty and the fragment is added, so passing "" closes silently.
     */
    private fun closePlayback(msg: String) {
        requireView().findViewById<ProgressBar>(R.id.record_play_load).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.record_window_content).visibility = View.GONE
        stopPlayback()
        playState = PlayState.PLAY_CLOSE
        requireView().findViewById<ImageView>(R.id.record_play_pause).setImageResource(R.mipmap.ic_monitor_cloud_play)
        if (isAdded && !TextUtils.isEmpty(msg)) {
            requireView().findViewById<TextView>(R.id.record_play_pressed).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.record_play_pressed).text = msg
        }
        setSeekTouchable(false)
    }

    /**
     * A true argument restores the title bar and leaves full screen, tagging the toggle
     * "PORTRAIT"; false hides the bar, enters full screen and tags it "LANDSCAPE", which the
     * record_scale click reads.
     */
    override fun setFullScreen(full: Boolean) {
        if (full) {
            requireView().findViewById<View>(R.id.title_play_cloud_bar).visibility = View.VISIBLE
            MediaPlayHelper.quitFullScreen(mActivity)
            requireView().findViewById<ImageView>(R.id.record_scale).tag = "PORTRAIT"
            requireView().findViewById<ImageView>(R.id.record_scale).setImageResource(R.mipmap.ic_monitor_full_screen)
        } else {
            requireView().findViewById<View>(R.id.title_play_cloud_bar).visibility = View.GONE

            MediaPlayHelper.setFullScreen(mActivity)
            requireView().findViewById<ImageView>(R.id.record_scale).tag = "LANDSCAPE"
            requireView().findViewById<ImageView>(R.id.record_scale).setImageResource(R.mipmap.ic_monitor_small_screen)
        }
    }

    /**
     * Reports success only when the player returns 0; callers here ignore the result.
     */
    private fun stopAudio(): Boolean {
        return playWindow.stopAudio() == 0
    }

    private fun playAudio(): Boolean {
        return playWindow.playAudio() == 0
    }

    /**
     * When arguments exist but lack the key, Bundle.getInt returns 0, so the fallback applies only
     * when arguments is null.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        videoType = arguments?.getInt("MONITOR_VIDEO_TYPE") ?: ENTRY_WEB_CLOUD_RECORD
    }

    /**
     * Lazily created and registered with playWindow in onActivityCreated; its private helpers
     * close playback with a user message on failure.
     */
    private val playerListener: LCOpenSDK_EventListener by lazy {
        object : LCOpenSDK_EventListener() {
            override fun onPlayBegan(playerID: Int) {
                super.onPlayBegan(playerID)
                if (videoType == ENTRY_WEB_CLOUD_RECORD) {
                    // A queued seek is issued right after playback begins, then the queue is
                    // emptied.
                    if (seekQueue.size > 0) {
                        val to = seekQueue.poll()
                        seekQueue.clear()
                        playWindow.seek(to)
                    }

                    playState = PlayState.PLAY_OPEN
                    playAudio()
                    // Cloud and RTSP starts do the same work: mark open, start audio, hide the
                    // spinner and show the video.
                    mActivity.runOnUiThread { showVideoReady() }
                } else {
                    playState = PlayState.PLAY_OPEN
                    playAudio()
                    mActivity.runOnUiThread { showStreamReady() }
                }
            }

            override fun onPlayerResult(playerId: Int, responseCode: String?, resultCode: Int) {
                super.onPlayerResult(playerId, responseCode, resultCode)

                // Result code 99 is checked first and closes playback for either videoType before
                // any response code is looked at.
                if (resultCode == 99) {
                    mActivity.runOnUiThread { showOpenFailed() }
                    return
                }
                if (videoType == ENTRY_WEB_CLOUD_RECORD) {
                    // Response codes map to different messages per videoType; codes not listed are
                    // ignored.
                    when (responseCode) {
                        "0", "11" -> mActivity.runOnUiThread { showOpenFailedAgain() }
                        "4" -> mActivity.runOnUiThread { showPlayFailed() }
                    }
                    // In cloud mode this is the only place that clears seekPending.
                    if (responseCode == "3") {
                        seekPending = false
                    }
                } else {
                    when (responseCode) {
                        "1" -> mActivity.runOnUiThread { showNetworkLost() }
                        "0", "3", "7" -> mActivity.runOnUiThread { showOpenFailedRetry() }
                    }
                }
            }

            /**
             * dateTime is multiplied by 1000 before subtracting the millisecond begin time: with
             * beginTimeMillis 5000000 and dateTime 5065, (5065000 - 5000000) / 1000 gives 65
             * seconds.
             */
            override fun onPlayerTime(playerId: Int, dateTime: Long) {
                if (seekPending) {
                    super.onPlayerTime(playerId, dateTime)
                    return
                }
                ///秒作单位的播放时间
                val realTime = ((1000 * dateTime - beginTimeMillis) / 1000).toInt()
                progressSeconds = realTime
                mActivity.runOnUiThread { updatePlayTime(realTime) }
            }

            /**
             * Appends each raw chunk to streamCallback.ts in the cache directory, opening and
             * closing the file per call; any exception is only printed.
             */
            override fun onStreamCallback(playerId: Int, streamData: ByteArray?, streamType: Int) {
                try {
                    val cacheDir = CalendarHelper.getCacheDirPath(mActivity)
                    val file = File("$cacheDir/streamCallback.ts")
                    val outputStream = FileOutputStream(file, true)
                    outputStream.write(streamData)
                    outputStream.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            /**
             * A double click toggles the menu between visible and gone; an invisible menu is left
             * as it is.
             */
            override fun onWindowDBClick(windowId: Int, x: Float, y: Float) {
                super.onWindowDBClick(windowId, x, y)
                val visibility = requireView().findViewById<LinearLayout>(R.id.record_menu).visibility
                when (visibility) {
                    View.VISIBLE -> {
                        requireView().findViewById<LinearLayout>(R.id.record_menu).visibility = View.GONE
                    }
                    View.GONE -> requireView().findViewById<LinearLayout>(R.id.record_menu).visibility = View.VISIBLE
                }
            }

            /**
             * A finished record closes without a message, leaving the play button in its play
             * state.
             */
            override fun onPlayFinished(playerId: Int) {
                mActivity.runOnUiThread { clearPlayMessage() }
            }

            private fun clearPlayMessage() {
                if (isAdded) closePlayback("")
            }

            private fun showVideoReady() {
                requireView().findViewById<ProgressBar>(R.id.record_play_load).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.record_window_content).visibility = View.VISIBLE
            }

            private fun showStreamReady() {

                requireView().findViewById<ProgressBar>(R.id.record_play_load).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.record_window_content).visibility = View.VISIBLE
            }

            private fun showOpenFailed() {
                if (isAdded) {
                    closePlayback("画面打开失败,请检查网络或秘钥后重试")
                }
            }

            private fun showOpenFailedAgain() {
                if (isAdded) {
                    closePlayback("画面打开失败,请检查网络或秘钥后重试")
                }
            }

            /**
             * Rewinds position and bar to zero before closing so a retry starts from the
             * beginning.
             */
            private fun showPlayFailed() {
                if (isAdded) {
                    progressSeconds = 0
                    requireView().findViewById<MonitorSeekBar>(R.id.record_seekbar).progress = progressSeconds
                    closePlayback("播放失败,请点击重新播放")
                }
            }

            private fun showNetworkLost() {
                if (isAdded) {
                    closePlayback("网络断开，请检查网络")
                }
            }

            private fun showOpenFailedRetry() {
                if (isAdded) {
                    closePlayback("画面打开失败,请检查网络或秘钥后重试")
                }
            }

            /**
             * The bar and label use the progressSeconds field, which onPlayerTime set just before
             * posting; the parameter is only logged.
             */
            private fun updatePlayTime(realTime: Int) {
                if (isAdded) {
                    Log.i("PlaybackTrace", "onPlayerTime的当前已经播放的时间秒$realTime")

                    requireView().findViewById<MonitorSeekBar>(R.id.record_seekbar).progress = progressSeconds
                    requireView().findViewById<TextView>(R.id.record_startTime).text = StringUtil.concat(
                        formatTime(progressSeconds), "/", durationText
                    )
                }
            }
        }
    }

    /**
     * Seeking starts disabled and is enabled only once a start or resume happens.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindSeekBarListener()
        setSeekTouchable(false)
        playWindow.setWindowListener(playerListener)
        playWindow.openTouchListener()
        refreshOrientationListener()
    }

    private fun setSeekTouchable(canTouchAble: Boolean) {
        requireView().findViewById<MonitorSeekBar>(R.id.record_seekbar).setCanTouchAble(canTouchAble)

    }

    /**
     * Only user drags change progressSeconds here, and the actual seek waits for the finger to
     * lift.
     */
    private fun bindSeekBarListener() {
        requireView().findViewById<MonitorSeekBar>(R.id.record_seekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seek: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    Log.i("PlaybackTrace", "progressChange的值为$progress")
                    progressSeconds = progress
                    seekPending = true
                }
            }

            override fun onStartTrackingTouch(seek: SeekBar?) {
                Log.i("PlaybackTrace", "onStartTrackingTouch的值为" + seek?.progress)
            }

            // Targets within two seconds of the end are pulled back: with max 125 and a drag to
            // 124, 125 - 124 = 1, so the seek goes to 123.
            override fun onStopTrackingTouch(seek: SeekBar) {
                Log.i("PlaybackTrace", "onStopTrackingTouch的值为" + seek.progress)
                if (requireView().findViewById<MonitorSeekBar>(R.id.record_seekbar).max - progressSeconds <= 2) {
                    // keep the seek target two seconds before the end
                    progressSeconds = seek.max - 2;
                    seekToSecond(progressSeconds)
                } else {
                    seekToSecond(progressSeconds)
                }
            }
        })
    }

    /**
     * Releases the player window after the view is gone; a later view needs onViewCreated to
     * initialize it again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        playWindow.uninitPlayWindow()
    }

    /**
     * Every resume rebuilds the timeline and restarts from the beginning, since onStop always
     * closes playback.
     */
    override fun onResume() {
        super.onResume()
        setupTimeline()
        startPlayback("")
    }

    override fun onStop() {
        super.onStop()
        closePlayback("")
    }

    override fun getLayoutId(): Int =
         R.layout.fragment_media_play_cloud

    /**
     * PLAY_OPENING lasts from startPlayback until onPlayBegan sets PLAY_OPEN or a failure closes
     * playback.
     */
    private enum class PlayState {
        PLAY_CLOSE, PLAY_OPEN, PLAY_OPENING, PLAY_PAUSE
    }

    companion object {
        /**
         * Passes args through unchanged, so the caller supplies the MonitorCloud and video type
         * keys.
         */
        fun newInstance(args: Bundle?): MediaPlayCloudFragment {
            val playFragment = MediaPlayCloudFragment()
            playFragment.arguments = args
            return playFragment
        }
    }

    /**
     * The window is sized 16:9 from screen width: 1080 pixels wide gives 1080 * 9 / 16 = 607 high
     * after integer division.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parentViewGroup = view.findViewById(R.id.record_window)
        val params = parentViewGroup.layoutParams
        params.width = metric.widthPixels
        params.height = metric.widthPixels * 9 / 16
        parentViewGroup.layoutParams = params
        playWindow.initPlayWindow(mActivity, view.findViewById(R.id.record_window_content), 0, false)
        requireView().findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_page_title).text = "录像播放"
        requireView().findViewById<ImageView>(R.id.record_play_pause).setOnClickListener(clickListener)
        requireView().findViewById<ImageView>(R.id.record_scale).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.record_play_pressed).setOnClickListener(clickListener)
    }
}
