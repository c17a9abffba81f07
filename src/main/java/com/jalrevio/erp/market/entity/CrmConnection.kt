/*
 * Holds one contact record and copies it into an Android Parcel and back. writeToParcel writes
 * eleven strings, then sex and infoFiles, each behind an int flag that is 0 for null and 1 for
 * present, then index. CREATOR reads the fields back in the same order, so any change to one side
 * must be mirrored on the other.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable
import com.jalrevio.erp.entity.JavaPicture

data class CrmConnection(
        var crmId: String? = null,
        var id: String? = null,
        var competentArea: String? = null,
        var phoneNumber: String? = null,
        var position: String? = null,
        var positionLevel: String? = null,
        var positionLevelName: String? = null,
        var realName: String? = null,
        var relationDegree: String? = null,
        var relationDegreeName: String? = null,
        var remark: String? = null,
        var sex: Int? = null,
        var infoFiles: List<JavaPicture>? = null,
        var index: Int = -1
):Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel){
        with(parcel){
            writeString(crmId)
            writeString(id)
            writeString(competentArea)
            writeString(phoneNumber)
            writeString(position)
            writeString(positionLevel)
            writeString(positionLevelName)
            writeString(realName)
            writeString(relationDegree)
            writeString(relationDegreeName)

            writeString(remark)

            // A present sex of 2 is written as 1 then 2, while null is written as a single 0.
            if (sex==null) writeInt(0) else{
                writeInt(1)
                writeInt(sex!!)
            }
            if (infoFiles==null) writeInt(0) else {
                writeInt(1)
                // The size goes before the pictures so the reader knows how many to read back.
                writeInt(infoFiles!!.size)
                infoFiles!!.forEach {
                    it.writeToParcel(this, flags)
                }
            }
            writeInt(index)
        }
    }

    companion object CREATOR : Parcelable.Creator<CrmConnection> {
        override fun createFromParcel(parcel: Parcel): CrmConnection =  with(parcel){
            // Kotlin evaluates arguments left to right, so each read lands in the constructor
            // parameter written at the same position.
            CrmConnection(readString(), readString(), readString(),
                    readString(), readString(), readString(), readString(),
                    readString(), readString(), readString(), readString(),
                    if (readInt()==0) null else readInt(),
                    if (readInt()==0) null else ArrayList<JavaPicture>().apply {
                        val count = readInt()
                        // Each picture is read through JavaPicture.CREATOR, which relies on
                        // JavaPicture.writeToParcel writing the matching layout.
                        for (i in 0 until count) add(JavaPicture.CREATOR.createFromParcel(parcel))
                    },
                    readInt())
                }

        override fun newArray(size: Int): Array<CrmConnection?> = arrayOfNulls(size)
    }

}
