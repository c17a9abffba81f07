package com.jalrevio.erp.engineer.entity

import com.jalrevio.erp.entity.JavaPicture
import com.google.gson.annotations.SerializedName

/**
 * 工人人场申请，列表获取
 * @property workId 人员主键
 * @property realName 姓名
 * @property identityCard 身份证
 * @property age 年龄
 * @property isCheckup 是否体检
 * @property lastLeaveTime 最后离场时间
 * @property isEdu 是否参加过入场安全教育培训
 * @property eduDate 入场安全教育培训时间
 * @property picInfo 年审
 * @property isMRD 是否是多重危大
 * @property admissionData 准入时间
 * @property teamId 工种主键
 * @property teamName 工种名称
 * @property classId 班组主键
 * @property className 班组名称
 * @property leaderId 班组长主键
 * @property leaderName 班组长姓名
 * @property isLeader 是否是班组长
 */
data class WorkerEntryApply(
    @SerializedName("Id")
    val workId: String?,
    @SerializedName("Real_Name")
    val realName: String?,
    @SerializedName("Identity_Card")
    val identityCard: String?,
    @SerializedName("Age")
    val age: Int?,
    @SerializedName("Is_Checkup")
    val isCheckup: Int,
    @SerializedName("Exit_Date")
    val lastLeaveTime: String?,
    @SerializedName("Is_Edu")
    val isEdu: Int,
    @SerializedName("Edu_Date")
    val eduDate: String?,
    @SerializedName("eduInfo")
    val eduInfo: JavaPicture?,
    @SerializedName("safetyEduInfo")
    val safetyEduInfo: JavaPicture? = null,
    @SerializedName("picInfo")
    val picInfo: JavaPicture?,
    @SerializedName("Is_MRD")
    val isMRD: Int,
    @SerializedName("Admission_Date")
    val admissionData: String?,
    @SerializedName("Team_Id")
    val teamId: String?,
    @SerializedName("Team_Name")
    val teamName: String?,
    @SerializedName("Class_Id")
    val classId: String?,
    @SerializedName("Class_Name")
    val className: String?,
    @SerializedName("Leader_Id")
    val leaderId: String?,
    @SerializedName("Leader_Name")
    val leaderName: String?,
    @SerializedName("physicalTime")
    val physicalTime: String? = null,
    @SerializedName("healInfo")
    val healInfo: JavaPicture? = null,
    @SerializedName("Is_Commitment")
    val needPromise: Int,
    @SerializedName("commitmentInfo")
    val commitmentInfo: JavaPicture? = null,
    @SerializedName("IntroducerName")
    val introducerName: String? = null,
    @SerializedName("subWorkerType")
    val subWorkerType: String? = null,
    @SerializedName("subWorkerTypeName")
    val subWorkerTypeName: String? = null,
    @SerializedName("workerType")
    val workerType: String? = null,
    @SerializedName("workerTypeName")
    val workerTypeName: String? = null,
    @SerializedName("isLeader")
    val isLeader: Int,
    @SerializedName("bpUp")
    val bpUp: String? = null,
    @SerializedName("bpDown")
    val bpDown: String? = null,
    @SerializedName("isAfterSelect")
    val isAfterSelect: Int? = null
)
