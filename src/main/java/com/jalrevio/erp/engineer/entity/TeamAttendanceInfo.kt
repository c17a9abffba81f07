/*
 * Holds a team's attendance counts, a rate string and per-day records that Gson fills from JSON,
 * and passes them between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must stay in lockstep: six nullable Ints each as a flag and value, then the rate
 * string, then the day list as flag, size and each WorkerDayInfo written inline. Changing the
 * order on one side only shifts every later read.
 */
package com.jalrevio.erp.engineer.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class TeamAttendanceInfo(
    @SerializedName("zc_Num")
    var zcNum: Int?,
    @SerializedName(value = "dk_Num", alternate = ["dk_num"])
    var dkNum: Int?,
    @SerializedName(value = "bq_Num", alternate = ["bk_num"])
    var bqNum: Int?,
    @SerializedName(value = "qj_Num", alternate = ["qj_num"])
    var qjNum: Int?,
    @SerializedName(value = "yc_Num", alternate = ["yc_num"])
    var ycNum: Int?,
    @SerializedName(value = "mkq_Num", alternate = ["mkq_num"])
    var mkqNum: Int?,
    @SerializedName("kql")
    var attendanceRate: String?,
    @SerializedName("list")
    var dayList: List<WorkerDayInfo>?
) : Parcelable {
    /**
     * Each Int reads a flag first: 0 means null and nothing more follows; otherwise the next int
     * is the value, so a stored 5 is read as 1 then 5.
     */
    constructor(parcel: Parcel) : this(
        (if (parcel.readInt() == 0) null else parcel.readInt()),
        (if (parcel.readInt() == 0) null else parcel.readInt()),
        (if (parcel.readInt() == 0) null else parcel.readInt()),
        (if (parcel.readInt() == 0) null else parcel.readInt()),
        (if (parcel.readInt() == 0) null else parcel.readInt()),
        (if (parcel.readInt() == 0) null else parcel.readInt()),
        parcel.readString(),
        (if (parcel.readInt() == 0) null else {
            // list is written as its size followed by each element
            val size = parcel.readInt()
            // A size of 0 gives an empty list, not null, so an empty dayList comes back empty.
            val list = ArrayList<WorkerDayInfo>(size)
            for (i in 0 until size) {
                list.add(WorkerDayInfo.CREATOR.createFromParcel(parcel))
            }
            list
        })) {
    }

    @SuppressLint("ParcelClassLoader")
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null writes only the flag 0; a value writes 1 then the value, matching the constructor's
        // reads.
        if (zcNum == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(zcNum!!)
        }
        if (dkNum == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(dkNum!!)
        }
        if (bqNum == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(bqNum!!)
        }
        if (qjNum == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(qjNum!!)
        }
        if (ycNum == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(ycNum!!)
        }
        if (mkqNum == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(mkqNum!!)
        }
        // writeString accepts null, so the rate needs no flag.
        parcel.writeString(attendanceRate)
        if (dayList == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(dayList!!.size)
            // Each element writes its fields straight into this parcel, and the constructor reads
            // them back with WorkerDayInfo.CREATOR.
            for (info in dayList!!) {
                info.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TeamAttendanceInfo> {
        override fun createFromParcel(parcel: Parcel): TeamAttendanceInfo {
            return TeamAttendanceInfo(parcel)
        }

        override fun newArray(size: Int): Array<TeamAttendanceInfo?> {
            return arrayOfNulls(size)
        }
    }
}
