/*
 * Carries a nullable task type code, its name and a review time through Android Parcels;
 * writeToParcel and CREATOR must use the same order: a presence flag, the code when present, then
 * both strings.
 */
package com.jalrevio.erp.market.entity

import android.os.Parcel
import android.os.Parcelable

data class Task(
    var code: Int? = null,//事务类型代码
    var followTypeName: String? = null,//事务类型名称
    var reviewAlert: String? = null//评审时间
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Task> = object : Parcelable.Creator<Task> {
            override fun createFromParcel(source: Parcel): Task = source.run{
                Task(
                    // a leading 0 marks a null code
                    if (readInt() == 0) null else readInt(),
                    readString(),
                    readString()
                )
            }

            override fun newArray(size: Int): Array<Task?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            code.let {
                // The inner writeInt(1) runs while this argument is being built, so code 5 writes
                // 1 then 5, and a null code writes only 0.
                writeInt(
                    it?.let {
                        writeInt(1)
                        it
                    } ?: 0
                )
            }
            writeString(followTypeName)
            writeString(reviewAlert)
        }
    }
}
