/*
 * Carries extended bid and opportunity details as a Gson-mapped data class that Android can pass
 * between components as a Parcelable. writeToParcel writes every property in one fixed order, and
 * Creator.createFromParcel reads them back in exactly that order before rebuilding the object
 * through its constructor. Nullable Int and List<Int> properties are written behind a presence
 * flag, while strings and string lists rely on the Parcel's own null handling. The two methods
 * form one contract: adding, removing or reordering a property in one of them without the same
 * change in the other shifts every value read after it.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CsOpportunityExtend(
    var bidAmount: String? = null,
    var bidAmountReturnTime: String? = null,
    var bidAmountType: Int? = null,
    var bidAmountTypeName: String? = null,
    var bidTypeName: String? = null,
    var bidRule: String? = null,
    var bidRuleName: String? = null,
    var bidType: Int? = null,
    var civilEngineering: String? = null,
    var competitor: String? = null,
    var csPeriodEndDate: String? = null,
    var csPeriodStartDate: String? = null,
    var isBidDoc: String? = null,

    var isFollow: String? = null,


    var jgcSituation: String? = null,

    var jkcSituation: String? = null,
    var managerRequirements: String? = null,
    var mulDbybfs: List<Int>? = null,
    var mulProjectContentCodes: List<String>? = null,
    var mulProjectContentIds: List<Int>? = null,
    var mulProjectContentIdsName: List<String>? = null,
    @SerializedName("isJgcAmount")
    var isJgc: String? = null,
    var jgcAmount: String? = null,
    @SerializedName("isJkcAmount")
    var isJkc: String? = null,
    var jkcAmount: String? = null,
    var otherDescribe: String? = null,
    var periodPenaltyClause: String? = null,
    var periodRequirements: String? = null,
    var periodRequirementsName: String? = null,
    var projectBidAmount: String? = null,
    var projectTotalAmount: String? = null,
    var qualityPenaltyClause: String? = null,
    var qualityStandard: String? = null,


    var recommendReason: String? = null,
    var zbAmount: String? = null,


    var csId: String? = null,
    var opportunityId: String? = null,


    val suggestBidDeptName: String? = null,
    val suggestBidDept: String? = null,
    val suggestBuildFilialeName: String? = null,
    val suggestBuildFiliale: String? = null,
    val suggestBuilderName: String? = null,
    val suggestBuilder: String? = null,
    val filialeOrgPath: String? = null,
    val suggestBuilderOrgName: String? = null,
    val suggestBuilderOrgId: String? = null,

):Parcelable {
    // Each write here has a matching read at the same position in createFromParcel. Any new
    // property must be added to both at the same point in the sequence.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bidAmount)
        parcel.writeString(bidAmountReturnTime)
        // A nullable Int cannot go through writeInt directly, so a flag comes first: 1 followed by
        // the value, or a lone 0 for null. For example, bidAmountType = 3 writes 1 then 3, and
        // null writes only 0.
        if(bidAmountType is Int){
            parcel.writeInt(1)
            parcel.writeInt(bidAmountType as Int)
        }else{
            parcel.writeInt(0)
        }

        parcel.writeString(bidAmountTypeName)
        parcel.writeString(bidTypeName)
        parcel.writeString(bidRule)
        parcel.writeString(bidRuleName)
        // bidType uses the same flag scheme as bidAmountType, and the reader depends on it.
        if(bidType is Int){
            parcel.writeInt(1)
            parcel.writeInt(bidType as Int)
        }else{
            parcel.writeInt(0)
        }

        parcel.writeString(civilEngineering)
        parcel.writeString(competitor)
        parcel.writeString(csPeriodEndDate)
        parcel.writeString(csPeriodStartDate)
        parcel.writeString(isBidDoc)
        parcel.writeString(isFollow)
        parcel.writeString(jgcSituation)
        parcel.writeString(jkcSituation)
        parcel.writeString(managerRequirements)
        // Lists of Int are written as a flag, then the size, then each element. [4, 7] becomes 1,
        // 2, 4, 7, and null becomes 0. An empty list writes 1, 0 and reads back as empty, not
        // null. The !! is needed because a mutable property cannot be smart-cast after the type
        // check.
        if(mulDbybfs is List<*>){
            parcel.writeInt(1)
            parcel.writeInt(mulDbybfs!!.size)
            for(i in mulDbybfs!!){
                parcel.writeInt(i)
            }
        }else{
            parcel.writeInt(0)
        }

        // writeStringList encodes null itself, so no flag is written, and createStringArrayList on
        // the reading side decodes it.
        parcel.writeStringList(mulProjectContentCodes)

        // mulProjectContentIds uses the same flag, size and elements layout as mulDbybfs.
        if(mulProjectContentIds is List<*>){
            parcel.writeInt(1)
            parcel.writeInt(mulProjectContentIds!!.size)
            for(i in mulProjectContentIds!!){
                parcel.writeInt(i)
            }
        }else{
            parcel.writeInt(0)
        }

        parcel.writeStringList(mulProjectContentIdsName)
        // These values are written under their Kotlin property names. Their Gson keys, isJgcAmount
        // and isJkcAmount, play no part in parcelling.
        parcel.writeString(isJgc)
        parcel.writeString(jgcAmount)
        parcel.writeString(isJkc)
        parcel.writeString(jkcAmount)
        parcel.writeString(otherDescribe)
        parcel.writeString(periodPenaltyClause)
        parcel.writeString(periodRequirements)
        parcel.writeString(periodRequirementsName)
        parcel.writeString(projectBidAmount)
        parcel.writeString(projectTotalAmount)
        parcel.writeString(qualityPenaltyClause)
        parcel.writeString(qualityStandard)
        parcel.writeString(recommendReason)
        parcel.writeString(zbAmount)
        parcel.writeString(csId)
        parcel.writeString(opportunityId)
        // The read-only suggestion and organisation properties come last, and the reader takes
        // them in this same order.
        parcel.writeString(suggestBidDeptName)
        parcel.writeString(suggestBidDept)
        parcel.writeString(suggestBuildFilialeName)
        parcel.writeString(suggestBuildFiliale)
        parcel.writeString(suggestBuilderName)
        parcel.writeString(suggestBuilder)
        parcel.writeString(filialeOrgPath)
        parcel.writeString(suggestBuilderOrgName)
        parcel.writeString(suggestBuilderOrgId)
    }

    // Returning 0 declares that the parcel holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // The reads mirror writeToParcel one for one. Each value is held in a local until every read
    // is done, and the constructor is called only at the end.
    public class Creator :Parcelable.Creator<CsOpportunityExtend>{
        override fun createFromParcel(parcel: Parcel): CsOpportunityExtend {
            val bidAmount  = parcel.readString()
            val bidAmountReturnTime = parcel.readString()
            var bidAmountType:Int? = null
            val bidAmountTypeFlag = parcel.readInt()
            // A zero flag means the writer stored null and nothing else. In that case the value
            // stays null and no further int is consumed, so the next read lines up with the string
            // that follows.
            if(bidAmountTypeFlag != 0){
                bidAmountType = parcel.readInt()
            }
            val bidAmountTypeName = parcel.readString()
            val bidTypeName = parcel.readString()
            val bidRule = parcel.readString()
            val bidRuleName = parcel.readString()
            var bidType:Int?=null
            val bidTypeFlag = parcel.readInt()
            if(bidTypeFlag != 0){
                bidType = parcel.readInt()
            }
            val civilEngineering = parcel.readString()
            val competitor = parcel.readString()
            val csPeriodEndDate = parcel.readString()
            val csPeriodStartDate = parcel.readString()
            val isBidDoc = parcel.readString()
            val isFollow = parcel.readString()
            val jgcSituation = parcel.readString()
            val jkcSituation = parcel.readString()
            val managerRequirements = parcel.readString()
            var mulDbybfs:ArrayList<Int>? = null
            val mulDbybfsFlag = parcel.readInt()
            // After a nonzero flag, the size is read, the list is pre-sized to it, and exactly
            // that many ints follow. A zero flag leaves the list null and consumes nothing more.
            if(mulDbybfsFlag != 0){
                val mulDbybfsSize = parcel.readInt()
                mulDbybfs = ArrayList<Int>(mulDbybfsSize)
                for (i in 0 until mulDbybfsSize){
                    mulDbybfs.add(parcel.readInt())
                }
            }
            // This returns null when writeStringList was given null, and otherwise a new ArrayList
            // of the written strings.
            val mulProjectContentCodes = parcel.createStringArrayList()
            // The flag, size and elements are read in the same layout as mulDbybfs.
            var mulProjectContentIds:ArrayList<Int>?=null
            val mulProjectContentIdsFlags = parcel.readInt()
            if(mulProjectContentIdsFlags != 0 ){
                val intSize = parcel.readInt()
                mulProjectContentIds = ArrayList<Int>(intSize)
                for (i in 0 until intSize){
                    mulProjectContentIds.add(parcel.readInt())
                }
            }
            val mulProjectContentIdsName = parcel.createStringArrayList()
            val isJgc = parcel.readString()
            val jgcAmount = parcel.readString()
            val isJkc = parcel.readString()
            val jkcAmount = parcel.readString()
            val otherDescribe = parcel.readString()
            val periodPenaltyClause = parcel.readString()
            val periodRequirements = parcel.readString()
            val periodRequirementsName= parcel.readString()
            val projectBidAmount = parcel.readString()
            val projectTotalAmount = parcel.readString()
            val qualityPenaltyClause = parcel.readString()
            val qualityStandard = parcel.readString()
            val recommendReason = parcel.readString()
            val zbAmount = parcel.readString()
            val csId = parcel.readString()
            val opportunityId = parcel.readString()
            val suggestBidDeptName = parcel.readString()
            val suggestBidDept = parcel.readString()
            val suggestBuildFilialeName = parcel.readString()
            val suggestBuildFiliale = parcel.readString()
            val suggestBuilderName = parcel.readString()

            val suggestBuilder = parcel.readString()
            val filialeOrgPath = parcel.readString()
            val suggestBuilderOrgName = parcel.readString()
            val suggestBuilderOrgId = parcel.readString()
            // The arguments are positional and follow the constructor's parameter order. Swapping
            // two neighbouring String arguments would still compile but would silently exchange
            // their values.
            return CsOpportunityExtend(
                bidAmount,
                bidAmountReturnTime,
                bidAmountType,
                bidAmountTypeName,
                bidTypeName,
                bidRule,
                bidRuleName,
                bidType,
                civilEngineering,
                competitor,
                csPeriodEndDate,
                csPeriodStartDate,
                isBidDoc,
                isFollow,
                jgcSituation,
                jkcSituation,
                managerRequirements,
                mulDbybfs,
                mulProjectContentCodes,
                mulProjectContentIds,
                mulProjectContentIdsName,
                isJgc,
                jgcAmount,
                isJkc,
                jkcAmount,
                otherDescribe,
                periodPenaltyClause,
                periodRequirements,
                periodRequirementsName,
                projectBidAmount,
                projectTotalAmount,
                qualityPenaltyClause,
                qualityStandard,
                recommendReason,
                zbAmount,
                csId,
                opportunityId,
                suggestBidDeptName,
                suggestBidDept,
                suggestBuildFilialeName,
                suggestBuildFiliale,
                suggestBuilderName,
                suggestBuilder,
                filialeOrgPath,
                suggestBuilderOrgName,
                suggestBuilderOrgId
            )
        }

        /**
         * This returns a null-filled array of the requested size, which the framework then fills
         * with instances as needed.
         */
        override fun newArray(size: Int): Array<CsOpportunityExtend?> {
            return arrayOfNulls<CsOpportunityExtend?>(size)
        }

    }

    // @JvmField exposes CREATOR as a static field. Android locates a Parcelable's creator through
    // a static field with exactly that name when it unparcels the object.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CsOpportunityExtend> = Creator()
    }


}
