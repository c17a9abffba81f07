/*
 * Holds one engineer performance project record, with fields named for Gson JSON keys, and lets
 * Android pass it through a Parcel. writeToParcel writes the fields in a fixed order, and
 * Creator.createFromParcel reads them back in that same order to rebuild the object. The nullable
 * list and the index each get a leading presence flag, so a null comes back as null and not as a
 * default. CREATOR exposes the Creator where Android's Parcelable lookup expects it.
 */
package com.jalrevio.erp.engineer.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.jalrevio.erp.entity.JavaPicture
import com.google.gson.annotations.SerializedName

/**
 * 工程师业绩-业绩
 */
@SuppressLint("ParcelCreator")
data class WorkerInProject(
    @SerializedName("awards")
    var awards: String? = null,
    @SerializedName("constructionArea")
    var constructionArea: String? = null,
    @SerializedName("constructionUnitName")
    var constructionUnitName: String? = null,
    @SerializedName("constructionYear")
    var constructionYear: String? = null,
    @SerializedName("contractAmount")
    var contractAmount: String? = null,
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("projectAddress")
    var projectAddress: String? = null,
    @SerializedName("projectFileList")
    var projectFileList: List<JavaPicture>? = null,
    @SerializedName("projectName")
    var projectName: String? = null,
    @SerializedName("teamBossName")
    var teamBossName: String? = null,
    @SerializedName("teamId")
    var teamId: String? = null,
    @SerializedName("teamName")
    var teamName: String? = null,
    @SerializedName("workerId")
    var workerId: String? = null,
    var index:Int? = -1
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every write here has a matching read in createFromParcel at the same position, so adding,
     * removing or moving a field means changing both places, or later fields get read from the
     * wrong offset.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.awards)
        out.writeString(this.constructionArea)
        out.writeString(this.constructionUnitName)
        out.writeString(this.constructionYear)
        out.writeString(this.contractAmount)
        out.writeString(this.id)
        out.writeString(this.projectAddress)
        // Writes 0 for a null list; otherwise writes 1, the count, then each picture, so a list of
        // two pictures becomes 1, 2, picture, picture.
        if (this.projectFileList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.projectFileList!!.size)
            for (_item in this.projectFileList!!) {
                _item.writeToParcel(out, flags)
            }
        }
        out.writeString(this.projectName)
        out.writeString(this.teamBossName)
        out.writeString(this.teamId)
        out.writeString(this.teamName)
        out.writeString(this.workerId)
        // Writes a single 0 when null; otherwise writes 1 and then the value, so an index of 5
        // becomes 1, 5.
        if (this.index == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.index!!)
        }
    }

    class Creator:Parcelable.Creator<WorkerInProject>{
        override fun createFromParcel(parcel: Parcel): WorkerInProject = WorkerInProject(
            awards = parcel.readString(),
            constructionArea = parcel.readString(),
            constructionUnitName = parcel.readString(),
            constructionYear = parcel.readString(),
            contractAmount = parcel.readString(),
            id = parcel.readString(),
            projectAddress = parcel.readString(),
            projectFileList = if (parcel.readInt()==0) null else parcel.readInt().let { size ->
                ArrayList<JavaPicture>(size).apply {
                    // The count read just before sets how many pictures are taken from the parcel,
                    // and an empty list reads none.
                    for (i in 0 until size) {
                        add(JavaPicture.CREATOR.createFromParcel(parcel))
                    }
                }
            },
            projectName = parcel.readString(),
            teamBossName = parcel.readString(),
            teamId = parcel.readString(),
            teamName = parcel.readString(),
            workerId = parcel.readString(),
            index = if (parcel.readInt()==0) null else parcel.readInt()
        )

        /**
         * Returns an array of nulls of the given size.
         */
        override fun newArray(size: Int): Array<WorkerInProject?> = arrayOfNulls(size)

    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<WorkerInProject> = Creator()
    }
}
