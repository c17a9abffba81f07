/*
 * Holds one travel-matter entry that Gson maps to and from JSON through the SerializedName keys,
 * and that Android passes between components as a Parcelable. writeToParcel and CREATOR work as a
 * pair: the creator rebuilds the object by reading back exactly the field sequence the writer
 * emits.
 */
package com.jalrevio.erp.shortcut.subsidy.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** 差旅事项 */
@SuppressLint("ParcelCreator")
data class TripMatter(
    /** 事项类型 */
    @SerializedName("Matter_Type")
    var matterType:Int,
    /** 事项代码,即项目ID */
    @SerializedName("Project_Id")
    var projectId:String? = null,
    /** 部门ID */
    @SerializedName("Dept_Id")
    var deptId:String? = null,
    /** 比例 */
    @SerializedName("Percent")
    var percent:String,
    /** 名称 */
    @Expose(serialize = false,deserialize = false)
    @SerializedName("Name")
    var name:String,
    /** 项目类型 */
    @SerializedName("Project_Type")
    var projectType:String? = null,
    /** 位置索引 */
    @Expose(serialize = false,deserialize = false)
    var index:Int = -1
):Parcelable{
    companion object{
        @JvmField
        val CREATOR:Parcelable.Creator<TripMatter> = object:Parcelable.Creator<TripMatter>{
            override fun createFromParcel(parcel:Parcel):TripMatter {
                // Reads an int, five strings and an int in writeToParcel's order; percent and name
                // use !!, so a parcel holding null in either slot throws.
                return with(parcel){ TripMatter(readInt(), readString(),
                    readString(), readString()!!, readString()!!,
                    readString(), readInt()) }
            }
            override fun newArray(size:Int) = arrayOfNulls<TripMatter>(size)
        }
    }
    override fun describeContents() = 0
    /**
     * Any field added or reordered here must be changed the same way in createFromParcel.
     */
    override fun writeToParcel(out:Parcel, flags:Int){
        with(out){
            writeInt(matterType)
            writeString(projectId)
            writeString(deptId)
            writeString(percent)
            writeString(name)
            writeString(projectType)
            writeInt(index)
        }
    }
}
