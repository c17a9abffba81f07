/*
 * Pairs a list of per-day Attence rows with a nested LeaveCount holding five string tallies.
 */
package com.jalrevio.erp.entity;

import java.util.List;

public class AttenceObject {

    public LeaveCount count;
    public List<Attence> checkInList;

    public static class LeaveCount {
        public String lateNum;
        public String earlyNum;
        public String absentNum;
        public String bussinessNum;
        public String leaveNum;
    }
}
