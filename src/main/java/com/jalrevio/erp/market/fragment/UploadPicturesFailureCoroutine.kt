/*
 * Recovers the screen after a failed picture upload: it hides loading, shows an error toast and
 * re-enables submit.
 */
package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.R
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.ShapeButton

/**
 * 上传图片失败
 */
internal inline fun RegisterClueFragment.uploadPicturesFailureCoroutine() {
    dismissLoadingDialog()
    ToastUtil.showShort("上传图片失败!")
    view?.findViewById<ShapeButton>(R.id.sb_submit)?.isEnabled = true
}
