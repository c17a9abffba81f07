/*
 * Listener for the submit confirmation dialog: confirming uploads the three held texts through the
 * fragment, and cancelling re-enables the submit button.
 */
package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.R
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.widget.ShapeButton

/**
 * 提交按钮处理
 */
class SubmitDialogCallback(
    private val fragment: RegisterClueFragment,
    private val text1: String,
    private val text2: String,
    private val text3: String
) :
    DialogUtils.ContactDialogListener {
    override fun onConfirm() {
        fragment.uploadInfo(text1, text2, text3)
    }

    override fun onCancel() {
        // Re-enabling the button lets the user submit again after cancelling.
        fragment.view?.findViewById<ShapeButton>(R.id.sb_submit)!!.isEnabled = true
    }
}
