/*
 * Generic five-slot record that Gson fills from many different lookup responses. Each field
 * accepts a long list of key names, so what each slot means depends on the response being read.
 */
package com.jalrevio.erp.engineer.entity;

import com.google.gson.annotations.SerializedName;

public class SearchBase {

    /**
     * For example, JSON with crmCode, Project_Code or bankNum all ends up here. Only one value is
     * kept per field, so a response with several of these keys keeps just one of them.
     */
    @SerializedName(value = "extraOne", alternate = {"crmCode", "work_name", "effective_kq_time", "startTime", "workerName",
            "ORGID", "Project_Code", "jobNumber", "travelTime", "teamBossId", "participateUnitIds", "path", "bankNum",
            "workTypeDesc", "projectCode", "csCode", "workType"})
    public String extraOne;
    /**
     * Gson matches keys by case, so fullName and fullname, or Name and name, are listed as
     * separate entries.
     */
    @SerializedName(value = "name", alternate = {"typeName", "crmName", "unit_name", "classCode", "unitName", "Name",
            "Project_Name", "applyCode", "teamName", "fullName", "csName", "fullname", "orgname", "bankName", "projectName"})
    public String name;
    /**
     * All ids are Strings; Gson reads numeric JSON tokens into String fields as text, so number
     * and string ids both fit.
     */
    @SerializedName(value = "id", alternate = {"typeCode", "crmId", "class_id", "classId", "workerId", "Id", "Project_Id",
            "userId", "applyId", "teamId", "csId", "userid", "orgid", "bankId", "personId", "projectId"})
    public String id;
    /**
     * Used for second values such as endTime, orgName or phoneNumber, depending on the source.
     */
    @SerializedName(value = "extraTwo", alternate = {"relationship", "endTime", "workerType", "ORGNAME", "deptName",
            "travelReason", "teamBossName", "orgName", "bmfzr", "phoneNumber", "opportunityId", "mainBankName"})
    public String extraTwo;
    /**
     * Third free slot, for example workerPhone or mainBankCardNo.
     */
    @SerializedName(value = "extraThree", alternate = {"workerPhone", "JoinType", "COMPANY", "checkStatus", "Project_Type",
            "builderName", "csBusinessScopeName", "mainBankCardNo"})
    public String extraThree;
}
