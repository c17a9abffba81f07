/*
 * Holds a visitor record whose fields Gson maps to and from the JSON keys named in
 * @SerializedName, and lets it travel through an Android Parcel. writeToParcel writes the fields
 * in constructor order and CREATOR.createFromParcel reads them back by position into the
 * constructor, so the two sequences must stay in step. Adding, removing or reordering a field on
 * one side without the other shifts every later read. Every field is nullable with a null default,
 * so a JSON key that is absent leaves its field null.
 */
package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Number fields are Int? rather than Int, so an absent value stays null instead of becoming 0, and
 * the parcel presence flags keep that distinction.
 */
data class VisitorJson(
        @SerializedName("Address") var address: String? = null,
        @SerializedName("Area") var area: Int?= null,
        @SerializedName("Company") var company: String?= null,
        @SerializedName("Create_User_Id") var create_User_Id: String?= null,
        @SerializedName("Customer_Name") var customer_Name: String?= null,
        @SerializedName("Customer_Tel") var customer_Tel: String?= null,
        @SerializedName("Customer_Type") var customer_Type:Int?= null,
        @SerializedName("End_Date") var end_Date: String?= null,
        @SerializedName("Job_Title") var job_Title: String?= null,
        @SerializedName("Memo") var memo: String?= null,
        @SerializedName("Permanent_Office_Place") var permanent_Office_Place:Int?= null,
        @SerializedName("Start_Date") var start_Date: String?= null,
        @SerializedName("User_Count") var user_Count:Int?= null,
        @SerializedName("User_Id") var user_Id: String?= null,
        @SerializedName("User_Name") var user_Name: String?= null,
        @SerializedName("Visit_Carnum") var visit_Carnum: String?= null,
        @SerializedName("Visit_Id") var visit_Id: String?= null,
        @SerializedName("Visit_Type") var visit_Type:Int?= null,
        @SerializedName("Start_Date_Transform") var start_Date_Transform: String?= null


) : Parcelable {
    /**
     * The parcel carries only strings and ints and no file descriptors, so no content flags are
     * reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The flags argument is unused. Strings need no presence flag because writeString accepts null
     * and readString returns it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(address)
            // A nullable Int goes out as a 0/1 presence flag, then its value only when present.
            // For example, area = 5 writes 1, 5, while null writes just 0.
            if (area == null) writeInt(0)
            else { writeInt(1); writeInt(area!!) }
            writeString(company)
            writeString(create_User_Id)
            writeString(customer_Name)
            writeString(customer_Tel)
            if (customer_Type == null) writeInt(0)
            else { writeInt(1); writeInt(customer_Type!!) }
            writeString(end_Date)
            writeString(job_Title)
            writeString(memo)
            if (permanent_Office_Place == null) writeInt(0)
            else { writeInt(1); writeInt(permanent_Office_Place!!) }
            writeString(start_Date)
            if (user_Count == null) writeInt(0)
            else { writeInt(1); writeInt(user_Count!!) }
            writeString(user_Id)
            writeString(user_Name)
            writeString(visit_Carnum)
            writeString(visit_Id)
            if (visit_Type == null) writeInt(0)
            else { writeInt(1); writeInt(visit_Type!!) }
            // This field is written last, matching the final readString in createFromParcel.
            writeString(start_Date_Transform)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VisitorJson> {
            override fun createFromParcel(parcel: Parcel): VisitorJson {
                // Kotlin evaluates arguments left to right, so the reads consume the parcel in
                // write order. The inner readInt runs only when the flag is nonzero, so a null
                // writes and reads one int.
                return VisitorJson(
                        parcel.readString(),
                        if (parcel.readInt()==0) null else parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt()==0) null else parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt()==0) null else parcel.readInt(),
                        parcel.readString(),
                        if (parcel.readInt()==0) null else parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt()==0) null else parcel.readInt(),
                        parcel.readString()
                )
            }

            // Returns an empty array of the requested size for the framework to fill.
            override fun newArray(size: Int): Array<VisitorJson?> {
                return arrayOfNulls(size)
            }
        }
    }
}
