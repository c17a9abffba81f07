/*
 * Handles the server reply to the save-exit request sent from WorkerSearchFragment. On failure it
 * shows the exception message. On success it always shows the server message, and it reloads that
 * fragment's worker list only when the code is "0".
 */
package com.jalrevio.erp.engineer.fragment.team_management

import androidx.fragment.app.FragmentActivity
import callback.JsonCallback
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response

class LeaveSubmitCallback(private val fragment: WorkerSearchFragment, activity: FragmentActivity): JsonCallback<ObjectDataBase<Any>>(activity) {

    override fun onError(response: Response<ObjectDataBase<Any>>?) {
        super.onError(response)
        val err = response?.exception?.message
        ToastUtil.toastBottom(err)
    }

    override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
        val body = response?.body()
        if (body?.code == "0") {
            fragment.workerAdapter.refreshData()
        }
        ToastUtil.toastBottom(body?.message)
    }
}
