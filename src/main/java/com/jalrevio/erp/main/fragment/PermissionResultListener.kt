/*
 * Reacts to a permission request for InformationFlowFragment: when permissions are granted it
 * starts a scan from the fragment's activity, and when they are denied it shows a bottom toast.
 */
package com.jalrevio.erp.main.fragment

import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.permission.PermissionCallback
import com.jalrevio.erp.utils.permission.PermissionEnum
import com.jalrevio.erp.utils.startScan

class PermissionResultListener(
    private val fragment: InformationFlowFragment
) : PermissionCallback {
    override fun onPermissionsGranted(grantedList: ArrayList<PermissionEnum>) {
        startScan(fragment._mActivity, false, 11)
    }

    override fun onPermissionsDenied(deniedList: ArrayList<PermissionEnum>) {
        ToastUtil.toastBottom("由于您拒绝读取手机状态权限，无法获取网络状态，该功能无法使用")
    }
}
