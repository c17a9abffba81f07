/*
 * Acts on the workflow reply: a non-empty reply counts as success and leaves the screen, while an
 * empty one reports failure and lets the user submit again.
 */
package com.jalrevio.erp.market.fragment

import android.text.TextUtils
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.ShapeButton

internal inline fun RegisterClueFragment.goWorkFlowResultCoroutine(result: String) {
    dismissLoadingDialog()
    if (!TextUtils.isEmpty(result)) {
        ToastUtil.showShort(result)
        // The success event is posted before going back, while the fragment is still attached.
        EventBusUtil.post(Event<Any>(363))
        mActivity.onBackPressed()
    } else {
        ToastUtil.showShort("提交流程失败！")
        // Opportunity amounts are restored before submit is re-enabled, so a retry starts from the
        // earlier values.
        restoreOpportunityAmounts()
        view?.findViewById<ShapeButton>(R.id.sb_submit)!!.isEnabled = true
    }
}
