/*
 * Holds the full detail of one contact as public fields that are also wrapped in getters and
 * setters, so callers may use either path and both see the same value. Besides the scalar contact
 * data it carries attached pictures, a list of linked contact users and the untyped groundComms
 * list. It implements Serializable, and Java serialization walks every field. Each element placed
 * in files and groundContactUsers, and any object stored in the Object fields, must therefore be
 * serializable, or writing the bean throws NotSerializableException.
 */
package com.jalrevio.erp.entity;

import java.io.Serializable;
import java.util.List;

public class ContactDetailBean implements Serializable{
    public String cityName;
    /**
     * An int kept beside the string contactAddressName; when it is never set it reads as 0, not
     * null.
     */
    public int contactAddress;
    public String contactAddressName;
    /**
     * Birthday, birthplace and isDelete are typed Object, so they accept any value, and callers
     * must check the runtime type before casting.
     */
    public Object contactBirthday;
    public Object contactBirthplace;
    public String contactBirthplaceName;
    public String contactCompanyRecog;
    public String contactCompleteAddress;
    public String contactHobby;
    public String contactHomeAddress;
    /**
     * Primitive, so an absent id reads as 0 and cannot be told apart from a real 0.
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
    /**
     * A long, unlike the Object createDate in ContactResourceBean; when unset it stays 0.
     */
    public long createDate;
    public int createUserId;
    public String createUserName;
    public Object isDelete;
    /**
     * Named mail here, while ContactResourceBean has email instead, so copying between the two
     * needs an explicit mapping.
     */
    public String mail;
    public List<JavaPicture> files;
    public List<ContactListBean.DataBean.ListBean> groundContactUsers;
    /**
     * A wildcard list: its elements can be read only as Object, and nothing but null can be added
     * through this type.
     */
    public List<?> groundComms;

    public String getCityName() {
        return cityName;
    }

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

    public long getCreateDate() {
        return createDate;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public Object getIsDelete() {
        return isDelete;
    }

    public String getMail() {
        return mail;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this bean; it is null
     * if never set.
     */
    public List<JavaPicture> getFiles() {
        return files;
    }

    /**
     * The element type is the nested ListBean of ContactListBean, so this bean depends on that
     * class's inner structure.
     */
    public List<ContactListBean.DataBean.ListBean> getGroundContactUsers() {
        return groundContactUsers;
    }

    public List<?> getGroundComms() {
        return groundComms;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setContactAddress(int contactAddress) {
        this.contactAddress = contactAddress;
    }

    public void setContactAddressName(String contactAddressName) {
        this.contactAddressName = contactAddressName;
    }

    /**
     * Accepts any Object, so type checks fall to whoever reads getContactBirthday.
     */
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

    /**
     * Any int is accepted, including 0 and negatives.
     */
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
     * Takes a long to match getCreateDate; no unit or range is checked.
     */
    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setIsDelete(Object isDelete) {
        this.isDelete = isDelete;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    /**
     * Stores the caller's list reference, not a copy, so later edits by the caller change this
     * bean.
     */
    public void setFiles(List<JavaPicture> files) {
        this.files = files;
    }

    public void setGroundContactUsers(List<ContactListBean.DataBean.ListBean> groundContactUsers) {
        this.groundContactUsers = groundContactUsers;
    }

    public void setGroundComms(List<?> groundComms) {
        this.groundComms = groundComms;
    }
}
