package com.jalrevio.erp.hr.entity

import com.google.gson.annotations.SerializedName

/**
 * <p>
 * 资质信息
 * </p>
 */
data class CertificateObject(
    // 资格证
    @SerializedName("hrDualCareerInfoDTOS")
    val qualificationList: List<StuffQualification>?,
    // 职称证-hrTitleCertInfoDTOS
    @SerializedName("hrTitleCertInfoDTOS")
    val titleList: List<TitleInfo>?,
    //执业证-hrRegistCertInfoDTOS
    @SerializedName("hrRegistCertInfoDTOS")
    val registerList: List<RegisterCertificate>?,
    //上岗证-hrJobCertInfoDTOS
    @SerializedName("hrJobCertInfoDTOS")
    val inductionList: List<InductionCertificate>?,
    //特种证-hrSpecialCertInfoDTOS
    @SerializedName("hrSpecialCertInfoDTOS")
    val specialList: List<SpecialCertificate>?,
    //匠人证-hrMechanicCertInfoDTOS
    @SerializedName("hrMechanicCertInfoDTOS")
    val tradesManShipList: List<SpecialCertificate>?
)
