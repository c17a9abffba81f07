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

class PictureCommonShowAdapter protected constructor() :
    BaseQuickAdapter<Attachment, BaseViewHolder>(R.layout.item_picture_list) {

    lateinit var fragment: BaseFragment
    private var imageWidth = 0
    private var imageHeight = 0

    private lateinit var picUrls: ArrayList<String>

    override fun convert(holder: BaseViewHolder, item: Attachment) {
        val ivPic = holder.getView<ImageView>(R.id.img_quality)
        // Worked out on the first bind, once mContext is set: 0.4 of the screen width less 84dp, at 4:3.
        if (imageWidth == 0) {
            imageWidth = ((ScreenUtils.getDisplayWidth(mContext) - ScreenUtils.dpToPx(84f)) * 0.4).toInt()
            imageHeight = (imageWidth * 0.75).toInt()
        }
        val layoutParams = ivPic.layoutParams
        // Size is reapplied on every bind so reused views keep the same dimensions.
        layoutParams.width = imageWidth
        layoutParams.height = imageHeight
        ivPic.layoutParams = layoutParams
        ImageLoader.load(ivPic, "http://files.example:18001/FileUpload/FileUpload/GetFileByID?path=" + item.doc_path)
        // Position is captured at bind time and used as the start index into picUrls.
        val position = holder.adapterPosition
        holder.setOnClickListener(R.id.ll_iamge, object : ThrottledClickListener() {
            override fun onThrottledClick(v: View) {
                // fragment is lateinit and must be set before a click, or access
                // throws UninitializedPropertyAccessException. picUrls is built from the adapter data.
                picUrls = data.mapTo(ArrayList()) { "http://files.example:18001/FileUpload/FileUpload/GetFileByID?path=" + it.doc_path }
                fragment.openPhotoBrowse(picUrls, position)
            }

        })
    }

}
