/*
 * Handles the response that supplies a sign key for a file upload page. A 200 response with
 * non-empty data opens a web page hosted by the parent fragment. Its URL is built from the URL
 * held in urlRef, the sign key and the stored TOKEN. Any other outcome shows a bottom toast.
 */
package com.jalrevio.erp.main.fragment

import android.text.TextUtils
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.webview.WebViewLauncher
import com.lzy.okgo.model.Response
import callback.JsonCallback
import kotlin.jvm.internal.Ref

/**
 * urlRef is read only when the response arrives, so the URL it holds at that moment is the one
 * used.
 */
class SignedUploadCallback(
        private val urlRef: Ref.ObjectRef<String>,
        private val fragment: InformationFlowFragment
) : JsonCallback<ObjectDataBase<String>?>() {
    override fun onError(response: Response<ObjectDataBase<String>?>?) {
        super.onError(response)
        ToastUtil.toastBottom(response?.message())
    }

    override fun onSuccess(response: Response<ObjectDataBase<String>?>?) {
        val body = response?.body()
        if (body != null && "200" == body.code) {
            if (TextUtils.isEmpty(body.data)) {
                ToastUtil.toastBottom(body.message)
            } else {
                WebViewLauncher.Builder()
                    .url("${urlRef.element}&signKey=${body.data}&accessToken=${SpHelper.get("TOKEN", "") as String}")
                    .title("上传文件")
                    .fragment(fragment.parentFragment as BaseFragment)
                    .mainPage(true)
                    .build()
                    .launchWithToken()
            }
        } else {
            ToastUtil.toastBottom(body?.message)
        }
    }
}
