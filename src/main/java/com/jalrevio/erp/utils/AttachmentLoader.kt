/*
 * Turns attachment or picture records into local ImageMedia entries. The public loaders map each
 * record to a RemoteFile of id, url and name. load then fetches the files one after another on a
 * new background thread, through one shared OkHttp client. The listener gets the media in input
 * order, minus failed files, through the main-looper handler, even when the list is empty.
 */
package com.jalrevio.erp.utils

import android.os.Handler
import android.os.Looper
import com.bilibili.boxing.model.entity.BaseMedia
import com.bilibili.boxing.model.entity.impl.ImageMedia
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.entity.JavaPicture
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import kotlin.concurrent.thread

/**
 * Downloads remote attachments and pictures into local files, so that they can be edited and
 * uploaded again like freshly picked media. The listener gets the media on the main thread; a
 * file that cannot be downloaded is left out.
 */
object AttachmentLoader {

    /**
     * Built on the first download and reused by every later one.
     */
    private val client by lazy { OkHttpClient() }

    private val mainHandler = Handler(Looper.getMainLooper())

    fun loadAttachments(attachments: List<Attachment>, listener: (List<BaseMedia>) -> Unit) =
        load(attachments.map { RemoteFile(it.id.toString(), it.doc_path, it.doc_name) }, listener)

    fun loadMedia(attachments: List<Attachment>, listener: (List<BaseMedia>) -> Unit) =
        loadAttachments(attachments, listener)

    fun loadPictures(pictures: List<JavaPicture>, listener: (List<BaseMedia>) -> Unit) =
        load(pictures.map { RemoteFile(it.fileCode, it.url, it.fileName) }, listener)

    fun loadAsMedia(pictures: List<JavaPicture>, listener: (List<BaseMedia>) -> Unit) =
        loadPictures(pictures, listener)

    private class RemoteFile(val id: String?, val url: String?, val name: String?)

    private fun load(files: List<RemoteFile>, listener: (List<BaseMedia>) -> Unit) {
        thread {
            // mapNotNull drops each file whose download returned null, so three inputs with one
            // failure give the listener two media.
            val medias = files.mapNotNull { file ->
                download(file)?.let { ImageMedia(file.id ?: "", it.path) }
            }
            mainHandler.post { listener(medias) }
        }
    }

    private fun download(file: RemoteFile): File? {
        val url = file.url ?: return null
        return try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body()
                // This return leaves download itself with null, and use still closes the response.
                if (!response.isSuccessful || body == null) return null
                // The extension comes from the name, else the url: "a/b.jpg?x=1" gives "jpg". With
                // no dot it is empty, and createTempFile then falls back to ".tmp".
                val extension = (file.name ?: url).substringAfterLast('.', "").substringBefore('?')
                val local = File.createTempFile("attachment", if (extension.isEmpty()) null else ".$extension")
                local.outputStream().use { body.byteStream().copyTo(it) }
                local
            }
        } catch (e: Exception) {
            LogUtils.logError(e.message)
            null
        }
    }
}
