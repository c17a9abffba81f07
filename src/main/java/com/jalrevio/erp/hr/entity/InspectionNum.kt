/*
 * Holds three nullable counts, with Parcelable code generated by @Parcelize for passing in
 * Bundles.
 */
package com.jalrevio.erp.hr.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class InspectionNum(
    var abroadNum:Int? = null//外出人数
    ,var lessonNum:Int? = null//回访人数
    ,var trainNum:Int? = null//培训人数

):Parcelable
