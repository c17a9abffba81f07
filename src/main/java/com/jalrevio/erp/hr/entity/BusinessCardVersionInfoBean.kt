package com.jalrevio.erp.hr.entity

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

class BusinessCardVersionInfoBean {


    /**
     * postalCode : 邮编
     * address : 地址
     * versions : [{"id":1,"image":"","version":"版本说明"}]
     */

    var postalCode: String? = null
    var address: String? = null
    var versions: ArrayList<VersionsBean>? = null

    class VersionsBean : Parcelable {
        /**
         * id : 1
         * image :
         * version : 版本说明
         */

        var id: Int = 0
        var image: String? = null
        var version: String? = null

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes id, image and version, so Creator must read them back in that order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(image)
            dest.writeString(version)
        }

        class Creator : Parcelable.Creator<VersionsBean> {
            override fun createFromParcel(parcel: Parcel): VersionsBean {
                // Reads the fields in the order written above so the parcel stays aligned.
                val bean = VersionsBean()
                bean.id = parcel.readInt()
                bean.image = parcel.readString()
                bean.version = parcel.readString()
                return bean
            }

            override fun newArray(size: Int): Array<VersionsBean?> {
                return arrayOfNulls(size)
            }

        }
        companion object {
            /**
             * Android locates the creator through this static CREATOR field.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<VersionsBean> = Creator()
        }
    }
}
