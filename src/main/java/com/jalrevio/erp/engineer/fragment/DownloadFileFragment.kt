/*
 * Shows one attachment whose URL and name come from the fragment arguments, and opens it or
 * downloads it into the app's "download" directory. Taps go through DownloadClickListener, which
 * reaches the private openOrDownload through the companion. If a file with the sanitized name
 * already exists, it is opened. Otherwise a FileCallback download starts, and its callbacks swap
 * the button for a progress view and cancel icon, then swap them back on success or error.
 * Listeners are attached only once the enter animation ends.
 */
package com.jalrevio.erp.engineer.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import api.ApiClient
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.base.BaseSwipeBackFragment
import com.jalrevio.erp.utils.CalendarHelper
import com.jalrevio.erp.utils.LogUtils
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.getAppDirectory
import com.jalrevio.erp.utils.getFileTypeIconSmallRes
import com.jalrevio.erp.utils.permission.CompatPermissionManager
import com.jalrevio.erp.widget.webview.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import kotlinx.android.synthetic.main.layout_download_file.*
import java.io.File

class DownloadFileFragment : BaseSwipeBackFragment() {

    companion object{

        fun newInstance(bundle: Bundle): DownloadFileFragment{
            return DownloadFileFragment().apply {
            arguments = bundle }
        }

        /**
         * Returns the same currentFragment object that downloadFile passes to ApiClient.get, so
         * the listener's cancelTag targets that download.
         */
        fun getRequestTag(fragment: DownloadFileFragment): BaseFragment? {
            return fragment.currentFragment
        }

        /**
         * 点击按钮打开文件或下载
         */
        fun callOpenOrDownload(fragment: DownloadFileFragment){
            // The listener can only reach the private openOrDownload through this entry point.
            fragment.openOrDownload()
        }
    }

    private val clickListener : ThrottledClickListener by lazy {
        DownloadClickListener(this)
    }

    val attachmentUrl : String by lazy {
        // Throws if the fragment was built without a bundle or the key is absent, because the null
        // from getString fails the cast; newInstance is where the bundle is set.
        arguments!!.getString("ENGINEER_ATTACHMENT_URL") as String
    }

    val attachmentName : String by lazy {
        arguments!!.getString("ENGINEER_ATTACHMENT_NAME") as String
    }

    override fun getLayoutId(): Int {
        return com.jalrevio.erp.R.layout.layout_download_file
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
    }

    override fun onDestroy() {
        // Permission handling goes through CompatPermissionManager, so it is recycled here and
        // results are forwarded in onRequestPermissionsResult.
        CompatPermissionManager.recycleActivity()
        super.onDestroy()
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)

        tv_attachment_name.text = attachmentName

        // All three views share one throttled listener, which dispatches on view id.
        sb_download_file.setOnClickListener(clickListener)
        iv_title_left.setOnClickListener(clickListener)
        iv_cancel_download.setOnClickListener(clickListener)

        // The icon is chosen from the name's file type, and the default icon is used only for an
        // empty name.
        if(!TextUtils.isEmpty(attachmentName)){
            iv_attachment_icon.setImageResource(getFileTypeIconSmallRes(attachmentName))
        }else{
            iv_attachment_icon.setImageResource(R.drawable.default_icon)
        }
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CompatPermissionManager.handleResult(requestCode, permissions, grantResults)
    }

    private fun openOrDownload() {
         // Uses the same directory and sanitized name as FileCallback and the cancel path, so an
         // earlier download is found here.
         val file = File(getAppDirectory("download")+File.separator+localFileName())

        if(file.exists()){
            sb_download_file.text = "打开文件"
            CalendarHelper.openFile(context,file)
        }else{
            downloadFile()
        }
    }

    private fun localFileName(): String {
        val name = File(attachmentName).name
        return if (name == "." || name == "..") name.replace('.', '_') else name
    }

    private fun downloadFile() {

        // This object is also the value getRequestTag returns for cancelling.
        val downloadFragment = this.currentFragment


        ApiClient.get(downloadFragment, attachmentUrl,object :FileCallback(localFileName()){
            override fun downloadProgress(progress: Progress?) {
                super.downloadProgress(progress)
                LogUtils.logDebug("download","progress:${progress?.fraction}")
                // The fraction runs from 0 to 1 and is scaled to a percentage, so 0.375 shows as
                // 37 after truncation.
                cp_file.progress = (100*progress!!.fraction).toInt()
            }

            override fun onSuccess(response: Response<File>?) {
                val path = response?.body()?.absoluteFile?.absolutePath
                LogUtils.logDebug("download","下载完成:${path}")
                val file: File? = response?.body()?.absoluteFile
                // The label switches to "open file" because the file now exists, so the next tap
                // takes the open branch.
                sb_download_file.text = "打开文件"
                cp_file.visibility = View.GONE
                iv_cancel_download.visibility = View.GONE
                sb_download_file.visibility = View.VISIBLE
                CalendarHelper.openFile(context,file)
            }
            // This resets the views but leaves the label unchanged, so a later tap tries the
            // download again.
            override fun onError(response: Response<File>?) {
                LogUtils.logDebug("download","failureDownload")
                cp_file.visibility = View.GONE
                iv_cancel_download.visibility = View.GONE
                sb_download_file.visibility = View.VISIBLE
            }

            // Fires before progress callbacks, hiding the button, showing the cancel icon and
            // resetting progress to 0 for a repeated download.
            override fun onStart(request: Request<File, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                sb_download_file.visibility = View.GONE
                cp_file.visibility = View.VISIBLE
                iv_cancel_download.visibility = View.VISIBLE
                cp_file.progress = 0
            }
        })
    }
}
