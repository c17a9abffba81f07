/*
 * One day's schedule: date, week, duty times and an int Is_Holiday value.
 */
package com.jalrevio.erp.entity;

public class Attendance {

    //日期、上班时间、下班时间
    public String Date;
    public String OnDuty;
    public String OffDuty;
    public String Week;
    public int Is_Holiday;

}
