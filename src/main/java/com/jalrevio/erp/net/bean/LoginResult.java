/*
 * Holds the login response that Gson fills through the @SerializedName keys, together with the
 * status constants. The int constants and the String constants are two separate sets, so a caller
 * comparing a field must use the set of the same type, and compare String codes with equals. Every
 * field is exposed by a plain getter and setter pair, with no checks or conversion.
 */
package com.jalrevio.erp.net.bean;

import com.google.gson.annotations.SerializedName;

public class LoginResult {
    /**
     * Int codes, separate from the String codes below: 1 and 2 here never equal "1" and "2".
     */
    public static final int STATUS_FIRST_AUTHOR = 1;
    public static final int STATUS_OLD_AUTHOR = 2;
    /**
     * String codes; compare them with equals, not ==.
     */
    public static final String STATUS_SUCCESS = "0";
    public static final String STATUS_CHANGE_DEVICE = "1";
    public static final String STATUS_CAN_BE_MASTER = "2";
    public static final String STATUS_CAN_BE_SLAVE = "3";
    public static final String STATUS_CAN_NOT_MASTER = "4";
    /**
     * With no annotation, Gson reads this field under its own name, "message".
     */
    private String message;
    /**
     * Maps the JSON key jobCode onto the capitalised field JobCode, so the field can be renamed
     * without breaking parsing but the annotation value cannot change.
     */
    @SerializedName("jobCode")
    private String JobCode;
    @SerializedName("deptName")
    private String deptName;
    @SerializedName("userId")
    private String UserId;
    @SerializedName("userName")
    private String UserName;
    @SerializedName("token")
    private String token;
    @SerializedName("oldDeviceId")
    private String oldDeviceId;
    @SerializedName("oldDeviceName")
    private String oldDeviceName;
    @SerializedName("oldDeviceType")
    private String oldDeviceType;
    @SerializedName("deptId")
    private String deptId;
    @SerializedName("account")
    private String account;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("timeFlag")
    private String timeFlag;
    /**
     * An int rather than a String: if the key is absent, Gson leaves the default 0.
     */
    @SerializedName("changePassword")
    private int changePassword;
    @SerializedName("deviceBinding")
    private String deviceBinding;

    public String getAccount() {
        return account;
    }

    public int getChangePassword() {
        return changePassword;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    /**
     * The accessor pair is spelled Devoce but reads and writes the deviceBinding field, which is
     * filled from the deviceBinding key.
     */
    public String getDevoceBinding() {
        return deviceBinding;
    }

    public String getJobCode() {
        return JobCode;
    }

    public String getMessage() {
        return message;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOldDeviceId() {
        return oldDeviceId;
    }

    public String getOldDeviceName() {
        return oldDeviceName;
    }

    public String getOldDeviceType() {
        return oldDeviceType;
    }

    public String getTimeFlag() {
        return timeFlag;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setChangePassword(int changePassword) {
        this.changePassword = changePassword;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setDevoceBinding(String devoceBinding) {
        deviceBinding = devoceBinding;
    }

    public void setJobCode(String jobCode) {
        JobCode = jobCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOldDeviceId(String oldDeviceId) {
        this.oldDeviceId = oldDeviceId;
    }

    public void setOldDeviceName(String oldDeviceName) {
        this.oldDeviceName = oldDeviceName;
    }

    public void setOldDeviceType(String oldDeviceType) {
        this.oldDeviceType = oldDeviceType;
    }

    public void setTimeFlag(String timeFlag) {
        this.timeFlag = timeFlag;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

}
