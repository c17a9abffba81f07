/*
 * Callable that uploads the fragment's media, treating a null list as empty, and returns an empty
 * list when the upload returns null.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import com.bilibili.boxing.model.entity.BaseMedia
import com.jalrevio.erp.entity.JavaPicture
import com.jalrevio.erp.utils.uploadImages

class PictureUploadLambdaThree(private val fragment: WorkerEntryApplyFragment, private val medias: List<BaseMedia>?) {
    operator fun invoke(): List<JavaPicture> {
        return uploadImages(fragment,medias.orEmpty()).orEmpty()
    }
}
