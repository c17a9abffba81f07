/*
 * Groups six counts, such as unread mail and total to-dos; each defaults to 0 when not passed to
 * the constructor.
 */
package com.jalrevio.erp.main.bean

import androidx.annotation.Keep

@Keep
data class MenuCountNew(

        val noReadMailCount: Int = 0,       //邮件未读数量

        val erpCount: Int = 0,         //工单数量

        val bsCount: Int = 0,         //商机数量

        val gsCount: Int = 0,        //客户数量

        val noReadWxCount: Int = 0,          //企业小秘书个人消息提醒数

        val workCount: Int = 0          //待办总数量
)
