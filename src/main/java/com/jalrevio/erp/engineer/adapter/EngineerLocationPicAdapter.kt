/*
 * Loads each Attachment's image, found by its doc_path, into an ImageView. The view is resized to
 * the screen width minus 24dp, at a 4:3 width-to-height ratio.
 */
package com.jalrevio.erp.engineer.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.Attachment
import com.jalrevio.erp.utils.ScreenUtils
import imageloader.ImageLoader

class EngineerLocationPicAdapter(data: MutableList<Attachment>?) : BaseQuickAdapter<Attachment, BaseViewHolder>(R.layout.item_engineer_location_pic, data) {

    /**
     * Both values are computed on the first bind from mContext and then reused for every later
     * row.
     */
    private var width: Int? = null
    private var height: Int? = null

    override fun convert(helper: BaseViewHolder, item: Attachment) {
        if (null == width) {
            width = ScreenUtils.getDisplayWidth(mContext) - ScreenUtils.dpToPx(24f)
            // The height uses integer math. For example, a 1080px display at density 3 loses 72px
            // for 24dp, giving a width of 1008 and a height of 1008 * 3 / 4 = 756.
            height = width!! * 3 / 4
        }
        val location_pic = helper.getView<ImageView>(R.id.iv_location_pic)
        val params = location_pic.layoutParams
        if (null != height) {
            params.height = height!!
        }
        if (null != width) {
            params.width = width!!
        }
        // The doc_path is appended as-is as the value of the path query parameter.
        ImageLoader.load(location_pic, "http://erp2.example:18001/FileUpload/FileUpload/GetFileByID?path=" + item.doc_path)
    }
}
