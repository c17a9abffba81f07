package com.jalrevio.erp.entity;

/**
 * IT报修实体类
 */
public class ITRepair {

    public static final int REPAIR_DOING = 0;

    public static final int REPAIR_COMPLETE = 1;

    public static final int REPAIR_CANCEL = 2;

    /**
     * Content 报修内容
     * Id 报修 Id
     * IsUrgent 紧急程度
     * RepairPhoneNumber 报修电话
     * RepairStatus 状态
     * RepairerName 报修人姓名
     */
    public String Content;
    public String Id;
    public int IsUrgent;
    public String RepairPhoneNumber;
    public int RepairStatus;
    public String RepairerName;



    /**
     * True only when IsUrgent is exactly 1. A value of 0, 2 or anything else reads as not urgent.
     */
    public boolean isRepairUrgent() {
        return IsUrgent == 1;
    }
}
