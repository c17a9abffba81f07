package com.jalrevio.erp.entity

import com.jalrevio.erp.utils.SpHelper

// 紧急情况信息，userId 默认取本地保存的用户 ID
data class EmergencyInfo(
    var teWorkId:String,
    var userId:String=SpHelper.get("USER_ID","") as String,
    var imgList:List<Attachment>?
)
