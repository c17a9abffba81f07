/*
 * Generic list response: content is a List<T> read from "FunctionGroup" or alternates such as
 * "Data" or "Content", with code and message kept as Strings.
 */
package com.jalrevio.erp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 列表类型 结构体
 *
 * @param <T> the content type
 */
public class ListDataBase<T> implements Serializable {

    /**
     * SerializedName是GSON里面的一个注解，
     * 一般用于生成json格式是告诉生成器处理字段的名称。
     * 因为在JAVA的规范中，命名的变量一般是第一个单词为小写字母，
     * 跟随的单词的首字母大写；而json格式或javascript的规范中，
     * 一般是全小写的字符，单词之间以下划线分隔;
     */
    @SerializedName(alternate = {"Data", "data", "DATA", "Schedule", "Content"}, value = "FunctionGroup")
    public List<T> content;
    /**
     * Gson fills code from "code", "isReissue" or "status"; if one JSON object holds several of
     * them, the one read last wins.
     */
    @SerializedName(alternate = {"isReissue", "status"}, value = "code")
    public String code;
    /**
     * 返回消息
     */
    @SerializedName(alternate = {"msg", "message"}, value = "totals")
    public String message;

    public ListDataBase(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public ListDataBase() {

    }

}
