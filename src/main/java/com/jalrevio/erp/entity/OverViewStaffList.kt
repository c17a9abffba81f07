/*
 * Gson maps the project_users and sales_users arrays into two separate lists of ProjectStaff.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

data class OverViewStaffList (
        @SerializedName("project_users")
        val staffList: List<ProjectStaff>,
        @SerializedName("sales_users")
        val salesList:List<ProjectStaff>
)
