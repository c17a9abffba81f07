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
import com.jalrevio.erp.utils.AttachmentLoader
import com.jalrevio.erp.utils.DisplayUtil
import com.jalrevio.erp.utils.StringUtil
import com.jalrevio.erp.widget.photoBrowse.PhotoBrowseActivity

class PictureSelectRecyclerView2(
  private val con: Context,
  var attrs: AttributeSet?
) : FrameLayout(con, attrs) {

  var maxSize = 0
  var baseFragment: BaseFragment? = null

  // 是否只读
  private var read = false
  var rcvPicture: RecyclerView? = null
  var pictureSelectAdapter: PictureSelectAdapter? = null

  /**
   * 用于传递给[PhotoBrowseActivity]展示的图片路径数组
   */
  private val imageUrls: MutableList<String> = mutableListOf()

  /**
   * 用于真正显示的
   */
  private val mediaList: MutableList<BaseMedia> = mutableListOf()

  var padding: Float = 24f
  var index: Int = -1

  private fun setupAdapter() {
    // Three columns share the screen width minus the padding. With a 1080 screen width and
    // dp2px(padding) returning 72, each item is 336 wide and 252 tall (0.75 of the width).
    val itemWidth = (DisplayUtil.screenWidth - DisplayUtil.dp2px(padding)) / 3
    pictureSelectAdapter = PictureSelectAdapter(
        mediaList,
        con,
        itemWidth,
        (itemWidth * 0.75).toInt(),
        maxSize
    ).apply {
      setClickListener { view, i -> openPhoto(view, i) }
      setRemoveListener { i: Int -> removeMedia(i) }
    }
  }

  /**
   * 点击查看大图已经添加图片
   */

  private fun openPhoto(view: View, i: Int) {
    if (isRead()) {
      con.startActivity(Intent(con, PhotoBrowseActivity::class.java).apply {
        // The cast holds because mutableListOf builds an ArrayList, which putExtra needs for a
        // list of strings.
        putExtra("image_urls", imageUrls as ArrayList)
        putExtra("image_index", i)
      })
    } else {
      // Position mediaList.size is the trailing add slot after the last image, so tapping it opens
      // the picker instead of the browser.
      if (i == mediaList.size) {
        openPicker()
      } else {
        con.startActivity(Intent(con, PhotoBrowseActivity::class.java).apply {
          putExtra("image_urls", imageUrls as ArrayList)
          putExtra("image_index", i)
        })
      }
    }
  }

  /**
   * 删除选择的图片文件
   */
  private fun removeMedia(i: Int) {
    // mediaList and imageUrls are kept index-aligned, so both must drop the same position.
    mediaList.removeAt(i)
    imageUrls.removeAt(i)
    pictureSelectAdapter?.notifyDataSetChanged()
  }

  private fun appendAttachments(medias: List<BaseMedia>) {
    mediaList.addAll(medias)
    mediaList.size.let {
      for (i in 0 until it) {
        imageUrls.add(
            StringUtil.concat(
                "file://",
                mediaList[i].path
            )
        )
      }
    }
    pictureSelectAdapter?.notifyDataSetChanged()
    if (mediaList.size >= 3) {
      // Scrolls to the add slot once the first row of three is full.
      rcvPicture?.smoothScrollToPosition(mediaList.size)
    }
  }

  /**
   * 打开获取图片的选择器
   */
  private fun openPicker() {
    // Remaining capacity, e.g. maxSize 9 with 4 images picked leaves 5.
    val maxCount = maxSize - mediaList.size
    // With index -1 results come back through a callback. Otherwise the shared handler is filtered
    // by index, so several of these views on one fragment only take their own picks.
    if (index == -1) {
      baseFragment?.requestPickImages(
          isSingle = true,
          maxCount = maxCount,
          callBack = { paths -> appendPicked(paths) }
      )
    } else {

      baseFragment?.pickImages(isSingle = true, maxCount = maxCount, index = index,
          mediaHandler = object : BaseMediaHandler() {
            override fun onMediaPreview(medias: ArrayList<BaseMedia>?, index: Int) {
              // 回调 callBack
              if (index == this@PictureSelectRecyclerView2.index) {
                medias?.let {
                  if (medias.isNotEmpty()) {
                    mediaList.addAll(medias)
                    medias.size.let {
                      for (i in 0 until it) {
                        imageUrls.add(StringUtil.concat("file://", medias[i].path))
                      }
                    }
                    pictureSelectAdapter?.notifyDataSetChanged()
                    if (!isRead() && mediaList.size >= 3) {
                      rcvPicture?.smoothScrollToPosition(mediaList.size)
                    }
                  }
                }
              }
            }
          })

    }
  }

  private fun appendPicked(medias: ArrayList<BaseMedia>?) {
    if (!medias.isNullOrEmpty()) {
      mediaList.addAll(medias)
      medias.size.let {
        for (i in 0 until it) {
          imageUrls.add(StringUtil.concat("file://", medias[i].path))
        }
      }
      pictureSelectAdapter?.notifyDataSetChanged()
      if (!isRead() && mediaList.size >= 3) {
        rcvPicture?.smoothScrollToPosition(mediaList.size)
      }
    }
  }

  /**
   * 一定要在设置 这个方法后再使用[mediaList]
   */
  fun initView(
    baseFragment: BaseFragment,
    maxSize: Int,
    layoutManager: RecyclerView.LayoutManager = GridLayoutManager(con, 3),
    read: Boolean = false,
    padding: Float = 24f,
    index: Int = -1
  ) {
    this.maxSize = maxSize
    this.baseFragment = baseFragment
    this.read = read
    this.padding = padding
    this.index = index
    // baseFragment doubles as the initialized flag checked by getMediaList() and clear().
    rcvPicture = RecyclerView(con)
    setupAdapter()
    rcvPicture?.adapter = pictureSelectAdapter
    pictureSelectAdapter?.setReadOnly(read)
    rcvPicture?.layoutManager = layoutManager
    addView(rcvPicture)
  }

  /**
   * 向data中添加一组图片
   */
  fun loadAttachments(attachments: List<Attachment>?) {

    // A null or empty list leaves the current images untouched.
    if (attachments?.isNotEmpty() == true) {
      imageUrls.clear()
      mediaList.clear()
      if (read) {
        val medias = mutableListOf<ImageMedia>()
        attachments.forEach {
          val media = ImageMedia(
              it.id.toString(),
              "http://files.example:18001/FileUpload/FileUpload/GetFileByID?path=${it.doc_path}",
              it.doc_size
          )
          imageUrls.add(
              "http://files.example:18001/FileUpload/FileUpload/GetFileByID?path=${it.doc_path}"
          )
          medias.add(media)
        }
        mediaList.addAll(medias)
        pictureSelectAdapter?.notifyDataSetChanged()
      } else {
        // doc_path is overwritten on the passed attachments themselves before loading.
        attachments.forEach {
          it.doc_path =
              "http://files.example:18001/FileUpload/FileUpload/GetFileByID?path=${it.doc_path}"
        }
        AttachmentLoader.loadMedia(attachments, listener = {
          appendAttachments(it)
        })
      }
    }
  }

  fun isRead(): Boolean {
    return read
  }

  fun setRead(read: Boolean) {
    this.read = read
  }

  /**
   * Throws until initView() has set baseFragment.
   */
  fun getMediaList() = if (baseFragment != null) {
    mediaList
  } else {
    throw RuntimeException("必须先调用initView()方法初始化这个类！")
  }

  /**
   * 清空
   */
  fun clear() {
    if (baseFragment != null) {
      imageUrls.clear()
      mediaList.clear()
      pictureSelectAdapter?.notifyDataSetChanged()
    } else {
      throw RuntimeException("必须先调用initView()方法初始化这个类！")
    }
  }

}
