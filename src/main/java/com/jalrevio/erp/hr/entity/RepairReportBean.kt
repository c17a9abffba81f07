/*
 * Maps a payload whose keys are capitalised onto mutable properties, using Gson's @SerializedName
 * to name each key.
 */
package com.jalrevio.erp.hr.entity

import com.google.gson.annotations.SerializedName

class RepairReportBean {


    /**
     * Title : 外场配线架设备接线
     * Track_Count : 20
     * Total_Amount : 50.0
     * Apply_Id : 2001165
     * Apply_Code : 3808436980
     */

    @SerializedName("Title") var title: String? = null
    @SerializedName("Track_Count") var track_Count: Int = 0
    /**
     * Starts at 0f, the same value that 0.toFloat() gives.
     */
    @SerializedName("Total_Amount") var total_Amount: Float = 0.toFloat()
    @SerializedName("Apply_Id") var apply_Id: Int = 0
    @SerializedName("Apply_Code") var apply_Code: String? = null


}
