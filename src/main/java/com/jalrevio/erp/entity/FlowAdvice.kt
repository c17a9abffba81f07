/*
 * Turns an advice note on a flow message into JSON. getFlowAdviceJson reads the current USER_ID
 * from SpUtil, pairs it with the memo, message id and attachment list, and serializes the result
 * through GsonUtil.
 */
package com.jalrevio.erp.entity

import com.jalrevio.erp.utils.GsonUtil
import com.jalrevio.erp.utils.SpUtil

data class FlowAdvice(
        val listFileInfoVo: List<JavaPicture>? = null/*记得上传完的图片放这里*/,
        val memo: String?,
        val messageId: String?,
        val userId: String?

) {

    companion object {
        fun getFlowAdviceJson(

                memo: String?,
                messageId: String?,
                attachment:List<JavaPicture>?
        ): String {

            val userId =
                    SpUtil.get("USER_ID", "") as String

            // The attachment list goes into listFileInfoVo; any null argument is passed through
            // unchanged.
            return GsonUtil.toJson(
                    FlowAdvice(listFileInfoVo = attachment,
                            memo = memo,
                            messageId = messageId,
                            userId = userId
                    )
            )


        }

    }
}
