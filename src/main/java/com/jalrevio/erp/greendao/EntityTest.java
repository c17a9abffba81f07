/*
 * Holds an auto-numbered id and three optional text values that EntityTestDao binds and reads by
 * position.
 */
package com.jalrevio.erp.greendao;

/**
 * One row of ENTITY_TEST, as mapped by EntityTestDao.
 */
public class EntityTest {
    /**
     * Null until the row is inserted. EntityTestDao.updateKeyAfterInsert then stores the row id
     * here, and while it is null, hasKey reports false.
     */
    private Long id;
    private String keyId;
    private String nickName;
    private String telephone;

    public EntityTest(Long id, String keyId, String nickName, String telephone) {
        this.id = id;
        this.keyId = keyId;
        this.nickName = nickName;
        this.telephone = telephone;
    }

    public EntityTest() {
    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getKeyId() {
        return this.keyId;
    }
    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
    public String getNickName() {
        return this.nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public String getTelephone() {
        return this.telephone;
    }
    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
