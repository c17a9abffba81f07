/*
 * Handles the server reply to a worker request. An error shows the exception message. A success
 * always shows the body message, and it posts three events only when the reply code is "0".
 */
package com.jalrevio.erp.engineer.fragment.team_management

import androidx.fragment.app.FragmentActivity
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.EventBusUtil
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import callback.JsonCallback

class WorkerEntryCallback(
    activity: FragmentActivity?
) : JsonCallback<ObjectDataBase<Any>>(activity) {

    override fun onError(response: Response<ObjectDataBase<Any>>?) {
        super.onError(response)
        ToastUtil.toastBottom(response?.exception?.message)
    }

    override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
        // Kotlin's nullable equals returns false for a missing body or code, so the events are
        // skipped but the toast still runs.
        if (response?.body()?.code.equals("0")) {//添加成功
            EventBusUtil.post(Event<Any>(293))
            EventBusUtil.post(Event<Any>(303))
            EventBusUtil.post(Event<Any>(300))
        }
        ToastUtil.toastBottom(response?.body()?.message)
    }
}
