/*
 * Binds each area's name and location. Tapping its image opens the area plan in
 * PhotoBrowseActivity as a one-item URL list, or shows a toast asking for the plan to be uploaded
 * on the PC side when the area has no picture.
 */
package com.jalrevio.erp.engineer.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.AreaBean
import com.jalrevio.erp.utils.ClickListener
import com.jalrevio.erp.utils.ToastUtil
import com.jalrevio.erp.widget.photoBrowse.PhotoBrowseActivity

class AreaListAdapter(private val baseFragment: BaseFragment, data: MutableList<AreaBean>)
    : BaseQuickAdapter<AreaBean, BaseViewHolder>(R.layout.list_item_engineer_area_image,data){

    override fun convert(helper: BaseViewHolder, item: AreaBean) = with(helper){
        setText(R.id.tv_picture_title, item.areaName)
        setText(R.id.tv_location,item.areaLocation)
        getView<ImageView>(R.id.iv_area).setOnClickListener(object : ClickListener(300) {
            override fun onThrottledClick(v: View?) {
                // TextUtils.isEmpty treats both null and an empty string as no picture, so either
                // case leads to the toast.
                if(!TextUtils.isEmpty(item.areaPic)){
                    val path = "http://files.example:18001/FileUpload/FileUpload/GetFileByID?path=" + item.areaPic
                    val list = arrayListOf(path)
                    val intent = Intent(mContext, PhotoBrowseActivity::class.java)
                    intent.putExtra("image_urls", list)
                    // The activity is started through the owning fragment rather than through the
                    // adapter's context.
                    baseFragment.startActivity(intent)
                }else{
                    ToastUtil.showShort("请到PC端上传区域平面图")
                }
            }
        })
    }
}
