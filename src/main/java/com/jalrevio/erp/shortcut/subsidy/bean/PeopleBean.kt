/*
 * Holds one person record parsed from JSON by Gson, with employee, department, company and contact
 * fields, an attachment, and an integer select value that has no @SerializedName annotation. The
 * bean is passed between Android components as a Parcelable: writeToParcel writes the fields in a
 * fixed order, and the CREATOR companion reads them back in that same order through the positional
 * constructor. Equality and hashing use only userId, so collections treat beans with the same id
 * as one person.
 */
package com.jalrevio.erp.shortcut.subsidy.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.jalrevio.erp.entity.Attachment
import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class PeopleBean(
    @SerializedName(value = "userId")
    var userId: String? = null,
    @SerializedName(value = "name")
    var name: String? = null,
    @SerializedName(value = "account")
    var account: String? = null,
    @SerializedName(value = "jobNumber")
    var jobNumber: String? = null,
    @SerializedName(value = "gender")
    var gender: String? = null,
    @SerializedName(value = "position")
    var position: String? = null,
    @SerializedName(value = "email")
    var email: String? = null,
    @SerializedName(value = "deptId")
    var deptId: String? = null,
    @SerializedName(value = "deptName")
    var deptName: String? = null,
    @SerializedName(value = "companyId")
    var companyId: String? = null,
    @SerializedName(value = "companyName")
    var companyName: String? = null,
    @SerializedName(value = "status")
    var status: String? = null,
    @SerializedName(value = "jobLevel")
    var jobLevel: String? = null,
    @SerializedName(value = "mobile")
    var mobile: String? = null,
    @SerializedName(value = "identityTypeNumber")
    var identityTypeNumber: String? = null,
    @SerializedName(value = "Attachment")
    var attachment: Attachment? = null,
    @SerializedName(value = "birthday")
    var birthday: String? = null,
    var select: Int = 0
) : Parcelable {

    /**
     * The order of the fields here is the parcel layout. createFromParcel reads by position, so
     * adding, removing or reordering a field must change both methods the same way, or every later
     * field is read into the wrong slot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(name)
        parcel.writeString(account)
        parcel.writeString(jobNumber)
        parcel.writeString(gender)
        parcel.writeString(position)
        parcel.writeString(email)
        parcel.writeString(deptId)
        parcel.writeString(deptName)
        parcel.writeString(companyId)
        parcel.writeString(companyName)
        parcel.writeString(status)
        parcel.writeString(jobLevel)
        parcel.writeString(mobile)
        parcel.writeString(identityTypeNumber)
        // The attachment goes through writeParcelable, which also records its class, so the reader
        // must pass a class loader to rebuild it; a null attachment is allowed.
        parcel.writeParcelable(attachment, flags)
        parcel.writeString(birthday)
        parcel.writeInt(select)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcel uses to
     * rebuild a PeopleBean.
     */
    companion object CREATOR : Parcelable.Creator<PeopleBean> {
        override fun createFromParcel(parcel: Parcel): PeopleBean {
            return PeopleBean(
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
                parcel.readParcelable<Attachment>(PeopleBean::class.java.classLoader),
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PeopleBean?> {
            return arrayOfNulls(size)
        }
    }

    // Two beans are the same person when their user ids match
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || PeopleBean::class.java != other::class.java) return false
        other as PeopleBean
        // No other field is checked, and any two beans whose userId is null also compare equal.
        return userId == other.userId
    }

    override fun hashCode(): Int {
        // This hash uses only userId, which keeps it consistent with equals; every null id hashes
        // to 0.
        return userId?.hashCode() ?: 0
    }
}
