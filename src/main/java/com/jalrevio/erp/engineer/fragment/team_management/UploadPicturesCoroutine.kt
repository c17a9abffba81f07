/*
 * Uploads the given media through uploadImages, using the fragment, and returns the resulting
 * pictures, giving an empty list when that call yields null.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import com.bilibili.boxing.model.entity.BaseMedia
import com.jalrevio.erp.entity.JavaPicture
import com.jalrevio.erp.utils.uploadImages

/**
 * 协程工具类：异步上传图片  [uploadImages]
 */
class UploadPicturesCoroutine(
    private val fragment: WorkerEntryApplyFragment,
    private val pictures: List<BaseMedia>
) {
    suspend operator fun invoke(): List<JavaPicture>{
        return uploadImages(fragment, pictures).orEmpty()
    }
}
