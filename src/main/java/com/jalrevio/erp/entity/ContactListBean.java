/*
 * Holds one page of contacts: code and message, then page index, page size, total and the contact
 * rows.
 */
package com.jalrevio.erp.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脉对接人列表（getUserGroundContacts）：code/message 与一页对接人
 */
public class ContactListBean {

    public String code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public int pageIndex;
        public int pageSize;
        public int total;
        /**
         * Starts as an empty list rather than null.
         */
        public List<ListBean> list = new ArrayList<>();

        /**
         * 对接人：姓名、岗位、部门、手机
         */
        public static class ListBean {
            public String userName;
            public String posName;
            public String orgName;
            public String mobile;
        }
    }
}
