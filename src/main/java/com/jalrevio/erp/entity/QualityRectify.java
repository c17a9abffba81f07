package com.jalrevio.erp.entity;

public class QualityRectify {

    /**
     * RECTIFY_START through RECTIFY_END match the codes 0 to 3 used in Flag.
     */
    public static final int RECTIFY_START = 0;

    public static final int RECTIFY_RECTIFY = 1;

    public static final int RECTIFY_ERROR = 2;

    public static final int RECTIFY_END = 3;

    /**
     * Check_History_Id 复检记录Id
     * Create_Date 日期
     * Create_User_Name 创建人
     * Is_Revise 是否修改
     * Is_Unit 是否通知单位
     * List_Id 列表Id
     * Memo 备注
     * Mobile 联系电话
     * Question_Desc 内容
     * Question_Level 等级
     * Question_Type 类型
     */
    public String Check_History_Id;
    public String Create_Date;
    public String Create_User_Name;
    /**
     * Is_Revise is an int while Is_Unit is a String, so their JSON values need different shapes.
     */
    public int Is_Revise;
    public String Is_Unit; /* 是否通知单位 */
    public String List_Id;
    public String Memo;
    public String Mobile;
    public String Question_Desc;
    public String Question_Level; /* 质量问题等级 */
    public String Question_Type;
    public int Flag; /* 标记 0- 开始， 1- 联系整改， 2- 打回重办， 3- 结束 */

}
