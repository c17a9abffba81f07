/*
 * Holds one penalty record (date, type code, amount, person, project, remark and an attachment)
 * and flattens it into an Android Parcel so it can be passed between components. writeToParcel and
 * CREATOR.createFromParcel must agree on field order: six strings, then the attachment.
 */
package com.jalrevio.erp.engineer.entity

import android.os.Parcel
import android.os.Parcelable
import com.jalrevio.erp.entity.Attachment

data class PunishEntity(var illegalDate: String? = null, var illegalTypeCode: String? = null,
                             var penaltyAmount: String? = null, var personId:String? = null,var projectId:String? = null,
                             var remark: String? = null,var attachmentDetail: Attachment?) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(illegalDate)
        parcel.writeString(illegalTypeCode)
        parcel.writeString(penaltyAmount)
        parcel.writeString(personId)
        parcel.writeString(projectId)
        parcel.writeString(remark)
        parcel.writeParcelable(attachmentDetail, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PunishEntity> {
        override fun createFromParcel(parcel: Parcel): PunishEntity {
            // Arguments are read by position in the order writeToParcel wrote them, so reordering
            // either side shifts every later field. The attachment is read using this class's
            // loader.
            return PunishEntity(parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readParcelable<Attachment>(PunishEntity::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<PunishEntity?> {
            return arrayOfNulls(size)
        }
    }

}
