/*
 * Asks for camera permission and, once it is granted, opens the scan activity; a denial shows the
 * permission dialog instead. The result handler passed to requestScan is kept in callback, which
 * can be read anywhere but is set only here.
 */
package scan

import android.app.Activity
import android.content.Intent
import com.jalrevio.erp.app.HuaWeiScanKitActivity
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.permission.CompatPermissionManager
import com.jalrevio.erp.utils.permission.PermissionCallback
import com.jalrevio.erp.utils.permission.PermissionEnum

object CameraScanHelper {

    var callback: ((String) -> Unit)? = null
        private set

    fun requestScan(activity: Activity, resultFunction: ((String) -> Unit)) {
        CompatPermissionManager.with(activity)
            .tag(5)
            .permission(PermissionEnum.CAMERA)
            .callback(CameraScanCallback(activity))
            .checkAsk()
        // Stored after the permission request starts, and each call replaces the handler from the
        // previous scan.
        callback = resultFunction
    }

    class CameraScanCallback(private val activity: Activity) : PermissionCallback {
        override fun onPermissionsGranted(grantedList: java.util.ArrayList<PermissionEnum>) {
            // The scan screen is started with startActivity, not for a result.
            val intent = Intent(activity, HuaWeiScanKitActivity::class.java)
            activity.startActivity(intent)
        }

        override fun onPermissionsDenied(deniedList: java.util.ArrayList<PermissionEnum>) {
            DialogUtils.showPermissionDialog(deniedList, activity, false)
        }
    }
}
