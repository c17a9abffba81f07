/*
 * Holds one record of mutable, nullable fields and copies it through an Android Parcel so it can
 * travel between components. writeToParcel writes each field in declaration order: nullable Ints
 * as a presence flag followed by the value, Strings and String lists through the Parcel's own
 * null-aware writers, and Int lists as a flag, a count and then the elements. The CREATOR
 * companion's createFromParcel reads the same values back in the same order and passes them
 * positionally to the constructor. A Parcel has no field names, so adding, removing or reordering
 * a field means changing writeToParcel, createFromParcel and the constructor call together.
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 进度评审-实体类
 */
data class ProgressReviewEntity(
    // 资质复审
    var bidQualificationCheck: Int? = null,
    // 投标类型
    var bidType: Int? = null,
    // 投标类型名称
    var bidTypeName: String? = null,
    var combingDetailId: Int? = null,
    var combingId: Int? = null,
    var combingProgress: Int? = null,
    // 投标主体区域名称
    var csAreaName: String? = null,
    // 投标计划日期
    var csBidPlanDate: String? = null,
    // 业务量
    var csBusinessVolume: String? = null,
    // 工程类型
    var csProjectType: Int? = null,
    // 工程类型名称
    var csProjectTypeName: String? = null,
    // 承接组织
    var csTakeOrg: Int? = null,
    // 承接组织名称
    var csTakeOrgName: String? = null,
    // 中标日期
    var csWinBidDate: String? = null,
    // 漏斗级别
    var funnelLevel: Int? = null,
    // 实施项目
    var implementProjects: String? = null,
    // 可否提交
    var isSubmit: Int? = null,
    // 是否黄冲
    var isYellowSprint: Int? = null,
    // 领导支持内容
    var leaderSupportContent: String? = null,
    // 主承包单位
    var mainContractor: Int? = null,
    // 主承包单位标记
    var mainContractorId: String? = null,
    // 设计单位
    var designUnitId: Int? = null,
    var designUnitName: String? = null,
    // 代理单位
    var agentUnitId: Int? = null,
    var agentUnitName: String? = null,
    var mainWinGuide: String? = null,
    var opportunityId: Int? = null,
    var opportunityStage: Int? = null,
    var opportunityStageName: String? = null,
    var projectBidAmount: String? = null,
    var projectProgress: String? = null,
    //当前机会状态
    var projectRyg: Int? = null,
    //建议投标部门
    var suggestBidDept: Int? = null,
    var suggestBidDeptName: String? = null,
    //承接单位
    var suggestBuildFiliale: Int? = null,
    var suggestBuildFilialeName: String? = null,
    //是否领导拜访
    var visitPlan: Int? = null,
    var visitPlanDate: String? = null,
    var winBidSource: Int? = null,
    // 已完成工作内容
    var completeJobContent: List<String>? = null,
    var mulSpecialProjectType: List<Int>? = null,
    var mulSpecialProjectTypeName: List<String>? = null,
    // 风险原因
    var riskReasons: List<Int>? = null,
) : Parcelable {

    // Each nullable Int takes one or two ints in the parcel: 0 alone for null, or 1 followed by
    // the value. For example, bidType = 5 writes 1, 5, while bidType = null writes only 0.
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (bidQualificationCheck == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The !! is needed because a mutable member property cannot be smart-cast after the
            // null check; the else branch only runs when the value was non-null at the check.
            out.writeInt(bidQualificationCheck!!)
        }
        if (bidType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(bidType!!)
        }
        // Strings get no presence flag because writeString stores null itself and readString
        // returns it as null. The matching read is in createFromParcel at the same position.
        out.writeString(bidTypeName)
        if (combingDetailId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(combingDetailId!!)
        }
        if (combingId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(combingId!!)
        }
        if (combingProgress == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(combingProgress!!)
        }
        // These three Strings are written back to back and must stay in this order to match the
        // three readString calls in createFromParcel.
        out.writeString(csAreaName)
        out.writeString(csBidPlanDate)
        out.writeString(csBusinessVolume)
        if (csProjectType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(csProjectType!!)
        }
        out.writeString(csProjectTypeName)
        if (csTakeOrg == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(csTakeOrg!!)
        }
        out.writeString(csTakeOrgName)
        out.writeString(csWinBidDate)
        if (funnelLevel == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(funnelLevel!!)
        }
        out.writeString(implementProjects)
        if (isSubmit == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(isSubmit!!)
        }
        if (isYellowSprint == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(isYellowSprint!!)
        }
        out.writeString(leaderSupportContent)
        if (mainContractor == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(mainContractor!!)
        }
        // mainContractorId is a String, unlike the Int id fields around it, so it goes through
        // writeString rather than the flag-and-int scheme. The reader also uses readString for it.
        out.writeString(mainContractorId)
        if (designUnitId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(designUnitId!!)
        }
        out.writeString(designUnitName)
        if (agentUnitId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(agentUnitId!!)
        }
        out.writeString(agentUnitName)
        // mainWinGuide follows agentUnitName directly, so the reader takes two Strings in a row at
        // this point.
        out.writeString(mainWinGuide)
        if (opportunityId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(opportunityId!!)
        }
        if (opportunityStage == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(opportunityStage!!)
        }
        out.writeString(opportunityStageName)
        out.writeString(projectBidAmount)
        out.writeString(projectProgress)
        // projectRyg uses the same flag-and-value layout as the other Int fields. A value of 0 is
        // still written as 1, 0, so it stays distinct from null.
        if (projectRyg == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(projectRyg!!)
        }
        if (suggestBidDept == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(suggestBidDept!!)
        }
        out.writeString(suggestBidDeptName)
        if (suggestBuildFiliale == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(suggestBuildFiliale!!)
        }
        out.writeString(suggestBuildFilialeName)
        if (visitPlan == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(visitPlan!!)
        }
        out.writeString(visitPlanDate)
        if (winBidSource == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(winBidSource!!)
        }
        // writeStringList encodes a null list as well as an empty one. createStringArrayList on
        // the read side restores it as null or as an ArrayList.
        out.writeStringList(completeJobContent)
        // A List<Int> is written by hand as flag, size, elements. For example, listOf(3, 7) writes
        // 1, 2, 3, 7; an empty list writes 1, 0; null writes only 0. This keeps an empty list
        // distinct from null.
        if (mulSpecialProjectType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The element count is written before the elements so the reader knows exactly how
            // many ints belong to this list before the next field starts.
            out.writeInt(mulSpecialProjectType!!.size)
            mulSpecialProjectType!!.forEach { out.writeInt(it) }
        }
        // mulSpecialProjectTypeName sits between the two hand-written Int lists, so its position
        // in the stream must be kept in both methods.
        out.writeStringList(mulSpecialProjectTypeName)
        if (riskReasons == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // riskReasons uses the same flag, size and elements layout as mulSpecialProjectType
            // and is the last value in the parcel.
            out.writeInt(riskReasons!!.size)
            riskReasons!!.forEach { out.writeInt(it) }
        }

    }

    // Returning 0 declares that the written contents contain no file descriptors needing special
    // handling.
    override fun describeContents(): Int {
        return 0
    }

    // The framework looks up a static field named CREATOR to rebuild Parcelable objects; naming
    // the companion object CREATOR supplies that field.
    companion object CREATOR : Parcelable.Creator<ProgressReviewEntity> {
        /**
         * Values are read strictly in the order writeToParcel wrote them. Reading one value too
         * many or too few shifts every later field, so they get wrong values instead of an error.
         */
        override fun createFromParcel(parcel: Parcel): ProgressReviewEntity {
            val bidQualificationCheck: Int?
            if (parcel.readInt() == 0) {
                bidQualificationCheck = null
            } else {
                bidQualificationCheck = parcel.readInt()
            }
            val bidType: Int?
            if (parcel.readInt() == 0) {
                bidType = null
            } else {
                bidType = parcel.readInt()
            }
            // readString gives back null where writeString stored null, so no flag is read here.
            val bidTypeName = parcel.readString()
            val combingDetailId: Int?
            if (parcel.readInt() == 0) {
                combingDetailId = null
            } else {
                combingDetailId = parcel.readInt()
            }
            val combingId: Int?
            if (parcel.readInt() == 0) {
                combingId = null
            } else {
                combingId = parcel.readInt()
            }
            val combingProgress: Int?
            if (parcel.readInt() == 0) {
                combingProgress = null
            } else {
                combingProgress = parcel.readInt()
            }
            // These three Strings are read in the same order in which writeToParcel wrote them.
            val csAreaName = parcel.readString()
            val csBidPlanDate = parcel.readString()
            val csBusinessVolume = parcel.readString()
            val csProjectType: Int?
            if (parcel.readInt() == 0) {
                csProjectType = null
            } else {
                csProjectType = parcel.readInt()
            }
            val csProjectTypeName = parcel.readString()
            val csTakeOrg: Int?
            if (parcel.readInt() == 0) {
                csTakeOrg = null
            } else {
                csTakeOrg = parcel.readInt()
            }
            val csTakeOrgName = parcel.readString()
            val csWinBidDate = parcel.readString()
            val funnelLevel: Int?
            if (parcel.readInt() == 0) {
                funnelLevel = null
            } else {
                funnelLevel = parcel.readInt()
            }
            val implementProjects = parcel.readString()
            val isSubmit: Int?
            if (parcel.readInt() == 0) {
                isSubmit = null
            } else {
                isSubmit = parcel.readInt()
            }
            val isYellowSprint: Int?
            if (parcel.readInt() == 0) {
                isYellowSprint = null
            } else {
                isYellowSprint = parcel.readInt()
            }
            val leaderSupportContent = parcel.readString()
            val mainContractor: Int?
            if (parcel.readInt() == 0) {
                mainContractor = null
            } else {
                mainContractor = parcel.readInt()
            }
            // This is read as a String to match writeString in writeToParcel. Reading it as a
            // flagged Int would misalign everything after it.
            val mainContractorId = parcel.readString()
            val designUnitId: Int?
            if (parcel.readInt() == 0) {
                designUnitId = null
            } else {
                designUnitId = parcel.readInt()
            }
            val designUnitName = parcel.readString()
            val agentUnitId: Int?
            if (parcel.readInt() == 0) {
                agentUnitId = null
            } else {
                agentUnitId = parcel.readInt()
            }
            val agentUnitName = parcel.readString()
            val mainWinGuide = parcel.readString()
            val opportunityId: Int?
            if (parcel.readInt() == 0) {
                opportunityId = null
            } else {
                opportunityId = parcel.readInt()
            }
            val opportunityStage: Int?
            if (parcel.readInt() == 0) {
                opportunityStage = null
            } else {
                opportunityStage = parcel.readInt()
            }
            val opportunityStageName = parcel.readString()
            val projectBidAmount = parcel.readString()
            val projectProgress = parcel.readString()
            val projectRyg: Int?
            if (parcel.readInt() == 0) {
                projectRyg = null
            } else {
                projectRyg = parcel.readInt()
            }
            val suggestBidDept: Int?
            if (parcel.readInt() == 0) {
                suggestBidDept = null
            } else {
                suggestBidDept = parcel.readInt()
            }
            val suggestBidDeptName = parcel.readString()
            val suggestBuildFiliale: Int?
            if (parcel.readInt() == 0) {
                suggestBuildFiliale = null
            } else {
                suggestBuildFiliale = parcel.readInt()
            }
            val suggestBuildFilialeName = parcel.readString()
            val visitPlan: Int?
            if (parcel.readInt() == 0) {
                visitPlan = null
            } else {
                visitPlan = parcel.readInt()
            }
            val visitPlanDate = parcel.readString()
            val winBidSource: Int?
            if (parcel.readInt() == 0) {
                winBidSource = null
            } else {
                winBidSource = parcel.readInt()
            }
            // This mirrors writeStringList and yields null for a null list, otherwise a new
            // ArrayList of the stored strings.
            val completeJobContent: List<String>? = parcel.createStringArrayList()
            // The list is declared as ArrayList so elements can be added while reading; it is
            // handed to the constructor as a List.
            val mulSpecialProjectType: ArrayList<Int>?
            if (parcel.readInt() == 0) {
                mulSpecialProjectType = null
            } else {
                val size = parcel.readInt()
                // The count read from the parcel is used as the initial capacity, so the loop adds
                // exactly that many elements.
                mulSpecialProjectType = ArrayList(size)
                // Exactly size ints are consumed. With size 0 the loop does not run and the result
                // is an empty, non-null list, matching what was written.
                for (i in 0 until size) {
                    mulSpecialProjectType.add(parcel.readInt())
                }
            }
            // This mirrors writeStringList for mulSpecialProjectTypeName and must sit between the
            // two Int-list reads, just as it does in the writer.
            val mulSpecialProjectTypeName = parcel.createStringArrayList()
            val riskReasons: ArrayList<Int>?
            if (parcel.readInt() == 0) {
                riskReasons = null
            } else {
                // This is the last count in the parcel and is read the same way as for
                // mulSpecialProjectType.
                val size = parcel.readInt()
                riskReasons = ArrayList(size)
                for (i in 0 until size) {
                    riskReasons.add(parcel.readInt())
                }
            }
            // Arguments are passed by position in constructor order. Many neighbours share the
            // type Int? or String?, such as bidType and combingDetailId, so swapping two of them
            // would still compile but put values in the wrong fields.
            return ProgressReviewEntity(
                bidQualificationCheck, bidType, bidTypeName, combingDetailId, combingId,
                combingProgress, csAreaName, csBidPlanDate, csBusinessVolume, csProjectType,
                csProjectTypeName, csTakeOrg, csTakeOrgName, csWinBidDate, funnelLevel,
                implementProjects, isSubmit, isYellowSprint, leaderSupportContent, mainContractor,
                mainContractorId, designUnitId, designUnitName, agentUnitId, agentUnitName,
                mainWinGuide, opportunityId, opportunityStage, opportunityStageName, projectBidAmount,
                projectProgress, projectRyg, suggestBidDept, suggestBidDeptName, suggestBuildFiliale,
                suggestBuildFilialeName, visitPlan, visitPlanDate, winBidSource, completeJobContent,
                mulSpecialProjectType, mulSpecialProjectTypeName, riskReasons
            )
        }

        /**
         * This returns an array of the requested length with every slot null, for use when the
         * framework unparcels arrays of this type.
         */
        override fun newArray(size: Int): Array<ProgressReviewEntity?> {
            return arrayOfNulls(size)
        }
    }

}
