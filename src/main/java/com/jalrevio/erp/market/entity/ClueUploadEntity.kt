/*
 * Lets a clue upload (contact, main clue, opportunity list, extension, type, business card
 * pictures and contractor, design and agent unit ids and names) be passed between Android
 * components as a Parcel. writeToParcel writes the fields in a fixed order, putting a 0/1 flag
 * before each nullable object, list or Int and a count before each list. Creator.createFromParcel
 * reads them back in the same order as the constructor's positional arguments. The CREATOR field
 * gives the Android framework that reader.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

import com.jalrevio.erp.entity.JavaPicture

/**
 * Every property is a nullable var that defaults to null, so an empty instance is written as zero
 * flags and null strings.
 */
data class ClueUploadEntity(
    var crmConnectionId: String? = null,//联系人ID
    var realName: String? = null,//主要联系人名称
    var csMain: ClueEntity? = null,//线索
    var csOpportunitys: MutableList<ClueOpportunity>? = null,//业务
    var csId: String? = null,//线索ID
    var csMainExtend: CsMainExtendDto? = null,
    var type: Int? = null,
    var businessCards: List<JavaPicture>? = null,
    var mainContractor: Int? = null,//0否,1是
    var mainContractorId:String? = null,
    var mainContractorName:String? = null,
    var designUnitId:String? = null,
    var designUnitName:String? = null,
    var agentUnitId:String? = null,
    var agentUnitName:String? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(crmConnectionId)
        parcel.writeString(realName)
        // Flag 0 means null and nothing follows. Flag 1 means the nested object's own parcel data
        // follows, and createFromParcel reads that data only after it checks this flag.
        if (csMain == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            csMain?.writeToParcel(parcel, flags)
        }
        if (csOpportunitys == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size follows the flag so the reader knows how many records to read. For example,
            // two opportunities are written as 1, 2, then two records.
            parcel.writeInt(csOpportunitys!!.size)
            csOpportunitys?.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(csId)
        if (csMainExtend == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            csMainExtend?.writeToParcel(parcel, flags)
        }
        // A primitive Int cannot hold null, so presence is flagged. For example, a type of 3 is
        // written as 1 then 3.
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(type!!)
        }
        if (businessCards == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(businessCards!!.size)
            businessCards?.forEach {
                it.writeToParcel(parcel, flags)
            }
        }

        if (mainContractor == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(mainContractor!!)
        }
        // These strings need no flag because writeString records null itself.
        parcel.writeString(mainContractorId)
        parcel.writeString(mainContractorName)
        parcel.writeString(designUnitId)
        parcel.writeString(designUnitName)
        parcel.writeString(agentUnitId)
        parcel.writeString(agentUnitName)
    }

    /**
     * Returning 0 declares that the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ClueUploadEntity> {
        override fun createFromParcel(parcel: Parcel): ClueUploadEntity {
            // The arguments must match both the constructor's parameter order and the write order.
            // A new field has to go in the same position on both sides, or every later read
            // shifts.
            return ClueUploadEntity(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else ClueEntity.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else{
                    val size = parcel.readInt()
                    val list = ArrayList<ClueOpportunity>(size)
                    repeat(size) {
                        list.add(ClueOpportunity.CREATOR.createFromParcel(parcel))
                    }
                    list
                },
                parcel.readString(),
                if (parcel.readInt() == 0) null else CsMainExtendDto.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else{
                    val size = parcel.readInt()
                    val list = ArrayList<JavaPicture>(size)
                    repeat(size) {
                        list.add(JavaPicture.CREATOR.createFromParcel(parcel))
                    }
                    list
                },
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        /**
         * Creates a null-filled array for the framework when it reads arrays of this type.
         */
        override fun newArray(size: Int): Array<ClueUploadEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClueUploadEntity> = Creator()
    }

}
