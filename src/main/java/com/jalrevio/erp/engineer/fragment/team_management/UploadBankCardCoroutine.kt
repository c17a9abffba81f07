/*
 * Uploads the one image at imagePath, requests bank card info for the first uploaded picture's
 * url, then switches to the main dispatcher to run the failure or result handler.
 */
package com.jalrevio.erp.engineer.fragment.team_management

import com.bilibili.boxing.model.entity.impl.ImageMedia
import com.jalrevio.erp.utils.uploadMediaAsPictures
import api.ApiRequests
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun WorkInfoEditFragment.uploadBankCardCoroutine(imagePath: String) {
    val imageMedias = arrayListOf(ImageMedia("0", imagePath))
    val pictures = mFragment.uploadMediaAsPictures(imageMedias)
    // A null or empty upload result skips the info request.
    if (pictures.isNullOrEmpty()) {
        withContext(Dispatchers.Main) {
            UploadBankCardFailureCoroutine(this@uploadBankCardCoroutine)()
        }
    } else {
        val result =
            ApiRequests.getBankCardInfo(mFragment, pictures[0].url!!)
        withContext(Dispatchers.Main) {
            UploadBankCardResultCoroutine(this@uploadBankCardCoroutine, result)()
        }
    }
}
