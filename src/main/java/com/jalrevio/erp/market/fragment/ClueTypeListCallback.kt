/*
 * Handles the reply of a tag-list request: a body whose code is the string "200" becomes the
 * fragment's sourceTags, and any other outcome shows a bottom toast.
 */
package com.jalrevio.erp.market.fragment

import callback.JsonCallback
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.market.entity.ClueTagNet
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response

/**
 * 线索标签列表回调
 * 处理筛选战区列表的接口响应
 */
class ClueTypeListCallback(private val fragment: MarketClueFragment) : JsonCallback<ListDataBase<com.jalrevio.erp.market.entity.ClueTagNet>>() {
    
    override fun onSuccess(response: Response<ListDataBase<com.jalrevio.erp.market.entity.ClueTagNet>>?) {
        val body = response?.body()
        // A null body or any code other than "200" goes to the else branch, which leaves
        // sourceTags unchanged.
        if (body != null && "200" == body.code) {
            fragment.sourceTags = body.content
        } else {
            ToastUtil.toastBottom(body?.message)
        }
    }
    
    override fun onError(e: Response<ListDataBase<com.jalrevio.erp.market.entity.ClueTagNet>>?) {
        super.onError(e)
        ToastUtil.toastBottom("公海列表的筛选战区列表出错")
    }
}
