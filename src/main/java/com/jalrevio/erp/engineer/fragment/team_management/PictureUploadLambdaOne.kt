/*
 * Callable that uploads a non-null media list for the fragment and returns the pictures, or an
 * empty list when the upload returns null.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import com.bilibili.boxing.model.entity.BaseMedia
import com.jalrevio.erp.entity.JavaPicture
import com.jalrevio.erp.utils.uploadImages

class PictureUploadLambdaOne(private val fragment: WorkerEntryApplyFragment, private val medias: List<BaseMedia>) {
    operator fun invoke(): List<JavaPicture> {
        return uploadImages(fragment,medias).orEmpty()
    }
}
