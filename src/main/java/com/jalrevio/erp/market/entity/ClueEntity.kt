/*
 * ClueEntity holds one clue record, filled from JSON by Gson through the SerializedName keys and
 * passed between Android components as a Parcelable. writeToParcel writes the constructor
 * properties one after another, and the Parcel constructor reads them back in exactly that order.
 * Each nullable number, boolean or list is preceded by an int flag, 0 for null and 1 for present.
 * The properties declared in the class body are not written to the parcel, and they are not part
 * of the data class equals, hashCode, copy or toString.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable
import android.view.ViewGroup
import com.google.gson.annotations.SerializedName

data class ClueEntity(
    // 公司名称
    @SerializedName("crmName")
    var crmName: String? = null,
    // 客户地址
    @SerializedName("csAddress")
    var csAddress: String? = null,
    // 客户区域
    @SerializedName("csAreaName")
    var csAreaName: String? = null,
    // 客户编码
    @SerializedName("csCode")
    var csCode: String? = null,
    // 预计费用
    @SerializedName("csExpenseAmount")
    val csExpenseAmount: Double? = null,
    // 客户来源
    @SerializedName("csFrom")
    var csFrom: Int? = null,
    // 客户来源名称
    @SerializedName("csFromName")
    var csFromName: String? = null,
    // id
    @SerializedName("csId")
    var csId: String? = null,
    // 客户名称
    @SerializedName("csName")
    var csName: String? = null,
    // 项目类型
    @SerializedName("csProjectType")
    val csProjectType: String? = null,
    // 项目类型名
    @SerializedName("csProjectTypeName")
    var csProjectTypeName: String? = null,
    // 状态
    @SerializedName("csStatus")
    var csStatus: Int = 0,
    // 类型标签名称
    @SerializedName("csTagNames")
    val csTagNames: String? = null,
    // 是否星标
    @SerializedName("isStar")
    var isStar: Int = 0,
    @SerializedName("csStarNum")
    var csStarNum: Int = 0,
    // 归属区域
    @SerializedName("territoryId")
    var territoryId: Int? = null,
    // 是否已被领取
    @SerializedName("claimed")
    val claimed: Boolean? = null,
    // 当前账号是否已领取了这个商情
    @SerializedName("current")
    val current: Boolean? = null,
    // 被协同人
    @SerializedName("teamMember")
    val teamMember: String? = null,
    // 被协同人姓名
    @SerializedName("teamMemberName")
    val teamMemberName: String? = null,
    // 被协同类型
    @SerializedName("teamMemberType")
    val teamMemberType: Int = -1,
    // 领取时指定的区域id
    @SerializedName("territoryIds")
    val territoryIds: String? = null,
    // 商情领取状态
    @SerializedName("shareStatus")
    val shareStatus: Int? = null,
    @SerializedName("crmId")
    val crmId: String? = null,
    @SerializedName("csAreaId")
    val csAreaId: String? = null,
    @SerializedName("csLat")
    val csLat: String? = null,
    @SerializedName("csLng")
    val csLng: String? = null,
    @SerializedName("csOpportunitys")
    val oppoList: List<ClueOpportunity>? = null,
    @SerializedName("clueHolderName")
    val clueHolderName: String? = null,
    val participateUnitIds: String? = null,
    val bidVolume: Double? = null,
    val trackVolume: Double? = null,
    val isUsed: String? = null,
    val shareType: String? = null,
    val joinStatus: String? = null
): Parcelable {
    // 以下字段不参与序列化
    var followerName: String? = null
    // Like the other body properties, this falls back to its default (null here) on any instance
    // rebuilt from a Parcel.
    var followerId: String? = null
    // 商情标记已失效备注
    var invalidMemo: String? = null
    var validMemo: String? = null
    // Starts at -1 and is only reset by the code that assigns it, because unparcelling never
    // restores it.
    var invalidIndex: Int = -1
    // 是否点击私有化已领取
    var isCluePrivateClick:Boolean = false
    // Defaults to ViewGroup.LayoutParams.WRAP_CONTENT, which is -2, so it can be used directly as
    // a layout height.
    var clueOverlayHeight:Int = ViewGroup.LayoutParams.WRAP_CONTENT

    // Reads must match writeToParcel one for one, because any skipped or extra read shifts every
    // later field. Each "readInt() == 0" consumes the presence flag before the value. For example,
    // a flag of 1 followed by 12.5 yields csExpenseAmount 12.5, while a flag of 0 yields null and
    // nothing more is read.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else {
            // A flag of 1 followed by a count of 0 gives an empty list, not null, so an empty
            // oppoList survives the round trip as empty.
            val list = mutableListOf<ClueOpportunity>()
            repeat(parcel.readInt() ) {
                // Each element consumes exactly the bytes that ClueOpportunity.writeToParcel
                // produced for it in writeToParcel.
                list.add(ClueOpportunity.CREATOR.createFromParcel(parcel))
            }
            list
        },
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    )

    // Any new constructor property must be written here and read in the Parcel constructor at the
    // same position.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(crmName)
        parcel.writeString(csAddress)
        parcel.writeString(csAreaName)
        parcel.writeString(csCode)
        // For a nullable value this writes a 0/1 flag and then writes the value only when it is
        // present. A null value therefore takes up a single int.
        csExpenseAmount.run { parcel.writeInt(if (null == this) 0 else 1);if (null != this) parcel.writeDouble(this) }
        csFrom.run { parcel.writeInt(if (null == this) 0 else 1);if (null != this) parcel.writeInt(this) }
        parcel.writeString(csFromName)
        parcel.writeString(csId)
        parcel.writeString(csName)
        parcel.writeString(csProjectType)
        parcel.writeString(csProjectTypeName)
        parcel.writeInt(csStatus)
        parcel.writeString(csTagNames)
        parcel.writeInt(isStar)
        parcel.writeInt(csStarNum)
        territoryId.run { parcel.writeInt(if (null == this) 0 else 1);if (null != this) parcel.writeInt(this) }
        // A present Boolean becomes two ints, so true is written as 1 then 1 and false as 1 then
        // 0.
        claimed.run { parcel.writeInt(if (null == this) 0 else 1);if (null != this) parcel.writeInt(if (this) 1 else 0) }
        current.run { parcel.writeInt(if (null == this) 0 else 1);if (null != this) parcel.writeInt(if (this) 1 else 0) }
        parcel.writeString(teamMember)
        parcel.writeString(teamMemberName)
        // teamMemberType is non-null with a default of -1, so it is written directly without a
        // presence flag.
        parcel.writeInt(teamMemberType)
        parcel.writeString(territoryIds)
        shareStatus.run { parcel.writeInt(if (null == this) 0 else 1);if (null != this) parcel.writeInt(this) }
        parcel.writeString(crmId)
        parcel.writeString(csAreaId)
        parcel.writeString(csLat)
        parcel.writeString(csLng)
        // A null list writes a single 0. A list of two items writes 1, then 2, then both elements.
        oppoList.run {
            parcel.writeInt(if (null == this) 0 else 1)
            if (null != this) {
                parcel.writeInt(this.size)
                // flags is passed through to each element so that nested writes see the same
                // options.
                this.forEach { it.writeToParcel(parcel, flags) }
            }
        }
        parcel.writeString(clueHolderName)
        parcel.writeString(participateUnitIds)
        bidVolume.run { parcel.writeInt(if (null == this) 0 else 1);if (null != this) parcel.writeDouble(this) }
        trackVolume.run { parcel.writeInt(if (null == this) 0 else 1);if (null != this) parcel.writeDouble(this) }
        parcel.writeString(isUsed)
        parcel.writeString(shareType)
        parcel.writeString(joinStatus)
    }

    // Returning 0 declares that the parcel holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Naming the companion CREATOR exposes it as the static CREATOR field that the Android
    // Parcelable framework looks up.
    companion object CREATOR : Parcelable.Creator<ClueEntity> {
        override fun createFromParcel(parcel: Parcel): ClueEntity {
            return ClueEntity(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<ClueEntity?> {
            return arrayOfNulls(size)
        }
    }
}
