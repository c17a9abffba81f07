/*
 * Holds one worker's profile as a data class whose properties all have defaults, so it can be
 * built empty and filled in field by field. Bank, kin and qualification data appear both as nested
 * types and as flat fields.
 */
package com.jalrevio.erp.engineer.entity

import com.jalrevio.erp.entity.JavaPicture

/**
 * Every property defaults to null except identityType and sourceType, which default to 1. The val
 * properties can be set only through the constructor or copy. Generated equals and copy cover
 * every property, and lists compare by their elements.
 */
data class WorkerInfoBean(
    var address: String? = null,
    var age: String? = null,
    var bankInfoList: List<BankInfo>? = null,
    var birthday: String? = null,
    var files: List<JavaPicture>? = null,
    var signOrganization: String? = null,
    var identityCard: String? = null,
    var identityType: Int = 1,
    var isLeader: Int? = null,
    var kinInfo: KinInfo? = null,
    var leaderType: String? = null,
    var phoneNumber: String? = null,
    var qualificationInfo: List<QualificationInfo>? = null,
    var realName: String? = null,
    var sex: Int? = null,
    var workerType: String? = null,
    var sourceType: Int = 1,
    var id: String? = null,
    var workerTypeName: String? = null,
    var relativesName: String? = null,
    var relativesPhone: String? = null,
    val relativesRelation: String? = null,
    var leaderTypeName: String? = null,
    var bankCardNo: String? = null,
    var bankName: String? = null,
    var bankNo: String? = null,
    val enabled: String? = null,
    var educationDegree: String? = null,
    var ethnicity: String? = null,
    val ethnicityName: String? = null,
    var workerTagType: String? = null,
    val workerTagTypeName: String? = null,
    val educationDegreeName: String? = null,

    var qualificationList: List<QualificationInfo>? = null,
    var workerProjectList: List<WorkerInProject>? = null,

    var leaderId : String? = null,
    var leaderName : String? = null
)
