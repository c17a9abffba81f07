/*
 * Pairs an auto-numbered id with one optional userId string, stored by RongUserInfoDao.
 */
package com.jalrevio.erp.greendao;

/**
 * One row of RONG_USER_INFO, as mapped by RongUserInfoDao.
 */
public class RongUserInfo {
    /**
     * Null until insert, when RongUserInfoDao sets it to the generated row id.
     */
    private Long id;
    private String userId;

    public RongUserInfo(Long id, String userId) {
        this.id = id;
        this.userId = userId;
    }

    public RongUserInfo() {
    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getUserId() {
        return this.userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
