/*
 * Plain holder for a user's profile: names, contact numbers, department, role list and flags. Most
 * values sit in private fields behind getter and setter pairs. rolelist, EnterYear, IsBirthday,
 * IsEntry, IsThousandDays, sex and screenShot are public, and of those only rolelist and
 * screenShot also have accessors, so the others are read and written directly.
 */
package com.jalrevio.erp.net.bean;

import java.util.List;

/**
 * @describe：用户信息
 */
public class UserInfoBean {
    private String positionName;
    private String Email;
    private String IdentityCard;
    private String LoginID;
    private String Mobile;
    private String JobCode;
    private String UserName;
    private String headUrl;
    private String DeptName;
    private String Telephone;
    private String SMobile;
    /**
     * Public and also reachable through getRoleList/setRoleList; both paths use the same list
     * object, so a change made through either is seen by the other.
     */
    public List<String> rolelist;
    /**
     * Private, unlike the other int counters, and its setter takes the value under the name days.
     */
    private int entryDays;
    public int EnterYear;
    public int IsBirthday;
    public int IsEntry;
    public int IsThousandDays;
    public int sex;
    /**
     * False until set; read through isScreenShot.
     */
    public boolean screenShot;

    public String getDeptName() {
        return DeptName;
    }

    public String getEmail() {
        return Email;
    }

    public int getEntryDays() {
        return entryDays;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getIdentityCard() {
        return IdentityCard;
    }

    public String getJobCode() {
        return JobCode;
    }

    public String getLoginID() {
        return LoginID;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getPositionName() {
        return positionName;
    }

    /**
     * Returns the stored list itself, or null when it was never set.
     */
    public List<String> getRoleList() {
        return rolelist;
    }

    public String getSMobile() {
        return SMobile;
    }

    public String getTelephone() {
        return Telephone;
    }

    public String getUserName() {
        return UserName;
    }

    public boolean isScreenShot() {
        return screenShot;
    }

    public void setDeptName(String deptName) {
        DeptName = deptName;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setEntryDays(int days) {
        entryDays = days;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setIdentityCard(String identityCard) {
        IdentityCard = identityCard;
    }

    public void setJobCode(String jobCode) {
        JobCode = jobCode;
    }

    public void setLoginID(String loginID) {
        LoginID = loginID;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setRoleList(List<String> rolelist) {
        this.rolelist = rolelist;
    }

    public void setSMobile(String SMobile) {
        this.SMobile = SMobile;
    }

    public void setScreenShot(boolean screenShot) {
        this.screenShot = screenShot;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
