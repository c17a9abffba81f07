/*
 * Generic Gson response envelope with code, message and an item list. Alternate names let
 * responses with different key spellings fill the same fields.
 */
package com.jalrevio.erp.engineer.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AttendaceListBase<T> implements Serializable {

    /**
     * A status, isReissue or code key all map here as text.
     */
    @SerializedName(value = "code", alternate = { "isReissue", "status" })
    public String code;
    /**
     * A list under any listed key, such as Data or Schedule, fills content.
     */
    @SerializedName(value = "FunctionGroup", alternate = {"Data", "data", "DATA", "Schedule", "Content"})
    public List<T> content;
    @SerializedName(value = "totals", alternate = { "msg", "message" })
    public String message;
    /**
     * count and allcount have no annotation, so they match only keys with exactly these names.
     */
    public int count;
    public int allcount;

    public AttendaceListBase() {
    }

    public AttendaceListBase(String code, String message) {
        this.code = code;
        this.message = message;
    }



}
