/*
 * Confirm dialog callback for the task page: continuing starts the fragment's upload, and
 * cancelling does nothing.
 */
package com.jalrevio.erp.engineer.fragment.common

import com.jalrevio.erp.utils.DialogUtils

class ConfirmDialogListener(
    private val fragment: SingleTaskCommonFragment
) : DialogUtils.ConfirmCallback {

    override fun onNegative() {
        // 取消，不操作
    }

    override fun onPositive() {
        //继续，开始上传
        fragment.startUpload()
    }
}
