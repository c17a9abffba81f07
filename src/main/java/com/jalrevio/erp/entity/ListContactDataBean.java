/*
 * Response envelope whose content holds a nested Data object with a list of ContactResourceBean;
 * Gson maps several JSON key spellings onto each field.
 */
package com.jalrevio.erp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/*
 * 联系人数据Bean
 */
public class ListContactDataBean implements Serializable {

    /**
     * 数据集合
     */
    public class Data implements Serializable {

        /**
         * list信息
         */
        public List<ContactResourceBean> list;

        public List<ContactResourceBean> getList() {
            return list;
        }

        public void setList(List<ContactResourceBean> list) {
            this.list = list;
        }
    }

    /**
     * 列表数据
     */
    @SerializedName(alternate = {"Data", "data", "DATA", "Schedule", "Content"}, value = "FunctionGroup")
    public Data content;
    /**
     * Gson fills code from "code", "isReissue" or "status"; because the field is a String, a
     * numeric or boolean status arrives as its text form.
     */
    @SerializedName(alternate = {"isReissue", "status"}, value = "code")
    public String code;
    /**
     * 返回消息
     */
    @SerializedName(alternate = {"msg", "message"}, value = "totals")
    public String message;

    public ListContactDataBean(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public ListContactDataBean() {
    }

}
