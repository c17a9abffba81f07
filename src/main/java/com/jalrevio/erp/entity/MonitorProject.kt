/*
 * Describes a project by id, name and code, and makes it Parcelable as three strings.
 * writeToParcel and createFromParcel use the same order, and a null string read back becomes "".
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable

data class MonitorProject(
    val id: String,
    val projectName: String,
    val projectCode: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<MonitorProject> {
        override fun createFromParcel(parcel: Parcel): MonitorProject {
            // Reads id, projectName, projectCode, the order writeToParcel writes them.
            return MonitorProject(
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: ""
            )
        }

        override fun newArray(size: Int): Array<MonitorProject?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(projectName)
        out.writeString(projectCode)
    }
}
