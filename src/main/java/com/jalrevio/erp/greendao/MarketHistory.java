/*
 * Holds a keyword, a user id and an int type that MarketHistoryDao binds and reads by column
 * position.
 */
package com.jalrevio.erp.greendao;

/**
 * One row of MARKET_HISTORY, as mapped by MarketHistoryDao: a search keyword kept per user and
 * per search screen (type).
 */
public class MarketHistory {
    private Long id;
    private String keyWord;
    private String userId;
    /**
     * A primitive with no null state. An object made with the no-argument constructor and never
     * given a type keeps 0, and that value is what gets stored.
     */
    private int type;

    public MarketHistory(Long id, String keyWord, String userId, int type) {
        this.id = id;
        this.keyWord = keyWord;
        this.userId = userId;
        this.type = type;
    }

    public MarketHistory() {
    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getKeyWord() {
        return this.keyWord;
    }
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
    public String getUserId() {
        return this.userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public int getType() {
        return this.type;
    }
    public void setType(int type) {
        this.type = type;
    }
}
