/*
 * Binds each Category row to its name and a camera icon whose image shows whether photos are
 * attached and whether the row may be filled in. processType picks the rule set, and isWriter only
 * matters when processType is 0.
 */
package com.jalrevio.erp.engineer.fragment.common

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.Category

class MultiplyTypeItemAdapter(
    private val baseFragment: BaseFragment,
    private val processType: Int,//0：首检 1：抽检
    private val isWriter: String,//0：审核或抄写,1:需要填写
    datas: MutableList<Category>,
) :
    BaseQuickAdapter<Category, BaseViewHolder>(R.layout.list_item_single_process, datas) {

    /**
     * Rows with any images get icon_to_camera_occ in both modes; a null or empty imageList falls
     * back to the per-mode rule.
     */
    override fun convert(helper: BaseViewHolder, item: Category) {
        helper.setText(R.id.tv_item_name, item.itemName)
        //有没有回填照片
        val attachmentList = item.imageList
        // For processType 0 with no images, isWriter "0" shows the disabled icon and any other
        // string shows the active camera icon.
        if (processType == 0) {//首检
            if (attachmentList == null || attachmentList.size == 0) {//没有
                //isWriter 0:消息页面不能编辑的入口
               if (isWriter == "0") {//点击进入照片上传客户端图标
                   helper.setImageResource(R.id.img_item_pic,R.mipmap.icon_to_camera_unable)
                } else {//点击进入照片上传客户端图标
                   helper.setImageResource(R.id.img_item_pic,R.mipmap.icon_to_camera)
               }
            } else {//有
                helper.setImageResource(R.id.img_item_pic,R.mipmap.icon_to_camera_occ)
            }
        } else {//抽检都是可以编辑的
            // Any processType other than 0 shows the disabled icon for an empty list, whatever
            // isWriter holds.
            if (attachmentList == null || attachmentList.size == 0) {//没有
                helper.setImageResource(R.id.img_item_pic,R.mipmap.icon_to_camera_unable)
            } else {//有
                helper.setImageResource(R.id.img_item_pic,R.mipmap.icon_to_camera_occ)
            }
        }
        // The icon is registered as a child click target, so taps go to the item-child click
        // listener that the adapter's owner sets.
        helper.addOnClickListener(R.id.img_item_pic)
    }
}
