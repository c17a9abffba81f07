/*
 * Carries the workflow publish, menu and key IDs read from JSON, and lets them cross Android
 * Parcels as a Parcelable.
 */
package com.jalrevio.erp.shortcut.subsidy.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class WorkFlow(
    @SerializedName("WFPublishID")
    val workFlowID:String?,
    @SerializedName("MenuID")
    val menuID:String?,
    @SerializedName("KeyID")
    val keyID:String?
):Parcelable{
    companion object{
        @JvmField val CREATOR = object:Parcelable.Creator<WorkFlow> {

            // Reads the three strings in the same order writeToParcel writes them; all are
            // nullable, so null IDs round-trip without error.
            override fun createFromParcel(parcel: Parcel) = WorkFlow(parcel.readString(), parcel.readString(), parcel.readString())
            override fun newArray(size: Int) = arrayOfNulls<WorkFlow?>(size)

        }
    }
    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out){
            writeString(workFlowID)
            writeString(menuID)
            writeString(keyID)
        }
    }
}
