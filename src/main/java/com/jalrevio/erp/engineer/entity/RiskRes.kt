/*
 * Maps a risk entry's type_name, risk_num and risk_unit JSON keys to nullable strings and makes
 * the entry Parcelable. The three strings are written and read in the same fixed order, so any
 * added field must go into both methods at the same position.
 */
package com.jalrevio.erp.engineer.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The lint check is silenced because CREATOR is declared by hand in the companion object.
 */
@SuppressLint("ParcelCreator")
data class RiskRes(
    @SerializedName("type_name")
    var typeName:String?,
    @SerializedName("risk_num")
var riskNum:String?,
    @SerializedName("risk_unit")
var riskUnit:String?
):Parcelable
{
    companion object {
        @JvmField
        val CREATOR = object : android.os.Parcelable.Creator<RiskRes> {
            override fun createFromParcel(parcel: Parcel) = RiskRes(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<RiskRes>(size)
        }
    }
    override fun describeContents() = 0
    // The order here must match the constructor arguments read in createFromParcel.
    override fun writeToParcel(out: Parcel, flags: Int) =
        with(out) {
            writeString(typeName)
            writeString(riskNum)
            writeString(riskUnit)
        }

}
