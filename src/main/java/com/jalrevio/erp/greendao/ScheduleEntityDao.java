/*
 * Converts ScheduleEntity objects to and from rows of SCHEDULE_ENTITY. Only the key and
 * SCHEDULE_ID can be NULL; EVENT_ID, REMINDER_TIME and REMINDER_ID are NOT NULL columns backed by
 * primitive fields. DaoMaster creates and drops the table. bindValues fills prepared statements
 * from an object, and readKey and readEntity rebuild objects from a cursor, all in the column
 * order fixed by Properties.
 */
package com.jalrevio.erp.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps ScheduleEntity to the SCHEDULE_ENTITY table, keyed by the Long id.
 */
public class ScheduleEntityDao extends AbstractDao<ScheduleEntity, Long> {

    public static final String TABLENAME = "SCHEDULE_ENTITY";

    /**
     * Properties of entity ScheduleEntity. Each ordinal is the column's position in the table.
     */
    public static class Properties {
        /**
         * A property with ordinal n is bound at n + 1 and read at offset + n. For example,
         * ReminderId has ordinal 4, so it is bound at 5 and read at offset + 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ScheduleId = new Property(1, String.class, "scheduleId", false, "SCHEDULE_ID");
        public final static Property EventId = new Property(2, long.class, "eventId", false, "EVENT_ID");
        public final static Property ReminderTime = new Property(3, int.class, "reminderTime", false, "REMINDER_TIME");
        public final static Property ReminderId = new Property(4, long.class, "reminderId", false, "REMINDER_ID");
    }

    public ScheduleEntityDao(DaoConfig config) {
        super(config);
    }

    public ScheduleEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The three NOT NULL columns match primitive fields, so an object never given those values
        // is stored with 0 in each. SCHEDULE_ID is not declared UNIQUE.
        db.execSQL("CREATE TABLE " + constraint + "\"SCHEDULE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SCHEDULE_ID\" TEXT," + // 1: scheduleId
                "\"EVENT_ID\" INTEGER NOT NULL ," + // 2: eventId
                "\"REMINDER_TIME\" INTEGER NOT NULL ," + // 3: reminderTime
                "\"REMINDER_ID\" INTEGER NOT NULL );"); // 4: reminderId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCHEDULE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScheduleEntity entity) {
        // Reset so that a null scheduleId is written as NULL instead of a value left over from the
        // previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String scheduleId = entity.getScheduleId();
        if (scheduleId != null) {
            stmt.bindString(2, scheduleId);
        }
        // The primitive fields are bound on every call with no null check. reminderTime is an int
        // widened to long by bindLong.
        stmt.bindLong(3, entity.getEventId());
        stmt.bindLong(4, entity.getReminderTime());
        stmt.bindLong(5, entity.getReminderId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ScheduleEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String scheduleId = entity.getScheduleId();
        if (scheduleId != null) {
            stmt.bindString(2, scheduleId);
        }
        stmt.bindLong(3, entity.getEventId());
        stmt.bindLong(4, entity.getReminderTime());
        stmt.bindLong(5, entity.getReminderId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor, so the key sits at offset + 0
        // even when other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ScheduleEntity readEntity(Cursor cursor, int offset) {
        // The NOT NULL columns are read without isNull checks, because they can't hold NULL.
        ScheduleEntity entity = new ScheduleEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // scheduleId
            cursor.getLong(offset + 2), // eventId
            cursor.getInt(offset + 3), // reminderTime
            cursor.getLong(offset + 4) // reminderId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ScheduleEntity entity, int offset) {
        // Refreshes all five fields of an existing object in place, in the same column order as
        // the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setScheduleId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEventId(cursor.getLong(offset + 2));
        entity.setReminderTime(cursor.getInt(offset + 3));
        entity.setReminderId(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(ScheduleEntity entity, long rowId) {
        // Sets the generated row id as the key, so later updates and deletes of this object target
        // its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ScheduleEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ScheduleEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
