package com.jalrevio.erp.main.fragment

import com.lzy.okgo.model.Response
import callback.JsonCallback2

/**
 * Success results are ignored. Errors keep JsonCallback2's inherited handling.
 */
class EmptyStringCallback : JsonCallback2<String?>() {
    override fun onSuccess(response: Response<String?>) {}
}
