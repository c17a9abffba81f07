package com.jalrevio.erp.entity;

public class SimplePeopleInfo {

    public static final int TYPE_ITEM = 0;

    public static final int TYPE_ADD = 1;

    public String userId;
    public String userName;
    public int itemType;
    public String jobCode; /* 成员地位 */

    /**
     * Constructors other than the itemType one leave itemType at 0, which is TYPE_ITEM.
     */
    public SimplePeopleInfo(String userId, String userName, String jobCode) {
        this.userId = userId;
        this.userName = userName;
        this.jobCode = jobCode;
    }

    public SimplePeopleInfo(int itemType) {
        this.itemType = itemType;
    }

    public SimplePeopleInfo() {

    }

    /**
     * Two entries are equal when userId and userName match, and jobCode and itemType are ignored.
     * Either may be null; a null value matches only null, here and in hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SimplePeopleInfo that = (SimplePeopleInfo) o;

        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        return userName != null ? userName.equals(that.userName) : that.userName == null;

    }

    @Override
    public int hashCode() {
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        return result;
    }
}
