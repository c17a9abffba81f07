/*
 * Binds each DisclosureRecord into a list row showing the record time and recorder as a header.
 * The record's status decides which arrow icon the header shows and whether the nested picture
 * list is visible. A holiday line appears only when the record has one. The fragment is only
 * passed on to each nested PictureShowAdapter.
 */
package com.jalrevio.erp.engineer.adapter

import android.text.TextUtils
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.DisclosureRecord
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.StringUtils

class EmergencyRecordAdapter(private val fragment: BaseFragment, data: List<DisclosureRecord>?) : BaseQuickAdapter<DisclosureRecord, BaseViewHolder>(R.layout.layout_record_item, data) {

    override fun convert(helper: BaseViewHolder, item: DisclosureRecord) {
        val tvRecord = helper.getView<TextView>(R.id.tv_record)
        tvRecord.text = StringUtils.concat(item.recordTime, "  ", item.recorder)
        // Only a status of exactly "0" hides the pictures and shows the up arrow. Any other
        // status, null included, shows the down arrow and the picture list.
        if (item.status == "0") {
            helper.setGone(R.id.rcv_disclosure_img, false)
            tvRecord.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_up, 0)
        } else {
            tvRecord.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_down, 0)
            helper.setGone(R.id.rcv_disclosure_img, true)
        }
        // A null or empty holiday hides the line. Otherwise the line is shown and filled, so a
        // recycled row never keeps the previous record's holiday.
        if (TextUtils.isEmpty(item.holiday)) {
            helper.setGone(R.id.tv_record_holiday, false)
        } else {
            helper.setGone(R.id.tv_record_holiday, true)
            helper.setText(R.id.tv_record_holiday, item.holiday)
        }
        val rcv_record_picture = helper.getView<RecyclerView>(R.id.rcv_disclosure_img)
        // The picture layout is set up only once per row view. Every bind gives that view a
        // picture adapter for the current record.
        if (null == rcv_record_picture.adapter) {
            RecyclerViewUtil.setupLayout(rcv_record_picture)
            rcv_record_picture.adapter = PictureShowAdapter(fragment, item.imgList, false)
        } else {
            rcv_record_picture.adapter = PictureShowAdapter(fragment, item.imgList, false)
        }
    }
}
