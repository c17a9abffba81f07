/*
 * Binds read-only qualification cards from QualificationInfo, showing the name, the validity
 * range, the confirmation flag and one picture. Both range bounds go through toLong() into Date
 * and are formatted with DateUtil.dateFormat as "start~end". The image view is cleared when there
 * are no files, so a recycled row never keeps another item's picture.
 */
package com.jalrevio.erp.engineer.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.engineer.entity.QualificationInfo
import com.jalrevio.erp.utils.DateUtil
import com.jalrevio.erp.widget.CustomShowInfoLayout
import imageloader.ImageLoader
import java.util.Date

class WorkerQaShowCardAdapter(data: MutableList<QualificationInfo>) :
    BaseQuickAdapter<QualificationInfo, BaseViewHolder>(R.layout.item_qualification_show_card, data) {
    override fun convert(helper: BaseViewHolder, item: QualificationInfo) {
        val qaName = helper.getView<CustomShowInfoLayout>(R.id.csi_qualification_name)
        val qaTime = helper.getView<CustomShowInfoLayout>(R.id.csi_qualification_time_limit)
        val qaRight = helper.getView<CustomShowInfoLayout>(R.id.csi_qualification_right)
        val qaPic = helper.getView<ImageView>(R.id.iv_qualification_card_pic)
        qaName.setRightText(item.qualificationName)
        // The time range is shown only when both bounds are present; otherwise the text is cleared.
        if (null==item.effectiveStart||null==item.effectiveEnd){
            qaTime.setRightText("")
        }else{
            // Each bound is converted with toLong() and interpreted by Date as epoch milliseconds.
            val startTime=Date(item.effectiveStart.toLong())
            val endTime=Date(item.effectiveEnd.toLong())
            qaTime.setRightText(
                "${DateUtil.dateFormat.format(startTime)}~${DateUtil.dateFormat.format(
                    endTime
                )}"
            )
        }
        // An isConfirm of 0 shows "否" (no), and any other value shows "是" (yes).
        qaRight.setRightText(if (item.isConfirm==0) "否" else "是")
        if(null!=item.fileList&&item.fileList.size!=0){
            // Only the first file is shown.
            ImageLoader.load(qaPic,item.fileList[0].url)
        }else{
            // Clearing the drawable stops the recycled view from showing the previous row's
            // picture.
            qaPic.setImageDrawable(null)
        }
    }
}
