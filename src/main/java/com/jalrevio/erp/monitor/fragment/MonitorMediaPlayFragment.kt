/*
 * Serves as the base for camera playback screens. It holds a Lechange play window, the access
 * token saved in SpHelper, and the screen metrics. A sensor listener turns the device's rotation
 * into a requested orientation for the activity. onConfigurationChanged then resizes
 * parentViewGroup and calls the subclass's setFullScreen. Subclasses must assign parentViewGroup
 * before any configuration change and call refreshOrientationListener to start listening. The
 * orientation field lets callers hold one orientation until the sensor reaches a matching angle.
 */
package com.jalrevio.erp.monitor.fragment

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Handler
import android.util.DisplayMetrics
import android.view.OrientationEventListener
import android.view.ViewGroup
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpHelper
import com.lechange.opensdk.media.LCOpenSDK_PlayWindow

abstract class MonitorMediaPlayFragment : BaseFragment() {
    /**
     * Must be assigned by the subclass before the first configuration change. Otherwise
     * adjustLayout throws an uninitialized-property error.
     */
    lateinit var parentViewGroup: ViewGroup

    /**
     * Read once, on first use. If nothing is saved under "MONITOR_ACCESS_TOKEN", the default is an
     * empty string.
     */
    val accessToken by lazy {
        SpHelper.get(
            "MONITOR_ACCESS_TOKEN",
            ""
        ) as String
    }
    val playWindow by lazy { LCOpenSDK_PlayWindow() }

    private val handler by lazy { Handler() }

    /**
     * NONE lets the sensor change the orientation freely. PORTRAIT or LANDSCAPE blocks sensor
     * requests until the device reaches a matching angle, which resets the field to NONE.
     */
    var orientation: ORIENTATION = ORIENTATION.NONE

    val metric by lazy { ScreenUtils.getDisplayMetrics2(activity) }

    private val orientationListener by lazy {
        object : OrientationEventListener(activity, 3) {
            override fun onOrientationChanged(rotation: Int) {
                activity?.let {
                    if (it.isFinishing) return
                    handleOrientation(rotation)
                }
            }

            private fun handleOrientation(rotation: Int) {
                // Reacts only within 10 degrees of each quarter turn. For example, 45 does
                // nothing, while 90 asks for reverse landscape while the field is NONE.
                if (rotation < 10 || rotation > 350) {
                    applyPortrait(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                } else if (rotation < 100 && rotation > 80) {
                    applyLandscape(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                } else if (rotation < 190 && rotation > 170) {
                    applyPortrait(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
                } else if (rotation < 280 && rotation > 260) {
                    applyLandscape(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                }
            }

            private fun applyLandscape(orientation: Int) {
                // For example, with the field at PORTRAIT, a reading of 90 is ignored. A later
                // reading of 5 resets the field to NONE, and the next reading in a window is
                // applied.
                when (this@MonitorMediaPlayFragment.orientation) {
                    ORIENTATION.NONE -> activity.requestedOrientation = orientation
                    ORIENTATION.LANDSCAPE -> this@MonitorMediaPlayFragment.orientation =
                        ORIENTATION.NONE
                    else -> {
                    }
                }
            }

            private fun applyPortrait(orientation: Int) {
                when (this@MonitorMediaPlayFragment.orientation) {
                    ORIENTATION.NONE -> activity.requestedOrientation = orientation
                    ORIENTATION.PORTRAIT -> this@MonitorMediaPlayFragment.orientation =
                        ORIENTATION.NONE
                    else -> {
                    }
                }
            }
        }
    }

    private fun adjustLayout(newConfig: Configuration) {
        // In landscape, the stored metrics are swapped. In portrait, the view is set to 16:9 with
        // integer division, so a width of 1080 gives a height of 607.
        val lp = parentViewGroup.layoutParams
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                lp.width = metric.heightPixels
                lp.height = metric.widthPixels
                setFullScreen(false)
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                lp.width = metric.widthPixels
                lp.height = metric.widthPixels * 9 / 16
                setFullScreen(true)
            }
        }
        // Setting the params back is what makes the view apply the new width and height.
        parentViewGroup.layoutParams = lp
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adjustLayout(newConfig)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disables the sensor listener so it stops sending rotation changes after the view is
        // gone.
        orientationListener.disable()
    }

    enum class ORIENTATION {
        PORTRAIT/* 竖屏幕 */, LANDSCAPE/* 横屏幕 */, NONE
    }

    /**
     * Turns the listener on only when the device can detect orientation, and does nothing while
     * the activity is finishing.
     */
    fun refreshOrientationListener() {
        activity?.let {
            if (it.isFinishing) return
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable()
            } else {
                orientationListener.disable()
            }
        }
    }

    /**
     * Called by adjustLayout with false for landscape and true for portrait.
     */
    abstract fun setFullScreen(boolean: Boolean)

    companion object
}
