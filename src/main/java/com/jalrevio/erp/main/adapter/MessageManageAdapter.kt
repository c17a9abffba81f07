/*
 * Renders each MessageGroupEntity as a toggle row: a SwitchCompat labelled "[groupName]" and
 * checked from isCheck, with the remark text below it.
 */
package com.jalrevio.erp.main.adapter

import androidx.appcompat.widget.SwitchCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.MessageGroupEntity

/**
 * the message push manage adapter
 */
class MessageManageAdapter(data: MutableList<MessageGroupEntity>):
        BaseQuickAdapter<MessageGroupEntity,BaseViewHolder>(R.layout.adapter_message_manage,data){

    override fun convert(holper: BaseViewHolder, item: MessageGroupEntity) {
        val switchGroupName =holper.getView<SwitchCompat>(R.id.switch_group_name)
        val groupName = "["+item.groupName+"]"
        switchGroupName.text = groupName
        switchGroupName.isChecked = item.isCheck
        holper.setText(R.id.txt_message,item.remark)
        // Registers the switch as a child-click target, so toggles reach the host's item-child
        // click listener. convert only reads isCheck, so a toggle lasts across rebinds only if
        // that listener updates it.
        holper.addOnClickListener(R.id.switch_group_name)
    }

}
