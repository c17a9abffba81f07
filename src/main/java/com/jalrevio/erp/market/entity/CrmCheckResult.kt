/*
 * Carries a merchant check result, a status string, a certification flag, company info and a type
 * code, and makes them Parcelable. Each nullable non-string field is written as a marker int: 0
 * means null, and 1 is followed by the value. createFromParcel reads the marker first and reads a
 * value only when the marker is 1.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

data class CrmCheckResult(
    val result: QicheckResult? = null,//企查查信息
    val Status: String? = null,//企查状态=Normal：正常=Cancel：注销=Removed：吊销=Other：其它
    var checkPass: Int? = null,//商户认证状态：-1 与企查查名字不同，需要上传认证，0 未认证，1认证成功
    val companyBaseInfoDto: CompanyBaseInfoDto? = null,//商户信息
    var isOther:Int?=null//客户=0；供应商=1；渠道商=2；其他=3
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (result == null) { parcel.writeInt(0) } else { parcel.writeInt(1); result.writeToParcel(parcel, flags) }
        parcel.writeString(Status)
        // For example, checkPass = 1 writes the ints 1 then 1, while null writes a single 0.
        // Status needs no marker because writeString stores null itself.
        if (checkPass == null) { parcel.writeInt(0) } else { parcel.writeInt(1); parcel.writeInt(checkPass!!) }
        if (companyBaseInfoDto == null) { parcel.writeInt(0) } else { parcel.writeInt(1); companyBaseInfoDto.writeToParcel(parcel, flags) }
        if (isOther == null) { parcel.writeInt(0) } else { parcel.writeInt(1); parcel.writeInt(isOther!!) }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CrmCheckResult> {
        override fun createFromParcel(parcel: Parcel): CrmCheckResult {
            // Kotlin evaluates arguments left to right, so each marker is read just before its
            // value, in the order writeToParcel wrote them.
            return CrmCheckResult(if (parcel.readInt() == 0) null else QicheckResult.CREATOR.createFromParcel(parcel),
            parcel.readString(),if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else CompanyBaseInfoDto.CREATOR.createFromParcel(parcel),if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<CrmCheckResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CrmCheckResult> = Creator()
    }

}
