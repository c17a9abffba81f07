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
     * Both are dereferenced directly, so they must be non-null here and in hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SimplePeopleInfo that = (SimplePeopleInfo) o;

        if (!userId.equals(that.userId)) return false;
        return userName.equals(that.userName);

    }

    @Override
    public int hashCode() {
        int result = userId.hashCode();
        result = 31 * result + userName.hashCode();
        return result;
    }
}
