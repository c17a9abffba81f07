/*
 * Form payload for a single task item; userId defaults to the USER_ID entry read through SpUtil at
 * construction time.
 */
package com.jalrevio.erp.entity

import com.jalrevio.erp.utils.SpUtil

data class SingleCommonInfo(
    var taskId: String, var userId: String = SpUtil.get("USER_ID", "") as String,
    var itemName: String?, var isApprove: Int = 0, var saveOrSubmit: Int = 0,
    var imgList: List<Attachment>?)
