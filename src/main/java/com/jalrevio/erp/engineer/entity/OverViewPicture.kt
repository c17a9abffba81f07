/*
 * Gson payload linking a project and a user to an attachment list. projectId is fixed, while
 * userId and picList can be reassigned.
 */
package com.jalrevio.erp.engineer.entity

import com.jalrevio.erp.entity.Attachment
import com.google.gson.annotations.SerializedName

data class OverViewPicture(
        @SerializedName("project_id") val projectId:String,
        @SerializedName("user_id") var userId:String,
        @SerializedName("attach_list")
       var picList:List<Attachment>?
)
