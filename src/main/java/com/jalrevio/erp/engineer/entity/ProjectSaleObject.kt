/*
 * Groups a project's sale sections under its code and name, for Gson parsing only.
 */
package com.jalrevio.erp.engineer.entity

import com.google.gson.annotations.SerializedName

data class ProjectSaleObject(
    @SerializedName("info_code") val infoCode:String?,
    @SerializedName("project_name") val projectName:String?,
    @SerializedName("section_list") val sectionList:List<ProjectSaleItem>?
)
