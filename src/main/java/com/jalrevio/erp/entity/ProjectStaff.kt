/*
 * Maps one staff member's name, mobile number and role_name (kept in workTYpe) from JSON.
 */
package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

data class ProjectStaff(
    @SerializedName("fullname") val name: String,
    @SerializedName("mobile") val mobile: String,
    @SerializedName("role_name") val workTYpe: String
)
