/*
 * Shows attachment thumbnails at one fixed size, worked out once from the screen width, and loads
 * each from a file-server URL built from its doc_path. The constructor builds the full URL list
 * from the data it is given. A tap on any thumbnail opens the fragment's photo browser on that
 * list at the tapped position.
 */
package com.jalrevio.erp.engineer.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.ThrottledClickListener

import imageloader.ImageLoader

class PictureShowAdapter(val mFragment: BaseFragment, data: List<Attachment>?, isBigPicture: Boolean) :
    BaseQuickAdapter<Attachment, BaseViewHolder>(R.layout.item_picture_list, data) {

    private var screenWidth = 0
    /**
     * Built once in init from the constructor data, so it matches the list as first passed in.
     */
    private val picUrls: ArrayList<String>
    private var imageWidth = 0
    private var imageHeight = 0

    init {
        screenWidth = ScreenUtils.getDisplayWidth(mContext)
        picUrls = ArrayList(6)
        // Thumbnail width is a share of the screen width minus margins, with a 4:3 aspect ratio
        val v = if (isBigPicture) {
            (screenWidth - ScreenUtils.dpToPx(48f)) * 0.5
        } else {
            (screenWidth - ScreenUtils.dpToPx(84f)) * 0.4
        }
        // For example, on a 1080px-wide screen where 84dp is 252px, the small size is (1080 - 252)
        // * 0.4 = 331.2. That truncates to 331 wide, and 331 * 0.75 = 248.25 truncates to 248
        // high.
        imageWidth = v.toInt()
        imageHeight = (imageWidth * 0.75).toInt()

        if (data != null) {
            for (i in data.indices) {
                picUrls.add("http://files.example:18001/FileUpload/FileUpload/GetFileByID?path=" + data[i].doc_path)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: Attachment) {
        val ivPic = holder.getView<ImageView>(R.id.img_quality)
        val layoutParams = ivPic.layoutParams
        layoutParams.width = imageWidth
        layoutParams.height = imageHeight
        ivPic.layoutParams = layoutParams
        ImageLoader.load(ivPic, "http://files.example:18001/FileUpload/FileUpload/GetFileByID?path=" + item.doc_path)
        // The position is captured at bind time and used by the click handler as the index into
        // picUrls where the browser opens.
        val position = holder.adapterPosition
        holder.setOnClickListener(R.id.ll_iamge, object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                mFragment.openPhotoBrowse(picUrls, position)
            }

        })
    }

}
