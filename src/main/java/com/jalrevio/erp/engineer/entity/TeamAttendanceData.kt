/*
 * Carries one team's attendance pay figures from Gson and passes them through an Android Parcel.
 * The write and read sides must keep the same order: three strings, then an optional team id.
 */
package com.jalrevio.erp.engineer.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class TeamAttendanceData(
    @SerializedName("TEAM_NAME")
    var teamName: String?,
    @SerializedName("DAYMONEY")
    var dayMoney: String?,
    @SerializedName("OVERDAYMONEY")
    var overDayMoney: String?,
    @SerializedName("Team_Id")
    var teamId: Int?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(teamName)
        out.writeString(dayMoney)
        out.writeString(overDayMoney)
        // A null teamId is written as a single 0; otherwise a 1 is written, followed by the value.
        // This means an id of 0 still reads back as 0, not null.
        if (teamId == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(teamId!!)
        }
    }

    companion object CREATOR : Parcelable.Creator<TeamAttendanceData> {
        override fun createFromParcel(parcel: Parcel): TeamAttendanceData {
            return TeamAttendanceData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TeamAttendanceData?> {
            return arrayOfNulls(size)
        }
    }
}
