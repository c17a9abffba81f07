/*
 * Handles the two buttons of the dialog shown after a successful mode 1 submission. Finish closes
 * pages, sends event 278, shows the server message and leaves; continue clears the form for
 * another entry.
 */
package com.jalrevio.erp.engineer.fragment

import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.DialogUtils
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.ToastUtil
import util.PhoneUtil

class RectifyDialogCallback(private val base: ObjectDataBase<Any>, private val fragment: QualityAddRectifyFragment) : DialogUtils.ConfirmCallback {

    override fun onPositive() {
        PhoneUtil.closePages()
        EventBusUtil.sendEvent(Event<Any?>(278))
        ToastUtil.toastBottom(base.message)
        fragment.mActivity.onBackPressed()
    }

    override fun onNegative() {
        fragment.resetForm()
    }
}
