/*
 * Holds one worker record parsed from JSON by Gson, where most properties accept several key
 * spellings, and carries it between Android components as a Parcelable. writeToParcel writes every
 * property in a fixed order, the Parcel constructor reads them back in that same order, and
 * CREATOR sends unparceling to that constructor. The two trailing Boolean flags have no
 * SerializedName annotation, so Gson matches them by their own names, and parcels carry them as
 * ints.
 */
package com.jalrevio.erp.engineer.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor that Gson can
 * use. Keys missing from the JSON then keep these defaults: a record without Is_On or
 * Dk_Statue_Num gets isActive 1.
 */
data class WorkerItem(
    @SerializedName(value = "person_name", alternate = ["Worker_Name", "real_name", "Person_Name", "workerName"])
    var name: String? = null,

    @SerializedName(value = "subWorkerTypeName")
    val subName: String? = null,

    @SerializedName(value = "identity_card", alternate = ["Identity_Card", "identityCard"])
    val identityCard: String? = null,

    @SerializedName(value = "worker_type_name", alternate = ["Worker_type", "type_name", "Worker_Type"])
    val craft: String? = null,

    // 兼容新旧字段：Start_Date, create_date, dateSection, admission_date
    @SerializedName(value = "admission_date", alternate = ["Start_Date", "create_date", "dateSection"])
    val entryTime: String? = null,

    // 兼容新旧字段：Person_Id, id
    @SerializedName(value = "person_id", alternate = ["Person_Id", "id"])
    var personId: String? = null,

    // 兼容新旧字段：WorkerId, workerId
    @SerializedName(value = "worker_id", alternate = ["WorkerId", "workerId"])
    var workerId: String? = null,

    @SerializedName(value = "Is_On", alternate = ["Dk_Statue_Num"])
    val isActive: Int = 1,

    // 💡 兼容 Unit_Name 拼写
    @SerializedName(value = "Unit_Name", alternate = ["unit_name"])
    val unitName: String? = null,

    @SerializedName(value = "End_Date")
    val leaveTime: String? = null,

    @SerializedName(value = "create_user_name")
    val applyName: String? = null,

    @SerializedName(value = "Class_Code")
    val Class_Code: String? = null,

    @SerializedName(value = "fdd_state")
    val fdd_state: Int = 0,

    @SerializedName(value = "fdd_state_name")
    val fdd_state_name: String? = null,

    @SerializedName(value = "Project_Id")
    val Project_Id: String? = null,

    @SerializedName(value = "Class_Id")
    val Class_Id: String? = null,
    @SerializedName(value = "Team_Id")
    val Team_Id: String? = null,

    // 下面是本地 UI 状态控制字段
    var isChecked: Boolean = false,
    var isSelected: Boolean = false
) : Parcelable {

    // Values are matched by position alone: the 8th and 13th reads are ints for isActive and
    // fdd_state, and the last two ints become true when nonzero. Adding or reordering a property
    // on only this side or only in writeToParcel shifts every later value.
    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readInt(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readInt(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readInt() != 0, parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(subName)
        parcel.writeString(identityCard)
        parcel.writeString(craft)
        parcel.writeString(entryTime)
        parcel.writeString(personId)
        parcel.writeString(workerId)
        // isActive is written as a raw int, so values other than 0 and 1 survive the round trip.
        parcel.writeInt(isActive)
        parcel.writeString(unitName)
        parcel.writeString(leaveTime)
        parcel.writeString(applyName)
        parcel.writeString(Class_Code)
        parcel.writeInt(fdd_state)
        parcel.writeString(fdd_state_name)
        parcel.writeString(Project_Id)
        parcel.writeString(Class_Id)
        parcel.writeString(Team_Id)
        // The flags are written as 1 or 0 because the constructor decodes them with readInt() !=
        // 0.
        parcel.writeInt(if(isChecked) 1 else 0)
        parcel.writeInt(if(isSelected) 1 else 0)
    }

    // Returns 0 because no written value is a file descriptor.
    override fun describeContents(): Int = 0

    // Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
    // when rebuilding a WorkerItem from a parcel.
    companion object CREATOR : Parcelable.Creator<WorkerItem> {
        override fun createFromParcel(parcel: Parcel): WorkerItem = WorkerItem(parcel)
        /**
         * The framework fills in the returned array, so it starts with every slot null.
         */
        override fun newArray(size: Int): Array<WorkerItem?> = arrayOfNulls(size)
    }
}
