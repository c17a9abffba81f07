package com.jalrevio.erp.hr.entity

/**
 * Apply_Code is a String: the sample value 3808436980 exceeds Int's maximum of 2147483647.
 */
class RepairReportBean {


    /**
     * Title : 外场配线架设备接线
     * Track_Count : 20
     * Total_Amount : 50.0
     * Apply_Id : 2001165
     * Apply_Code : 3808436980
     */

    var Title: String? = null
    var Track_Count: Int = 0
    var Total_Amount: Float = 0.toFloat()
    var Apply_Id: Int = 0
    var Apply_Code: String? = null


}
