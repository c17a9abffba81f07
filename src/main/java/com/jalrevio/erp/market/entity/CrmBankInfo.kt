/*
 * A Parcelable bank-account record that flattens its fields into a Parcel and rebuilds them in the
 * same order. writeToParcel writes the strings directly. It puts each nullable Int or picture list
 * behind an int flag, followed by the value, or by a size and the elements. createFromParcel reads
 * fields back in exactly that sequence, so any change to field order in one method must be
 * mirrored in the other.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable
import com.jalrevio.erp.entity.JavaPicture

data class CrmBankInfo(
    var bankCardNo:String? = null,//银行卡号
    var bankFileList:
    List<JavaPicture>?=null,//银行图片
    var bankName:String? = null,//银行名称
    var bankNo:String? = null,//当前账户的银行卡号
    var id:Int? = null,//银行主键
    var isdefault: Int? = null,//是否默认银行
    var fileList:
    List<JavaPicture>?=null,
    var index: Int? = -1

) : Parcelable{

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(bankCardNo)
        // A flag of 0 means null and 1 means a size and that many pictures follow, so an empty
        // list writes 1, 0 and reads back as empty, not null.
        if(bankFileList == null){
            out.writeInt(0)
        }else {
            out.writeInt(1)
            out.writeInt(bankFileList!!.size)
            bankFileList!!.forEach {
                // Each picture writes its own layout, which the reader parses with
                // JavaPicture.CREATOR, so the two must agree.
                it.writeToParcel(out,i)
            }
        }
        out.writeString(bankName)
        out.writeString(bankNo)

        // An id of 5 is written as 1, 5 and a null id as a lone 0.
        if(id == null){
            out.writeInt(0)
        }else {
            out.writeInt(1)
            out.writeInt(id!!)
        }
        if(isdefault == null){
            out.writeInt(0)
        }else {
            out.writeInt(1)
            out.writeInt(isdefault!!)
        }

        if(fileList == null){
            out.writeInt(0)
        }else {
            out.writeInt(1)
            out.writeInt(fileList!!.size)
            fileList!!.forEach {
                it.writeToParcel(out,i)
            }
        }
        // The default index of -1 is written as 1, -1, while an explicit null writes only 0.
        if(index == null){
            out.writeInt(0)
        }else {
            out.writeInt(1)
            out.writeInt(index!!)
        }
    }


    companion object CREATOR : Parcelable.Creator<CrmBankInfo> {
        override fun createFromParcel(parcel: Parcel): CrmBankInfo {
            // Reads one flag-prefixed picture list; it is called twice, first for bankFileList and
            // then for fileList, matching the write order.
            fun getBankFileList(): MutableList<JavaPicture>? {
                val flag = parcel.readInt()
                return if (flag == 0) null else {
                    val size = parcel.readInt()
                    val list = ArrayList<JavaPicture>(size)
                    repeat(size) {
                        list += JavaPicture.CREATOR.createFromParcel(parcel)
                    }
                    list
                }
            }

            // Kotlin evaluates arguments left to right, so the reads follow the writer's order.
            // Each nullable Int reads its flag first and reads the value only when the flag is
            // nonzero.
            return CrmBankInfo(
                parcel.readString(),
                getBankFileList(),
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt() ==0) null else parcel.readInt(),
                if(parcel.readInt() ==0) null else parcel.readInt(),
                getBankFileList(),
                if(parcel.readInt()==0) null else parcel.readInt()
                )
        }

        override fun newArray(size: Int) = Array<CrmBankInfo?>(size) { null }
    }
}
