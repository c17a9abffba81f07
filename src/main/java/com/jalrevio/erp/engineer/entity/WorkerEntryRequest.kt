/*
 * Holds a worker entry request as one immutable value that Gson maps to and from JSON, using the
 * key named in each property's annotation. The project, work, class and attendance identifiers and
 * the entry time must be given; every other property defaults to null when left out in Kotlin.
 */
package com.jalrevio.erp.engineer.entity

import com.jalrevio.erp.entity.JavaPicture
import com.google.gson.annotations.SerializedName

/**
 * As a data class, two requests with equal properties compare equal, and copy() can change single
 * fields without rebuilding the whole request.
 */
data class WorkerEntryRequest(
    @SerializedName("projectId") val projectId: String,
    @SerializedName("workId") val workId: String,
    @SerializedName("entryTime") val entryTime: String,
    @SerializedName("classId") val classId: String,
    @SerializedName("leaderId") val leaderId: String? = null,
    @SerializedName("attendanceId") val attendanceId: String,
    @SerializedName("educateTime") val educateTime: String? = null,
    @SerializedName("physicalTime") val physicalTime: String? = null,
    @SerializedName("eduInfo") val eduInfo: JavaPicture? = null,
    @SerializedName("safetyEduInfo") val safetyEduInfo: JavaPicture? = null,
    @SerializedName("healInfo") val healInfo: JavaPicture? = null,
    @SerializedName("picInfo") val picInfo: JavaPicture? = null,
    @SerializedName("commitmentInfo") val commitmentInfo: JavaPicture? = null,
    @SerializedName("subWorkerType") val subWorkerType: String? = null,
    @SerializedName("subWorkerTypeName") val subWorkerTypeName: String? = null,
    @SerializedName("bpUp") val bpUp: String? = null,
    @SerializedName("bpDown") val bpDown: String? = null,
    // Serialized by Gson under its field name
    val IntroducerIdentityNumber: String? = null
)
