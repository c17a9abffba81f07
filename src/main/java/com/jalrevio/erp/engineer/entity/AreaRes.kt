/*
 * Holds count strings for a work item, mapped from JSON by Gson under the given field names and
 * passed between Android components as a Parcelable. All six fields are nullable strings that are
 * written and read back by hand in declaration order.
 */
package com.jalrevio.erp.engineer.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The lint check is suppressed because the companion object named CREATOR supplies the Parcelable
 * creator.
 */
@SuppressLint("ParcelCreator")
data class AreaRes(
    @SerializedName("te_work_id")
    var teWorkId: String?,
    @SerializedName("te_work_id_index")
    var teWorkIdIndex: String?,
    @SerializedName("allCount")
    var allCount: String?,
    @SerializedName("checkedCount")
    var checkedCount: String?,
    @SerializedName("uncheckedCount")
    var uncheckedCount: String?,
    @SerializedName("unpassCount")
    var unPassCount: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel exactly, and writeString
     * accepts null, so null fields come back as null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {

        out.writeString(teWorkId)
        out.writeString(teWorkIdIndex)
        out.writeString(allCount)
        out.writeString(checkedCount)
        out.writeString(uncheckedCount)
        out.writeString(unPassCount)
    }

    companion object CREATOR : Parcelable.Creator<AreaRes> {
        override fun createFromParcel(parcel: Parcel): AreaRes {
            return AreaRes(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Creates a typed array in which every slot starts out null.
         */
        override fun newArray(size: Int): Array<AreaRes?> {
            return arrayOfNulls(size)
        }
    }

}
