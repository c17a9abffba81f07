/*
 * Plays a live stream from the camera described by the MONITOR_ONLINE_PLAY MonitorBean in the
 * inherited playWindow, sized 16:9 across the screen width. onViewCreated initialises the window
 * and onActivityCreated attaches the listener. onResume starts the stream and onStop stops it, so
 * the stream runs only while the page is in the foreground. The playing and soundOn flags mirror
 * the play and sound buttons, and startPlay and stopPlay reset those views. The play-start and
 * failure callbacks move to the UI thread and check isAdded before touching views.
 */
package com.jalrevio.erp.monitor.fragment

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.MonitorBean
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.lecheng.MediaPlayHelper
import com.lechange.opensdk.listener.LCOpenSDK_EventListener

/**
 * 监控 - 实时画面: plays the camera of "MONITOR_ONLINE_PLAY" (a MonitorBean) live from resume to stop, with
 * play/stop, sound and full-screen controls.
 */
class MediaPlayOnlineFragment : MonitorMediaPlayFragment() {
    /**
     * The argument is required: when it is missing, the cast to the non-null MonitorBean throws on
     * first access.
     */
    private val monitorBean: MonitorBean by lazy {
        arguments?.getParcelable<MonitorBean>("MONITOR_ONLINE_PLAY") as MonitorBean
    }
    private var playing = false
    private var soundOn = false

    private val clickListener: ThrottledClickListener by lazy {
        object : ThrottledClickListener(300) {
            override fun onThrottledClick(v: View) {
                when (v.id) {
                    R.id.iv_title_left -> mActivity.onBackPressed()
                    // Both the play icon and the message overlay toggle on the playing flag.
                    R.id.live_play, R.id.live_play_pressed -> if (playing) stopPlay("") else startPlay()
                    R.id.live_sound -> {
                        // The code treats 0 as success. When turning sound off, a result of 0 from
                        // stopAudio gives soundOn = false and any other result keeps it true. When
                        // turning it on, a result of 0 from playAudio gives true and anything else
                        // gives false.
                        soundOn = if (soundOn) playWindow.stopAudio() != 0 else playWindow.playAudio() == 0
                        requireView().findViewById<ImageView>(R.id.live_sound).isSelected = soundOn
                    }
                    R.id.live_scale -> {
                        // setFullScreen writes this tag, so it shows which branch ran last, and
                        // this click requests the other orientation.
                        if ("LANDSCAPE" == requireView().findViewById<ImageView>(R.id.live_scale).tag) {
                            orientation = ORIENTATION.PORTRAIT
                            mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        } else {
                            orientation = ORIENTATION.LANDSCAPE
                            mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        }
                    }
                }
            }
        }
    }

    private val playerListener: LCOpenSDK_EventListener by lazy {
        object : LCOpenSDK_EventListener() {
            /**
             * Once frames start, this hides the spinner and shows the video. The isAdded check
             * skips views of a fragment that is no longer attached.
             */
            override fun onPlayBegan(playerId: Int) {
                mActivity.runOnUiThread {
                    if (isAdded) {
                        requireView().findViewById<ProgressBar>(R.id.live_play_load).visibility = View.GONE
                        requireView().findViewById<FrameLayout>(R.id.live_window_content).visibility = View.VISIBLE
                    }
                }
            }

            override fun onPlayerResult(playerId: Int, responseCode: String?, resultCode: Int) {
                // 99: the stream could not be opened; for live video codes "0", "1", "3" and "7" end it too.
                if (resultCode == 99 || responseCode in arrayOf("0", "1", "3", "7")) {
                    // Shows the failure text on the overlay, which is also wired as a retry
                    // button.
                    mActivity.runOnUiThread { if (isAdded) stopPlay("画面打开失败,请检查网络或秘钥后重试") }
                }
            }

            override fun onWindowDBClick(windowId: Int, x: Float, y: Float) {
                val menu = requireView().findViewById<LinearLayout>(R.id.live_menu)
                // A double tap on the video shows or hides the control menu.
                menu.visibility = if (menu.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }
    }

    private fun startPlay() {
        // Any stream already running is closed before the new one opens.
        stopPlay("")
        requireView().findViewById<TextView>(R.id.live_play_pressed).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.live_play_load).visibility = View.VISIBLE
        playing = true
        requireView().findViewById<ImageView>(R.id.live_play).setImageResource(R.mipmap.ic_monitor_cloud_pause)
        // Uses the first channel's id, or 0 when the device lists no channels.
        val channelId = monitorBean.channels?.getOrNull(0)?.channelId ?: 0
        playWindow.playRtspReal(accessToken, monitorBean.deviceId, channelId, monitorBean.deviceId, 0)
    }

    /**
     * Stops the audio and the stream and resets the buttons to idle. An empty msg leaves the
     * overlay as it is; a non-empty one shows the overlay with that text.
     */
    private fun stopPlay(msg: String) {
        if (soundOn) playWindow.stopAudio()
        soundOn = false
        playWindow.stopRtspReal(true)
        playing = false
        requireView().findViewById<ProgressBar>(R.id.live_play_load).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.live_window_content).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.live_play).setImageResource(R.mipmap.ic_monitor_cloud_play)
        requireView().findViewById<ImageView>(R.id.live_sound).isSelected = false
        if (!TextUtils.isEmpty(msg)) {
            requireView().findViewById<TextView>(R.id.live_play_pressed).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.live_play_pressed).text = msg
        }
    }

    override fun setFullScreen(full: Boolean) {
        if (full) {
            requireView().findViewById<View>(R.id.title_play_online_bar).visibility = View.VISIBLE
            MediaPlayHelper.quitFullScreen(mActivity)
            requireView().findViewById<ImageView>(R.id.live_scale).tag = "PORTRAIT"
            requireView().findViewById<ImageView>(R.id.live_scale).setImageResource(R.mipmap.ic_monitor_full_screen)
        } else {
            requireView().findViewById<View>(R.id.title_play_online_bar).visibility = View.GONE
            MediaPlayHelper.setFullScreen(mActivity)
            requireView().findViewById<ImageView>(R.id.live_scale).tag = "LANDSCAPE"
            requireView().findViewById<ImageView>(R.id.live_scale).setImageResource(R.mipmap.ic_monitor_small_screen)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_media_play_online

    override fun initView(view: View?, savedInstanceState: Bundle?) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parentViewGroup = view.findViewById(R.id.live_window)
        val params = parentViewGroup.layoutParams
        params.width = metric.widthPixels
        // The height is 16:9 of the screen width, so a width of 1080 pixels gives 1080 * 9 / 16 =
        // 607 after integer division.
        params.height = metric.widthPixels * 9 / 16
        parentViewGroup.layoutParams = params
        playWindow.initPlayWindow(mActivity, view.findViewById(R.id.live_window_content), 0, false)
        view.findViewById<TextView>(R.id.tv_page_title).text = monitorBean.name
        for (id in intArrayOf(R.id.iv_title_left, R.id.live_play, R.id.live_play_pressed, R.id.live_sound, R.id.live_scale)) {
            view.findViewById<View>(id).setOnClickListener(clickListener)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so the window exists before its listener and touch handling
        // are attached.
        playWindow.setWindowListener(playerListener)
        playWindow.openTouchListener()
        refreshOrientationListener()
    }

    override fun onResume() {
        super.onResume()
        startPlay()
    }

    override fun onStop() {
        super.onStop()
        stopPlay("")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Frees the play window once its view is gone; onStop has already stopped the stream by
        // this point.
        playWindow.uninitPlayWindow()
    }

    companion object {
        fun newInstance(args: Bundle): MediaPlayOnlineFragment {
            val fragment = MediaPlayOnlineFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
