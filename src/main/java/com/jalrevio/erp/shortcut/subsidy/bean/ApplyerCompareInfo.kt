/*
 * Gson model that maps the JSON keys ORGID, ORGNAME and IsTrue onto a department id, a department
 * name and a flag.
 */
package com.jalrevio.erp.shortcut.subsidy.bean

import com.google.gson.annotations.SerializedName

data class ApplyerCompareInfo (
    @SerializedName(value = "ORGID") var deptId: String?,
    @SerializedName(value = "ORGNAME") var deptName: String?,
    @SerializedName(value = "IsTrue") var isCompare: Int?
)
