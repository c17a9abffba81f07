package com.jalrevio.erp.entity;

/**
 * 薪资实体类
 */
@SuppressWarnings("unused")
public class Salary {

    /* 年终奖 */
    public String annualBonus;
    /* 考勤扣款 */
    public String attendanceDeduction;
    /* 基本工资 */
    public String baseSalary;
    /* 结算月份 */
    public String filePayMonth;
    /* 公积金 */
    public String floorAmount;
    /* 月奖 */
    public String monthlyBonus;
    /* 其他扣款 */
    public String otherDeductAmount;
    /* 其他薪资 */
    public String otherSalary;
    /* 预发工资 */
    public String payAmount;
    /* 岗位津贴 */
    public String postAllowance;
    /* 实发工资 */
    public String realSalary;
    /* 社保 */
    public String socialWelfareAmount;
    /* 补助 */
    public String subsidy;
    /* 总扣款 */
    public String subtractionAmount;
    /* 个税 */
    public String taxAmount;
    /* 工会会费 */
    public String unionAmount;

}
