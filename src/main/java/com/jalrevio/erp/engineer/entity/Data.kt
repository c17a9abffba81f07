/*
 * Holds one flat, immutable record of person, project, team and worker fields, with the generated
 * equals, hashCode and copy, and no logic of its own.
 */
package com.jalrevio.erp.engineer.entity

/**
 * Fields typed Any accept any non-null value, so callers must cast them.
 */
data class Data(
    val Class_Code: Any,
    val Class_Id: Any,
    val Dk_Statue: String,
    val Dk_Statue_Num: Int,
    val Identity_Card: String,
    val Is_Exit: String,
    val Kq_Date: String,
    val Kq_Time: String,
    val Level1_Orgid: Any,
    val Machine_Code: String,
    val Over_Work_Hours: Double,
    val Person_Id: Int,
    val Person_Name: String,
    val Pm_Dept: Any,
    val Project_Detail: String,
    val Project_Id: Int,
    val Team_Id: Int,
    val Unit_Name: String,
    val Worker_Type: String,
    val dateSection: Any,
    val subWorkerTypeName: String,
    val subworkerType: String
)
