/*
 * Binds each AttachmentInfo group as a title, a horizontal AttachmentAdapter list built from
 * lable_list, and a PictureSelectRecyclerView2 filled from picture_list. When neither list has
 * content, the row shows a placeholder instead. The nested views are built on the first bind of a
 * row view and refilled in place for later items.
 */
package com.jalrevio.erp.engineer.adapter

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.entity.AttachmentInfo
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.widget.PictureSelectRecyclerView2

class EngineerPicAttachmentAdapter(private val context: Context, private val mFragment: BaseFragment, data: MutableList<AttachmentInfo>) : BaseQuickAdapter<AttachmentInfo, BaseViewHolder>(R.layout.item_engineer_pic_attachment, data) {

    override fun convert(helper: BaseViewHolder, item: AttachmentInfo) {
        helper.setText(R.id.tv_name, item.lable_name)
        // A non-empty lable_list skips straight to the shared binding below. Only when lable_list
        // is null or empty and picture_list is also null or empty are both lists hidden, the
        // placeholder shown, and the method returned early. If pictures exist without labels,
        // binding falls through.
        if (item.lable_list != null && !item.lable_list.isNullOrEmpty()) {

        } else if (item.picture_list == null || item.picture_list!!.isEmpty()) {
            helper.setGone(R.id.rcv_engineer_pic, false)
            helper.setGone(R.id.rcv_engineer_attachment, false)
            helper.setGone(R.id.iv_show_none, true)
            return
        }
        helper.setGone(R.id.iv_show_none, false)
        val rcvAttachment = helper.getView<RecyclerView>(R.id.rcv_engineer_attachment)
        // The first bind sets a horizontal layout and creates an AttachmentAdapter. Later binds
        // reuse that adapter by replacing its attachments and notifying it, and the cast relies on
        // AttachmentAdapter being the only adapter ever set on this view.
        if (null == rcvAttachment.adapter) {
            RecyclerViewUtil.setupHorizontalLayout(rcvAttachment)
            rcvAttachment.adapter = AttachmentAdapter(context, mFragment, item.lable_list)
        } else {
            val attachmentAdapter = rcvAttachment.adapter as AttachmentAdapter
            attachmentAdapter.attachments = item.lable_list
            attachmentAdapter.notifyDataSetChanged()
        }
        val rcvPicture = helper.getView<PictureSelectRecyclerView2>(R.id.rcv_engineer_pic)
        // The first setup passes the picture count, with 0 for null, a horizontal
        // LinearLayoutManager, true and 48f to initView. On reuse, a non-empty list is reloaded,
        // and otherwise clear() removes the pictures left by the previous item.
        if (null == rcvPicture.rcvPicture?.adapter) {
            rcvPicture.initView(mFragment, item.picture_list?.size ?: 0, LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false), true, 48f)
            rcvPicture.loadAttachments(item.picture_list)
        } else {
            if (null != item.picture_list && item.picture_list!!.isNotEmpty()) {
                rcvPicture.loadAttachments(item.picture_list)
            } else {
                rcvPicture.clear()
            }
        }
    }
}
