/*
 * Dismisses the fragment's loading dialog, then shows a bank-card recognition failure toast.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import com.jalrevio.erp.utils.ToastUtil

class UploadBankCardFailureCoroutine constructor(private val fragment: WorkInfoEditFragment) {
    operator fun invoke() {
        fragment.dismissLoadingDialog()
        ToastUtil.showShort("银行卡识别失败！")
    }
}
