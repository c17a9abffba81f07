/*
 * Toggles the follow state of a clue after the server confirms it. starStatus 0 becomes 1 with the
 * button reading "已关注" (followed), and any other value becomes 0 with "关注" (follow). needRefresh
 * is set so the fragment knows data changed. Non-200 replies and errors show a toast.
 */
package com.jalrevio.erp.market.fragment

import androidx.fragment.app.FragmentActivity
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.ShapeButton
import com.lzy.okgo.model.Response
import callback.JsonCallback

class ClueFollowCallback(private val fragment: ClueDetailFragment, activity: FragmentActivity) : JsonCallback<ObjectDataBase<Any>>(activity) {

    override fun onError(response: Response<ObjectDataBase<Any>>?) {
        super.onError(response)
        ToastUtil.toastBottom("后台接口错误：" + response?.exception?.message)
    }

    override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
        if ("200" == response?.body()?.code) {
            // The flip uses the fragment's local starStatus, not a value from the response body.
            if (fragment.starStatus == 0) {
                fragment.requireView().findViewById<ShapeButton>(R.id.sb_clue_detail_start).text = "已关注"
                fragment.starStatus = 1
            } else {
                fragment.requireView().findViewById<ShapeButton>(R.id.sb_clue_detail_start).text = "关注"
                fragment.starStatus = 0
            }
            fragment.needRefresh = true
        } else {
            ToastUtil.toastBottom(response?.body()?.message)
        }
    }
}
