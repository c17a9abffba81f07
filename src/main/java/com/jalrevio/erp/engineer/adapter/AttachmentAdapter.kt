/*
 * Renders each attachment row as the file name followed by its formatted size in smaller grey
 * text, with an icon picked from the name, and decides what a tap does. A tap opens doc_previewUrl
 * in a web view when there is one. Otherwise a show-only adapter just shows a toast, then a
 * non-empty preview hint is shown as a toast, and only then does openAttachment run.
 * openAttachment opens a same-named file from the app's download directory if it exists, or else
 * pushes DownloadFileFragment with the download URL and name.
 */
package com.jalrevio.erp.engineer.adapter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.fragment.DownloadFileFragment
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.utils.ClickListener
import com.jalrevio.erp.utils.CalendarHelper
import com.jalrevio.erp.utils.FileUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.SpanTextBuilder
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.utils.getAppDirectory
import com.jalrevio.erp.utils.getFileTypeIconRes
import com.jalrevio.erp.utils.getPreviewHint
import com.jalrevio.erp.widget.webview.WebViewLauncher
import java.io.File

class AttachmentAdapter : BaseQuickAdapter<Attachment, BaseViewHolder> {
    private val context: Context
    private val baseFragment: BaseFragment
    var attachments: List<Attachment>? = null
    /**
     * The primary constructor sets baseFragment and fragment to the same instance.
     */
    val fragment: BaseFragment
    /**
     * When true, attachments without a preview URL can't be downloaded or opened. Only the
     * secondary constructor sets it.
     */
    var onlyShow = false

    constructor(context: Context, mFragment: BaseFragment, datas: List<Attachment>? ) : super(R.layout.list_item_choose_image, datas) {
        this.context = context
        baseFragment = mFragment
        attachments = datas
        this.fragment = mFragment
    }

    /**
     * The context comes from the fragment, so the fragment must be attached when this adapter is
     * created.
     */
    constructor(mFragment: BaseFragment, data: List<Attachment>?, isOnlySHow: Boolean = false) : this(mFragment.context!!, mFragment, data) {
        onlyShow = isOnlySHow
    }

    private fun openAttachment(attachment: Attachment) {
        val path: String = getAppDirectory("download") +
                File.separator + attachment.doc_name
        // The file is matched by name alone, so any existing file with the same doc_name in the
        // download directory is opened instead of being downloaded again.
        val exist = File(path).exists()
        if (exist) {
            CalendarHelper.openFile(this.context, File(path))
        } else {
            val docPath = "http://files.example:18001/FileUpload/FileUpload/GetFileByID?path=" + attachment.doc_path
            val bundle = Bundle()
            bundle.putString("ENGINEER_ATTACHMENT_URL", docPath)
            bundle.putString("ENGINEER_ATTACHMENT_NAME", attachment.doc_name)
            fragment.start(DownloadFileFragment.newInstance(bundle))
        }
    }

    override fun convert(helper: BaseViewHolder, item: Attachment): Unit =
        with(helper) {
            val format = FileUtil.formatFileSize(item.doc_size.toDouble())
            // Name and size are joined into one styled text: the name at 14sp in
            // color_dialog_title, two spaces, then the size at 10sp in gray_text_color.
            val coloredText = SpanTextBuilder.buildColoredText(
                item.doc_name + "  ",
                R.color.color_dialog_title,
                ScreenUtils.spToPx(14f),
                format,
                R.color.gray_text_color,
                ScreenUtils.spToPx(10f)
            )
            setText(R.id.tv_document_name, coloredText)
            val tvDocumentName = getView<TextView>(R.id.tv_document_name)
            // A null or empty name falls back to the default file icon instead of a type-specific
            // one.
            if (!TextUtils.isEmpty(item.doc_name)) {
                tvDocumentName.setCompoundDrawablesWithIntrinsicBounds(getFileTypeIconRes(item.doc_name), 0, 0, 0)
            } else {
                tvDocumentName.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.attachment_file_default, 0, 0, 0)
            }
            addOnClickListener(R.id.tv_document_name)
            setOnClickListener(R.id.tv_document_name, object : ClickListener(300) {
                override fun onThrottledClick(v: View?) {
                    if (!TextUtils.isEmpty(item.doc_previewUrl)) {
                        WebViewLauncher.Builder().url(item.doc_previewUrl).title(item.doc_name)
                            .fragment(fragment).mainPage(true).build().launchWithToken()
                    }else{

                        if (onlyShow){
                            ToastUtil.toastBottom("请去电脑端下载浏览，暂时不支持下载浏览")
                            return
                        }

                        val tips = getPreviewHint(item)
                        if (!TextUtils.isEmpty(tips)) {
                            ToastUtil.showShort(tips)
                        } else {
                            openAttachment(item)
                        }
                    }
                }
            })
        }
}
