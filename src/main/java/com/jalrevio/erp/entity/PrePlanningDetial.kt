/*
 * Groups the user, work and project ids, an int status and optional attachments. Gson maps each
 * field to the key in its annotation, such as status to "saveOrSubmit".
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

data class PrePlanningDetial(
        @SerializedName(value = "user_id")
        var userId: String,
        @SerializedName(value = "work_id")
        var workId: String,
        @SerializedName(value = "saveOrSubmit")
        var status: Int,
        @SerializedName(value = "project_id")
        var projectId: String,
        @SerializedName(value = "attachMentlist")
        var picList: List<Attachment>?
)
