/*
 * Applies a bank-card recognition response to the form once the loading dialog is dismissed.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import android.widget.EditText
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.hr.entity.AnalysisBankInfo
import com.jalrevio.erp.utils.ToastUtil

class UploadBankCardResultCoroutine constructor(private val fragment: WorkInfoEditFragment, private val base: ObjectDataBase<AnalysisBankInfo>) {
    operator fun invoke() {
        fragment.dismissLoadingDialog()
        // Only code "200" fills the bank number field with the recognised card number; any other
        // code shows the failure toast and leaves the field as it was.
        if (base.code == "200") {
            val bankInfo = base.data
            fragment.requireView().findViewById<EditText>(R.id.et_bank_number).setText(bankInfo.bankCardNumber)
        } else
            ToastUtil.showShort("银行卡识别失败！")
    }
}
