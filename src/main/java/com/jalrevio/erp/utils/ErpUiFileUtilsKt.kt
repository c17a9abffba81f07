/*
 * Collects the app's UI and network helpers. Picked images over 1 MB are compressed and then
 * uploaded, either by a blocking request or by suspend wrappers that resume once an OkGo callback
 * fires. Workflow calls chain an init request into a confirm request. Dialogs are turned into
 * suspend functions that resume with the button pressed. Home-module clicks first pass an ID-card
 * check and then open a web page or a native screen. Scan results are matched by their text and
 * posted as numbered events on the event bus. Token, user id and department id come from SpHelper,
 * so values saved at login feed the URLs and headers built here.
 */
@file:JvmName("ErpUiFileUtilsKt")

package com.jalrevio.erp.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import api.ApiRequest
import api.ApiRequests
import api.RequestCallback
import callback.JsonCallback
import app.engineer.ui.ClueTagAdapter
import com.bilibili.boxing.model.entity.BaseMedia
import com.bilibili.boxing.model.entity.impl.ImageMedia
import com.jalrevio.erp.R
import com.jalrevio.erp.app.ErpApp
import com.jalrevio.erp.base.BaseActivity
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.HomeModuleBean
import com.jalrevio.erp.entity.JavaPicture
import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.entity.LogModuleBean
import com.jalrevio.erp.entity.ObjectDataBase
import com.jalrevio.erp.entity.SimpleBean
import com.jalrevio.erp.hr.entity.AnalysisBankInfo
import com.jalrevio.erp.hr.entity.HRUtil
import com.jalrevio.erp.main.bean.MY_ASSET
import com.jalrevio.erp.main.bean.MY_ATTENDANCE
import com.jalrevio.erp.main.bean.MY_ATTENDANCE_OLD
import com.jalrevio.erp.main.bean.MY_CERTIFICATE
import com.jalrevio.erp.main.bean.MY_EVALUATE
import com.jalrevio.erp.main.bean.MY_PAY
import com.jalrevio.erp.main.bean.MY_PAY_OLD
import com.jalrevio.erp.main.bean.MY_TRAIN
import com.jalrevio.erp.market.adapter.ClueSimilarityAdapter
import com.jalrevio.erp.market.entity.ClueSimilarity
import com.jalrevio.erp.market.entity.ClueTagNet
import com.jalrevio.erp.market.fragment.JoinAndReregisterClueFragment
import com.jalrevio.erp.market.fragment.RegisterClueFragment
import com.jalrevio.erp.net.OkClientUtils
import com.jalrevio.erp.setting.activity.MyAttendanceActivity
import com.jalrevio.erp.setting.fragment.SalaryFragment
import com.jalrevio.erp.widget.flowlayout.TagAdapter
import com.jalrevio.erp.widget.flowlayout.TagFlowLayout
import com.jalrevio.erp.widget.webview.WebViewLauncher
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.lzy.okgo.model.Response
import compress.ImageCompressor
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import okhttp3.OkHttpClient
import org.json.JSONObject
import scan.CameraScanHelper

/** 线索查重范围 → 资源 id */
private val scopeTextRes = mapOf(
    "18271" to R.mipmap.icon_op_interior,
    "18272" to R.mipmap.icon_op_curtain_wall,
    "18273" to R.mipmap.icon_op_intelligent,
    "18274" to R.mipmap.icon_op_landscape,
    "18275" to R.mipmap.icon_op_taste_house,
    "18276" to R.mipmap.icon_op_soft,
    "18277" to R.mipmap.icon_op_design,
    "18278" to R.mipmap.icon_op_soft_wrapper,
    "18279" to R.mipmap.icon_op_custom_hardcover,
    "18280" to R.mipmap.icon_op_total,
    "18281" to R.mipmap.icon_op_culture,
    "18282" to R.mipmap.icon_op_other,
    "19769" to R.mipmap.icon_op_jd
)

/** 类型 → 图标资源 id */
private val typeIconRes = mapOf(
    3 to R.mipmap.icon_op_performance_split,
    4 to R.mipmap.icon_instruction_sheet,
    5 to R.mipmap.icon_op_win_plan,
    7 to R.mipmap.icon_instruction_sheet,
    12 to R.mipmap.icon_instruction_sheet,
    14 to R.mipmap.icon_op_deposit,
    15 to R.mipmap.icon_op_deposit,
    16 to R.mipmap.icon_op_deposit
)

/**
 * Blocking upload that runs on the calling thread. It turns the media into files, sends them all
 * in one multipart request through execute(), and returns the parsed picture list or null. Because
 * it blocks, analysisBankCard calls it inside Dispatchers.IO. Every element is cast to ImageMedia,
 * so any other BaseMedia subtype throws ClassCastException.
 */
fun uploadImages(tag: Any, baseMediaList: List<BaseMedia>): List<JavaPicture>? {
        val imgFiles = ArrayList<File>()
        for (baseMedia in baseMediaList) {
            val imageMedia = baseMedia as ImageMedia
            // The threshold is strictly greater than 1024 * 1024 bytes. A 1,048,576-byte image is
            // sent as it is; a 1,048,577-byte image is compressed first. An empty path makes this
            // false, and the path check below skips that entry anyway.
            val needCompressTmp =
                !TextUtils.isEmpty(imageMedia.path) && imageMedia.size > (1024 * 1024)
            // Sizes are logged in whole kilobytes, truncated by integer division, so 1,500,000
            // bytes logs as 1464KB.
            LogUtils.logDebug(
                "协程图片的参数，路径%s,高度%d,宽度%d,大小%dKB",
                imageMedia.path,
                imageMedia.height,
                imageMedia.width,
                (imageMedia.size / 1024).toInt()
            )
            val path = imageMedia.path
            if (!TextUtils.isEmpty(path)) {
                if (needCompressTmp) {
                    LogUtils.logDebug(
                        "协程压缩之前的路径：%s，大小为：%dKB",
                        path,
                        (imageMedia.size / 1024).toInt()
                    )
                    // The compressor hands back a separate File, and that file is what gets
                    // uploaded in place of the original. Its path and length are logged so the
                    // result can be compared with the source.
                    val file1 = ImageCompressor.getInstance(ErpApp.getAppContext())
                        .compress(File(path))
                    LogUtils.logDebug(
                        "协程压缩之后的路径：%s,大小为：%dKB",
                        file1.path,
                        (file1.length() / 1024).toInt()
                    )
                    imgFiles.add(file1)
                } else {
                    imgFiles.add(File(path))
                }
            } else {
                // Entries without a path are dropped, so the result can hold fewer pictures than
                // media were passed in. If every entry is dropped, the request is still sent with
                // an empty file list.
                LogUtils.logError("没有得到这个图片的路径，忽略掉！！")
            }
        }

        // The token is read with an empty-string default and goes into the Authorization header.
        // The cast assumes SpHelper stores a String under this key.
        val token = SpHelper.get("TOKEN", "") as String

        // bucketName and fileGroupName tell the server where to store the files. The tag lets OkGo
        // cancel this request together with others carrying the same tag. The shared OkClientUtils
        // client supplies its interceptors and timeouts.
        val response = OkGo.post<Any?>("https://ainterface.corp.example/gateway/fms-server/fms/file/upload")
            .headers("Authorization", "Basic $token")
            .params("bucketName","crmfile")
            .params("fileGroupName","crm/user/detail")
            .addFileParams("files", imgFiles)
            .tag(tag)
            .client(OkClientUtils.INSTANCE.httpClient)
            .execute()

        // A null from parseListData gives a null return. That is distinct from a parsed response
        // whose content list is empty.
        val dataList =
            JsonResponseParsers.parseListData(response, JavaPicture::class.java)
        return dataList?.content
    }

/**
 * 直接将附件上传
 */
    suspend fun uploadMediaAsAttachments(tag: Any, baseMediaList: List<BaseMedia>): List<Attachment> =
        suspendCancellableCoroutine { continuation ->

            val imgFiles = ArrayList<File>()

            // The file selection matches uploadImages: cast to ImageMedia, skip empty paths,
            // compress anything over 1 MB. Here the upload goes through ApiRequest.uploadFiles,
            // and the coroutine stays suspended until one of the two callbacks below resumes it.
            for (baseMedia: BaseMedia in baseMediaList) {

                val imageMedia = baseMedia as ImageMedia
                val needCompressTmp: Boolean = !TextUtils.isEmpty(imageMedia.path) && imageMedia.size > 1024 * 1024

                LogUtils.logDebug("协程图片的参数，路径%s,高度%d,宽度%d,大小%d", imageMedia.path, imageMedia.height, imageMedia.width, imageMedia.size)

                val path = imageMedia.path
                if (!TextUtils.isEmpty(path)) {
                    if (needCompressTmp) {
                        LogUtils.logDebug("协程压缩之前的路径：%s", path)
                        val file = ImageCompressor.getInstance(ErpApp.getAppContext())
                            .compress(java.io.File(path))
                        LogUtils.logDebug("协程压缩之后的路径：%s", file.path)
                        imgFiles.add(file)
                    } else {
                        imgFiles.add(java.io.File(path))
                    }
                } else {
                    LogUtils.logError("没有得到这个图片的路径，忽略掉！！")
                }
            }

            // The callback is built before uploadFiles is called, so no response can arrive before
            // something is listening for it.
            val request = ApiRequest(tag, object : RequestCallback() {

                // A failed upload resumes with an empty list rather than an exception. To the
                // caller, a failure looks the same as a server answer with no files.
                override fun onError(i: Int, e: Exception) {
                    super.onError(i, e)
                    // The continuation is resumed only while the coroutine is still active. If the
                    // caller has already been cancelled, the result is discarded and cancel is
                    // called instead.
                    if (continuation.isActive) {
                        LogUtils.logDebug("失败的回调，在这里恢复协程")
                        continuation.resume(ArrayList())
                    } else {
                        continuation.cancel(Throwable("什么吊玩意啊"))
                    }
                }

                override fun onSuccess(response: okhttp3.Response) {
                    super.onSuccess(response)

                    // The body is read as a string once. A second string() call on the same OkHttp
                    // body would fail because the stream is consumed.
                    val dataTmp = response.body()!!.string()

                    val dataJson = JSONObject(dataTmp)
                    // The server describes the stored files in the initial_preview_config array.
                    // getJSONArray and getString require those keys to be present, and throw
                    // JSONException otherwise.
                    val dataArr = dataJson.getJSONArray("initial_preview_config")
                    val attachmentList = java.util.ArrayList<Attachment>()

                    val len = dataArr.length()
                    // An empty array gives an empty list, the same value the error path returns.
                    if (len > 0) {
                        for (k in 0 until len) {
                            val obj = dataArr.getJSONObject(k)
                            val attachment = Attachment()
                            attachment.doc_name = obj.getString("caption")
                            attachment.doc_path = obj.getString("file_path")
                            attachment.doc_size = obj.getString("file_size")
                            // Each attachment built here gets id 0. Only the name, path and size
                            // come from the server entry.
                            attachment.id = 0

                            attachmentList.add(attachment)
                        }
                    }
                    if (continuation.isActive) {
                        LogUtils.logDebug("成功的回调，在这里恢复协程")
                        continuation.resume(attachmentList)
                    } else {
                        continuation.cancel(Throwable("什么吊玩意啊"))
                    }
                }
            })

            // This starts the actual upload. The tag lets OkGo cancel it together with other
            // requests that carry the same tag.
            request.uploadFiles(tag, imgFiles)
        }

/**
 * 直接将文件上传
 */
    suspend fun uploadMediaAsPictures(tag: Any, baseMediaList: List<BaseMedia>): List<JavaPicture>? =
        suspendCancellableCoroutine { continuation ->
            val imgFiles = java.util.ArrayList<java.io.File>()

            // The same compression and path filtering as uploadImages. The upload here goes
            // through ApiRequest.uploadJavaPictures with a typed JsonCallback, so the response
            // arrives already parsed as ListDataBase<JavaPicture>.
            for (baseMedia: BaseMedia in baseMediaList) {

                val imageMedia = baseMedia as ImageMedia
                val needCompressTmp: Boolean = !TextUtils.isEmpty(imageMedia.path) && imageMedia.size > 1024 * 1024

                LogUtils.logDebug("协程图片的参数，路径%s,高度%d,宽度%d,大小%d", imageMedia.path, imageMedia.height, imageMedia.width, imageMedia.size)

                val path = imageMedia.path
                if (!TextUtils.isEmpty(path)) {
                    if (needCompressTmp) {
                        LogUtils.logDebug("协程压缩之前的路径：%s", path)
                        val file = ImageCompressor.getInstance(ErpApp.getAppContext())
                            .compress(java.io.File(path))
                        LogUtils.logDebug("协程压缩之后的路径：%s", file.path)
                        imgFiles.add(file)
                    } else {
                        imgFiles.add(java.io.File(path))
                    }
                } else {
                    LogUtils.logError("没有得到这个图片的路径，忽略掉！！")
                }
            }

            ApiRequest.uploadJavaPictures(
                tag, imgFiles,
                object : JsonCallback<ListDataBase<JavaPicture>>() {

                    // On error the coroutine resumes with a new empty list. Although the declared
                    // return type is nullable, neither path here resumes with null.
                    override fun onError(response: Response<ListDataBase<JavaPicture>>?) {
                        super.onError(response)

                        val javaPictureList = ArrayList<JavaPicture>()

                        if (continuation.isActive) {
                            LogUtils.logDebug("失败的回调，在这里恢复协程")
                            continuation.resume(javaPictureList)
                        } else {
                            continuation.cancel(Throwable("什么吊玩意啊"))
                        }
                    }

                    // Pictures are copied only when the parsed body exists and its code is the
                    // string "200". A missing body, any other code and a genuinely empty result
                    // all reach the caller as an empty list.
                    override fun onSuccess(response: Response<ListDataBase<JavaPicture>>?) {
                        val data = response?.body()

                        val javaPictureList = ArrayList<JavaPicture>()
                        // This writes the content to standard output with an erp: prefix,
                        // alongside the LogUtils lines.
                        System.out.println("erp:" + data?.content)
                        if (data != null && data.code == "200") {
                            javaPictureList.addAll(data.content)
                        }
                        if (continuation.isActive) {
                            LogUtils.logDebug("成功的回调，在这里恢复协程")
                            continuation.resume(javaPictureList)
                        } else {
                            continuation.cancel(Throwable("什么吊玩意啊"))
                        }
                    }

            })
        }

/**
 * The JvmName is needed because this extension and the top-level function compile to the same JVM
 * signature (Object, List, Continuation). The receiver becomes the request tag.
 */
@JvmName("uploadMediaAsPicturesOf")
suspend fun Any.uploadMediaAsPictures(baseMediaList: List<BaseMedia>): List<JavaPicture>? =
    uploadMediaAsPictures(this, baseMediaList)

/**
 * 获取文件类型小图标
 */
fun getFileTypeIconRes(filename: String): Int {
    // The extension is the text after the last dot, or empty when there is no dot; "readme" keeps
    // the default icon. Matching uses contains and is case-sensitive, and the first true branch
    // wins. So "docx" matches doc, "xlsx" matches xls, and "PDF" matches nothing.
    val ext: String = filename.substringAfterLast(".", "")
    var iconRes = R.mipmap.icon_engineer_default_attachment
    if (!TextUtils.isEmpty(ext)) {
        when {
            ext.contains("pdf") -> iconRes = R.mipmap.icon_engineer_attachment_pdf

            ext.contains("doc") -> iconRes = R.mipmap.icon_engineer_attachment_word

            ext.contains("ppt") -> iconRes = R.mipmap.icon_engineer_attachment_ppt

            ext.contains("xls") -> iconRes = R.mipmap.icon_engineer_attachment_xls

            ext.contains("dwg") -> iconRes = R.mipmap.icon_engineer_attachment_cad
        }
    }
    return iconRes
}

/**
 * 获取文件类型小图标(选中文件框里面)
 */
fun getFileTypeIconSmallRes(filename: String): Int {
    // Same extension rules as getFileTypeIconRes, but there is no dwg branch, so CAD files get the
    // large default icon here.
    val ext: String = filename.substringAfterLast(".", "")
    var iconRes = R.mipmap.icon_engineer_attachment_big_default
    if (!TextUtils.isEmpty(ext)) {
        when {
            ext.contains("pdf") -> iconRes = R.mipmap.icon_attachment_pdf_big

            ext.contains("doc") -> iconRes = R.mipmap.icon_attachment_word_big

            ext.contains("ppt") -> iconRes = R.mipmap.icon_attachment_ppt_big

            ext.contains("xls") -> iconRes = R.mipmap.icon_engineer_attachment_xls_big
        }
    }
    return iconRes
}

/**
 * 将文件路径处理为媒体列表。
 */
fun wrapPathAsMediaList(path: String?): List<BaseMedia> {
    // File(path).path normalises the string: a doubled separator collapses and a trailing slash is
    // dropped. A null path makes the File constructor throw NullPointerException.
    val pathImage = File(path).path

    // The media gets an empty id; only the path is filled in. That path is what the upload helpers
    // read back.
    val imageMedia: BaseMedia = ImageMedia("", pathImage)
    imageMedia.path = pathImage

    val list: MutableList<BaseMedia> = mutableListOf<BaseMedia>()
    list.add(imageMedia)
    return list
}


/**
 * A null or empty scope maps to the "other" icon. A non-empty code absent from scopeTextRes
 * returns null, so callers must handle a null resource id.
 */
fun getScopeTextRes(scope: String?): Int? {
    if (TextUtils.isEmpty(scope)) {
        return R.mipmap.icon_op_other
    }
    return scopeTextRes[scope!!]
}

/**
 * 获取APP的目录
 *
 * @param subFileDirName 目录名
 * @return 文件目录
 */
fun getAppDirectory(subFileDirName: String?): String {
    // External app storage is chosen when it is mounted, or when it is not removable.
    // getExternalFilesDir creates the folder itself and may return null. Otherwise the sub-folder
    // goes under the internal filesDir; for example "download" gives filesDir/download.
    var path: String?
    if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() ||
        !Environment.isExternalStorageRemovable()
    ) {
        //外部存储可用
        path = ErpApp.getInstance().context.getExternalFilesDir(subFileDirName)?.path
    } else {
        //外部存储不可用,使用内存目录
        if (!subFileDirName.isNullOrBlank()) {
            path = ErpApp.getInstance().context.filesDir.path + File.separator + subFileDirName
            val file = File(path)
            if (!file.exists()) {
                // mkdir creates only the last folder level. A name like "a/b" gets no folder when
                // "a" is missing, and the path is returned either way.
                file.mkdir()
            }
        } else {
            path = ErpApp.getInstance().context.filesDir.path
        }
    }

    // This covers getExternalFilesDir returning null or blank. In that case the same
    // internal-storage choice as the else branch is made, so path is always assigned before the
    // final non-null assertion.
    if (path.isNullOrBlank()) {
        //path为空的情况下，使用内存目录
        if (!subFileDirName.isNullOrBlank()) {
            path = ErpApp.getInstance().context.filesDir.path + File.separator + subFileDirName
            val file = File(path)
            if (!file.exists()) {
                file.mkdir()
            }
        } else {
            path = ErpApp.getInstance().context.filesDir.path
        }
    }
    return path!!
}

/**
 * 如果集合不为空，执行 [notNull]
 */
fun <T> List<T>?.ifNotEmpty(notNull: (list: List<T>) -> Unit) {
    // Null and empty lists both skip the callback, so the lambda always receives a non-null list
    // with at least one element.
    if (this != null && this.isNotEmpty()) {
        notNull(this)
    }
}

/**
 * Runs a workflow in two steps. initWorkflow runs first; only when its JSON reply has a boolean
 * code of true is the whole first reply sent on to confirmWorkflow, together with arg4. The
 * ResultStringCallback then holds the continuation for the confirm step.
 */
suspend fun requestStringSuspend(tag: Any, arg1: String?, arg2: String?, arg3: String?, arg4: String): String =
    suspendCancellableCoroutine { cont ->
        ApiRequest.initWorkflow(
            tag,
            arg1,
            arg2,
            arg3,
            object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    val dataStr = response?.body()
                    if (dataStr != null) {
                        // A body that is not valid JSON becomes null here instead of throwing. It
                        // therefore falls through to the empty-string result below.
                        val jsonObject = runCatching { JSONObject(dataStr) }.getOrNull()
                        if (jsonObject?.optBoolean("code") == true) {
                            //confirm
                            ApiRequest.confirmWorkflow(
                                tag,
                                response?.body(), arg4,
                                ResultStringCallback(cont)
                            )
                        } else {
                            // An empty string means the confirm step was never sent. Callers can
                            // tell this apart from a request failure, because a failure throws
                            // instead.
                            cont.resume("")
                        }
                    } else {
                        cont.resume("")
                    }
                }

                // A network or parse failure of the init call resumes with the exception, so it
                // rethrows at the caller's suspension point.
                override fun onError(response: Response<String>) {
                    super.onError(response)
                    val exception = response.exception
                    cont.resumeWithException(exception)
                }
            })
    }

/**
 * Same two-step flow as requestStringSuspend, but it uses initWfBase and confirmWfBase. Success is
 * judged by the code as a string equal to "200".
 */
suspend fun requestStringSuspendByCode(
    tag: Any,
    arg1: String?,
    arg2: String?,
    arg3: String?,
    arg4: String
): String =
    suspendCancellableCoroutine { cont ->
        ApiRequest.initWfBase(
            tag,
            arg1,
            arg2,
            arg3,
            object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    val dataStr = response?.body()
                    if (dataStr != null) {
                        val jsonObject = runCatching { JSONObject(dataStr) }.getOrNull()
                        // optString turns a numeric 200 into "200", so both {"code":200} and
                        // {"code":"200"} pass. A missing code gives "" and ends with an empty
                        // result.
                        if (jsonObject?.optString("code") == "200") {
                            //confirm
                            ApiRequest.confirmWfBase(
                                tag,
                                response?.body(), arg4,
                                DataCodeStringCallback(cont)
                            )
                        } else {
                            cont.resume("")
                        }
                    } else {
                        cont.resume("")
                    }
                }

                override fun onError(response: Response<String>) {
                    super.onError(response)
                    val exception = response.exception
                    cont.resumeWithException(exception)
                }
            })
    }


/**
 * Uses the same case-sensitive contains matching as the icon helpers. "report.docx" is true,
 * "plan.pdf.zip" is false because only "zip" is examined, and a name without a dot is false.
 */
fun isOfficeDocument(filename: String): Boolean {
    val ext: String = filename.substringAfterLast(".", "")
    var result = false
    if (!TextUtils.isEmpty(ext)) {
        result = ext.contains("pdf") ||
                ext.contains("doc") ||
                ext.contains("ppt") ||
                ext.contains("xls")
    }
    return result
}

/**
 * 检查身份证是否有效
 */
fun checkIdCardValid(isIdCard: Boolean, fragment: BaseFragment): Boolean {
    // 身份证即将过期，提示
    if (!HRUtil.isIdCardNormal()) {
        // When HRUtil reports the ID card as not normal, a prompt is shown. Confirming it opens
        // the ID-card web page with the stored user id and the login token. Returning true tells
        // the caller to stop handling the click.
        DialogUtils.showAlertDialog(fragment.hostActivity, "提示", "身份证即将过期/已过期，请及时完善", true
        ) { i ->
            WebViewLauncher.Builder()
                .url(
                    "https://a.corp.example/webcs/#/idcardinfo?userId=" + SpHelper.get("USER_ID", "")
                )
                .fragment(fragment)
                .showTitle(false)
                .mainPage(true)
                .build()
                .launchWithToken()
        }
        return true
    }
    // The second gate runs only while HRUtil.isThreeDialogCancel is false. A non-null result from
    // showMaintainDialog also counts as blocked. A false return lets the caller go on.
    if (!HRUtil.isThreeDialogCancel() && MaintainDialogUtil.showMaintainDialog(
            fragment
        ) != null
    ) {
        return true
    }
    return false
}


/**
 * 打开微应用
 */
fun openHomeModule(fragment: BaseFragment, item: HomeModuleBean) {

    // Modules without a redirect URL do nothing at all. Every branch below logs a big_data event
    // before opening the page.
    if (!TextUtils.isEmpty(item.redirectUrl)) {
        //最终跳进去的网页的URL
        var webUrl: String
        // Department id, user id, token and English name are read from SpHelper with empty
        // defaults. Only the last branch puts them into the URL.
        var moduleDeptId = SpHelper.get("DATA_MODULE_ID", "") as String
        var dataModuleId1 = SpHelper.get("USER_ID", "") as String
        var dataModuleTokenId  = SpHelper.get("TOKEN", "") as String
        var dataUserEnglishName  = SpHelper.get("USER_ENGLISH_NAME", "") as String

        //当前年
        var currentYear = DateUtil.getCurrentYear()
        //当前月
        var currentMonth = DateUtil.getCurrentMonth()
        // The month is zero-padded to two digits: 3 becomes "03" and 11 stays "11". It is appended
        // directly after the year to form year_month.
        var dateMonth = if (currentMonth >= 10) {
            "$currentMonth"
        } else {
            "0$currentMonth"
        }


        when {
            //data不存在，所以不会加载默认参数data
            TextUtils.isEmpty(moduleDeptId) -> {
                // Without a stored department id, the redirect URL is opened unchanged, with
                // screenshots blocked and a title bar shown.
                ApiRequest.logEvent(fragment, LogModuleBean.getDataListJson(item.Module_Id,item.moduleName,item.redirectUrl,"big_data"))
                WebViewLauncher.Builder()
                    .url(item.redirectUrl.toString())
                    .fragment(fragment)

                    // 禁止截屏
                    .forbidScreenShot(true)
                    .showTitle(true)
                    .title(item.moduleName)
                    .landScape(4)
                    .build()
                    .launchWithToken()
            }
            // This specific module id also opens its redirect URL unchanged, even when a
            // department id exists.
            item.Module_Id == "10000053421960675" -> {

                ApiRequest.logEvent(fragment, LogModuleBean.getDataListJson(item.Module_Id,item.moduleName,item.redirectUrl,"big_data"))

                webUrl = item.redirectUrl.toString()
                WebViewLauncher.Builder()
                    .url(webUrl)
                    .fragment(fragment)

                    // 禁止截屏
                    .forbidScreenShot(true)
                    .showTitle(true)
                    .title(item.moduleName)
                    .landScape(4)
                    .build()
                    .launchWithToken()
            }
            else -> {

                // The appended parameters all start with "&", so the redirect URL is expected to
                // carry its own "?" already. With department D and user U, the URL ends in
                // "&dept_id=D&year_month=" plus the year and two-digit month, then "&userID=U"
                // plus the token and English name.
                ApiRequest.logEvent(fragment, LogModuleBean.getDataListJson(item.Module_Id,item.moduleName,item.redirectUrl,"big_data"))
                // 拼接部门、年月、用户及令牌参数
                webUrl = item.redirectUrl.toString() + "&dept_id=" + moduleDeptId+ "&year_month=" +currentYear+dateMonth + "&userID="+dataModuleId1+"&accessToken="+dataModuleTokenId+"&fr_username="+dataUserEnglishName

                WebViewLauncher.Builder()
                    .url(webUrl)
                    .fragment(fragment)

                    // 禁止截屏
                    .forbidScreenShot(true)
                    .showTitle(true)
                    .title(item.moduleName)
                    .landScape(4)
                    .build()
                    .launchWithToken()
            }
        }
    }
}

/**
 * The string "0" opens the normal registration page, which alone receives the skip-duplicate-check
 * flag and logs a claim event. Any other value, null included, opens the join page with
 * CLUE_JOIN_TYPE 1. isGrandParentMode chooses between startOnGreatGreatGrandparent and a plain
 * start.
 */
private fun openClueRegisterPage(fragment: BaseFragment, testType: String?, id: String?,isGrandParentMode:Boolean,isSearchPass:Boolean) {
    // testType为0进入普通录入页面，否则进入加盟录入页面

    when (testType) {
        "0" -> {
            val args = Bundle()
            args.putString("MARKET_CLUE_ID", id)
            args.putBoolean("IS_PASS_CHECK_REPEAT", isSearchPass)

            if (isGrandParentMode){
                fragment.startOnGreatGreatGrandparent(RegisterClueFragment.newInstance(args))
            }else{
                fragment.start(RegisterClueFragment.newInstance(args))
            }

            ApiRequest.logEvent(ErpApp.getAppContext(), LogModuleBean.getLogJson("", "线索查重-认领"))
        }
        else -> {

            val args = Bundle()
            args.putString("MARKET_CLUE_ID", id)
            args.putInt("CLUE_JOIN_TYPE", 1)

            if (isGrandParentMode){
                fragment.startOnGreatGreatGrandparent(JoinAndReregisterClueFragment.newInstance(args))
            }else{
                fragment.start(JoinAndReregisterClueFragment.newInstance(args))
            }
        }
    }
}


/**
 * The ID-card and maintenance gates run before any routing. Module ids not listed in the when
 * below fall through, and the click does nothing.
 */
fun handleModuleClick(fragment: BaseFragment, item: HomeModuleBean, isIdCard: Boolean) {
    val activity = fragment.hostActivity

    // 身份证检测
    if (checkIdCardValid(isIdCard, fragment)) {
        return
    }


    when (item.Module_Id) {
        MY_EVALUATE -> {
            // Evaluation and training pages allow screenshots. The certificate, pay, asset and
            // attendance pages block them.
            WebViewLauncher.Builder()
                .url(
                    ("https://a.corp.example/webcs/#/evaluateInfo?userId="
                            + SpHelper.get("USER_ID", ""))
                )
                .fragment(fragment)

                // 禁止截屏
                .forbidScreenShot(false)

                .showTitle(false)
                .build()
                .launchWithToken()
        }

        MY_TRAIN -> {
            WebViewLauncher.Builder()
                .url(
                    ("https://a.corp.example/webcs/#/traininfo?userId="
                            + SpHelper.get("USER_ID", ""))
                )
                .fragment(fragment)

                // 禁止截屏
                .forbidScreenShot(false)

                .showTitle(false)
                .build()
                .launchWithToken()
        }

        MY_CERTIFICATE -> {
            WebViewLauncher.Builder()
                .url(
                    ("https://a.corp.example/webcs/#/myCertificate?userId="
                            + SpHelper.get("USER_ID", ""))
                )
                .fragment(fragment)

                // 禁止截屏
                .forbidScreenShot(true)

                .showTitle(false)
                .build()
                .launchWithToken()
        }

        MY_PAY -> {
            // While the stored IS_VIRTUAL_LOGIN flag is true, the pay page is refused with a
            // toast. The older native pay screen below applies the same check.
            if (SpHelper.get("IS_VIRTUAL_LOGIN", false) as Boolean) {
                ToastUtil.toastBottom("模拟登录状态下不予开放此功能")
                return
            }
            WebViewLauncher.Builder()
                .url(
                    ("https://a.corp.example/webcs/#/mywages?userId="
                            + SpHelper.get("USER_ID", ""))
                )
                .fragment(fragment)

                // 禁止截屏
                .forbidScreenShot(true)

                .showTitle(false)
                .build()
                .launchWithToken()
        }

        MY_ASSET -> {
            WebViewLauncher.Builder()
                .url(
                    ("https://a.corp.example/webcs/#/fixedassets?userId="
                            + SpHelper.get("USER_ID", ""))
                )
                .fragment(fragment)

                // 禁止截屏
                .forbidScreenShot(true)

                .showTitle(false)
                .build()
                .launchWithToken()
        }

        // The old attendance entry opens a native activity, while the newer MY_ATTENDANCE entry
        // opens a web page.
        MY_ATTENDANCE_OLD -> {
            fragment.startActivity(
                Intent(
                    activity,
                    MyAttendanceActivity::class.java
                )
            )
        }

        MY_PAY_OLD -> {
            if (SpHelper.get("IS_VIRTUAL_LOGIN", false) as Boolean) {
                ToastUtil.toastBottom("模拟登录状态下不予开放此功能")
                return
            }
            // 我的工资
            fragment.startInParent(SalaryFragment.newInstance(false))
        }

        MY_ATTENDANCE -> {
            WebViewLauncher.Builder()
                .url(
                    ("https://a.corp.example/webcs/#/myattendance?userId="
                            + SpHelper.get("USER_ID", ""))
                )
                .fragment(fragment)

                // 禁止截屏
                .forbidScreenShot(true)

                .showTitle(false)
                .build()
                .launchWithToken()
        }
    }
}


/**
 * The three keys are the ones the search screen reads, so a rename must be made on both sides.
 */
fun buildSearchBundle(title: String, hint: String, searchType: Int): Bundle {
    val bundle = Bundle()
    bundle.putInt("RECYCLER_SEARCH_TYPE", searchType)
    bundle.putString("SEARCH_TITLE", title)
    bundle.putString("SEARCH_EDIT_TEXT_HINT", hint)
    return bundle
}

/**
 * 选择日期对话框(自定义日期、时间选择区域，单独一个)
 * @param title 弹窗标题名称
 * @param hint 提示信息
 * @param element 错误提示
 */
@SuppressLint("InflateParams")
fun createLeaveDialog(
    activity: Activity,
    title: String? = null,
    hint: String? = null,
    element: String? = null,
    minDate: Long = 0L,
    maxDate: Long = 0L,
    func: (timeString: String) -> Unit
): Dialog {
    // The layout is inflated with no parent, which is why the lint check is suppressed. The dialog
    // is created but not shown; the caller shows the returned Dialog.
    val dialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_worker_leave_time, null, false)
    val builder = AlertDialog.Builder(activity, R.style.MyDatePickerDialog)
    builder.setView(dialogLayout).setCancelable(true)
    val alertDialog = builder.create()

    val tvTitle = dialogLayout.findViewById<TextView>(R.id.tvTitle)
    val timeSelected = dialogLayout.findViewById<TextView>(R.id.tv_worker_leave_time_select)
    val tvConfirm = dialogLayout.findViewById<TextView>(R.id.tv_worker_leave_submit)
    // 设置标题
    if (!title.isNullOrEmpty()) {
        tvTitle.text = title
    }
    // 设置选择框提示信息
    if (!hint.isNullOrEmpty()) {
        timeSelected.hint = hint
    }
    // 错误提示信息
    val errorMsg = if (!element.isNullOrEmpty()) element else "请选择时间"
    val calendar = Calendar.getInstance()
    // The picker opens on today's date. DatePickerDialog reports the month zero-based, and it is
    // passed to DateUtil.formatYmd unchanged.
    val datePickerDialog = DatePickerDialog(
        activity,
        R.style.MyDatePickerDialog,
        { _, year, month, day ->
            timeSelected.text = DateUtil.formatYmd(year, month, day)
        },
        calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
    )
    // Zero means "no limit" for both bounds, so midnight at the epoch itself cannot be used as a
    // bound.
    if (maxDate != 0L) {
        // 最大可选日期
        datePickerDialog.datePicker.maxDate = maxDate
    }
    if (minDate != 0L) {
        // 最小可选日期
        datePickerDialog.datePicker.minDate = minDate
    }

    timeSelected.setOnClickListener {
        //点击日期布局
        if (!datePickerDialog.isShowing) {
            datePickerDialog.show()
        }
    }

    // A blank selection shows the toast and leaves the dialog open. Otherwise func receives the
    // text first and the dialog is dismissed after.
    tvConfirm.setOnClickListener {

        var timeString = timeSelected.text.toString()
        if (timeString.isBlank()) {
            ToastUtil.toastBottom(errorMsg)
            return@setOnClickListener
        }
        func(timeString)

        alertDialog.dismiss()
    }

    return alertDialog

}

/**
 * 预离场日期对话框：只限最早日期的 [createLeaveDialog]
 */
fun createPreExitDialog(
    activity: Activity,
    title: String?,
    hint: String?,
    element: String?,
    minDate: Long,
    func: (timeString: String) -> Unit
): Dialog = createLeaveDialog(activity, title, hint, element, minDate, func = func)

/**
 * Only 1 counts as unread and is shown in the theme blue. Every other value, 0 and negatives
 * included, shows as read in hint grey.
 */
fun setReadStatus(context: Context, i:Int, textview: TextView) {
    when (i) {
        1->{
            textview.setTextColor(ContextCompat.getColor(context, R.color.theme_blue))
            textview.text = "未读"
        }
        else -> {
            textview.setTextColor(ContextCompat.getColor(context, R.color.text_hint_gray))
            textview.text = "已读"
        }
    }
}

/**
 * 设置工作评级文字
 * @param textview 展示工作评级文字
 * @param f 工作评级分数
 */
/** [setScoreText] called on the text view itself. */
@JvmName("setScoreTextOn")
fun TextView.setScoreText(f: Float) = setScoreText(this, f)

/**
 * Only exact half-step scores from 0 to 5 are handled. 0 clears the text; 3.5f shows the label,
 * three spaces, "3.5" and then the points suffix. Float formatting makes 1f read "1.0". A value
 * such as 2.3f or 6f leaves whatever text was there.
 */
@SuppressLint("SetTextI18n")
fun setScoreText(textview: TextView, f: Float) {
    when (f) {
        0f->{
            textview.text = ""
        }
        0.5f,1f ->{
            textview.text = "非常差   $f"+"分"
        }
        1.5f,2f->{
            textview.text = "差   $f"+"分"
        }
        2.5f,3f->{
            textview.text = "一般   $f"+"分"
        }
        3.5f,4f->{
            textview.text = "好   $f"+"分"
        }
        4.5f,5f -> {
            textview.text = "非常好   $f"+"分"
        }
    }
}

/**
 * 判断是否录入对话框
 * @param datas 相似线索
 * @return 0:取消 1:确认
 */
suspend fun Context.showClueSimilarityDialog(datas:List<ClueSimilarity>):Int= suspendCancellableCoroutine{ cont->
    val builder = AlertDialog.Builder(this)
    // A cancelable(false) dialog cannot be closed with back or an outside tap. The continuation is
    // therefore resumed only through the two buttons, with 0 for cancel and 1 for confirm.
    val inflate = LayoutInflater.from(this).inflate(R.layout.dialog_clue_check_similarity, null)
    builder.setView(inflate)

    builder.setCancelable(false)

    val alertDialog = builder.create()

    alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

    val datasTmp = mutableListOf<ClueSimilarity>()
    // At most five similar clues are listed: eight results show the first five, and three show all
    // three.
    if (datas.size > 5) {
        datasTmp.addAll(datas.subList(0, 5))
    } else {
        datasTmp.addAll(datas)
    }

    val inflatedRv = inflate.findViewById<RecyclerView>(R.id.rv_clue_result)!!
    RecyclerHelper.setup(inflatedRv)
    val clueSimilarityAdapter = ClueSimilarityAdapter(datasTmp)
    inflatedRv.adapter = clueSimilarityAdapter

    val confirmTv = inflate.findViewById<TextView>(R.id.tv_dialog_clue_similarity_confirm)

    inflate.findViewById<TextView>(R.id.tv_dialog_clue_similarity_cancel).setOnClickListener(
        object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                // The coroutine is resumed before the dialog is dismissed. The caller continues
                // with the choice while the dismissal finishes.
                cont.resume(0)
                alertDialog.dismiss()
            }
        }
    )
    confirmTv.setOnClickListener(
        object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                cont.resume(1)
                alertDialog.dismiss()
            }
        }
    )

    // The dialog is shown inside the suspend block, so the caller stays suspended until a button
    // is pressed.
    alertDialog.show()
}

/**
 * 线索列表无意向弹框
 * @param func 回调事件 1：无意向 2：反馈无意向
 */
fun showNoInterestDialog(context: Context,func: (Int) -> Unit):AlertDialog{
    // The sheet sits at the bottom on a transparent window. It stays cancelable, so back or an
    // outside tap closes it without calling func.
    val builder = AlertDialog.Builder(context)
    val dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_feedback_no_interest, null)
    builder.setView(dialogLayout)
    val build = builder.create()
    val window = build.window
    window?.setBackgroundDrawableResource(android.R.color.transparent)
    window?.setGravity(Gravity.BOTTOM)
    val noInterestLayout = dialogLayout.findViewById<LinearLayout>(R.id.ll_no_interest)
    val noInterestFeedbackLayout = dialogLayout.findViewById<RelativeLayout>(R.id.rl_feedback)

    // Each row reports its code and then closes the sheet. The returned dialog is already showing.
    noInterestLayout.setOnClickListener {
        func(1)
        build.dismiss()
    }

    noInterestFeedbackLayout.setOnClickListener {
        func(2)
        build.dismiss()
    }
    build.show()

    return build
}

/**
 * 通用dialog方法
 * @param title
 * @param positiveButton
 * @param negativeButton
 * @return 0:确定 1:取消
 */
suspend fun Context.showConfirmDialog(title: String,
                              positiveButton: String, negativeButton: String, message: CharSequence, cancelable: Boolean)
        = suspendCancellableCoroutine<Int> { cont ->
    val builder = AlertDialog.Builder(this, R.style.MyAlertDialogTheme)
    // The positive button resumes with 0. The negative button, back or an outside tap resume with
    // 1. Button clicks dismiss rather than cancel, so the cancel listener does not fire a second
    // resume after them.
    builder.setCancelable(cancelable)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(positiveButton) { _: DialogInterface?, _: Int ->
            cont.resume(0)
        }
        .setNegativeButton(negativeButton) { _: DialogInterface?, _: Int ->
            cont.resume(1)
        }
        .setOnCancelListener {
            cont.resume(1)
        }
    val dialog = builder.create()

    dialog.show()
}

/**
 * 扫码，并按扫描结果分发事件。
 */
fun startScan(
    activity: Activity,
    isOffline: Boolean = false,
    scanType: Int = 0
) {
    // The result is the raw scanned text. Offline and online modes use separate matching rules,
    // and the alert plays after every scan whether or not an event was posted.
    CameraScanHelper.requestScan(activity) { result ->
        Log.d("TTTTTstartHuaWeiScan", result)
        // Offline, only location-code links are forwarded, as the full text. scanType 10 selects
        // code 269 and anything else 287. All other offline results only show a toast.
        if (isOffline) {
            if (result.contains("/WeiXinScan?locationId=")) {
                val event = Event<String>()
                event.date = result
                event.code = if (scanType == 10) {
                    269
                } else {
                    287
                }
                EventBusUtil.post(event)
            } else {
                ToastUtil.showShort("离线模式扫描出来的结果：$result")
            }
        } else {
            // The online checks run in order, and the first match wins. A link containing
            // /home/qr/ posts only the text after the last slash, so ".../home/qr/AB12" posts
            // "AB12".
            if (result.contains("/home/qr/")) {
                val code = result.subSequence(result.lastIndexOf("/") + 1, result.length)
                val event = Event<String>(326)
                event.date = code.toString()
                EventBusUtil.post(event)
            } else if (result.startsWith("{") && result.endsWith("}") && result.contains("SN:")) {
                val event = Event<String>()
                event.code = 256
                event.date = result
                EventBusUtil.post(event)
            } else if (result.contains("/WeiXinScan?locationId=")) {
                val event = Event<String>()
                val split = result.split("?")
                if (split.size == 2) {
                    val split2 = split[1].split("=")
                    if (split2.size == 2) {
                        event.date = split2[1]
                        event.code = 455
                        EventBusUtil.post(event)
                    }
                }
            } else if (result.contains("node=AL3KILLJJPOADF3432BNM")) {
                val event = Event<String>()
                event.code = 435
                event.date = result
                EventBusUtil.post(event)
            } else if (result.contains("node=1F1B373ABD484571BDE12")) {
                val event = Event<String>()
                event.code = 452
                event.date = result
                EventBusUtil.post(event)
            } else if (result.startsWith("JTL-")) {
                val event = Event<String>()
                event.code = 436
                event.date = result
                EventBusUtil.post(event)
            } else {
                // 其他的扫描类型
                val event = Event<String>()
                event.code = 1003
                // Unmatched results lose their line breaks before posting, so "AB\r\nC" becomes
                // "ABC".
                event.date = result.replace("\r\n|\r|\n".toRegex(), "")
                EventBusUtil.post(event)
            }
        }
        AlertPlayer(activity).playAlert()
    }
}

/**
 * Scanning for a page that reads the location code itself: with request code 10 the whole code
 * comes back to it as event 269, online as offline; other requests take startScan's branches.
 */
fun startQrScan(activity: Activity, isOffline: Boolean = false, requestCode: Int = 0) =
    if (requestCode != 10 || isOffline) startScan(activity, isOffline, requestCode)
    else CameraScanHelper.requestScan(activity) { result ->
        EventBusUtil.post(Event<String>(269).apply { date = result })
        // The alert plays after the event is posted, as it does at the end of startScan.
        AlertPlayer(activity).playAlert()
    }

/**
 * Scanning from an activity, as the offline home page starts it.
 */
fun Activity.requestPickImages(isOffline: Boolean) = startScan(this, isOffline)

/**
 * Closes the loading dialog of an app activity.
 */
fun Activity.dismissLoading() {
    (this as? BaseActivity)?.dismissLoadingDialog()
}

/**
 * Uploads the bank card photo at this path and has the server read it; null when either fails.
 */
suspend fun String.analysisBankCard(): AnalysisBankInfo? {
    // The receiver path serves both as the file to upload and as the request tag for both calls.
    val path = this
    // The work moves to the IO dispatcher because uploadImages and getBankCardInfo both block the
    // calling thread.
    return withContext(Dispatchers.IO) {
        try {
            // Only the first uploaded picture's url is used. A null result, an empty list or a
            // null url all return null before any recognition request is made.
            val url = uploadImages(path, wrapPathAsMediaList(path))?.firstOrNull()?.url ?: return@withContext null
            val response = ApiRequests.getBankCardInfo(path, url)
            // Recognition data is returned only for code "200". Every other code, and any
            // exception thrown above, gives null.
            if (response.code == "200") response.data else null
        } catch (e: Exception) {
            null
        }
    }
}

/**
 * 按 SDK 版本震动。
 */
fun Activity.vibrate(milliseconds: Long = 50L) {
    // getSystemService can yield null, so each call goes through a safe call. From API 26, a
    // one-shot VibrationEffect at default amplitude is used; older releases use the millisecond
    // overload. The default is 50 ms.
    val vib = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        vib?.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vib?.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        @Suppress("DEPRECATION")
        vib?.vibrate(milliseconds)
    }
}

/**
 * 退回理由弹窗。
 * @param func 点击提交时把退回理由交给调用方，弹窗随即关闭。
 */
@SuppressLint("InflateParams")
fun createBackReasonDialog(activity: Activity,func: ((backReason: String) -> Unit)): Dialog {
    // Like createLeaveDialog, this returns an unshown, cancelable dialog that the caller must
    // show.
    val dialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_worker_back_reason, null, false)
    val builder = AlertDialog.Builder(activity, R.style.MyDatePickerDialog)
    builder.setView(dialogLayout).setCancelable(true)
    val alertDialog = builder.create()
    val etBackReason = dialogLayout.findViewById<EditText>(R.id.et_back_reason)
    val tvConfirm = dialogLayout.findViewById<TextView>(R.id.tv_worker_leave_submit)
    tvConfirm.setOnClickListener {
        onBackReasonSubmit(etBackReason, func, alertDialog, it)
    }
    return alertDialog
}

private fun onBackReasonSubmit(etBackReason: EditText, func: (backReason: String) -> Unit, alertDialog: AlertDialog, view: View) {
    // The reason is trimmed, so "  late  " reaches func as "late". Whitespace-only input shows the
    // toast and keeps the dialog open.
    val reasonText = etBackReason.text.toString().trim()

    if (!reasonText.isBlank()) {
        func(reasonText)
        alertDialog.dismiss()
    } else {
        ToastUtil.toastBottom("请填写退回理由！")
    }
}


/**
 * 选择日期对话框(自定义日期、时间选择区域，单独一个)
 */
@SuppressLint("InflateParams")
fun createLeaveTimeDialog(
    activity: Activity,
    func: (timeString: String) -> Unit
): Dialog {
    val dialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_worker_leave_time, null, false)
    val builder = AlertDialog.Builder(activity, R.style.MyDatePickerDialog)
    builder.setView(dialogLayout).setCancelable(true)
    val alertDialog = builder.create()

    val timeSelected = dialogLayout.findViewById<TextView>(R.id.tv_worker_leave_time_select)
    val tvConfirm = dialogLayout.findViewById<TextView>(R.id.tv_worker_leave_submit)
    // One Calendar supplies the initial date, then maxDate, and then minDate after being moved
    // back a day. maxDate is read before the add, which keeps today selectable; only today and
    // yesterday can be picked.
    val calendar = Calendar.getInstance()
    val datePickerDialog = DatePickerDialog(
        activity,
        R.style.MyDatePickerDialog,
        { view, year, month, day -> timeSelected.text = DateUtil.formatYmd(year, month, day) },
        calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
    )
    //当前日期之后不可选
    datePickerDialog.datePicker.maxDate = calendar.timeInMillis
    //最早可选前一天
    calendar.add(Calendar.DAY_OF_MONTH, -1)
    datePickerDialog.datePicker.minDate = calendar.timeInMillis

    timeSelected.setOnClickListener {
        //点击日期布局
        if (!datePickerDialog.isShowing) {
            datePickerDialog.show()
        }
    }

    tvConfirm.setOnClickListener {

        var timeString = timeSelected.text.toString()
        if (timeString.isBlank()) {
            ToastUtil.toastBottom("请选择离场时间")
            return@setOnClickListener
        }
        func(timeString)
        alertDialog.dismiss()
    }

    return alertDialog
}


/**
 * 自定义http客户端
 */
fun createHttpClient(outTime:Long): OkHttpClient {
    //创建OkHttpClient.Builder
    val builder = OkHttpClient.Builder()
    // Print level NONE means this interceptor logs nothing, even though it is installed.
    // ErpInterceptor is added after it, and interceptors run in the order they are added.
    var loggingInterceptor = HttpLoggingInterceptor("ok-go-release")

    loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE)        //log打印级别，决定了log显示的详细程度
    loggingInterceptor.setColorLevel(Level.WARNING)                               //log颜色级别，决定了log在控制台显示的颜色
    builder.addInterceptor(loggingInterceptor)                                 //添加OkGo默认debug日志
    builder.addInterceptor(api.ErpInterceptor())

    //全局的读取超时时间
    builder.readTimeout(outTime, TimeUnit.MILLISECONDS)
    //全局的写入超时时间
    builder.writeTimeout(outTime, TimeUnit.MILLISECONDS)
    //全局的连接超时时间
    builder.connectTimeout(outTime, TimeUnit.MILLISECONDS)

    // 证书校验使用系统默认的信任配置
    return builder.build()
}


/**
 * 检测线索是否已领取
 *@param baseFragment fragment
 *@param type 0：普通线索，其他：加盟线索
 *@param clueId 线索ID
 * @param isGrandParentMode 是否是销售领取线索
 * @param isSearchPass 是否跳过查重
 */
fun checkClueStatus(baseFragment: BaseFragment,tag:String?,clueId:String?,type:String?,isGrandParentMode:Boolean,isSearchPass:Boolean) {

    // The launch runs on the fragment's lifecycle scope, so destroying the fragment cancels it and
    // no page is opened.
    baseFragment.lifecycleScope.launch {

        baseFragment.showLoading()
        var dataDeferred: Deferred<ObjectDataBase<Any>?>? = null
        // withContext returns only after its child async has finished. The await below therefore
        // just reads a completed result.
        withContext(Dispatchers.IO) {
            dataDeferred = async {
                suspendCancellableCoroutine<ObjectDataBase<Any>?> { continuation ->
                    val jsonObject = JSONObject()
                    jsonObject.put("id", clueId)

                    val jsonCallback = object : JsonCallback<ObjectDataBase<Any>>() {

                        override fun onError(response: Response<ObjectDataBase<Any>>?) {
                            super.onError(response)

                            // A failed request resumes with null. The check below then shows a
                            // null message and stops.
                            continuation.resume(null)
                        }

                        override fun onSuccess(response: Response<ObjectDataBase<Any>>?) {
                            continuation.resume(response?.body())
                        }
                    }
                    ApiRequest.getClueStatus(baseFragment, jsonObject, jsonCallback)
                }
            }
        }
        val data = dataDeferred?.await()
        baseFragment.dismissLoadingDialog()

        // Only code "200" continues to the registration page. Any other code, or a null result,
        // shows the server message as a toast and ends the coroutine.
        if (data?.code!="200") {
            ToastUtil.showLong(data?.message)
            return@launch
        }
        openClueRegisterPage(baseFragment, type, clueId, isGrandParentMode, isSearchPass)
    }
}

fun showSimpleBeanPicker(
    activity: Activity,
    paramId: String,
    dialogTitle: String,
    result: (simpleBean: SimpleBean?, alertDialog: AlertDialog?) -> Unit
) {
    // Parameters for paramId are fetched. Success with a non-empty list shows a picker; every
    // other outcome calls result with two nulls.
    ApiRequest.getParameters(
        activity,
        paramId,
        object :
            JsonCallback<ListDataBase<SimpleBean>>(
                activity
            ) {
            override fun onSuccess(response: Response<ListDataBase<SimpleBean>>?) {
                val dataList = response?.body()
                if (dataList?.code == "200") {

                    val simpleBeans = dataList?.content
                    if (simpleBeans?.isNotEmpty() == true) {
                        val builder = AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)

                        // Names are collected in the same order as the beans, so the clicked index
                        // i picks the matching SimpleBean.
                        val strings = ArrayList<String>()
                        for (bean in simpleBeans) {
                            strings.add(bean.name)
                        }
                        // Back and outside taps cannot close the picker. Selecting an item
                        // dismisses it, and the same dialog is handed to result.
                        builder.setTitle(dialogTitle)
                            .setCancelable(false)
                            .setItems(strings.toTypedArray()) { dialogInterface: DialogInterface, i: Int ->

                                result(simpleBeans[i], dialogInterface as AlertDialog)
                            }
                        val alertDialog = builder.create()
                        alertDialog.show()
                        val window = alertDialog.window

                        // With more than seven items, the window height is capped at 80% of the
                        // display. A 2000-pixel-tall screen gives 1600 pixels.
                        if (simpleBeans.size > 7 && window != null) {
                            val screenHeight = ScreenUtils.getDisplayHeight(activity)
                            val attributes = window.attributes
                            attributes.height = (screenHeight * 0.8).toInt()
                            window.attributes = attributes
                        }

                        return
                    }
                }

                // A non-200 code or an empty list reports null to the caller and shows the server
                // message.
                result(null, null)
                ToastUtil.toastBottom(dataList?.message)
                return

            }

            override fun onError(response: Response<ListDataBase<SimpleBean>>?) {
                super.onError(response)
                result(null, null)
                ToastUtil.toastBottom(response?.exception?.message)
                return
            }
        })
}

/**
 * 创建通知渠道
 */
fun createNotificationChannel(channelId: String, channelName: String): String {
    // Channels exist only from API 26. There the channel is created with high importance and
    // private lock-screen visibility, and its id is returned. Older releases get an empty string.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channel = NotificationChannel(
            channelId, channelName,
            NotificationManager.IMPORTANCE_HIGH
        )
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val notificationManager = ErpApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        notificationManager?.createNotificationChannel(channel)
        channel.id
    } else {
        ""
    }
}

/**
 * The adapter is attached before the optional pre-selection of index 0. Every later selection
 * change hands result the list that the listener receives.
 */
fun <T> TagFlowLayout.setupTagFlowLayout(
    adapter: TagAdapter<T>,
    isInitFirst: Boolean = false,
    result: (selectedList: List<T>) -> Unit
) {
    this.adapter = adapter
    if (isInitFirst) {
        adapter.setSelectedList(0)
    }
    adapter.setOnDataChangedListener { selectedList ->
        result(selectedList)
    }
}

fun createTagPopupWindow(
    context: Context,
    tagList: List<String>,
    anchorView: View,
    result: (position: Int) -> Unit
): ListPopupWindow {

    // The popup is returned without being shown; the caller calls show(). Being modal, it takes
    // focus until an item is picked or it is dismissed.
    val popupWindow = ListPopupWindow(context)

    val arrayAdapter = ArrayAdapter(
        context, android.R.layout.simple_list_item_1, tagList
    )
    popupWindow.setAdapter(arrayAdapter)
    popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
    popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
    popupWindow.anchorView =
        anchorView// 理论上内容区域优先完整显示在 anchorView 的下方或上方

    popupWindow.isModal = true
    // position indexes tagList directly. The popup closes right after result is called.
    popupWindow.setOnItemClickListener { parent, view, position, id ->
        result(position)
        popupWindow.dismiss()
    }

    return popupWindow
}

/**
 * 通用标签flowlayout设置
 * @param context 上下文
 * @param clueTagList 标签数据集合
 */
fun TagFlowLayout.setupClueTagLayout(context: Context, clueTagList: List<ClueTagNet>?,
                                    isInitFirst: Boolean = false,
                                    result: (selectedList: List<ClueTagNet>) -> Unit) {
    // The tags are copied into a new mutable list before the adapter gets them. A null list passes
    // null through to ClueTagAdapter.
    val adapter = ClueTagAdapter(context, clueTagList?.toMutableList())
    this.adapter = adapter

    if (isInitFirst) {
        adapter.setSelectedList(0)

    }

    adapter.setOnDataChangedListener { selectedList ->
        result(selectedList)
    }

}

/**
 * [setupClueTagLayout] called with the layout as its first argument.
 */
@JvmName("setupClueTagLayoutOf")
fun setupClueTagLayout(layout: TagFlowLayout, context: Context, clueTagList: List<ClueTagNet>?,
                       isInitFirst: Boolean, result: (selectedList: List<ClueTagNet>) -> Unit) =
    layout.setupClueTagLayout(context, clueTagList, isInitFirst, result)

/**
 * Identical in effect to the setupClueTagLayoutOf wrapper above: the layout comes first and every
 * argument is forwarded.
 */
fun setupTagLayout(layout: TagFlowLayout, context: Context, clueTagList: List<ClueTagNet>?,
                   isInitFirst: Boolean, result: (selectedList: List<ClueTagNet>) -> Unit) =
    layout.setupClueTagLayout(context, clueTagList, isInitFirst, result)

/**
 * Both shortcuts leave isInitFirst false, so nothing is pre-selected.
 */
fun TagFlowLayout.setupTagSelector(context: Context, clueTagList: List<ClueTagNet>?,
                                   result: (selectedList: List<ClueTagNet>) -> Unit) =
    setupClueTagLayout(context, clueTagList, result = result)

fun TagFlowLayout.setupTagFlowLayout(context: Context, clueTagList: List<ClueTagNet>?,
                                     result: (selectedList: List<ClueTagNet>) -> Unit) =
    setupClueTagLayout(context, clueTagList, result = result)

/**
 * Returns an empty string when the attachment can be previewed, and otherwise the message to show.
 * The checks run in order: missing path, then size, then document type.
 */
fun getPreviewHint(attachment: Attachment): String {
    if (TextUtils.isEmpty(attachment.doc_path)) {
        return "下载连接为空，无法下载！"
    } else {
        val size = attachment.doc_size
        // doc_size is parsed as a number and compared with 20 * 1024 * 1024 = 20,971,520. A
        // non-numeric size throws NumberFormatException.
        if (size.toDouble() > 20 * 1024 * 1024) {
            return "文件过大，请到电脑端查看！"
        }
    }

    val name = attachment.doc_name
    // Only pdf, Word, PowerPoint and Excel names can be previewed. "plan.pdf" at 1000 bytes
    // returns "", while "photo.jpg" gets the not-supported message.
    return if (!TextUtils.isEmpty(name) && isOfficeDocument(name)) {
        ""
    } else {
        "该附件不支持预览。"
    }
}
