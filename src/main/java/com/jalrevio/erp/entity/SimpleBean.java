/*
 * Generic id-and-name picker item that Gson fills from many kinds of JSON records, because each
 * field lists alternate key names; getPickerViewText shows name. Since one field accepts many
 * keys, a JSON object holding two of them sets that field from whichever Gson reads last. The info
 * and bank fields are generic text slots whose meaning depends on which key filled them.
 */
package com.jalrevio.erp.entity;

import com.google.gson.annotations.SerializedName;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class SimpleBean implements IPickerViewData {

    /**
     * id is read from "user_id" or any listed alternate, always into a String, so numeric ids
     * arrive as text.
     */
    @SerializedName(alternate = {"unit_id",
            "company_id",
            "org_id",
            "type_id",
            "id",
            "Project_Id",
            "Unit_Id",
            "userId",
            "ptCode",
            "worker_id",
            "teamId",
            "csBusinessScope",
            "typeId",
            "opportunityId",
            "teamMember",
            "orgid",
            "delayId",
            "depositId",
            "opportunityMember"}, value = "user_id")
    public String id;

    @SerializedName(alternate = {"unit_name",
            "company_name",
            "type_name",
            "code",
            "realName",
            "Project_Name",
            "Contract_Name",
            "projectName",
            "name",
            "userName",
            "pvName",
            "teamName",
            "csBusinessScopeName",
            "typeName",
            "teamMemberName",
            "interfaceName",
            "delayCode",
            "opportunityMemberName",
            "crm_name"}, value = "user_name")
    public String name;

    /**
     * index is a boxed Integer that starts as null, so an unset index can be told apart from 0.
     */
    public Integer index = null;
    public List<JavaPicture> infoFiles;

    public SimpleBean() {

    }

    /**
     * Sets only id, name and info1; every other field keeps its default, which is null for the
     * Strings, index and infoFiles.
     */
    public SimpleBean(String id, String name, String info1) {
        this.id = id;
        this.name = name;
        this.info1 = info1;
    }

    /**
     * info1 to info7 carry whatever the matching key held, e.g. "projectCode" or "userPhone" for
     * info1, or "delayDays" for info6.
     */
    @SerializedName(alternate = {"dead_line",
            "Project_Code",
            "Contract_Code",
            "UnitName",
            "projectCode",
            "userPhone",
            "pvCode",
            "worker_count",
            "personNum",
            "typeCode",
            "contactFrom",
            "orgName",
            "fullName",
            "orgname",
            "fullname",
            "only_code"}, value = "org_name")
    public String info1;
    @SerializedName(alternate = {"pvStatusName",
            "person_name",
            "path",
            "relationDegree",
            "interfaceDept",
            "bidType"}, value = "Contract_Id")
    public String info2;
    @SerializedName("amount")
    public String info3;
    @SerializedName("payDate")
    public String info4;
    @SerializedName("deadLine")
    public String info5;
    @SerializedName("delayDays")
    public String info6; /* 延期天数 */
    @SerializedName("depositCode")
    public String info7; /* 保证金编码 */
    @SerializedName(alternate = {"pvStatus",
            "crmName",
            "bankCardNo",
            "customerType"}, value = "bank_account")
    public String bank_account;
    @SerializedName(alternate = {"remark",
            "memo",
            "relationDegreeName",
            "bankName",
            "projectStatus"}, value = "")
    public String bank_name;
    @SerializedName(alternate = {"order",
            "oppId"},
            value = "bank_id")
    public String bank_id;


    /**
     * Returns name, which stays null if no matching key was present.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }
}
