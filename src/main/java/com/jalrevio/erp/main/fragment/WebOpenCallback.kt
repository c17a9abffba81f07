/*
 * Opens the web page whose URL the server returns for a tapped menu entry, hosted by
 * InformationFlowFragment's parent. A non-200 code or an empty URL shows the server message, and
 * request errors get only the inherited handling.
 */
package com.jalrevio.erp.main.fragment

import android.text.TextUtils
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.main.bean.MenuEntity
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.webview.WebViewLauncher
import com.lzy.okgo.model.Response
import callback.JsonCallback

class WebOpenCallback(
        private val entity: MenuEntity,
        private val fragment: InformationFlowFragment
) : JsonCallback<ObjectDataBase<String?>?>() {
    override fun onSuccess(response: Response<ObjectDataBase<String?>?>) {
        // The body must be non-null here; a missing body throws.
        val body = response.body()!!
        if ("200" == body.code) {
            if (TextUtils.isEmpty(body.data)) {
                ToastUtil.toastBottom(body.message)
            } else {
                // The title falls back to a fixed default when the entry has no label, and
                // screenshots stay allowed on this page.
                WebViewLauncher.Builder()
                        .url(body.data!!)
                        .title(entity.label ?: "商旅预定")
                        .fragment(fragment.parentFragment as BaseFragment)
                        .mainPage(true)
                        .forbidScreenShot(false)
                        .build()
                        .launchWithToken()
            }
        } else {
            ToastUtil.toastBottom(body.message)
        }
    }

    override fun onError(response: Response<ObjectDataBase<String?>?>) {
        super.onError(response)
    }
}
