/*
 * Passes the save result's keyID, deptID and code, with the path "/wf/reg/edit/3", to
 * requestStringSuspend; a null result or field becomes an empty string.
 */
package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.market.entity.ClueSaveResult
import com.jalrevio.erp.utils.requestStringSuspend

suspend fun AddCustomerFragment.defaultSubmitRequest(clueSaveResult: ClueSaveResult?): String? {
    return requestStringSuspend(
        mFragment,
        clueSaveResult?.keyID?:"",
        clueSaveResult?.deptID?:"",
        "/wf/reg/edit/3",
        clueSaveResult?.code?:""
    )
}
