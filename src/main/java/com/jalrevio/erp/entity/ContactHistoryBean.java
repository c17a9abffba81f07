/*
 * Holds one page of interaction records: the reply's code and message, then data with its page
 * index and the list of records.
 */
package com.jalrevio.erp.entity;

import java.util.List;

/*
 * 联系人互动记录（getGroundContactComm 的一页）
 */
public class ContactHistoryBean {

    /**
     * Status of the reply.
     */
    public String code;
    public String message;
    public DataBean data;

    public static class DataBean {
        /**
         * 本页页码，ContactHistoryList 只收与当前页相同的应答
         */
        public int pageIndex;
        /**
         * Each entry is one interaction, with its time, method, type and content.
         */
        public List<ListBean> list;

        public static class ListBean {
            /**
             * 互动时间（毫秒）
             */
            public long commDate;
            /**
             * 互动方式
             */
            public String commItemName;
            /**
             * 互动类型
             */
            public String commTypeName;
            /**
             * 互动内容
             */
            public String commContent;
        }
    }
}
