/*
 * Wraps a message string with a list of FunctionGroup values. getFunctionGroup and
 * setFunctionGroup read and write the field named data, and they pass the list reference through
 * without copying.
 */
package com.jalrevio.erp.main.bean;

import java.io.Serializable;
import java.util.List;

public class FunctionModel implements Serializable {
    private String message;
    private List<FunctionGroup> data;

    public List<FunctionGroup> getFunctionGroup() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setFunctionGroup(List<FunctionGroup> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
