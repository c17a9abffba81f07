/*
 * Carries a customer id, a note and a list of bank records as a Parcelable, writing the two
 * strings and then the list behind a null flag and size. createFromParcel reads them back in the
 * same order. It hands each element to CrmBankInfo's creator, so the nested layout must stay
 * aligned with CrmBankInfo.writeToParcel.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

data class CrmBankInfoUpload(
    var crmId : String? = null,//客户id
    var reason : String? = null,//备注
    var changeAfterList : List<CrmBankInfo>? = null
) : Parcelable{
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, i: Int) {
       out.writeString(crmId)
       out.writeString(reason)
        // A flag of 0 marks null; two records write 1, 2 and then both record bodies.
        if(changeAfterList == null){
            out.writeInt(0)
        }else {
            out.writeInt(1)
            out.writeInt(changeAfterList!!.size)
            changeAfterList!!.forEach {
                it.writeToParcel(out, i)
            }
        }

    }

    companion object CREATOR : Parcelable.Creator<CrmBankInfoUpload> {
        override fun createFromParcel(parcel: Parcel): CrmBankInfoUpload {
            fun getChangeAfterList(): MutableList<CrmBankInfo>? {
                return if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val list = ArrayList<CrmBankInfo>(size)
                    repeat(size) {
                        // CrmBankInfo's companion is named CREATOR, so this calls its
                        // createFromParcel directly.
                        list += CrmBankInfo.createFromParcel(parcel)
                    }
                    list
                }
            }
            // Arguments run left to right, so crmId and reason are read before the list, as
            // written.
            return CrmBankInfoUpload(parcel.readString(),parcel.readString(), getChangeAfterList())
        }

        override fun newArray(size: Int) = Array<CrmBankInfoUpload?>(size){null}
    }
}
