package com.jalrevio.erp.engineer.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * 离退场申请人员数据
 */
@Parcelize
data class WorkerResign(
    @SerializedName("workerName")
    val name: String? = null,

    @SerializedName("identityCard")
    val identityCard: String? = null,

    @SerializedName("dateSection")
    val entryTime: String? = null,

    @SerializedName("workerId")
    val workerId: String? = null,

    @Transient
    var isChecked: Boolean = false
): Parcelable
