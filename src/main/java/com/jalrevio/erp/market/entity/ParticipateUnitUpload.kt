/*
 * Carries a company's participant upload record and flattens it into an Android Parcel and back.
 * writeToParcel emits four strings, an optional connection list, then participateType. The CREATOR
 * reads the same fields in exactly that order, so any field added, removed or reordered must
 * change on both sides together.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

/***
 * 上传公司参与人员
 */
data class ParticipateUnitUpload(
        var crmId: String? = null,
        var crmName: String? = null,
        var csId: String? = null,
        var id: String? = null,
        var list: List<CrmConnection>? = null,
        var participateType: String? = null) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(crmId)
        writeString(crmName)
        writeString(csId)
        writeString(id)
        // presence flag, then size, then each connection without a per-item marker
        val connections = list
        // A null list writes only the flag 0, while an empty list writes 1 and then size 0, so the
        // reader can tell null from empty.
        if (connections == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(connections.size)
            for (connection in connections) {
                connection.writeToParcel(this, flags)
            }
        }
        writeString(participateType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParticipateUnitUpload> = object : Parcelable.Creator<ParticipateUnitUpload> {
            override fun createFromParcel(source: Parcel): ParticipateUnitUpload {
                val crmId = source.readString()
                val crmName = source.readString()
                val csId = source.readString()
                val id = source.readString()
                // Flag 0 yields null. Otherwise the size drives the loop: flag 1 with size 2 reads
                // two CrmConnection records back to back.
                val list: ArrayList<CrmConnection>? = if (source.readInt() == 0) {
                    null
                } else {
                    val size = source.readInt()
                    val connections = ArrayList<CrmConnection>(size)
                    for (index in 0 until size) {
                        // CrmConnection's own CREATOR reads each item, so its read must consume
                        // exactly what its writeToParcel wrote or every later field shifts.
                        connections.add(CrmConnection.CREATOR.createFromParcel(source))
                    }
                    connections
                }
                val participateType = source.readString()
                return ParticipateUnitUpload(crmId, crmName, csId, id, list, participateType)
            }

            override fun newArray(size: Int): Array<ParticipateUnitUpload?> = arrayOfNulls(size)
        }
    }
}
