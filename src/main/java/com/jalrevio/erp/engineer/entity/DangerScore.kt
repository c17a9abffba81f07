/*
 * Carries one work item's score and colour as strings, filled by Gson from JSON and passed through
 * a Parcel. The parcel constructor reads the three strings in the same order writeToParcel writes
 * them.
 */
package com.jalrevio.erp.engineer.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Suppresses the lint warning about the Parcelable creator, which the companion object below
 * provides.
 */
@SuppressLint("ParcelCreator")
data class DangerScore(
        @SerializedName("te_work_id")
        val workId: String?,
        @SerializedName("score")
        val score: String?,
        @SerializedName("color")
        val color: String?
) : Parcelable {
    /**
     * Reads by position, matching writeToParcel: work id, score, colour.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(workId)
        parcel.writeString(score)
        parcel.writeString(color)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DangerScore> {
        override fun createFromParcel(parcel: Parcel): DangerScore {
            return DangerScore(parcel)
        }

        override fun newArray(size: Int): Array<DangerScore?> {
            return arrayOfNulls(size)
        }
    }

}
