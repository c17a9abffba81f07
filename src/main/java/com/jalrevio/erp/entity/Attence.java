/*
 * Holds one day's check-in row: date, week, on and off duty times, and three int statuses.
 */
package com.jalrevio.erp.entity;

public class Attence {
    public String Date;
    public String OffDuty;
    public String OnDuty;
    public String week;
    public int registStatus;
    public int OnDutyStatus;
    public int OffDutyStatus;

    public Attence() {
    }
}
