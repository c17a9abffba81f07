/*
 * Carries one page of people results: the total and page size as strings, the page index and the
 * list of PeopleBean. It parcels itself by writing each PeopleBean inline with
 * PeopleBean.writeToParcel and reads them back through PeopleBean.CREATOR, so the list layout
 * depends on PeopleBean's own field order.
 */
package com.jalrevio.erp.shortcut.subsidy.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PeopleList(
    @SerializedName("total")
    var total: String?,
    @SerializedName("pageSize")
    var pageSize: String?,
    @SerializedName("pageIndex")
    var pageIndex: Int?,
    @SerializedName("list")
    var peopleList: List<PeopleBean>?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(total)
        parcel.writeString(pageSize)
        // Nullable values are preceded by a presence flag
        val pageIndex = pageIndex
        // A flag of 0 means null; otherwise the flag is 1 and the value follows, so a pageIndex of
        // 3 writes 1, then 3.
        if (pageIndex == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pageIndex)
        }
        val peopleList = peopleList
        if (peopleList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count comes before the beans, and the beans carry no class name. The reader must
            // therefore know they are PeopleBean and read exactly that many.
            parcel.writeInt(peopleList.size)
            for (bean in peopleList) {
                bean.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PeopleList) return false
        if (total != other.total) return false
        if (pageSize != other.pageSize) return false
        if (pageIndex != other.pageIndex) return false
        // Lists are compared element by element with PeopleBean.equals, so two lists match when
        // their userIds match in the same order.
        if (peopleList != other.peopleList) return false
        return true
    }

    override fun hashCode(): Int {
        var result = total?.hashCode() ?: 0
        result = 31 * result + (pageSize?.hashCode() ?: 0)
        result = 31 * result + (pageIndex?.hashCode() ?: 0)
        result = 31 * result + (peopleList?.hashCode() ?: 0)
        return result
    }

    companion object CREATOR : Parcelable.Creator<PeopleList> {
        override fun createFromParcel(parcel: Parcel): PeopleList {
            val total = parcel.readString()
            val pageSize = parcel.readString()
            // The first readInt is the presence flag; the second readInt runs only when that flag
            // is nonzero.
            val pageIndex = if (parcel.readInt() == 0) null else parcel.readInt()
            var peopleList: ArrayList<PeopleBean>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                // A list that is present but empty reads back as an empty ArrayList, not as null.
                peopleList = ArrayList(size)
                for (i in 0 until size) {
                    peopleList.add(PeopleBean.CREATOR.createFromParcel(parcel))
                }
            }
            return PeopleList(total, pageSize, pageIndex, peopleList)
        }

        override fun newArray(size: Int): Array<PeopleList?> {
            return arrayOfNulls(size)
        }
    }
}
