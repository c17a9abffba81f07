/*
 * Holds one selectable typed option that Gson fills from JSON and Android passes between
 * components as a Parcelable. writeToParcel and the Parcel constructor must agree on field order,
 * and CREATOR rebuilds beans through that constructor. Equality and hashing rest on typeCode
 * alone, so beans differing only in selected or typeName still match in sets and list lookups.
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MultiSimpleBean(

        @SerializedName(value = "parentId")
        val id: String? = null,

        @SerializedName(value = "typeCode", alternate = ["csRiskTypeCode"])
        var typeCode: String? = null,

        @SerializedName(value = "typeId", alternate = ["csRiskType"])
        val typeId: String? = null,

        @SerializedName(value = "typeName", alternate = ["csRiskTypeName"])
        val typeName: String? = null,

        @SerializedName("memo")
        val memo: String? = null,

        var selected:Boolean = false

) : Parcelable {

        /**
         * Reads the five strings in the exact order writeToParcel writes them, then the selected
         * flag; moving a field on one side only shifts every later value.
         */
        constructor(source: Parcel) : this(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt() != 0
        )

        override fun describeContents() = 0

        override fun writeToParcel(writeToParcel: Parcel, flags: Int) = with(writeToParcel) {
                writeString(id)
                writeString(typeCode)
                writeString(typeId)
                writeString(typeName)
                writeString(memo)
                // The selected flag travels as 1 or 0, and the constructor maps any nonzero int
                // back to true.
                writeInt(if (selected) 1 else 0)
        }


        // Two beans are considered equal when their typeCode matches
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                // Comparing runtime classes also rejects null, since null?.javaClass is null.
                if (other?.javaClass != MultiSimpleBean::class.java) return false
                if ((other as MultiSimpleBean).typeCode != typeCode) return false
                return true
        }

        // Consistent with equals: only typeCode contributes
        override fun hashCode(): Int = typeCode?.hashCode() ?: 0

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<MultiSimpleBean> = object : Parcelable.Creator<MultiSimpleBean> {
                        override fun createFromParcel(source: Parcel): MultiSimpleBean{
                              return MultiSimpleBean(source)
                        }

                        override fun newArray(size: Int): Array<MultiSimpleBean?> = arrayOfNulls(size)
                }
        }
}
