/*
 * Handles the server reply to a request made before editing a clue's three key fields. A "200"
 * reply whose data has checkStatus "1" only shows a toast saying a change is under approval. Any
 * other checkStatus opens EditClueThreeETFragment, seeded from the fragment's loaded clueDetail.
 * Non-200 replies and transport errors show the server or exception message.
 */
package com.jalrevio.erp.market.fragment

import android.os.Bundle
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.market.entity.ClueEleResult
import com.jalrevio.erp.utils.ToastUtil
import com.lzy.okgo.model.Response
import callback.JsonCallback

class ClueEditCallback(private val fragment: ClueDetailFragment) : JsonCallback<ObjectDataBase<ClueEleResult>>() {

    override fun onError(response: Response<ObjectDataBase<ClueEleResult>>?) {
        super.onError(response)
        ToastUtil.showShort(response?.exception?.message)
    }

    override fun onSuccess(response: Response<ObjectDataBase<ClueEleResult>>?) {
        // response is non-null past this check, which is what makes the later !! hold.
        if ("200" == response?.body()?.code) {
            if (response!!.body().data.checkStatus == "1") {
                ToastUtil.showShort("线索三要素变更正在审批中，暂无法编辑！")
            } else {
                val detail = fragment.clueDetail
                // If the detail has not loaded yet, nothing happens and no message is shown.
                if (detail != null) {
                    val bundle = Bundle().apply {
                        putString("MARKET_CLUE_ID", fragment.clueId)
                        putString("MARKET_PROJECT_NAME", detail.csName)
                        putString("MARKET_CRM_NAME", detail.crmName)
                        putString("MARKET_CRM_ID", detail.crmId)
                        putString("MARKET_CLUE_AREA_ID", detail.csAreaId)
                        putString("MARKET_CLUE_AREA_NAME", detail.csAreaName)
                        putString("MARKET_CLUE_LAT", detail.csLat)
                        putString("MARKET_CLUE_LNG", detail.csLng)
                        putString("MARKET_CLUE_ADDRESS_NAME", detail.csAddress)
                    }
                    fragment.start(EditClueThreeETFragment.newInstance(bundle))
                }
            }
        } else {
            ToastUtil.showShort(response?.body()?.message)
        }
    }
}
