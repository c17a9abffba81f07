/*
 * Binds each MessageGroupEntity to a message row with title, time, unread badge, icon and a
 * summary sentence built from its count and msgType.
 */
package com.jalrevio.erp.main.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.MessageGroupEntity
import imageloader.loadImage
import viewutil.setShap

class HomeMessageAdapter(private val fragment: BaseFragment, private val datas: MutableList<MessageGroupEntity>) :
    BaseQuickAdapter<MessageGroupEntity, BaseViewHolder>(R.layout.item_home_message,datas) {
    override fun convert(helper: BaseViewHolder, item: MessageGroupEntity) {
        helper.setText(R.id.tv_msg_title,item.groupName)
        helper.setText(R.id.tv_msg_time,item.time)
        val tvUnreadNum = helper.getView<TextView>(R.id.tv_unread_num)
        tvUnreadNum.setShap(item.messageCount,12f,10f)
        helper.getView<ImageView>(R.id.iv_msg_icon)
            .loadImage(item.imgUrl)
        // msgType 1 asks the user to handle the messages. msgType 2 with a type containing 2080
        // uses a fixed 2080 task label instead of groupName. Everything else asks the user to read
        // them. A count of 0 gives a no-new-messages sentence in each case; otherwise a count of 5
        // and group X give 您有5条"X"，请及时处理。
        if(item.msgType==1){
            if(item.messageCount==0){
               helper.setText(R.id.tv_msg_content,"您暂没有最新${item.groupName}。")
            }else{
                helper.setText(R.id.tv_msg_content,"您有${item.messageCount}条\"${item.groupName}\"，请及时处理。")
            }

        }else if(item.msgType==2&&item.type.contains("2080")){
            if(item.messageCount==0){
                helper.setText(R.id.tv_msg_content,"您暂没有最新2080任务消息。")
            }else{
                helper.setText(R.id.tv_msg_content,"您有${item.messageCount}条\"2080任务消息\"，请及时处理。")
            }
        }else{
            if(item.messageCount==0){
                helper.setText(R.id.tv_msg_content,"您暂没有最新${item.groupName}。")
            }else{
                helper.setText(R.id.tv_msg_content,"您有${item.messageCount}条\"${item.groupName}\"，请及时查阅。")
            }
        }
    }
}
