/*
 * Carries a project's name, work item, stage and score, plus an optional list of Score entries,
 * filled by Gson from JSON. Two of the fields also accept an alternate JSON key. It is written to
 * a Parcel and rebuilt from it in the same order: four strings, then a marker int, then, only when
 * the list is present, its size and each Score in turn.
 */
package com.jalrevio.erp.engineer.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class ProjectInfo(
    @SerializedName("ProjectName") var projectName: String? = null,
    @SerializedName(value = "Work_Item_Name", alternate = ["WorkTypeName"]) var workItemName: String? = null,
    @SerializedName(value = "Work_Stage", alternate = ["WorkStage"]) var workStage: String? = null,
    @SerializedName("WorkScore") var workScore: String? = null,

    @SerializedName("scoreList") var scoreList: List<Score>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(projectName)
        parcel.writeString(workItemName)
        parcel.writeString(workStage)
        parcel.writeString(workScore)

        // 写入 scoreList
        if (scoreList == null) {
            parcel.writeInt(0) // 如果 scoreList 为 null，则写入 0
        } else {
            parcel.writeInt(1) // 如果 scoreList 不为 null，则写入 1
            val size = scoreList!!.size
            parcel.writeInt(size) // 写入 scoreList 的大小
            for (score in scoreList!!) {
                score.writeToParcel(parcel, flags) // 写入每个 Score 对象
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProjectInfo> {
        override fun createFromParcel(parcel: Parcel): ProjectInfo {
            val projectName = parcel.readString()
            val workItemName = parcel.readString()
            val workStage = parcel.readString()
            val workScore = parcel.readString()

            // 读取 scoreList
            val readScoreList = parcel.readInt()
            // Reading follows writeToParcel step by step, and each Score is read from the current
            // Parcel position. Any change to the write order must be matched here, or every later
            // value shifts.
            val scoreList: List<Score>? = if (readScoreList == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<Score>(size)
                for (i in 0 until size) {
                    val score = Score.CREATOR.createFromParcel(parcel)
                    list.add(score)
                }
                list
            }

            return ProjectInfo(projectName, workItemName, workStage, workScore, scoreList)
        }

        override fun newArray(size: Int): Array<ProjectInfo?> {
            return arrayOfNulls(size)
        }
    }
}
