package com.jalrevio.erp.entity

import android.os.Parcel
import android.os.Parcelable

data class VisitorJson(
        var Address: String? = null,
        var Area: Int?= null,
        var Company: String?= null,
        var Create_User_Id: String?= null,
        var Customer_Name: String?= null,
        var Customer_Tel: String?= null,
        var Customer_Type:Int?= null,
        var End_Date: String?= null,
        var Job_Title: String?= null,
        var Memo: String?= null,
        var Permanent_Office_Place:Int?= null,
        var Start_Date: String?= null,
        var User_Count:Int?= null,
        var User_Id: String?= null,
        var User_Name: String?= null,
        var Visit_Carnum: String?= null,
        var Visit_Id: String?= null,
        var Visit_Type:Int?= null,
        var Start_Date_Transform: String?= null


) : Parcelable {
    /**
     * 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor order, and createFromParcel reads them back by position,
     * so adding, removing or reordering a field must change both together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(Address)
            // A nullable Int goes out as a 0/1 presence flag, then its value only when present.
            // For example, Area = 5 writes 1, 5, while null writes just 0.
            if (Area == null) writeInt(0)
            else { writeInt(1); writeInt(Area!!) }
            writeString(Company)
            writeString(Create_User_Id)
            writeString(Customer_Name)
            writeString(Customer_Tel)
            if (Customer_Type == null) writeInt(0)
            else { writeInt(1); writeInt(Customer_Type!!) }
            writeString(End_Date)
            writeString(Job_Title)
            writeString(Memo)
            if (Permanent_Office_Place == null) writeInt(0)
            else { writeInt(1); writeInt(Permanent_Office_Place!!) }
            writeString(Start_Date)
            if (User_Count == null) writeInt(0)
            else { writeInt(1); writeInt(User_Count!!) }
            writeString(User_Id)
            writeString(User_Name)
            writeString(Visit_Carnum)
            writeString(Visit_Id)
            if (Visit_Type == null) writeInt(0)
            else { writeInt(1); writeInt(Visit_Type!!) }
            writeString(Start_Date_Transform)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VisitorJson> {
            override fun createFromParcel(parcel: Parcel): VisitorJson {
                // Arguments evaluate left to right, so each read takes the next slot. A 0 flag
                // skips the value read, matching the single int written for null.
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

            override fun newArray(size: Int): Array<VisitorJson?> {
                return arrayOfNulls(size)
            }
        }
    }
}
