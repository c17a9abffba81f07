/*
 * Binds each MessageGroupEntity into the adapter_group row: group name, time, header image through
 * ImageLoader, a summary sentence and the unread indicators. The summary is picked first by
 * msgType (and a type prefix), then by whether messageCount is zero. The indicator views are then
 * picked by isOn.
 */
package com.jalrevio.erp.main.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.MessageGroupEntity
import imageloader.ImageLoader
import util.PhoneUtil

/**
 * the myself message group adapter
 */
class MessageGroupAdapter(
        private val fragment: BaseFragment,
        datas: List<MessageGroupEntity>) : BaseQuickAdapter<MessageGroupEntity, BaseViewHolder>(R.layout.adapter_group, datas) {

    private val messageGroups = datas

    override fun convert(helper: BaseViewHolder, item: MessageGroupEntity) {
        helper.setText(R.id.txt_group_name, item.groupName)
        helper.setText(R.id.txt_time, item.time)
        val imageMsg = helper.getView<TextView>(R.id.image_msg)
        ImageLoader.load(helper.getView<ImageView>(R.id.image_header),item.imgUrl)
        // msgType 1 and the final fallback build the same sentence from groupName and differ only
        // in the closing phrase of the non-zero text. Any msgType other than 1 or 2 falls through
        // to the fallback.
        if (item.msgType == 1) {
            if (item.messageCount == 0) {
                helper.setText(R.id.txt_message, "您暂没有最新" + item.groupName + "。")
            } else {
                helper.setText(R.id.txt_message, "您有" + item.messageCount + "条\"" + item.groupName + "\"，请及时处理。")
            }
        } else if (item.msgType == 2 && item.type.startsWith("2080")) {
            // Only msgType 2 items whose type starts with "2080" take this branch, and they use
            // fixed wording instead of groupName. For example, a count of 3 gives the fixed
            // message with 3 inserted.
            if (item.messageCount == 0) {
                helper.setText(R.id.txt_message, "您暂没有最新2080任务消息。")
            } else {
                helper.setText(R.id.txt_message, "您有" + item.messageCount + "条\"2080任务消息\"，请及时处理。")
            }
        } else {
            if (item.messageCount == 0) {
                helper.setText(R.id.txt_message, "您暂没有最新" + item.groupName + "。")
            } else {
                helper.setText(R.id.txt_message, "您有" + item.messageCount + "条\"" + item.groupName + "\"，请及时查阅。")
            }
        }

        // isOn is compared as the string "2". In that case the count badge is hidden, the switch
        // icon is shown, and the view_read dot appears only when messageCount is non-zero.
        if (item.isOn == "2") {
            helper.setGone(R.id.image_msg, false)
            helper.setGone(R.id.imv_switch, true)

            if (item.messageCount != 0) {
                helper.setGone(R.id.view_read, true)
            } else {
                helper.setGone(R.id.view_read, false)
            }
        } else {
            // Any other isOn value passes the count to PhoneUtil to draw on image_msg. The 12f and
            // 10f values are passed through unchanged, and the dot and switch are hidden.
            PhoneUtil.setMessageCount(imageMsg, item.messageCount, 12f, 10f)

            helper.setGone(R.id.view_read, false)
            helper.setGone(R.id.imv_switch, false)
        }


    }
}
