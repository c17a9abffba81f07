/*
 * Converts OfflineLocation objects to and from OFFLINE_LOCATION rows for greenDAO's AbstractDao,
 * which calls these hooks on insert, update, load and delete. bindValues fills statement
 * parameters 1 to 7 from the getters. readKey and the two readEntity forms read a row from a
 * cursor, starting at a column offset. updateKeyAfterInsert writes the new row id into id.
 * Properties, createTable, the bind indices and the cursor offsets all use the same column order,
 * so they must be edited together.
 */
package com.jalrevio.erp.greendao.offline;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalrevio.erp.greendao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps OfflineLocation to the OFFLINE_LOCATION table, keyed by the Long id.
 */
public class OfflineLocationDao extends AbstractDao<OfflineLocation, Long> {

    public static final String TABLENAME = "OFFLINE_LOCATION";

    /**
     * Properties of entity OfflineLocation. Each ordinal is the column's position in the table.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key column _id. Each later ordinal n is bound at parameter n +
         * 1 and read at offset + n.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProjectId = new Property(1, String.class, "projectId", false, "PROJECT_ID");
        public final static Property TeWorkId = new Property(2, String.class, "teWorkId", false, "TE_WORK_ID");
        public final static Property LocationId = new Property(3, String.class, "locationId", false, "LOCATION_ID");
        public final static Property CheckAreaId = new Property(4, String.class, "checkAreaId", false, "CHECK_AREA_ID");
        public final static Property AreaPosition = new Property(5, String.class, "areaPosition", false, "AREA_POSITION");
        /**
         * status is an int, so it always has a value and maps to the NOT NULL STATUS column.
         */
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
    }

    public OfflineLocationDao(DaoConfig config) {
        super(config);
    }

    public OfflineLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, true yields CREATE TABLE IF NOT EXISTS "OFFLINE_LOCATION" (...), so a
        // second call does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OFFLINE_LOCATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PROJECT_ID\" TEXT," + // 1: projectId
                "\"TE_WORK_ID\" TEXT," + // 2: teWorkId
                "\"LOCATION_ID\" TEXT," + // 3: locationId
                "\"CHECK_AREA_ID\" TEXT," + // 4: checkAreaId
                "\"AREA_POSITION\" TEXT," + // 5: areaPosition
                "\"STATUS\" INTEGER NOT NULL );"); // 6: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that does not exist is a no-op rather than an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_LOCATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OfflineLocation entity) {
        // Needed because null fields are skipped rather than bound. Clearing sets every parameter
        // to NULL first, so a reused statement cannot carry the last entity's values into this
        // row.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT column picks a new key on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(2, projectId);
        }

        String teWorkId = entity.getTeWorkId();
        if (teWorkId != null) {
            stmt.bindString(3, teWorkId);
        }

        String locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindString(4, locationId);
        }

        String checkAreaId = entity.getCheckAreaId();
        if (checkAreaId != null) {
            stmt.bindString(5, checkAreaId);
        }

        String areaPosition = entity.getAreaPosition();
        if (areaPosition != null) {
            stmt.bindString(6, areaPosition);
        }
        // status is bound unconditionally as parameter 7, which is its ordinal 6 plus one.
        stmt.bindLong(7, entity.getStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OfflineLocation entity) {
        // Mirrors the DatabaseStatement form above for a raw Android SQLiteStatement. Both must
        // bind the same indices.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(2, projectId);
        }

        String teWorkId = entity.getTeWorkId();
        if (teWorkId != null) {
            stmt.bindString(3, teWorkId);
        }

        String locationId = entity.getLocationId();
        if (locationId != null) {
            stmt.bindString(4, locationId);
        }

        String checkAreaId = entity.getCheckAreaId();
        if (checkAreaId != null) {
            stmt.bindString(5, checkAreaId);
        }

        String areaPosition = entity.getAreaPosition();
        if (areaPosition != null) {
            stmt.bindString(6, areaPosition);
        }
        stmt.bindLong(7, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, which can be past zero when
        // other columns come first. A NULL key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OfflineLocation readEntity(Cursor cursor, int offset) {
        // Builds a new object by position: offsets 0 to 6 match the constructor's parameters. Only
        // status is read without an isNull check, since its column is NOT NULL.
        OfflineLocation entity = new OfflineLocation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // projectId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // teWorkId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // locationId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // checkAreaId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // areaPosition
            cursor.getInt(offset + 6) // status
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OfflineLocation entity, int offset) {
        // Overwrites every mapped field of an existing object, so a refreshed entity matches the
        // row exactly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTeWorkId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocationId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCheckAreaId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAreaPosition(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(OfflineLocation entity, long rowId) {
        // Keeps the object tied to its new row, so a later update or delete by key reaches it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OfflineLocation entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OfflineLocation entity) {
        // Unlike getKey, this method needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
