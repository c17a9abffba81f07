/*
 * Shows a loading dialog, runs saveCombingDetail on the review entity off the main thread, then
 * toasts the returned message.
 */
package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ProgressReviewEntity
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.ToastUtil
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun ProgressReviewFragment.loadProgressReviewAndClose(
    progressReviewEntity: Ref.ObjectRef<ProgressReviewEntity>
) {
    showLoading()
    // The fetch runs on the IO dispatcher.
    val entity = withContext(Dispatchers.IO) {
        saveCombingDetail(progressReviewEntity.element)
    }
    // The dialog closes before the code check, so it closes on every returned result.
    dismissLoadingDialog()
    ToastUtil.showShort(entity.message)
    // Any code other than "200" only shows the message and leaves the screen open.
    if (entity.code == "200") {
        EventBus.post(Event<Any>(389))
        mActivity.onBackPressed()
    }
}
