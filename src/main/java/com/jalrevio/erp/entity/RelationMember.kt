/*
 * Holds one related contact, with the users linked to them and their relation scores, and flattens
 * it to an Android Parcel and back. writeToParcel and createFromParcel must walk the fields in
 * exactly the same order. Strings go through writeString and readString. The two lists and the two
 * Ints first write an int marker, with 0 meaning null; a list then writes its size followed by its
 * elements. PeopleBean elements are written and read by PeopleBean's own parcel code.
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable
import com.jalrevio.erp.shortcut.subsidy.bean.PeopleBean

/**
 * All properties are mutable and nullable. index and childIndex default to -1 rather than null, so
 * a default instance parcels them as present.
 */
data class RelationMember(var contactName: String? = null,        // 人名
                          var contactFrom: String? = null,        // 单位
                          var contactId: String? = null,
                          var dockingUserList: List<Int>? = null,
                          var leaderUserId: String? = null,
                          var relationDegree: String? = null,     // 关系联系度
                          var relationDegreeName: String? = null, // 关系程度
                          var relationRoleId: String? = null,
                          var relationScore: String? = null,
                          var dockingUserInfoList: List<PeopleBean>? = null,  // 对接人
                          var unitName: String? = null,           // 单位
                          var leaderUserName: String? = null,     // 对方担当
                          var index: Int?=-1,
                          var childIndex: Int?=-1,
) : Parcelable {

    /**
     * The write order here is the read order in createFromParcel; reordering or adding a field on
     * one side only misaligns every read that follows.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contactName)
        parcel.writeString(contactFrom)
        parcel.writeString(contactId)
        // Each nullable value is preceded by a 0/1 presence flag
        dockingUserList.let { const ->
            if(const==null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // Size comes before the elements so the reader knows how many ints to take, e.g.
                // [7, 9] writes 1, 2, 7, 9.
                parcel.writeInt(const.size)
                const.forEach {
                    parcel.writeInt(it)
                }
            }
        }
        parcel.writeString(leaderUserId)
        parcel.writeString(relationDegree)
        parcel.writeString(relationDegreeName)
        parcel.writeString(relationRoleId)
        parcel.writeString(relationScore)
        dockingUserInfoList.let { const ->
            if(const==null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(const.size)
                const.forEach{
                    // Each PeopleBean writes its fields inline with no size prefix, so reading
                    // depends on PeopleBean.CREATOR consuming exactly what this call wrote.
                    it.writeToParcel(parcel, flags)
                }
            }
        }
        parcel.writeString(unitName)
        parcel.writeString(leaderUserName)
        // An Int? cannot go straight through writeInt, hence the marker: null writes 0 only, while
        // the default -1 writes 1 then -1.
        index.let{ const ->
            if(const==null) {
                parcel.writeInt(0)
            } else{
                parcel.writeInt(1)
                parcel.writeInt(const)
            }
        }
        childIndex.let { const ->
            if(const==null){
                parcel.writeInt(0)
            } else{
                parcel.writeInt(1)
                parcel.writeInt(const)
            }
        }
    }
    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable lookup
     * needs.
     */
    companion object CREATOR : Parcelable.Creator<RelationMember> {
        override fun createFromParcel(parcel: Parcel): RelationMember {
            // Arguments are positional and follow the write order, so the constructor's parameter
            // order also has to match.
            return RelationMember(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let {const ->
                    presence@ if(const == 0) null else {
                        // The ArrayList is presized to the size that was written.
                        val readInt: Int = parcel.readInt()
                        val listCustomPresence = ArrayList<Int>(readInt)
                        repeat(readInt) {
                            listCustomPresence.add(parcel.readInt())
                        }
                        listCustomPresence
                    }
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let {const ->
                    presence@ if(const == 0) null else {
                        val readInt: Int = parcel.readInt()
                        val listCustomPresence = ArrayList<PeopleBean>(readInt)
                        repeat(readInt) {
                            listCustomPresence.add(PeopleBean.CREATOR.createFromParcel(parcel))
                        }
                        listCustomPresence
                    }
                },
                parcel.readString(),
                parcel.readString(),
                index = parcel.readInt().let { const -> if (const == 0) null else parcel.readInt() },
                childIndex = parcel.readInt().let { const -> if (const == 0) null else parcel.readInt() },
            )
        }

        /**
         * Slots stay null until the caller fills them.
         */
        override fun newArray(size: Int): Array<RelationMember?> {
            return arrayOfNulls(size)
        }
    }
}
