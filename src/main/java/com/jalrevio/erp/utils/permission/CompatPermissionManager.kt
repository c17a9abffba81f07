package com.jalrevio.erp.utils.permission

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.jalrevio.erp.utils.LogUtils
import com.permissionx.guolindev.PermissionX

/**
 * Asks for runtime permissions through PermissionX:
 * `with(activity).tag(code).permission(...).callback(callback).checkAsk()`. The callback hears
 * onPermissionsGranted when every permission is granted, otherwise onPermissionsDenied with the
 * refused ones. PermissionX receives the answer itself, so handleResult has nothing to pass on.
 * PermissionX ends a request only after its own callback returns and drops any request started
 * before that, so the callback hears the answer on the next turn of the main thread: a request
 * made in it (a chain of requests) is then asked.
 */
object CompatPermissionManager {

    private var activity: Activity? = null
    private var tag = 0
    private var permissions: Array<out PermissionEnum> = emptyArray()
    private var callback: PermissionCallback? = null

    fun with(activity: Activity?): CompatPermissionManager {
        this.activity = activity
        return this
    }

    /** The code that tells this request apart in the log. */
    fun tag(tag: Int): CompatPermissionManager {
        this.tag = tag
        return this
    }

    fun permission(vararg permissions: PermissionEnum): CompatPermissionManager {
        this.permissions = permissions
        return this
    }

    fun callback(callback: PermissionCallback?): CompatPermissionManager {
        this.callback = callback
        return this
    }

    fun checkAsk() {
        val host = activity as? FragmentActivity ?: return
        val requested = permissions
        val listener = callback
        val code = tag
        PermissionX.init(host)
            .permissions(requested.map { it.permisson })
            .request { allGranted, grantedList, deniedList ->
                LogUtils.logDebug("权限请求%d：%s", code, allGranted)
                Handler(Looper.getMainLooper()).post {
                    if (allGranted) {
                        listener?.onPermissionsGranted(toEnums(grantedList))
                    } else {
                        listener?.onPermissionsDenied(toEnums(deniedList))
                    }
                }
            }
    }

    @Suppress("UNUSED_PARAMETER")
    fun handleResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    }

    /** Lets go of the activity of the last request. */
    fun recycleActivity() {
        activity = null
        callback = null
    }

    private fun toEnums(names: List<String>): ArrayList<PermissionEnum> =
        ArrayList(names.mapNotNull { PermissionEnum.onResultPermissions(it) })
}
