/*
 * Holds one score record that Gson fills from JSON, and flattens it into an Android Parcel and
 * back. writeToParcel and CREATOR.createFromParcel have to handle the fields in the same order.
 * That order is ten strings, then a presence flag for the reply list, then its size, then each
 * Reply as written by Reply's own writeToParcel.
 */
package com.jalrevio.erp.engineer.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Gson fills workScoreDetail from either the WorkScoreDetail key or the WorkScore key.
 */
data class Score(
    @SerializedName("ScoreId")
    var scoreId: String? = null,//评分ID
    @SerializedName("UserName")
    var userName: String? = null,//被评用户
    @SerializedName("PhoneNum")
    var phoneNum: String? = null,//被评用户手机号
    @SerializedName("Datetime")
    var dateTime: String? = null,//评分时间
    @SerializedName("DeptName")
    var deptName: String? = null,//部门名称
    @SerializedName(value = "WorkScoreDetail", alternate = ["WorkScore"])
    var workScoreDetail: String? = null,//得分
    @SerializedName("Memo")
    var memo: String? = null,//备注
    @SerializedName("ProjectName")
    var projectName: String? = null,//项目名称
    @SerializedName("WorkTypeName")
    var workTypeName: String? = null,//工种名称
    @SerializedName("WorkStage")
    var workStage: String? = null,//工地阶段
    @SerializedName("ReplyList")
    var replyList: List<Reply>? = null//回复列表
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(scoreId)
        parcel.writeString(userName)
        parcel.writeString(phoneNum)
        parcel.writeString(dateTime)
        parcel.writeString(deptName)
        parcel.writeString(workScoreDetail)
        parcel.writeString(memo)
        parcel.writeString(projectName)
        parcel.writeString(workTypeName)
        parcel.writeString(workStage)
        // A flag of 0 marks a null list, so it reads back as null rather than empty. A flag of 1
        // is followed by the count, so two replies write 1, then 2, then both replies in order.
        if (replyList == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(replyList!!.size)
            replyList!!.forEach {
                it.writeToParcel(parcel,flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Score> {
        /**
         * The values are read in constructor parameter order, which matches the write order. A
         * leading 0 flag yields a null reply list without reading any size.
         */
        override fun createFromParcel(`in`: Parcel): Score {
            return Score(`in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                if (`in`.readInt()==0)null else{
                    val list = arrayListOf<Reply>()
                    val size = `in`.readInt()
                    for (i in 0 until size){
                        list.add(Reply.CREATOR.createFromParcel(`in`))
                    }
                    list
                }
            )
        }

        override fun newArray(size: Int): Array<Score?> {
            return arrayOfNulls(size)
        }
    }
}
