/*
 * Sends a saved clue to the workflow edit endpoint and returns the reply text.
 */
package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.market.entity.ClueSaveResult
import com.jalrevio.erp.utils.requestStringSuspendByCode

internal suspend inline fun RegisterClueFragment.goWorkFlowCoroutine(result: ClueSaveResult): String {
    // Null key, department or code fields are passed as empty strings.
    return requestStringSuspendByCode(
        mFragment, result.keyID ?: "", result.deptID ?: "",
        "/wf/clue/edit", result.code ?: ""
    )
}
