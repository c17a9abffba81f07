/*
 * Wraps the department response groups (a risk list, area data, current and overall quality, and
 * wxgz data), keeps the Gson field names through SerializedName, and parcels them by hand. Before
 * each nullable field the code writes an int flag: 0 for null and 1 for present. writeToParcel and
 * createFromParcel must walk the fields in the same fixed order. Nested objects are written
 * through their own writeToParcel with no class tag, so reading calls the matching concrete
 * creator directly.
 */
package com.jalrevio.erp.engineer.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

/**
 * @Description: 安质部 返回实体
 */
@SuppressLint("ParcelCreator") data class QaSafeInfoBean(

    @SerializedName("riskRes")
    var riskRes: List<RiskRes>?,

    @SerializedName("areaRes")
    var areaRes: AreaRes?,

    @SerializedName("currentQualityRes")
    var currentQualityRes: QualityRes?,

    @SerializedName("qualityRes")
    var qualityRes: QualityRes?,

    @SerializedName("wxgzRes")
    var wxgzRes: WxgzRes?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (riskRes == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            // A list is stored as the flag, then the count, then each element back to back. For
            // two risks that is 1, 2, the fields of risk0, then the fields of risk1. An empty list
            // writes 1, 0 and reads back as an empty list, not as null.
            val length = riskRes!!.size
            parcel.writeInt(length)
            riskRes!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }

        if (areaRes == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            areaRes!!.writeToParcel(parcel, flags)
        }

        if (currentQualityRes == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            currentQualityRes!!.writeToParcel(parcel, flags)
        }

        if (qualityRes == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            qualityRes!!.writeToParcel(parcel, flags)
        }

        if (wxgzRes == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            wxgzRes!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QaSafeInfoBean> {
        override fun createFromParcel(parcel: Parcel): QaSafeInfoBean {
            // Any nonzero flag counts as present, and only 0 yields null.
            val c0 = parcel.readInt()
            var riskResC:ArrayList<RiskRes>? = null
            if (c0 == 0){
                riskResC = null
            }else{
                val c1 = parcel.readInt()
                riskResC = ArrayList<RiskRes>(c1)
                // Each element is read with RiskRes.CREATOR because no class name was written. The
                // element layout must therefore match RiskRes.writeToParcel.
                for (item in 0 until c1){
                    riskResC!!.add(RiskRes.CREATOR.createFromParcel(parcel))
                }
            }

            val c2 = parcel.readInt() //areaRes
            val  areaResC = if (c2 == 0){
                null
            }else{
                AreaRes.CREATOR.createFromParcel(parcel)
            }

            val c3 = parcel.readInt() //currentQualityRes
            val  currentQualityResC = if (c3 == 0){
                null
            }else{
                QualityRes.CREATOR.createFromParcel(parcel)
            }

            val c4 = parcel.readInt() //qualityRes
            val  qualityResC = if (c4 == 0){
                null
            }else{
                QualityRes.CREATOR.createFromParcel(parcel)
            }
            val c5 = parcel.readInt() //wxgzRes
            val  wxgzResC = if (c5 == 0){
                null
            }else{
                // parcelableCreator looks up the CREATOR of WxgzRes, which pairs with the direct
                // writeToParcel call on the write side.
                parcelableCreator<WxgzRes>().createFromParcel(parcel)
            }
            return QaSafeInfoBean( riskResC,areaResC,currentQualityResC,qualityResC,wxgzResC)
        }

        override fun newArray(size: Int): Array<QaSafeInfoBean?> {
            return arrayOfNulls(size)
        }
    }

}
