/*
 * Routes clicks on the attachment screen: the download button goes to the fragment's
 * open-or-download step, the back arrow to the activity's back press, and the cancel icon aborts
 * the request and restores the button.
 */
package com.jalrevio.erp.engineer.fragment

import android.view.View
import com.jalrevio.erp.R
import com.jalrevio.erp.utils.ThrottledClickListener
import com.jalrevio.erp.utils.getAppDirectory
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.layout_download_file.*
import java.io.File

class DownloadClickListener (private val fragment: DownloadFileFragment): ThrottledClickListener(200){
    private fun localFileName(): String {
        val name = File(fragment.attachmentName).name
        // Keeps the last path segment, turning "." or ".." into "_" or "__"; it must match the
        // fragment's copy so cancel deletes the file the download writes.
        return if (name == "." || name == "..") name.replace('.', '_') else name
    }
    override fun onThrottledClick(v: View) {
        when(v.id){
            R.id.sb_download_file ->{
                DownloadFileFragment.callOpenOrDownload(fragment)
            }
            R.id.iv_title_left ->{
                fragment.mActivity.onBackPressed()
            }
            R.id.iv_cancel_download ->{
                OkGo.getInstance().cancelTag(DownloadFileFragment.getRequestTag(fragment))
                fragment.cp_file.visibility = View.GONE
                fragment.iv_cancel_download.visibility = View.GONE
                fragment.sb_download_file.visibility = View.VISIBLE
                // Removing the partial file makes the next tap download again instead of opening a
                // truncated file.
                val file = File(getAppDirectory("download")+File.separator+localFileName())
                if(file.exists()){
                    file.delete()
                }
            }
        }

    }
}
