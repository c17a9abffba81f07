/*
 * Uploads the chosen media items as pictures through the fragment and returns the picture list, or
 * null.
 */
package com.jalrevio.erp.market.fragment

import com.bilibili.boxing.model.entity.BaseMedia
import com.jalrevio.erp.entity.JavaPicture
import com.jalrevio.erp.utils.uploadMediaAsPictures

/**
 * 上传图片
 */
internal suspend inline fun RegisterClueFragment.uploadPicturesCoroutine(medias: List<BaseMedia>): List<JavaPicture>? {
    return uploadMediaAsPictures(mFragment, medias)
}
