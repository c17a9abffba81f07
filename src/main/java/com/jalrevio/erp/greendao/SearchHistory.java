/*
 * Plain holder for one saved search: keyWords and userId carry the data, and id stays null until
 * SearchHistoryDao inserts the row and writes the generated key back.
 */
package com.jalrevio.erp.greendao;

/**
 * One row of SEARCH_HISTORY, as mapped by SearchHistoryDao: a person search keyword kept per user.
 */
public class SearchHistory {
    /**
     * Null means the row is not stored yet. The DAO then binds no value, so SQLite picks the key.
     */
    private Long id;
    private String keyWords;
    private String userId;

    public SearchHistory(Long id, String keyWords, String userId) {
        this.id = id;
        this.keyWords = keyWords;
        this.userId = userId;
    }

    public SearchHistory() {
    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getKeyWords() {
        return this.keyWords;
    }
    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }
    public String getUserId() {
        return this.userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
