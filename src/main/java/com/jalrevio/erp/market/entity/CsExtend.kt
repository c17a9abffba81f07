/*
 * Holds a set of nullable project, clue, expense and tag fields and lets Android pass them between
 * components as a Parcelable. writeToParcel writes every field in a fixed order, and
 * Creator.createFromParcel reads them back in exactly that order, so the two sequences form the
 * wire format and must change together. Strings and string lists carry their own null markers,
 * while the nullable Int uses a separate presence flag. CREATOR exposes the Creator where the
 * Android framework looks for it.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property defaults to null, so a partly filled instance is valid; the var properties can be
 * reassigned after construction, and their current values are what get written to the parcel.
 */
data class CsExtend(
    val csId:String?=null,
    val createDate:String?=null,
    val csBuildingArea:String?=null,
    val csBuildingFloors:String?=null,
    val csClueEndDate:String?=null,
    val createDateString:String?=null,
    var csClueEndDateString:String?=null,
    var csClueStartDateString:String?=null,
    val csClueStartDate:String?=null,
    val csExpenseAmount:String?=null,
    val csInvestorAmount:String?=null,
    val csIsRisk:Int?=null,
    val csProjectOverview:String?=null,
    val csProjectStage:String?=null,
    val csProjectType:String?=null,
    var csProjectTypeName:String?=null,
    val csRenovationSituation:String?=null,
    val csRiskDesc:String?=null,
    val csTags:List<String>?=null,
    val csTagListCodes:List<String>?=null,
    val csTagCodes:String?=null,
    var csTagNames:String?=null,
    val lastUpdateTime:String?=null,
) : Parcelable{
    /**
     * Zero means no file descriptors are among the written contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Adding or reordering a field here without the same change in createFromParcel shifts every
     * later read onto the wrong value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(csId)
        parcel.writeString(createDate)
        parcel.writeString(csBuildingArea)
        parcel.writeString(csBuildingFloors)
        parcel.writeString(csClueEndDate)
        parcel.writeString(createDateString)
        parcel.writeString(csClueEndDateString)
        parcel.writeString(csClueStartDateString)
        parcel.writeString(csClueStartDate)
        parcel.writeString(csExpenseAmount)
        parcel.writeString(csInvestorAmount)
        // A parcel has no null Int, so a flag comes first: csIsRisk = 2 writes 1 then 2, while
        // null writes only 0 and no value.
        if(csIsRisk == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(csIsRisk)
        }
        parcel.writeString(csProjectOverview)
        parcel.writeString(csProjectStage)
        parcel.writeString(csProjectType)
        parcel.writeString(csProjectTypeName)
        parcel.writeString(csRenovationSituation)
        parcel.writeString(csRiskDesc)
        // A null list is written with a marker, so it reads back as null rather than as an empty
        // list.
        parcel.writeStringList(csTags)
        parcel.writeStringList(csTagListCodes)
        parcel.writeString(csTagCodes)
        parcel.writeString(csTagNames)
        parcel.writeString(lastUpdateTime)
    }

    /**
     * Rebuilds an instance by reading the fields in the order writeToParcel wrote them.
     */
    class Creator : Parcelable.Creator<CsExtend> {
        override fun createFromParcel(source: Parcel): CsExtend {
            val csId = source.readString()
            val createDate = source.readString()
            val csBuildingArea = source.readString()
            val csBuildingFloors = source.readString()
            val csClueEndDate = source.readString()
            val createDateString = source.readString()
            val csClueEndDateString = source.readString()
            val csClueStartDateString = source.readString()
            val csClueStartDate = source.readString()
            val csExpenseAmount = source.readString()
            val csInvestorAmount = source.readString()
            // Any nonzero flag means a value follows; reading the Int unconditionally would
            // consume the next string's data when the flag is 0.
            val hasIsRisk = source.readInt()
            var csIsRisk:Int?=null
            if(hasIsRisk !=0){
                csIsRisk = source.readInt()
            }
            val csProjectOverview = source.readString()
            val csProjectStage = source.readString()
            val csProjectType = source.readString()
            val csProjectTypeName = source.readString()
            val csRenovationSituation = source.readString()
            val csRiskDesc = source.readString()
            // Returns null when a null list was written, and otherwise a new ArrayList.
            val csTags = source.createStringArrayList()
            val csTagListCodes = source.createStringArrayList()
            val csTagCodes = source.readString()
            val csTagNames = source.readString()
            val lastUpdateTime = source.readString()


            return CsExtend(
                csId,
                createDate,
                csBuildingArea,
                csBuildingFloors,
                csClueEndDate,
                createDateString,
                csClueEndDateString,
                csClueStartDateString,
                csClueStartDate,
                csExpenseAmount,
                csInvestorAmount,
                csIsRisk,
                csProjectOverview,
                csProjectStage,
                csProjectType,
                csProjectTypeName,
                csRenovationSituation,
                csRiskDesc,
                csTags,
                csTagListCodes,
                csTagCodes,
                csTagNames,
                lastUpdateTime,
            )
        }

        /**
         * Used for Parcelable arrays; every slot starts null and is filled by the framework.
         */
        override fun newArray(size: Int): Array<CsExtend?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CsExtend> = Creator()
    }
}
