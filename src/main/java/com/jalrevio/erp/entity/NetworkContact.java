/*
 * Holds a typed entry with a type id, code and name, a parent id and name, an order value, a
 * deletion flag with its label, three generic attribute slots, a memo, and create and update audit
 * fields. Fields are public and each has a plain getter and setter, so both ways reach the same
 * storage. Nothing here validates values or keeps the id fields in step with their matching name
 * fields.
 */
package com.jalrevio.erp.entity;

import java.io.Serializable;

public class NetworkContact implements Serializable {

    /**
     * attribute1 to attribute3 are free text slots to which this class gives no meaning.
     */
    public String attribute1;

    public String attribute2;

    public String attribute3;

    /**
     * Times are kept as raw Strings with no parsing, so their format is whatever was stored.
     */
    public String createTime;

    /**
     * createUserId and lastUpdateUser are int ids held apart from their name strings; the names
     * are never derived from the ids.
     */
    public int createUserId;

    public String createUserName;

    /**
     * isDel is an int flag and isDelName its display text; they are stored separately, so setting
     * one never updates the other.
     */
    public int isDel;

    public String isDelName;

    public String lastUpdateTime;

    public int lastUpdateUser;

    public String lastUpdateUserName;

    public String memo;

    /**
     * Like the other int fields, orderId reads as 0 when it was never set.
     */
    public int orderId;

    /**
     * parentId and parentName are independent; a parentId of 0 is just the int default and is not
     * checked against parentName.
     */
    public int parentId;

    public String parentName;

    /**
     * typeCode, typeId and typeName are each set on their own; no setter keeps them consistent.
     */
    public String typeCode;

    public int typeId;

    public String typeName;

    public String getAttribute1() {
        return attribute1;
    }

    public String getAttribute2() {
        return attribute2;
    }

    public String getAttribute3() {
        return attribute3;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public int getIsDel() {
        return isDel;
    }

    public String getIsDelName() {
        return isDelName;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getLastUpdateUser() {
        return lastUpdateUser;
    }

    public String getLastUpdateUserName() {
        return lastUpdateUserName;
    }

    public String getMemo() {
        return memo;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setAttribute1(String attribute1) {
        this.attribute1 = attribute1;
    }

    public void setAttribute2(String attribute2) {
        this.attribute2 = attribute2;
    }

    public void setAttribute3(String attribute3) {
        this.attribute3 = attribute3;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public void setIsDelName(String isDelName) {
        this.isDelName = isDelName;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setLastUpdateUser(int lastUpdateUser) {
        this.lastUpdateUser = lastUpdateUser;
    }

    public void setLastUpdateUserName(String lastUpdateUserName) {
        this.lastUpdateUserName = lastUpdateUserName;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
