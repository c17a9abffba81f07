/*
 * Shows a grid of pictures inside a FrameLayout, either for viewing only or, in edit mode, for
 * adding and removing them. Pictures come in through setMediaList, setAttachments, setPictures or
 * the pick flow. Each route fills mediaList and a matching paths list, then tells the adapter to
 * redraw. The adapter reports clicks and removals back here; a click either opens
 * PhotoBrowseActivity with paths or starts a pick through the BaseFragment. initView must run
 * first, because it stores the settings the lazily built adapter reads and attaches the
 * RecyclerView.
 */
package com.jalrevio.erp.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bilibili.boxing.model.entity.BaseMedia
import com.bilibili.boxing.model.entity.impl.ImageMedia
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.base.BaseMediaHandler
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.entity.JavaPicture
import com.jalrevio.erp.utils.AttachmentLoader
import com.jalrevio.erp.utils.DisplayUtil
import com.jalrevio.erp.utils.StringUtils
import com.jalrevio.erp.widget.photoBrowse.PhotoBrowseActivity

class PictureSelectRecyclerView(con: Context, attrs: AttributeSet?) : FrameLayout(con, attrs) {
    var isRead: Boolean = false // 查看还是编辑
    var maxSize: Int = 0
    var baseFragment: BaseFragment? = null
    /**
     * Holds one display URI per entry of mediaList, in the same order, so one index names the same
     * picture in both lists; this is the list PhotoBrowseActivity receives.
     */
    private val paths: ArrayList<String> = ArrayList()
    private val mediaList = ArrayList<BaseMedia>()
    var attrs: AttributeSet? = attrs
    var padding = 24f
    /**
     * Built on first access, and building it also builds pictureSelectAdapter.
     */
    private val rcvPicture: RecyclerView by lazy {
        RecyclerView(context).apply {
            adapter = pictureSelectAdapter
        }
    }
    private val pictureSelectAdapter: PictureSelectAdapter by lazy { initAdapter() }
    /**
     * At -1, pickMedia uses requestPickImages; any other value uses pickImages, and results
     * carrying a different index are ignored.
     */
    var index = -1 // 选图回调只处理与此 index 相同的结果

    private fun initAdapter(): PictureSelectAdapter {
        // Three items share the width left after padding, and the height is three quarters of
        // that. For example, if screenWidth is 1080 and dp2px(padding) returns 72, size is (1080 -
        // 72) / 3 = 336 and the height is 252.
        val size = (DisplayUtil.screenWidth - DisplayUtil.dp2px(padding)) / 3
        return PictureSelectAdapter(mediaList, context, size,(size * 0.75).toInt(), maxSize).apply {
            setClickListener { v, position -> onItemClick(v, position) }
            setRemoveListener { onItemRemove(it) }
        }
    }

    /**
     *初始化。设置最大图片数量、布局管理器和查看/编辑模式
     *
     * @param layoutManager 布局管理器
     * @param padding 需要除去的条目宽度
     */
    fun initView(baseFragment: BaseFragment, maxSize: Int, layoutManager: RecyclerView.LayoutManager? = GridLayoutManager(context, 3),
                 isRead: Boolean = false, padding: Float = 24f, index: Int = -1) {
        this.maxSize = maxSize
        this.baseFragment = baseFragment
        this.isRead = isRead
        this.padding = padding
        this.index = index
        // This is the first use of the lazy adapter, so it is built here with the maxSize and
        // padding just assigned; touching it before this point would fix its sizes from the
        // defaults.
        pictureSelectAdapter.setReadOnly(isRead)
        // A null layout manager falls back to a three-column grid.
        rcvPicture.layoutManager = layoutManager ?: GridLayoutManager(context, 3)
        addView(rcvPicture)
    }

    /**
     * 取值
     */
    fun getMediaList(): List<BaseMedia> {
        // Only initView sets baseFragment, so null means the view was never initialized.
        if (baseFragment == null)
            throw RuntimeException("必须先调用initView()方法初始化这个类！")

        return mediaList
    }

    /**
     * 清除取值
     */
    fun clear() {
        if (baseFragment == null)
            throw RuntimeException("必须先调用initView()方法初始化这个类！")

        paths.clear()
        mediaList.clear()
        pictureSelectAdapter.notifyDataSetChanged()
    }

    private fun onItemClick(v: View, position: Int) {
        //编辑
        if (!isRead) {
            // A position equal to mediaList.size, one past the last picture, starts a pick; any
            // other position opens the browser at that picture.
            if (position == mediaList.size) {
                pickMedia()
            }
            else {
                val intent = Intent(context, PhotoBrowseActivity::class.java)
                intent.putExtra("image_urls", paths)
                intent.putExtra("image_index", position)
                context.startActivity(intent)
            }
        }
        else {
            // In read mode every click opens the browser.
            val intent = Intent(context, PhotoBrowseActivity::class.java)
            intent.putExtra("image_urls", paths)
            intent.putExtra("image_index", position)
            context.startActivity(intent)
        }
    }

    /**
     * 移除图片
     */
    private fun onItemRemove(position: Int) {
        // Removes the same index from both lists so they stay aligned.
        mediaList.removeAt(position)
        paths.removeAt(position)
        pictureSelectAdapter.notifyDataSetChanged()
    }

    /**
     * 选取图片
     */
    private fun pickMedia() {
        // Asks only for the room left; for example, with maxSize 9 and 4 pictures present, at most
        // 5 more are requested.
        val imageSize = maxSize - mediaList.size
        if (index == -1) {
            baseFragment?.requestPickImages(true, imageSize) { images -> onMediaPicked(images) }
        } else {
            baseFragment?.pickImages(true, imageSize, index, object : BaseMediaHandler() {
                override fun onMediaPreview(images: ArrayList<BaseMedia>?, index: Int) {
                    // Accepts the result only when its index matches this view's index, so several
                    // views on one fragment ignore each other's results; a null or empty result is
                    // dropped.
                    if (index == this@PictureSelectRecyclerView.index && images != null && images.isNotEmpty()) {
                        mediaList.addAll(images)
                        val realSize = images.size
                        if (realSize > 0) {
                            for (i in 0 until realSize) { // 重新加载数据
                                val currentPath = StringUtils.concat("file://", images[i].path)
                                paths.add(currentPath)
                            }
                        }
                        pictureSelectAdapter.notifyDataSetChanged()
                        if (!isRead)
                            if (mediaList.size >= 3)
                                // With three or more pictures, scrolls to position mediaList.size,
                                // one past the last picture.
                                rcvPicture.smoothScrollToPosition(mediaList.size)
                    }
                }
            })
        }
    }

    /**
     *  加载附件列表
     */
    fun setAttachments(attachmentList: List<Attachment>?) {
        // A null or empty list returns before clearing, so the pictures already shown stay in
        // place.
        if (attachmentList == null || attachmentList.isEmpty())
            return
        paths.clear()
        mediaList.clear()
        //查看
        if (isRead) {
            val medias = ArrayList<BaseMedia>()
            for (attachment in attachmentList) {
                // In read mode each ImageMedia is built straight from the server path, and the
                // same URL goes into paths at the same index.
                val media = ImageMedia(attachment.id.toString(), "http://files.example:18001/FileUpload/FileUpload/GetFileByID?path=${attachment.doc_path}", attachment.doc_size)
                paths.add("http://files.example:18001/FileUpload/FileUpload/GetFileByID?path=${attachment.doc_path}")
                medias.add(media)
            }
            mediaList.addAll(medias)
            pictureSelectAdapter.notifyDataSetChanged()
        }
        else {
            // Edit mode rewrites doc_path on the caller's own Attachment objects before loading
            // them.
            for (attachment in attachmentList)
                attachment.doc_path = "http://files.example:18001/FileUpload/FileUpload/GetFileByID?path=${attachment.doc_path}"
            AttachmentLoader.loadAttachments(attachmentList) {
                mediaList.addAll(it)
                val realSize = mediaList.size
                if (realSize > 0)
                    for (i in 0 until realSize)
                        paths.add(StringUtils.concat("file://", mediaList[i].path))
                pictureSelectAdapter.notifyDataSetChanged()
                if (realSize >= 3)
                    rcvPicture.smoothScrollToPosition(realSize)
            }
        }
    }

    /**
     *  加载图片列表。图片转一下“file://”，全是本地
     */
    fun setMediaList(mediaList: List<BaseMedia>) {
        // An empty list returns without clearing the current pictures.
        if (mediaList.isEmpty()) {
            return
        }
        paths.clear()
        this.mediaList.clear()

        this.mediaList.addAll(mediaList)
        val realSize = this.mediaList.size
        if (realSize > 0) {
            for (i in 0 until realSize) // 重新加载数据
                paths.add(StringUtils.concat("file://", this.mediaList[i].path))
        }


        pictureSelectAdapter.notifyDataSetChanged()
        if (!isRead)
            if (realSize >= 3)
                rcvPicture.smoothScrollToPosition(realSize)
    }

    /**
     * 查看后台的图片
     */
    fun setPictures(pictures: List<JavaPicture>?) {
        if (pictures == null || pictures.isEmpty()) {
            return
        }
        paths.clear()
        mediaList.clear()
        //查看
        if (isRead) {
            val medias = ArrayList<BaseMedia>()
            for (picture in pictures) {
                val media = ImageMedia(picture.fileCode, picture.url, picture.fileSize.toString())
                //这里的String是url地址
                paths.add(picture.url ?: "")
                medias.add(media)
            }
            mediaList.addAll(medias)
            pictureSelectAdapter.notifyDataSetChanged()
        }
        else {
            // Edit mode loads through AttachmentLoader, following the same path as setAttachments.
            AttachmentLoader.loadPictures(pictures) {
                mediaList.addAll(it)
                val realSize = mediaList.size
                if (realSize > 0)
                    for (i in 0 until realSize)
                        paths.add(StringUtils.concat("file://", mediaList[i].path))
                pictureSelectAdapter.notifyDataSetChanged()
                if (realSize >= 3)
                    rcvPicture.smoothScrollToPosition(realSize)
            }
        }
    }

    /**
     * 添加图片查看数据
     */
    private fun onMediaPicked(images: ArrayList<BaseMedia>?) {
        // Appends rather than replaces, so picked images join those already shown, and paths gains
        // entries only for the new images.
        if (images != null && images.isNotEmpty()) {
            mediaList.addAll(images)
            val realSize = images.size
            if (realSize > 0) {
                for (i in 0 until realSize) { // 重新加载数据
                    val currentPath = StringUtils.concat("file://", images[i].path)
                    paths.add(currentPath)
                }
            }

            pictureSelectAdapter.notifyDataSetChanged()
            if (!isRead)
                if (mediaList.size >= 3)
                    rcvPicture.smoothScrollToPosition(mediaList.size)
        }
    }
}
