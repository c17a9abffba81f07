/*
 * Handles the SMS resend response: code "0" shows the server message, any other code shows
 * nothing, and a request error shows the exception message and leaves the owning fragment's
 * screen.
 */
package com.jalrevio.erp.engineer.fragment

import androidx.fragment.app.FragmentActivity

import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response

import callback.JsonCallback

class ResendCallback(private val fragment: QualityCheckRectifyFragment, activity: FragmentActivity) :
        JsonCallback<ObjectDataBase<Any>>((activity)) {
    override fun onError(response: Response<ObjectDataBase<Any>>?) {
        super.onError(response)
        ToastUtil.toastBottom(response?.exception?.message)
        fragment._mActivity.onBackPressed()
    }

    override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
        val everything = response?.body()
        if (everything != null && everything.code == "0") {
            ToastUtil.toastBottom(everything.message)
        }
    }
}
