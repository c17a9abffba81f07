/*
 * Generic single-object response envelope holding a code, a message and a typed data payload, each
 * read by Gson under several key spellings, plus a roleId field.
 */
package com.jalrevio.erp.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 对象类型 结构体
 *
 * @param <T> the content type
 */
public class ObjectDataBase<T> {

    /**
     * SerializedName是GSON里面的一个注解，
     * 一般用于生成json格式是告诉生成器处理字段的名称。
     * 因为在JAVA的规范中，命名的变量一般是第一个单词为小写字母，
     * 跟随的单词的首字母大写；
     * 而json格式或javascript的规范中，
     * 一般是全小写的字符，单词之间以下划线分隔;
     */
    @SerializedName(alternate = {"status", "code"}, value = "Status")
    public String code;
    @SerializedName(alternate = {"msg", "message", "Msg"}, value = "totals")
    public String message;
    /**
     * Gson reads data from "data", "DATA", "Schedule" or "Data"; the two-argument constructor
     * leaves it null.
     */
    @SerializedName(alternate = {"DATA", "Schedule", "Data"}, value = "data")
    public T data;
    /**
     * roleId starts at 0, and no constructor here sets it.
     */
    public int roleId = 0;

    public ObjectDataBase(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public ObjectDataBase(String code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public ObjectDataBase() {

    }
}
