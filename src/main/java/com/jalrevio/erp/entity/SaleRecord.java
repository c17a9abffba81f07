/*
 * One change record with its date, creator and display values, plus the isShrink and isEndShrink
 * flags.
 */
package com.jalrevio.erp.entity;

public class SaleRecord {

    public String create_date;
    public String create_user_name;
    public String display_change_source;
    public String display_current_value;
    public String display_original_value;
    public boolean isShrink;
    /* 相同时间戳的最后一项 */
    public boolean isEndShrink;

}
