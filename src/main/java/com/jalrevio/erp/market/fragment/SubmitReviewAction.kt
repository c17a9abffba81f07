/*
 * Sends reviewParams as JSON through saveReview, then switches to the main thread to hide the
 * loading dialog and show the reply message.
 */
package com.jalrevio.erp.market.fragment

import api.ApiRequests
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.utils.EventBus
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun PreReviewFragment.submitReviewAction() {
    val data=ApiRequests.saveReview(mFragment,GsonUtil.toJson(reviewParams))
    withContext(Dispatchers.Main){
        dismissLoadingDialog()
        ToastUtil.showLong(data?.message)
        // Only a non-null reply with code "200" posts event 389 and navigates back, so a failure
        // leaves the user on this screen.
        if(data!=null&&data.code=="200"){
            EventBus.post(Event<Any>(389))
            activity.onBackPressed()
        }
    }
}
