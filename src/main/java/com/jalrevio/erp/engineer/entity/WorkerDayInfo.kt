/*
 * Describes one day's attendance record for a worker, filled by Gson from upper-case JSON keys and
 * passed between Android components as a Parcelable. The Parcel constructor reads fields in the
 * same order writeToParcel writes them. TeamAttendanceInfo writes and reads these records inline
 * within its own parcel, so changing this layout also changes that parcel's layout.
 */
package com.jalrevio.erp.engineer.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class WorkerDayInfo(
    // 打卡所在日期
    @SerializedName("WORKDATE")
    var workDate: String?,
    // 打卡签到时间
    @SerializedName("CHECK_TIME")
    var checkTime: String?,
    // 打卡签退时间
    @SerializedName("CHECK_OUT_TIME")
    var checkOutTime: String?,
    // 打卡类型名称
    @SerializedName("KQ_TYPE_NAME")
    var kqTypeName: String?,
    // 打卡类型
    @SerializedName("KQ_TYPE")
    var kqType: Int?,
    // 打卡所在周
    @SerializedName("WEEK_NUM")
    var week: String?
) : Parcelable {

    /**
     * The five strings are read directly because readString returns null where null was written;
     * only kqType carries a 0/1 presence flag before its value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        (if (parcel.readInt() == 0) null else parcel.readInt()),
        parcel.readString()) {
    }

    @SuppressLint("ParcelClassLoader")
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(workDate)
        parcel.writeString(checkTime)
        parcel.writeString(checkOutTime)
        parcel.writeString(kqTypeName)
        if (kqType == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(kqType!!)
        }
        parcel.writeString(week)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<WorkerDayInfo> {
        override fun createFromParcel(parcel: Parcel): WorkerDayInfo {
            return WorkerDayInfo(parcel)
        }

        override fun newArray(size: Int): Array<WorkerDayInfo?> {
            return arrayOfNulls(size)
        }
    }
}
