/*
 * Pairs a KEY string with a list of FunctionBean entries. The getter and setter named for the list
 * read and write the DATA field, and they store and return the list reference as is.
 */
package com.jalrevio.erp.main.bean;

import java.io.Serializable;
import java.util.List;

public class FunctionGroup implements Serializable {
    private String KEY;
    private List<FunctionBean> DATA;

    public List<FunctionBean> getFunctionBean() {
        return DATA;
    }

    public String getKEY() {
        return KEY;
    }

    public void setFunctionBean(List<FunctionBean> DATA) {
        this.DATA = DATA;
    }

    public void setKEY(String KEY) {
        this.KEY = KEY;
    }
}
