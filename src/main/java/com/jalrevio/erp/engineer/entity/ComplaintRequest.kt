/*
 * Carries a complaint request whose fields Gson maps by their @SerializedName keys, and which can
 * also be flattened into an Android Parcel. writeToParcel and createFromParcel must handle the
 * fields in the same order. Each list is written as a presence flag (0 for null, 1 otherwise),
 * followed by a count when present. Worker entries are written inline, with no type header, and
 * read back through the parcelize creator for WorkerResign. Attachments use writeParcelable and
 * readParcelable instead, which add and consume a class-name header for each entry.
 */
package com.jalrevio.erp.engineer.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.jalrevio.erp.entity.Attachment
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

/**
 * Android looks up a Parcelable's creator in a static field named CREATOR, which the companion
 * object named CREATOR below provides.
 */
@SuppressLint("ParcelCreator")
data class ComplaintRequest(
    @SerializedName("reasonId") val reasonId: String? = null,
    @SerializedName("projectId") val projectId: String?,
    @SerializedName("type") val type: Int,
    @SerializedName("classId") val classId: String?,
    @SerializedName("signDate") val signDate: String?,
    @SerializedName("signDateEnd") val signDateEnd: String? = null,
    @SerializedName("workers") val workers: List<WorkerResign>?,
    @SerializedName("attachmentsInfo") val attachmentsInfo: List<Attachment>?,
    @SerializedName("memo") val memo: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ComplaintRequest> {
        /**
         * Needed for the cast of the attachment list further down.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(`in`: Parcel): ComplaintRequest {
            return ComplaintRequest(
                reasonId = `in`.readString(),
                projectId = `in`.readString(),
                type = `in`.readInt(),
                classId = `in`.readString(),
                signDate = `in`.readString(),
                signDateEnd = `in`.readString(),
                workers = with(`in`) {
                    // Matches the writer: 0 means the list was null. For example, two workers
                    // arrive as the ints 1 and 2, followed by two WorkerResign bodies.
                    val exist = readInt()
                    if (exist == 0) {
                        null
                    } else {
                        // 如果不为零，则创建一个集合对象
                        val size = readInt()
                        ArrayList<WorkerResign>(size).apply {
                            repeat(size) {
                                // The body is read with no class header, because writeToParcel
                                // calls WorkerResign.writeToParcel directly, so every entry must
                                // be exactly WorkerResign.
                                add(parcelableCreator<WorkerResign>().createFromParcel(`in`))
                            }
                        }

                    }
                },
                attachmentsInfo = with(`in`) {
                    val exist = readInt()
                    if (exist == 0) {
                        null
                    } else {
                        // 如果不为零，则创建一个集合对象
                        val size = readInt()
                        ArrayList<Attachment?>(size).apply {
                            repeat(size) {
                                // readParcelable consumes the class name written by
                                // writeParcelable and resolves it with this class's loader; a null
                                // entry is read back as null.
                                add(`in`.readParcelable(ComplaintRequest::class.java.classLoader))
                            }
                        } as List<Attachment>

                    }
                },
                memo = `in`.readString())
        }

        /**
         * Creates an empty array of the requested size for the Parcelable framework to fill.
         */
        override fun newArray(size: Int): Array<ComplaintRequest?> {
            return arrayOfNulls(size)
        }

    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any reordering, or a field added on only one side, shifts every later read in
     * createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(reasonId)
        dest.writeString(projectId)
        dest.writeInt(type)
        dest.writeString(classId)
        dest.writeString(signDate)
        dest.writeString(signDateEnd)
        if (workers == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(workers.size)
            workers.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        if (attachmentsInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(attachmentsInfo.size)
            attachmentsInfo.forEach {
                dest.writeParcelable(it, flags)
            }
        }
        dest.writeString(memo)
    }
}
