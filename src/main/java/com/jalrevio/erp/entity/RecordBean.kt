package com.jalrevio.erp.entity

import com.google.gson.annotations.SerializedName

//病历--属性
 data class RecordBean (
        //就诊记录id
        @SerializedName("recordId")
        val recordId: String,

        //就诊日期
        @SerializedName("recordDate")
        val recordDate: String )
