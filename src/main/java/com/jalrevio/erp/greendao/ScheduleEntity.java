/*
 * Links a server scheduleId string to the numeric event id, reminder time and reminder id that
 * ScheduleEntityDao stores.
 */
package com.jalrevio.erp.greendao;

/**
 * One row of SCHEDULE_ENTITY, as mapped by ScheduleEntityDao: the system calendar event and
 * reminder created for a server schedule.
 */
public class ScheduleEntity {
    private Long id;
    private String scheduleId;
    /**
     * These three fields are primitives with no null state, so an object made with the no-argument
     * constructor holds 0 in each until it is set.
     */
    private long eventId;
    /**
     * An int that ScheduleEntityDao writes with bindLong and reads back with getInt, so it never
     * goes beyond the int range.
     */
    private int reminderTime;
    private long reminderId;

    public ScheduleEntity(Long id, String scheduleId, long eventId, int reminderTime, long reminderId) {
        this.id = id;
        this.scheduleId = scheduleId;
        this.eventId = eventId;
        this.reminderTime = reminderTime;
        this.reminderId = reminderId;
    }

    public ScheduleEntity() {
    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getScheduleId() {
        return this.scheduleId;
    }
    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }
    public long getEventId() {
        return this.eventId;
    }
    public void setEventId(long eventId) {
        this.eventId = eventId;
    }
    public int getReminderTime() {
        return this.reminderTime;
    }
    public void setReminderTime(int reminderTime) {
        this.reminderTime = reminderTime;
    }
    public long getReminderId() {
        return this.reminderId;
    }
    public void setReminderId(long reminderId) {
        this.reminderId = reminderId;
    }
}
