/*
 * Holds the detail record of a clue and lets Android pass it through a Parcel. writeToParcel
 * writes the fields in a fixed order, and Creator.createFromParcel reads that same sequence back
 * and rebuilds the object through the constructor. Strings are written as they are, while every
 * nullable object, list or Int is preceded by an int flag: 0 for absent, 1 for present. Nested
 * values use their own writeToParcel and creators. The two methods must stay in lockstep: adding,
 * removing or reordering a field in one without the other misaligns every later read.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable
import com.jalrevio.erp.entity.MultiSimpleBean

/**
 * Only csExtend and participateUnitIds are var; every other property is fixed once constructed.
 */
data class ClueDetail(
    val crmId: String?=null,
    val crmName: String?=null,
    val csAddress: String?=null,
    val csProjectTypeName: String?=null,
    val csAreaId: String?=null,//所在区域编码
    val csAreaName: String?=null,//所在区域
    val csCode: String?=null,
    var csExtend: CsExtend?=null,
    val csLat: String?=null,
    val csLng: String?=null,
    val csName: String?=null,
    val csOpportunitys: List<ClueOpportunity>?=null,//机会单位
    val csParticipateUnits: List<CsParticipateUnit>?=null,//参建单位
    val csRisks: List<MultiSimpleBean>?=null,
    val csStarNum: Int?=null,
    val csStatus: Int?=null,
    val csTeamMembers: List<CsTeamMember>?=null,
    val isStar: Int?=null,
    val isClueHolder: String?=null,
    val csJudgeThreePointsDto: JudeClueEntity?=null,
    var participateUnitIds: String?=null,
    val dataSeriesUrl: String?=null,
    val isUsed: String?=null
) : Parcelable{

    /**
     * writeString already accepts null, so strings need no flag; other nullable values write a 0
     * or 1 flag first and the payload only when the flag is 1.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(crmId)
        out.writeString(crmName)
        out.writeString(csAddress)
        out.writeString(csProjectTypeName)
        out.writeString(csAreaId)
        out.writeString(csAreaName)
        out.writeString(csCode)
        if (csExtend == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            csExtend?.writeToParcel(out, flags)
        }
        out.writeString(csLat)
        out.writeString(csLng)
        out.writeString(csName)
        // A list is written as flag, size, then each element, so a two-item list gives 1, 2, item,
        // item, and an empty list gives 1, 0, which stays distinct from null's single 0.
        if (csOpportunitys == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(csOpportunitys.size)
            for (item in csOpportunitys) {
                item.writeToParcel(out, flags)
            }
        }
        if (csParticipateUnits == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(csParticipateUnits.size)
            for (item in csParticipateUnits) {
                item.writeToParcel(out, flags)
            }
        }
        if (csRisks == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(csRisks.size)
            for (item in csRisks) {
                item.writeToParcel(out, flags)
            }
        }
        // A boxed Int is written as flag then value, so csStarNum = 3 writes 1, 3 and null writes
        // just 0.
        if (csStarNum == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(csStarNum)
        }
        if (csStatus == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(csStatus)
        }
        if (csTeamMembers == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(csTeamMembers.size)
            for (item in csTeamMembers) {
                item.writeToParcel(out, flags)
            }
        }
        if (isStar == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(isStar)
        }
        // isClueHolder is a String and so carries no flag; the reader must take it between isStar
        // and csJudgeThreePointsDto in the same position.
        out.writeString(isClueHolder)
        if (csJudgeThreePointsDto == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            csJudgeThreePointsDto.writeToParcel(out, flags)
        }
        out.writeString(participateUnitIds)
        out.writeString(dataSeriesUrl)
        out.writeString(isUsed)
    }

    /**
     * Returns 0 because no file descriptors are declared among the contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each read consumes exactly what the matching write produced, in the same order, so the order
     * of the statements below is significant.
     */
    class Creator : Parcelable.Creator<ClueDetail> {
        override fun createFromParcel(parcel: Parcel): ClueDetail {
            val crmId = parcel.readString()
            val crmName = parcel.readString()
            val csAddress = parcel.readString()
            val csProjectTypeName = parcel.readString()
            val csAreaId = parcel.readString()
            val csAreaName = parcel.readString()
            val csCode = parcel.readString()
            // The flag int is consumed before deciding whether to read a nested CsExtend; skipping
            // it would shift every later field.
            val csExtend: CsExtend? = if (parcel.readInt() == 0) null else CsExtend.CREATOR.createFromParcel(parcel)
            val csLat = parcel.readString()
            val csLng = parcel.readString()
            val csName = parcel.readString()
            // For size 0 the range 0..-1 is empty, so an empty list comes back as an empty
            // ArrayList rather than null.
            val csOpportunitys: ArrayList<ClueOpportunity>? = if(parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<ClueOpportunity>(size).apply {
                    for (iten in 0..size - 1) {
                        add(ClueOpportunity.createFromParcel(parcel))
                    }
                }
            }
            val csParticipateUnits: ArrayList<CsParticipateUnit>? = if(parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<CsParticipateUnit>(size).apply {
                    for (iten in 0..size - 1) {
                        add(CsParticipateUnit.createFromParcel(parcel))
                    }
                }
            }
            val csRisks: ArrayList<MultiSimpleBean>? = if(parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<MultiSimpleBean>(size).apply {
                    for (iten in 0..size - 1) {
                        add(MultiSimpleBean.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            // Reads the flag, then the value only when the flag is nonzero, mirroring the write of
            // csStarNum.
            val csStarNum: Int? = if(parcel.readInt() == 0) null else {(parcel.readInt())}
            val csStatus: Int? = if(parcel.readInt() == 0) null else {(parcel.readInt())}
            val csTeamMembers: ArrayList<CsTeamMember>? = if(parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<CsTeamMember>(size).apply {
                    for (iten in 0..size - 1) {
                        add(CsTeamMember.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            val isStar: Int? = if(parcel.readInt() == 0) null else {(parcel.readInt())}
            val isClueHolder = parcel.readString()
            // This flag guards the nested JudeClueEntity, which is written directly by its own
            // writeToParcel when present.
            val csJudgeThreePointsDto: JudeClueEntity? = if (parcel.readInt() == 0) null else JudeClueEntity.createFromParcel(parcel)
            val participateUnitIds = parcel.readString()
            val dataSeriesUrl = parcel.readString()
            val isUsed = parcel.readString()
            // The arguments are positional, so their order must match the constructor's parameter
            // order exactly.
            return ClueDetail(crmId,crmName,csAddress,csProjectTypeName,csAreaId,csAreaName,csCode,csExtend,csLat, csLng, csName, csOpportunitys, csParticipateUnits, csRisks, csStarNum, csStatus, csTeamMembers, isStar, isClueHolder,csJudgeThreePointsDto,participateUnitIds,dataSeriesUrl,isUsed)
        }

        /**
         * Returns an array of nulls of the requested length, which Parcel fills when reading typed
         * arrays.
         */
        override fun newArray(size: Int): Array<ClueDetail?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClueDetail> = Creator()
    }
}
