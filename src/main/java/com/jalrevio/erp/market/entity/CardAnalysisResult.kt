/*
 * Holds the fields read from a card, with the user name as a single string and every other field
 * as a string list so that one field can carry several values. Android can pass it between
 * components as a Parcelable. The parcel constructor reads seven string lists and then one string,
 * in exactly the order writeToParcel writes them.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

data class CardAnalysisResult(
    var companyName: List<String>? = null,//公司名称 Company Name
    var emailAddress: List<String>? = null,//邮箱地址 Email Address
    var job: List<String>? = null,//职位 Job
    var phoneNumber: List<String>? = null,//手机 Phone Number
    var addresses: List<String>? = null,//地址 Addresses
    var officePhoneNumbers: List<String>? = null,//办公电话 Office Phone Numbers
    var departments: List<String>? = null,//部门 Departments
    var userName: String? = null//客户名称
) : Parcelable {
    /**
     * A list written as null comes back from createStringArrayList as null, and an empty list
     * stays empty, so null and empty remain distinct.
     */
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.readString()
    ) {
    }

    /**
     * This order must mirror the parcel constructor. For example, swapping job and phoneNumber
     * here would return phone numbers as jobs.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(companyName)
        parcel.writeStringList(emailAddress)
        parcel.writeStringList(job)
        parcel.writeStringList(phoneNumber)
        parcel.writeStringList(addresses)
        parcel.writeStringList(officePhoneNumbers)
        parcel.writeStringList(departments)
        parcel.writeString(userName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardAnalysisResult> {
        override fun createFromParcel(parcel: Parcel): CardAnalysisResult {
            return CardAnalysisResult(parcel)
        }

        override fun newArray(size: Int): Array<CardAnalysisResult?> {
            return arrayOfNulls(size)
        }
    }


}
