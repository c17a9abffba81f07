package com.jalrevio.erp.app

import android.app.IntentService
import android.content.Context
import android.content.Intent
import api.ApiRequest
import com.bilibili.boxing.model.entity.BaseMedia
import com.bilibili.boxing.model.entity.impl.ImageMedia
import com.google.gson.reflect.TypeToken
import com.jalrevio.erp.greendao.GreenDaoManager
import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.UploadHelper

/**
 * Uploads a project's offline rectification records, one at a time on the service's worker
 * thread. While it runs, ErpApp's authenticated flag is set, so a second upload is refused.
 */
class OfflineUploadService : IntentService("OfflineUploadService") {
    override fun onHandleIntent(intent: Intent?) {
        val projectId = intent?.getStringExtra(EXTRA_PROJECT_ID) ?: return
        ErpApp.getInstance().isAuthenticated = true
        try {
            val daoHelper = GreenDaoManager.INSTANCE.daoHelper
            daoHelper.getRectifyByProjectId(projectId).forEach { rectify ->
                try {
                // The photos were stored as the picked media list; they are uploaded first, and
                // the record is sent with the attachments the server gave back.
                val medias: List<BaseMedia> = GsonUtil.fromJsonStringType(rectify.photoStringPath,
                        object : TypeToken<List<ImageMedia>>() {}.type) ?: emptyList()
                rectify.photoList = if (medias.isEmpty()) ArrayList() else UploadHelper.uploadImages(medias, this)
                val reply = ApiRequest.uploadOfflineRectify(this, rectify)
                // A sent record is deleted; a refused one keeps the server's message, and a failed
                // request leaves it as it was, to be sent again.
                if (reply != null && reply.code == "0")
                    daoHelper.deleteRectifyById(rectify.id)
                else
                    daoHelper.updateRectifyById(reply?.message, rectify.id)
                } catch (t: Throwable) {
                    println("2080离线数据上传报错")
                }
            }
        } catch (t: Throwable) {
            println("2080离线数据上传报错")
        } finally {
            ErpApp.getInstance().isAuthenticated = false
        }
    }

    companion object starter {
        fun start(context: Context, projectId: String) {
            val intent = Intent(context, OfflineUploadService::class.java).apply {
                putExtra(EXTRA_PROJECT_ID, projectId)
            }
            context.startService(intent)
        }

        private const val EXTRA_PROJECT_ID = "com.jalrevio.erp.app.extra.PROJECT_ID"
    }
}
