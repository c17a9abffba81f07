/*
 * Hosts one monitor playback screen. It reads an entry type from the launching intent's extras and
 * loads either the live-view fragment or the cloud-record fragment into a single container. For
 * the record entries it first writes a video type into that same extras bundle, so the fragment
 * receives it through newInstance. Permission results and teardown are forwarded to
 * CompatPermissionManager.
 */
package com.jalrevio.erp.monitor

import android.os.Bundle
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseActivity
import com.jalrevio.erp.monitor.fragment.MediaPlayCloudFragment
import com.jalrevio.erp.monitor.fragment.MediaPlayOnlineFragment
import com.jalrevio.erp.utils.permission.CompatPermissionManager
import config.ENTRY_WEB_CLOUD_RECORD
import config.ENTRY_WEB_DEVICE_RECORD

class MonitorMediaPlayerActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        // Missing extras become an empty bundle, so the lookup below returns 0, no branch matches
        // and no fragment is loaded.
        val bundle: Bundle? = intent.extras ?: Bundle()
        bundle?.apply {
            val monitorType: Int = getInt("FRAGMENT_ENTRY_TYPE")
            // 1 opens the live view, 2 and 3 open the cloud fragment with video type 1 or 0
            when (monitorType) {
                1 -> {
                    // The elvis loads a new root fragment only when none is found, so an existing
                    // instance is not added a second time.
                    val mediaOnLineFragment: MediaPlayOnlineFragment? = findFragment(MediaPlayOnlineFragment::class.java)
                    mediaOnLineFragment ?: loadRootFragment(R.id.fl_fragment_container, MediaPlayOnlineFragment.newInstance(bundle))
                }
                2 -> {
                    val cloudFragment: MediaPlayCloudFragment? = findFragment(MediaPlayCloudFragment::class.java)
                    cloudFragment ?: run {
                        // Inside apply, putInt writes into the very bundle that is then handed to
                        // the fragment, so the video type travels with the other extras.
                        putInt("MONITOR_VIDEO_TYPE", ENTRY_WEB_DEVICE_RECORD)
                        loadRootFragment(R.id.fl_fragment_container, MediaPlayCloudFragment.newInstance(bundle))
                    }
                }
                3 -> {
                    val cloudFragment: MediaPlayCloudFragment? = findFragment(MediaPlayCloudFragment::class.java)
                    cloudFragment ?: run {
                        putInt("MONITOR_VIDEO_TYPE", ENTRY_WEB_CLOUD_RECORD)
                        loadRootFragment(R.id.fl_fragment_container, MediaPlayCloudFragment.newInstance(bundle))
                    }
                }
            }
        }
    }

    override fun initData() {

    }

    override fun isPortrait(): Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.monitor_activity_video_container
    }

    override fun onDestroy() {
        CompatPermissionManager.recycleActivity()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CompatPermissionManager.handleResult(requestCode, permissions, grantResults)
    }
}
