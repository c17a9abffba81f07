/*
 * Converts RongUserInfo objects to and from the two-column RONG_USER_INFO table: an auto-assigned
 * _id and a nullable USER_ID text. DaoMaster creates and drops the table. bindValues, readKey and
 * readEntity move the two values between object, statement and cursor in the order fixed by
 * Properties.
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
 * Maps RongUserInfo to the RONG_USER_INFO table, keyed by the Long id.
 */
public class RongUserInfoDao extends AbstractDao<RongUserInfo, Long> {

    public static final String TABLENAME = "RONG_USER_INFO";

    /**
     * Properties of entity RongUserInfo. Each ordinal is the column's position in the table.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * UserId has ordinal 1, so it is bound at index 2 and read from cursor column offset + 1.
         */
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
    }

    public RongUserInfoDao(DaoConfig config) {
        super(config);
    }

    public RongUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID has no UNIQUE constraint, so several rows may carry the same userId value.
        db.execSQL("CREATE TABLE " + constraint + "\"RONG_USER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT);"); // 1: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RONG_USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RongUserInfo entity) {
        // Clears leftover bindings so that a null userId is written as NULL rather than the
        // previous entity's value.
        stmt.clearBindings();

        // A null id is left unbound, so the insert lets SQLite assign the next row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RongUserInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RongUserInfo readEntity(Cursor cursor, int offset) {
        // NULL columns become null fields, so a stored row with no userId reads back with userId
        // null.
        RongUserInfo entity = new RongUserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RongUserInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(RongUserInfo entity, long rowId) {
        // Stores the assigned row id on the object and also returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RongUserInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RongUserInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
