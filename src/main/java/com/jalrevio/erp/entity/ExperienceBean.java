/*
 * Mutable record of one contact: an address code with its readable names, plus id, job, mobile,
 * name, type, unit, and creator and update details, each with a plain getter and setter. Fields
 * are public, so the accessors and direct field access read and write the same storage, and
 * nothing is validated or converted. createDate, createUserId and lastUpdateTime are typed Object,
 * so they keep whatever runtime type was stored in them, and callers must check that type before
 * casting.
 */
package com.jalrevio.erp.entity;

public class ExperienceBean {

    /**
     * 联系人地址
     */
    public int contactAddress;
    /**
     * 联系地址名称
     */
    public String contactAddressName;
    /**
     * 联系人完整地址
     */
    public String contactCompleteAddress;
    /**
     * 联系人ID
     */
    public int contactId;
    /**
     * 联系人职务
     */
    public String contactJob;
    /**
     * 联系人手机号
     */
    public String contactMobile;
    /**
     * 联系人姓名
     */
    public String contactName;
    /**
     * 联系人类型
     */
    public String contactType;
    /**
     * 联系人类型名称
     */
    public String contactTypeName;
    /**
     * 联系人单位
     */
    public String contactUnit;
    /**
     * Typed Object rather than a date type, so any value, including null, can be stored and is
     * handed back only as Object.
     */
    public Object createDate;
    /**
     * 创建用户Id
     */
    public Object createUserId;
    /**
     * 创建用户姓名
     */
    public String createUserName;
    /**
     * Also Object-typed; its getter returns it without conversion.
     */
    public Object lastUpdateTime;

    /**
     * contactAddress is an int code, while contactAddressName and contactCompleteAddress hold
     * text; this setter changes only the code, so the two name fields keep their old values.
     */
    public void setContactAddress(int contactAddress) {
        this.contactAddress = contactAddress;
    }

    public void setContactAddressName(String contactAddressName) {
        this.contactAddressName = contactAddressName;
    }

    public void setContactCompleteAddress(String contactCompleteAddress) {
        this.contactCompleteAddress = contactCompleteAddress;
    }

    /**
     * contactId is a primitive int, so an id that was never set reads as 0 rather than null.
     */
    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public void setContactJob(String contactJob) {
        this.contactJob = contactJob;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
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
     * Accepts any Object; nothing ties the value to a date type or format.
     */
    public void setCreateDate(Object createDate) {
        this.createDate = createDate;
    }

    public void setCreateUserId(Object createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setLastUpdateTime(Object lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getContactAddress() {
        return contactAddress;
    }

    public String getContactAddressName() {
        return contactAddressName;
    }

    public String getContactCompleteAddress() {
        return contactCompleteAddress;
    }

    public int getContactId() {
        return contactId;
    }

    public String getContactJob() {
        return contactJob;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public String getContactName() {
        return contactName;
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

    public Object getCreateDate() {
        return createDate;
    }

    public Object getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    /**
     * Returns the stored Object as is; none of the getters here convert or copy what they return.
     */
    public Object getLastUpdateTime() {
        return lastUpdateTime;
    }
}
