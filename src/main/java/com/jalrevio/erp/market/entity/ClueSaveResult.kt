/*
 * Carries the result of saving a clue and can be passed between Android components inside a
 * Parcel. writeToParcel writes six strings and then one int, and Creator reads them back in that
 * same order into the constructor.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * @desc 保存线索信息
 */
data class ClueSaveResult(
        val code: String? = null,
        val deptID: String? = null,
        val keyID: String? = null,
        val otherInfo: String? = null,
        val projectId: String? = null,
        val deptHR: String? = null,
        val checkStatus: Int = 0
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The write order must match the read order in createFromParcel, or values end up in the wrong
     * properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(code)
        writeString(deptID)
        writeString(keyID)
        writeString(otherInfo)
        writeString(projectId)
        writeString(deptHR)
        writeInt(checkStatus)
    }

    class Creator : Parcelable.Creator<ClueSaveResult> {
        override fun createFromParcel(source: Parcel): ClueSaveResult = ClueSaveResult(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt()
        )

        override fun newArray(size: Int): Array<ClueSaveResult?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android needs to find it when
         * recreating Parcelable objects.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ClueSaveResult> = Creator()
    }
}
