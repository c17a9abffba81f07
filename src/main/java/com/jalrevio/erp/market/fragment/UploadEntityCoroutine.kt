package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.market.entity.ClueUploadEntity
import com.jalrevio.erp.utils.GsonUtil

/**
 * 保存实体
 */
internal inline fun RegisterClueFragment.uploadEntityCoroutine(entity: ClueUploadEntity) {
    // The entity goes to saveClue serialized as a JSON string.
    saveClue(GsonUtil.toJson(entity))
}
