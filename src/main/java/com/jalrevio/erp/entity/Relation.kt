/*
 * Holds one relative's role, score, percentage, coefficient strings and member list, and moves
 * them through an Android Parcel. Writing and reading must use the same field order: eleven
 * strings, then a list flag, then the size and members.
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 亲属
 *
 */
data class Relation(
    var coefficientMinus: String? = null,
    var coefficientOne: String? = null,
    var coefficientThree: String? = null,
    var coefficientTwo: String? = null,
    var coefficientZero: String? = null,
    var relationPercent: String? = null,
    var relationRole: String? = null,
    var relationRoleId: String? = null,
    var relationRoleName: String? = null,
    var relationRowNumber: String? = null,
    var relationScore: String? = null,
    var relationMemberList: MutableList<RelationMember>? = ArrayList()
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any mismatch shifts every
     * later value into the wrong field.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        // a leading 0 marks a null list, otherwise the size and the members follow
        if (source.readInt() == 0) {
            null
        } else {
            val size = source.readInt()
            ArrayList<RelationMember>(size).apply {
                // Each member is read with RelationMember's creator, which consumes that member's
                // bytes before the next one starts.
                repeat(size) { add(RelationMember.CREATOR.createFromParcel(source)) }
            }
        }
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(coefficientMinus)
            writeString(coefficientOne)
            writeString(coefficientThree)
            writeString(coefficientTwo)
            writeString(coefficientZero)
            writeString(relationPercent)
            writeString(relationRole)
            writeString(relationRoleId)
            writeString(relationRoleName)
            writeString(relationRowNumber)
            writeString(relationScore)
            // A local copy allows a smart cast, since a var property cannot be smart-cast after
            // the null check.
            val list = relationMemberList
            if (list == null) {
                writeInt(0)
            } else {
                // The flag 1 keeps an empty list apart from null: an empty list writes 1 then 0
                // and reads back as an empty ArrayList, while null writes only 0.
                writeInt(1)
                writeInt(list.size)
                for (member in list) {
                    member.writeToParcel(this, flags)
                }
            }
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Relation> = object : Parcelable.Creator<Relation> {
            override fun createFromParcel(source: Parcel): Relation {
              return  Relation(source)
            }

            override fun newArray(size: Int): Array<Relation?> {
                return arrayOfNulls(size)
            }
        }
    }
}
