/*
 * Carries a travel application (travelers, matters, trips, external people, attachments, workflow
 * and a submit flag) that Gson maps to and from JSON by the SerializedName keys, and that Android
 * components can pass to each other as a Parcelable. writeToParcel and Creator.createFromParcel
 * must stay mirror images. Each field is written as a 0/1 presence marker, then for lists a size
 * and the elements, or else the value itself, and is read back in exactly that sequence. Adding,
 * removing or reordering a field means changing both methods the same way.
 */
package com.jalrevio.erp.shortcut.subsidy.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.jalrevio.erp.entity.Attachment
import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class TravelPostBean(
    @SerializedName("isSubmit")
    val isSubmit: Int? = 0,
    @SerializedName("Oa_Travel_Apply_UserList")
    val oaTravelApplyUserList: List<OaTravelApplyUser>?,
    @SerializedName("Oa_Travel_Apply_MatterList")
    val oaTravelApplyMatterList: List<OaTravelApplyMatter>?,
    @SerializedName("Oa_Travel_Apply")
    val oaTravelApply: OaTravelApply?,
    @SerializedName("Oa_Travel_Apply_TripList")
    val oaTravelApplyTripList: List<OaTravelApplyTrip>?,
    @SerializedName("Travel_User_ExternalList")
    val oaTravelExternaUserlList: List<PeopleBean>?,
    @SerializedName("Attachment")
    val attachment: List<Attachment>?,
    @SerializedName("AttachmentListApp")
    val attachmentList: List<Attachment>? = null,
    @SerializedName("WorkFlow")
    val workFlow: WorkFlow? = null
) : Parcelable {
    /**
     * Returns 0 because no field holds a file descriptor that the parcel would need to flag.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable field gets a leading int, 0 for null and 1 for present, so the reader can tell
     * null from empty. For example, a user list of two entries writes 1, 2 and then both users,
     * while an empty list writes 1, 0 and comes back as an empty list rather than null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // isSubmit defaults to 0, but an explicit null is kept: only the 0 marker is written, and
        // it reads back as null.
        if (isSubmit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(isSubmit)
        }
        if (oaTravelApplyUserList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(oaTravelApplyUserList.size)
            // Elements are written without a class name, so the reader must rebuild them with
            // OaTravelApplyUser.CREATOR; the same pairing holds for the matter, trip and
            // PeopleBean lists below.
            oaTravelApplyUserList.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (oaTravelApplyMatterList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(oaTravelApplyMatterList.size)
            oaTravelApplyMatterList.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (oaTravelApply == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            oaTravelApply.writeToParcel(parcel, flags)
        }
        if (oaTravelApplyTripList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(oaTravelApplyTripList.size)
            oaTravelApplyTripList.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (oaTravelExternaUserlList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(oaTravelExternaUserlList!!.size)
            oaTravelExternaUserlList!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        if (attachment == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(attachment.size)
            // Unlike the direct writeToParcel calls above, writeParcelable stores the element's
            // class name before its data, which is why the reader uses readParcelable with a class
            // loader for both attachment lists.
            attachment.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
        if (attachmentList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(attachmentList!!.size)
            attachmentList!!.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
        // workFlow is written last, so it must also be read last.
        if (workFlow == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            workFlow.writeToParcel(parcel, flags)
        }
    }

    /**
     * Reads back the exact sequence written by writeToParcel; reading any field in a different
     * order shifts every later read and yields wrong values or a failure.
     */
    class Creator : Parcelable.Creator<TravelPostBean> {
        override fun createFromParcel(parcel: Parcel): TravelPostBean {
            // The marker is read first in the condition, so the second readInt only runs when the
            // marker is 1.
            val isSubmit = if (parcel.readInt() == 0) null else parcel.readInt()
            // The range bound reads the size once before mapping, and each iteration then consumes
            // one user from the parcel.
            val oaTravelApplyUserList = if (parcel.readInt() == 0) null else (0 until parcel.readInt()).map {
                OaTravelApplyUser.CREATOR.createFromParcel(parcel)
            }.toList()

            val oaTravelApplyMatterList = if (parcel.readInt() == 0) null else (0 until parcel.readInt()).map {
                OaTravelApplyMatter.CREATOR.createFromParcel(parcel)
            }.toList()
            val oaTravelApply =
                if (parcel.readInt() == 0) null else OaTravelApply.CREATOR.createFromParcel(parcel)

            val oaTravelApplyTripList =
                if (parcel.readInt() == 0) null else (0 until parcel.readInt()).map {
                    OaTravelApplyTrip.CREATOR.createFromParcel(parcel)
                }.toList()

            val oaTravelExternaUserlList =
                if (parcel.readInt() == 0) null else (0 until parcel.readInt()).map {
                    PeopleBean.CREATOR.createFromParcel(parcel)
                }.toList()

            // null entries written by writeParcelable are kept as they were read
            val attachment =
                if (parcel.readInt() == 0) null else (0 until parcel.readInt()).map {
                    // Resolves the class name stored by writeParcelable through this class's class
                    // loader.
                    parcel.readParcelable<Attachment>(TravelPostBean::class.java.classLoader)
                }.toList()

            val attachmentList =
                if (parcel.readInt() == 0) null else (0 until parcel.readInt()).map {
                    parcel.readParcelable<Attachment>(TravelPostBean::class.java.classLoader)
                }.toList()

            val workFlow =
                if (parcel.readInt() == 0) null else WorkFlow.CREATOR.createFromParcel(parcel)
            return TravelPostBean(
                isSubmit,
                oaTravelApplyUserList,
                oaTravelApplyMatterList,
                oaTravelApply,
                oaTravelApplyTripList,
                oaTravelExternaUserlList,
                attachment,
                attachmentList,
                workFlow
            )
        }

        /**
         * Creates a null-filled array of the requested size for Parcel's array reads.
         */
        override fun newArray(size: Int): Array<TravelPostBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcel lookup
         * expects it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TravelPostBean> = Creator()
    }
}
