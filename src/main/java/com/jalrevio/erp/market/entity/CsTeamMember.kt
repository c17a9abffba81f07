/*
 * Holds one team member record and makes it Parcelable so Android can pass it between components.
 * writeToParcel writes the nine constructor fields in declaration order, putting an int flag
 * before each nullable number. Creator.createFromParcel reads them back in that same order, so the
 * two must always change together.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

data class CsTeamMember(val companyName: String? = null,
                        val lastUpdateTime: Long? = null,
                        val mobile: String? = null,
                        val orgName: String? = null,
                        val showDel: Int? = null,
                        val teamMember: String? = null,
                        val teamMemberId: Int? = null,
                        val teamMemberName: String? = null,
                        val teamMemberType:Int? = null
):Parcelable {

    /**
     * Declared in the body, so it is left out of equals, hashCode and copy, and writeToParcel
     * never writes it; a rebuilt instance starts with false.
     */
    var isLocalAdd = false

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(companyName)
        // A nullable Long has no parcel form of its own, so a flag goes first: null writes only 0,
        // while 42 writes 1 then 42.
        parcel.let {
            if (lastUpdateTime==null){
                it.writeInt(0)
            }else{
                it.writeInt(1)
                it.writeLong(lastUpdateTime)
            }
        }
        parcel.writeString(mobile)
        parcel.writeString(orgName)
        parcel.let {
            if (showDel==null){
                it.writeInt(0)
            }else{
                it.writeInt(1)
                it.writeInt(showDel)
            }
        }
        parcel.writeString(teamMember)
        parcel.let {
            if (teamMemberId==null){
                it.writeInt(0)
            }else{
                it.writeInt(1)
                it.writeInt(teamMemberId)
            }
        }
        parcel.writeString(teamMemberName)
        parcel.let {
            if (teamMemberType==null){
                it.writeInt(0)
            }else{
                it.writeInt(1)
                it.writeInt(teamMemberType)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CsTeamMember> {
        override fun createFromParcel(parcel: Parcel): CsTeamMember {
            // Kotlin evaluates these arguments left to right, matching the write order; each flag
            // is read first and its value only when the flag is not 0.
            return CsTeamMember(parcel.readString(),if (parcel.readInt() == 0) null else parcel.readLong(), parcel.readString(), parcel.readString(), if (parcel.readInt() == 0) null else parcel.readInt(), parcel.readString(), if (parcel.readInt() == 0) null else parcel.readInt(), parcel.readString(), if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<CsTeamMember?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CsTeamMember> = Creator()
    }

}
