/*
 * Builds ACTION_SEND intents, either for a bitmap saved to the media store or for text joined from
 * a title, content and url, and starts each one through start's chooser. The text entry points
 * both end in shareText, which may pin the intent to one package. A failed save or no matching app
 * shows a toast instead of throwing.
 */
package com.jalrevio.erp.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import org.json.JSONException
import org.json.JSONObject

/**
 * Shares through the system share sheet: plain text, or a picture.
 */
object ShareUtil {

    @JvmStatic
    fun share(bitmap: Bitmap?, activity: Activity) {
        // insertImage returns the new content uri as a string, or null when saving fails; a null
        // bitmap also gives null here.
        val uri = bitmap?.let { MediaStore.Images.Media.insertImage(activity.contentResolver, it, "share", null) }
        if (uri == null) {
            ToastUtil.showShort("图片保存失败，无法分享")
            return
        }
        start(activity, Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(uri)))
    }

    /**
     * Shares what a web page hands over as JSON (title, content and url), to the given app when a
     * package name is given.
     */
    @JvmStatic
    fun share(context: Context, map: String?, packageName: String?) {
        val json = try {
            JSONObject(map ?: "")
        } catch (e: JSONException) {
            JSONObject()
        }
        shareText(context, json.optString("title"), json.optString("content"), json.optString("url"), packageName)
    }

    @JvmStatic
    fun shareWeb(context: Context, title: String?, url: String?, content: String?, icon: String?) =
        shareText(context, title, content, url, null)

    private fun shareText(context: Context, title: String?, content: String?, url: String?, packageName: String?) {
        // Empty parts are skipped: title "A", no content and url "u" give "A\nu".
        val text = listOf(title, content, url).filter { !it.isNullOrEmpty() }.joinToString("\n")
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title)
            .putExtra(Intent.EXTRA_TEXT, text)
        if (!packageName.isNullOrEmpty()) {
            intent.setPackage(packageName)
        }
        start(context, intent)
    }

    private fun start(context: Context, intent: Intent) {
        val chooser = Intent.createChooser(intent, "请选择分享平台")
        // A context that is not an activity needs NEW_TASK to start an activity.
        if (context !is Activity) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(chooser)
        } catch (e: ActivityNotFoundException) {
            ToastUtil.toastBottom("未匹配到符合的app")
        }
    }
}
