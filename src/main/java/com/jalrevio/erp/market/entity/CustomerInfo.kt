/*
 * Holds a customer's tag, industry, status and volume figures and makes it Parcelable so Android
 * can pass it between components. writeToParcel writes the eight constructor fields in declaration
 * order, putting an int flag before each nullable number. Creator.createFromParcel reads them back
 * in exactly that order, so any field that is added or moved must be changed in both places.
 * CREATOR is the static field the platform looks up to rebuild instances.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

data class CustomerInfo(
        val customerTag: String? = null,
        val customerTagName: String? = null,
        val industryType: String? = null,
        val industryTypeName: String? = null,
        val unitStatus: Int?= null,
        val trackVolume:Double? = null,//跟进量
        val bidVolume:Double? = null,//中标量
        val customerNatureName:String? = null
) :Parcelable{

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(customerTag)
                parcel.writeString(customerTagName)
                parcel.writeString(industryType)
                parcel.writeString(industryTypeName)
                // The presence flag keeps null and 0 apart: null writes only 0, while a status of
                // 0 writes 1 then 0.
                parcel.let {
                        if (unitStatus==null){
                                it.writeInt(0)
                        }else{
                                it.writeInt(1)
                                it.writeInt(unitStatus)
                        }
                }
                parcel.let {
                        if (trackVolume==null){
                                it.writeInt(0)
                        }else{
                                it.writeInt(1)
                                // For example, a trackVolume of 12.5 becomes the int 1 followed by
                                // the double 12.5.
                                it.writeDouble(trackVolume)
                        }
                }
                parcel.let {
                        if (bidVolume==null){
                                it.writeInt(0)
                        }else{
                                it.writeInt(1)
                                it.writeDouble(bidVolume)
                        }
                }
                parcel.writeString(customerNatureName)
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        override fun describeContents(): Int {
                return 0
        }

        class Creator : Parcelable.Creator<CustomerInfo> {
                override fun createFromParcel(parcel: Parcel): CustomerInfo {
                        return CustomerInfo(
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                if (parcel.readInt() == 0) null else parcel.readInt(),
                                if (parcel.readInt() == 0) null else parcel.readDouble(),
                                if (parcel.readInt() == 0) null else parcel.readDouble(),
                                parcel.readString()
                        )
                }

                override fun newArray(size: Int): Array<CustomerInfo?> {
                        return arrayOfNulls(size)
                }
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<CustomerInfo> = Creator()
        }

}
