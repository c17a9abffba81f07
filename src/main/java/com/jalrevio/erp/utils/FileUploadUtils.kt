package com.jalrevio.erp.utils

import com.bilibili.boxing.model.entity.BaseMedia
import com.jalrevio.erp.entity.JavaPicture

/**
 * Uploads photos to the file server; the calls block, so they run off the main thread.
 */
class FileUploadUtils private constructor() {

    /**
     * Uploads photos picked with the watermark camera and returns the server's picture records.
     */
    fun uploadWatermarkPhoto(mediaList: List<BaseMedia>): List<JavaPicture>? = uploadImages(this, mediaList)

    companion object {
        private val instance = FileUploadUtils()

        @JvmStatic
        fun getIntance(): FileUploadUtils = instance
    }
}
