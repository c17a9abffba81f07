/*
 * Holds one market opportunity record and lets Android pass it between components as a Parcelable.
 * writeToParcel writes the constructor fields in a fixed order, and the Parcel constructor reads
 * them back in that same order; CREATOR calls that constructor. Nullable numbers, booleans and
 * nested objects get an int presence flag before them (1 = present, 0 = null), and nullable lists
 * also get their size after the flag. Plain strings, the non-null commonOpportunityMember flag and
 * the string list go in without a presence flag. The four properties declared in the class body
 * are not written, so a copy rebuilt from a Parcel has their default values.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable
import com.jalrevio.erp.entity.JavaPicture

//市场商机
data class ClueOpportunity(
    var csId: String? = null,//商机ID
    var csBidMode: Int? = null,//投标方式  1:内部投标 ;2:外部投标
    var csBidModeName: String? = null,//投标方式名称
    var csBusinessScope: String? = null,//业务范围
    var csBusinessScopeName: String? = null,//业务范围
    var csBusinessVolume: String? = null,//业务量
    var csOpportunityOwner: String? = null,//商机负责人ID,判断当前登录人是否是这人
    var csOpportunityOwnerName: String? = null,//商机负责人姓名
    var csPlanBidDate: String? = null,//计划投标时间 年-月-日
    var csTakeOrg: String? = null,//所属机构code
    var csTakeOrgName: String? = null,//所属机构
    var suggestBuildFiliale: String? = null,//建议投标分公司code
    var suggestBuildFilialeName: String? = null,//建议投标分公司
    val relationAssessment: String? = null,//关系评估到了几级
    val opportunityId: String? = null,//商机ID
    val opportunityStageName: String? = null,//商机阶段
    val daysFromBidDate: String? = "0",//计划投标日期差,"3"，等于0表示时间没有到
    val opportunityStatus: Int? = null,//商机状态，1：跟进中，2：已撤销，3：已中标，4：中标失败，5：重启
    val taskListNum: Int? = 0,//任务清单数量
    val relationScoreSum: String? = null,//关系得分总和
    var csBuildingArea: String? = null,//金额
    var csOpportunityCoordinations: List<CsOpportunityCoordination>? = null,//商机关联（协同单位/合作单位）信息
    var csOpportunityExtend: CsOpportunityExtend? = null,//商机其他信息，此项为非必填项
    var csOpportunityIntegrity: String? = null,//资料完善度 Y/N
    var csOpportunityMembers: List<CsOpportunityMember>? = null,//商机成员信息
    var csOpportunityPay: CsOpportunityPay? = null,//商机回款信息，此项为非必填项
    var csWinBidDate: String? = null,//中标时间 年-月-日
    var opportunityCode: String? = null,//商机编码
    var opportunityPower: Boolean? = null,//是否是商机发起人（前置条件：详情接口Authority节点的时候，这字段才有值）
    var opportunityStage: String? = null,//商机阶段
    var funnelLevel: String? = null,//漏斗层级
    var projectBidAmount: String? = null,//投标金额
    var taskList: List<Task>? = null,//任务清单
    var winPath: List<WinPath>? = null,//中标路径
    var winPathRelation: List<WinPathRelation>? = null,//中标路径其他关系评估信息
    var participateUnitIds: String? = null,//协同单位Id（前置条件：商机列表接口后台进行了筛选才有值）
    var authority: Authority? = null,//责任人信息
    var commonOpportunityMember: Boolean = false, // 是否抄送人,单独设置不接口返回的字段，用于APP识别
    var opportunityStatusName: String? = null, //商机状态名称（策划中、重新策划）
    var achievements: List<PerformanceMember>? = null,//绩效成员
    var eventPerformance: EventPerformance? = null,//第一责任人信息
    var csOpportunityOwnerOrgName: String? = null,//所属阶层
    var goingOnCancel: Boolean? = null,//是否允许撤销
    var goingOnRestart: Boolean? = null,//是否允许重启
    var crmConnectionId: String? = null,//外部联系人

    var businessCards: List<JavaPicture>? = null,//业务规划名片
    var restartReason: String? = null,//重启原因
    var currentUserBusinessScopes: List<String>? = null,//当前登录人业务归属
    var crmId: String? = null,//客户信息
    var crmName: String? = null,//客户信息

    var notCompletedTaskCodes: List<Int>? = null,//未完成的清单类型code
    val noCombingColor: Int? = 0,//未完成梳理颜色：0：无需梳理，1：梳理正常，2：梳理警告，3：梳理逾期
    var noCombingStr: String? = null,//距上次梳理 两周
    var csPlanBidStr: String? = null//计划投标 {x}天后 {日期YYYY-MM-DD}或距计划投标时间已过{X}天
) : Parcelable {
    // This and the next three properties sit outside the primary constructor, so they are not in
    // equals, hashCode, copy or toString, and writeToParcel skips them. After a parcel round trip
    // they come back as null, false and 0.
    var csAreaName: String? = null//区县
    // Only set on the client side; a rebuilt instance always starts with false here.
    var isOverlay: Boolean = false//前端标识用于列表操作栏显示层叠样式
    // Not parcelled, so a rebuilt instance shows 0 unless it is set again after reading.
    var noCombingDays: Int = 0         //未梳理天数
    var outPatientTableUrl: String? = null     //门口台账 url

    // Each nullable value is preceded by a presence flag (0 = null), lists additionally by their size
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { CsOpportunityCoordination.CREATOR.createFromParcel(parcel) },
        if (parcel.readInt() == 0) null else CsOpportunityExtend.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { CsOpportunityMember.CREATOR.createFromParcel(parcel) },
        if (parcel.readInt() == 0) null else CsOpportunityPay.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { Task.CREATOR.createFromParcel(parcel) },
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { WinPath.CREATOR.createFromParcel(parcel) },
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { WinPathRelation.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        if (parcel.readInt() == 0) null else Authority.CREATOR.createFromParcel(parcel),
        parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { PerformanceMember.CREATOR.createFromParcel(parcel) },
        if (parcel.readInt() == 0) null else EventPerformance.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { JavaPicture.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { parcel.readInt() },
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString()) {
    }

    // The write order here must match the read order in the Parcel constructor field for field.
    // Adding, removing or moving a field on one side only shifts every later read and corrupts the
    // rest of the object.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(csId)
        // A present value takes two ints and null takes one: csBidMode = 2 writes 1 then 2, and
        // null writes only 0. The reader checks the first int before it reads a second one.
        if (csBidMode == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // csBidMode is a var property, so Kotlin does not smart-cast it after the null check,
            // and the !! is needed.
            parcel.writeInt(csBidMode!!)
        }
        parcel.writeString(csBidModeName)
        parcel.writeString(csBusinessScope)
        parcel.writeString(csBusinessScopeName)
        parcel.writeString(csBusinessVolume)
        parcel.writeString(csOpportunityOwner)
        parcel.writeString(csOpportunityOwnerName)
        parcel.writeString(csPlanBidDate)
        parcel.writeString(csTakeOrg)
        parcel.writeString(csTakeOrgName)
        parcel.writeString(suggestBuildFiliale)
        parcel.writeString(suggestBuildFilialeName)
        parcel.writeString(relationAssessment)
        parcel.writeString(opportunityId)
        parcel.writeString(opportunityStageName)
        // The "0" default only applies when the object is built in code; a parcelled null comes
        // back as null.
        parcel.writeString(daysFromBidDate)
        if (opportunityStatus == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // opportunityStatus is a val, so the null check smart-casts it and no !! is needed;
            // the same holds for taskListNum and noCombingColor.
            parcel.writeInt(opportunityStatus)
        }
        if (taskListNum == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(taskListNum)
        }
        parcel.writeString(relationScoreSum)
        parcel.writeString(csBuildingArea)
        // A list is written as flag, size, then each element. A list of 3 writes 1, 3 and three
        // element payloads. An empty list writes 1, 0 and no payloads, and it comes back as an
        // empty list, not null.
        if (csOpportunityCoordinations == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(csOpportunityCoordinations!!.size)
            for (item in csOpportunityCoordinations!!)
                // Elements carry no presence flag of their own. Each element writes its own fields
                // in place, and the reader rebuilds it with CsOpportunityCoordination.CREATOR, so
                // the two element classes must agree on their layout.
                item.writeToParcel(parcel, flags)
        }
        if (csOpportunityExtend == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // The nested object follows its flag inline with no length prefix. The reader has to
            // consume exactly what this call wrote before it reads the next field.
            csOpportunityExtend!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(csOpportunityIntegrity)
        if (csOpportunityMembers == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(csOpportunityMembers!!.size)
            for (item in csOpportunityMembers!!)
                item.writeToParcel(parcel, flags)
        }
        if (csOpportunityPay == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            csOpportunityPay!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(csWinBidDate)
        parcel.writeString(opportunityCode)
        // A nullable Boolean becomes up to two ints: null gives 0; false gives 1, 0; true gives 1,
        // 1. The reader turns any non-zero second int into true.
        if (opportunityPower == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (opportunityPower!!) 1 else 0)
        }
        parcel.writeString(opportunityStage)
        parcel.writeString(funnelLevel)
        parcel.writeString(projectBidAmount)
        if (taskList == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(taskList!!.size)
            for (item in taskList!!)
                item.writeToParcel(parcel, flags)
        }
        if (winPath == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(winPath!!.size)
            for (item in winPath!!)
                item.writeToParcel(parcel, flags)
        }
        if (winPathRelation == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(winPathRelation!!.size)
            for (item in winPathRelation!!)
                item.writeToParcel(parcel, flags)
        }
        parcel.writeString(participateUnitIds)
        // Authority uses the same flag-then-payload layout as the other nested objects. Its
        // payload is read back with Authority.CREATOR.
        if (authority == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            authority!!.writeToParcel(parcel, flags)
        }
        // commonOpportunityMember is a non-null Boolean, so it is written as a single 1 or 0 with
        // no presence flag. The reader matches this with one readInt.
        parcel.writeInt(if (commonOpportunityMember) 1 else 0)
        parcel.writeString(opportunityStatusName)
        if (achievements == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(achievements!!.size)
            for (item in achievements!!)
                item.writeToParcel(parcel, flags)
        }
        if (eventPerformance == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            eventPerformance!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(csOpportunityOwnerOrgName)
        if (goingOnCancel == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (goingOnCancel!!) 1 else 0)
        }
        if (goingOnRestart == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (goingOnRestart!!) 1 else 0)
        }
        parcel.writeString(crmConnectionId)
        // The picture list uses the same flag-size-elements layout, and its elements are rebuilt
        // with JavaPicture.CREATOR.
        if (businessCards == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(businessCards!!.size)
            for (item in businessCards!!)
                item.writeToParcel(parcel, flags)
        }
        parcel.writeString(restartReason)
        // This list has no separate flag. It uses Parcel's own string-list encoding, which the
        // reader matches with createStringArrayList, and it comes back as an ArrayList.
        parcel.writeStringList(currentUserBusinessScopes)
        parcel.writeString(crmId)
        parcel.writeString(crmName)
        // The task codes are plain ints written one after another after the flag and the size.
        // Codes 2 and 5 write 1, 2, 2, 5.
        if (notCompletedTaskCodes == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(notCompletedTaskCodes!!.size)
            for (item in notCompletedTaskCodes!!)
                parcel.writeInt(item)
        }
        // noCombingColor is nullable even though its default is 0, so it still gets a presence
        // flag.
        if (noCombingColor == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(noCombingColor)
        }
        parcel.writeString(noCombingStr)
        // This is the last field written and also the last one read. New fields must be added at
        // the same position in both this method and the Parcel constructor.
        parcel.writeString(csPlanBidStr)
    }

    // Returns 0 because no field of this class is a file descriptor, which is the only special
    // content this bitmask reports.
    override fun describeContents(): Int {
        return 0
    }

    // Naming the companion object CREATOR gives the outer class a static CREATOR field, which
    // Android's Parcelable lookup expects.
    companion object CREATOR : Parcelable.Creator<ClueOpportunity> {
        /**
         * Hands the whole parcel to the secondary constructor. The parcel's read position must be
         * at the start of this object's data.
         */
        override fun createFromParcel(parcel: Parcel): ClueOpportunity {
            return ClueOpportunity(parcel)
        }

        /**
         * Returns an array of the requested length with every slot null, for Android to fill as it
         * rebuilds arrays of this type.
         */
        override fun newArray(size: Int): Array<ClueOpportunity?> {
            return arrayOfNulls(size)
        }
    }

}
