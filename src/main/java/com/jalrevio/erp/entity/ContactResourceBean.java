/*
 * Holds one frequently used contact as public fields mirrored by getters and setters, so a value
 * set either way is seen by both. It shares most contact fields with ContactDetailBean but differs
 * in types and names. Here createDate and createUserId are Object, the mail field is called email
 * and there is no cityName. It also adds lastUpdateTime, type and contactUserNum. It implements
 * neither Serializable nor Parcelable.
 */
package com.jalrevio.erp.entity;

import java.util.List;

/**
 * 常用联系人
 */

public class ContactResourceBean {

    /**
     * When unset it reads 0, which cannot be told apart from a stored 0.
     */
    public int contactAddress;
    public String contactAddressName;
    /**
     * Typed Object, so any value fits and callers must check its runtime type before casting; the
     * same holds for birthplace, isDelete, createDate and createUserId.
     */
    public Object contactBirthday;
    public Object contactBirthplace;
    public String contactBirthplaceName;
    public String contactCompanyRecog;
    public String contactCompleteAddress;
    public String contactHobby;
    public String contactHomeAddress;
    /**
     * A primitive key field; an unset contactId is 0.
     */
    public int contactId;
    public String contactJob;
    public String contactMajor;
    public String contactMobile;
    public String contactName;
    public String contactOtherMobile;
    public String contactSchool;
    public String contactType;
    public String contactTypeName;
    public String contactUnit;
    public String email;
    public Object isDelete;
    /**
     * A primitive long: when unset it is 0, and this class sets no unit for it.
     */
    public long lastUpdateTime;
    /**
     * An int with no range check; any value is stored.
     */
    public int type;
    /**
     * Object here where ContactDetailBean uses long, so a number must be cast or converted on
     * read.
     */
    public Object createDate;
    public Object createUserId;
    public String createUserName;
    /**
     * Kept as a string, so leading zeros or non-digit text survive unchanged.
     */
    public String contactUserNum;
    public List<JavaPicture> files;
    /**
     * A wildcard list: its elements read only as Object, and only null can be added through this
     * type.
     */
    public List<?> groundComms;
    public List<ContactListBean.DataBean.ListBean> groundContactUsers;

    public int getContactAddress() {
        return contactAddress;
    }

    public String getContactAddressName() {
        return contactAddressName;
    }

    public Object getContactBirthday() {
        return contactBirthday;
    }

    public Object getContactBirthplace() {
        return contactBirthplace;
    }

    public String getContactBirthplaceName() {
        return contactBirthplaceName;
    }

    public String getContactCompanyRecog() {
        return contactCompanyRecog;
    }

    public String getContactCompleteAddress() {
        return contactCompleteAddress;
    }

    public String getContactHobby() {
        return contactHobby;
    }

    public String getContactHomeAddress() {
        return contactHomeAddress;
    }

    public int getContactId() {
        return contactId;
    }

    public String getContactJob() {
        return contactJob;
    }

    public String getContactMajor() {
        return contactMajor;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactOtherMobile() {
        return contactOtherMobile;
    }

    public String getContactSchool() {
        return contactSchool;
    }

    public String getContactType() {
        return contactType;
    }

    public String getContactTypeName() {
        return contactTypeName;
    }

    public String getContactUnit() {
        return contactUnit;
    }

    public String getEmail() {
        return email;
    }

    public Object getIsDelete() {
        return isDelete;
    }

    /**
     * Returns the primitive directly, so 0 means either never set or a stored 0.
     */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns whatever object was stored, or null if none; the caller must cast it.
     */
    public Object getCreateDate() {
        return createDate;
    }

    public Object getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getContactUserNum() {
        return contactUserNum;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this bean.
     */
    public List<JavaPicture> getFiles() {
        return files;
    }

    public List<?> getGroundComms() {
        return groundComms;
    }

    public List<ContactListBean.DataBean.ListBean> getGroundContactUsers() {
        return groundContactUsers;
    }

    public void setContactAddress(int contactAddress) {
        this.contactAddress = contactAddress;
    }

    public void setContactAddressName(String contactAddressName) {
        this.contactAddressName = contactAddressName;
    }

    public void setContactBirthday(Object contactBirthday) {
        this.contactBirthday = contactBirthday;
    }

    public void setContactBirthplace(Object contactBirthplace) {
        this.contactBirthplace = contactBirthplace;
    }

    public void setContactBirthplaceName(String contactBirthplaceName) {
        this.contactBirthplaceName = contactBirthplaceName;
    }

    public void setContactCompanyRecog(String contactCompanyRecog) {
        this.contactCompanyRecog = contactCompanyRecog;
    }

    public void setContactCompleteAddress(String contactCompleteAddress) {
        this.contactCompleteAddress = contactCompleteAddress;
    }

    public void setContactHobby(String contactHobby) {
        this.contactHobby = contactHobby;
    }

    public void setContactHomeAddress(String contactHomeAddress) {
        this.contactHomeAddress = contactHomeAddress;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public void setContactJob(String contactJob) {
        this.contactJob = contactJob;
    }

    public void setContactMajor(String contactMajor) {
        this.contactMajor = contactMajor;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactOtherMobile(String contactOtherMobile) {
        this.contactOtherMobile = contactOtherMobile;
    }

    public void setContactSchool(String contactSchool) {
        this.contactSchool = contactSchool;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public void setContactTypeName(String contactTypeName) {
        this.contactTypeName = contactTypeName;
    }

    public void setContactUnit(String contactUnit) {
        this.contactUnit = contactUnit;
    }

    /**
     * Stores the address as given; no format check is made.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public void setIsDelete(Object isDelete) {
        this.isDelete = isDelete;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Accepts any Object, so nothing here enforces a date type.
     */
    public void setCreateDate(Object createDate) {
        this.createDate = createDate;
    }

    /**
     * Accepts any Object as the user id, where ContactDetailBean takes an int.
     */
    public void setCreateUserId(Object createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setContactUserNum(String contactUserNum) {
        this.contactUserNum = contactUserNum;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through here.
     */
    public void setFiles(List<JavaPicture> files) {
        this.files = files;
    }

    public void setGroundComms(List<?> groundComms) {
        this.groundComms = groundComms;
    }

    /**
     * The element type is the nested ListBean of ContactListBean, which ties this bean to that
     * inner class.
     */
    public void setGroundContactUsers(List<ContactListBean.DataBean.ListBean> groundContactUsers) {
        this.groundContactUsers = groundContactUsers;
    }
}
