/*
 * Holds an unread count as a single int with a plain getter and setter.
 */
package com.jalrevio.erp.main.bean;

public class ErpUnReadCountBean {

    /**
     * ERP未读数量
     */
    int datacount;

    public int getDatacount() {
        return datacount;
    }

    public void setDatacount(int datacount) {
        this.datacount = datacount;
    }

}
