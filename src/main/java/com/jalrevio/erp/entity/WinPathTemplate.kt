/*
 * Carries a name, an id and an optional list of Relation items between Android components as a
 * Parcelable. writeToParcel writes the name, then a presence flag for the list (followed by its
 * size and each Relation), then the id. createFromParcel has to read back in exactly that order,
 * or every later field shifts.
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable

data class WinPathTemplate(
    var csWinPathName: String? = null,
    var relationList: MutableList<Relation>? = null,
    var winPathId: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(csWinPathName)
        val mutableList = relationList
        // A 0 flag means the list was null, so it reads back as null. An empty list writes 1 and
        // then size 0, so it reads back as an empty ArrayList.
        if (null == mutableList) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(mutableList.size)
            for (relation in mutableList) {
                // Each Relation writes itself inline. The reader depends on Relation.CREATOR
                // consuming exactly the bytes written here.
                relation.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(winPathId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WinPathTemplate> {
        override fun createFromParcel(parcel: Parcel): WinPathTemplate {
            val csWinPathName = parcel.readString()
            val relationList = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                // The list is presized to the count read just before it.
                ArrayList<Relation>(size).apply {
                    for (i in 0 until size) {
                        add(Relation.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            val winPathId = parcel.readString()
            return WinPathTemplate(csWinPathName, relationList, winPathId)
        }

        override fun newArray(size: Int): Array<WinPathTemplate?> = arrayOfNulls(size)
    }
}
