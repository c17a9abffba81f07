/*
 * Holds a quality card's name, dates, picture URL and isSure flag (default 1).
 */
package com.jalrevio.erp.entity

data class QaCardSource (
    var qaName:String? = "",
    var startDate:String? = "",
    var endDate:String? = "",
    var isSure:Int = 1,
    var picUrl:String? = "")
