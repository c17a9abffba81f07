/*
 * Maps a record's type, id and time to one mp4 path under the public Movies folder, used both to
 * save and to delete it, and toggles the window's fullscreen flag.
 */
package com.jalrevio.erp.utils.lecheng

import android.app.Activity
import android.os.Environment
import android.view.WindowManager
import config.ENTRY_WEB_CLOUD_RECORD
import java.io.File

/**
 * Where downloaded camera records are kept (the shared Movies folder; type 0: cloud records, 1: device records), and
 * the player's full screen.
 */
object MediaPlayHelper {

    fun getDownloadVideoPath(type: Int, recordId: String, time: Long): String {
        val movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        // Only ENTRY_WEB_CLOUD_RECORD goes to monitor/cloud; any other type lands in
        // monitor/device.
        val dir = File(movies, if (type == ENTRY_WEB_CLOUD_RECORD) "monitor/cloud" else "monitor/device")
        // Id "r1" and time 5 give r1_5.mp4.
        return File(dir, "${recordId}_$time.mp4").absolutePath
    }

    fun deleteDownloadVideo(type: Int, recordId: String, time: Long): Boolean {
        // False when the file is absent or cannot be deleted.
        return File(getDownloadVideoPath(type, recordId, time)).delete()
    }

    fun setFullScreen(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    fun quitFullScreen(activity: Activity) {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
