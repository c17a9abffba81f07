package com.jalrevio.erp.main.fragment

import com.lzy.okgo.model.Response
import callback.JsonCallback

/**
 * Success results are ignored. Errors keep JsonCallback's inherited handling.
 */
class EmptyStringCallback : JsonCallback<String?>() {
    override fun onSuccess(response: Response<String?>) {}
}
