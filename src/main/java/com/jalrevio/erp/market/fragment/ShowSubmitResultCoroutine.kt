/*
 * Closes the loading dialog; a non-empty result is shown as a long toast and the page goes back,
 * while null or empty shows a failure toast and re-enables submit.
 */
package com.jalrevio.erp.market.fragment

import android.text.TextUtils
import com.jalrevio.erp.R
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.ShapeButton

fun AddCustomerFragment.defaultShowSubmitResult(s: String?) {
        dismissLoadingDialog()
        if (!TextUtils.isEmpty(s)) {
            ToastUtil.showLong(s)
            mActivity.onBackPressed()
        } else {
            ToastUtil.showShort("提交失败！")
            requireView().findViewById<ShapeButton>(R.id.sb_submit).setEnabled(true);
        }
    }
