/*
 * Converts OfflineDataBean objects to and from OFFLINE_DATA_BEAN rows for greenDAO's AbstractDao,
 * which calls these hooks when it inserts, updates, loads or deletes. bindValues writes the eight
 * mapped fields into statement parameters 1 to 8. readKey and the two readEntity forms read them
 * back from a cursor, starting at a given offset. updateKeyAfterInsert stores the row id SQLite
 * generates in dbId. Properties, the createTable columns, the bind indices and the cursor offsets
 * share one order, so a new column goes in the same position in all of them. Objects built by the
 * constructor form of readEntity have son null, and the in-place form leaves son as it was.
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
 * Maps OfflineDataBean to the OFFLINE_DATA_BEAN table, keyed by the Long dbId (the server's id is
 * the ID column). son is not part of this mapping.
 */
public class OfflineDataBeanDao extends AbstractDao<OfflineDataBean, Long> {

    public static final String TABLENAME = "OFFLINE_DATA_BEAN";

    /**
     * Properties of entity OfflineDataBean. Each ordinal is the column's position in the table.
     */
    public static class Properties {
        /**
         * dbId, not id, is the primary key. The server's id string sits in the plain ID column,
         * which has no unique constraint in this schema.
         */
        public final static Property DbId = new Property(0, Long.class, "dbId", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property ProjectId = new Property(2, String.class, "projectId", false, "PROJECT_ID");
        /**
         * type is a primitive int, so it maps to a NOT NULL column and is never bound or read as
         * null.
         */
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Phone = new Property(5, String.class, "phone", false, "PHONE");
        public final static Property UnitName = new Property(6, String.class, "unitName", false, "UNIT_NAME");
        public final static Property WorkType = new Property(7, String.class, "workType", false, "WORK_TYPE");
    }

    public OfflineDataBeanDao(DaoConfig config) {
        super(config);
    }

    public OfflineDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, false gives CREATE TABLE "OFFLINE_DATA_BEAN" (...), which fails if the
        // table already exists. True adds IF NOT EXISTS with its trailing space.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OFFLINE_DATA_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: dbId
                "\"ID\" TEXT," + // 1: id
                "\"PROJECT_ID\" TEXT," + // 2: projectId
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"NAME\" TEXT," + // 4: name
                "\"PHONE\" TEXT," + // 5: phone
                "\"UNIT_NAME\" TEXT," + // 6: unitName
                "\"WORK_TYPE\" TEXT);"); // 7: workType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_DATA_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OfflineDataBean entity) {
        // Clearing first resets every parameter to NULL. Null fields are skipped below, so without
        // this a reused statement would keep the previous entity's values for them.
        stmt.clearBindings();

        Long dbId = entity.getDbId();
        if (dbId != null) {
            // Bind indices are the Property ordinals plus one: dbId with ordinal 0 goes to
            // parameter 1, and workType with ordinal 7 goes to parameter 8.
            stmt.bindLong(1, dbId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(3, projectId);
        }
        // Bound with no null check, so an entity whose type was never set stores 0.
        stmt.bindLong(4, entity.getType());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(6, phone);
        }

        String unitName = entity.getUnitName();
        if (unitName != null) {
            stmt.bindString(7, unitName);
        }

        String workType = entity.getWorkType();
        if (workType != null) {
            stmt.bindString(8, workType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OfflineDataBean entity) {
        // Same binding as the DatabaseStatement form above, but for a raw Android statement. The
        // two must stay in step.
        stmt.clearBindings();

        Long dbId = entity.getDbId();
        if (dbId != null) {
            stmt.bindLong(1, dbId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(3, projectId);
        }
        stmt.bindLong(4, entity.getType());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(6, phone);
        }

        String unitName = entity.getUnitName();
        if (unitName != null) {
            stmt.bindString(7, unitName);
        }

        String workType = entity.getWorkType();
        if (workType != null) {
            stmt.bindString(8, workType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the entity's offset. A NULL there gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OfflineDataBean readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull so that a NULL becomes null in the object. type at
        // offset + 3 is read with getInt alone because its column is NOT NULL.
        OfflineDataBean entity = new OfflineDataBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // dbId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // projectId
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // phone
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // unitName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // workType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OfflineDataBean entity, int offset) {
        // Refreshes an existing object in place with the same column mapping as the constructor
        // form. son is left as it was.
        entity.setDbId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProjectId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUnitName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWorkType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(OfflineDataBean entity, long rowId) {
        // Stores SQLite's generated row id in dbId so the object can be updated or deleted by key
        // afterwards. The server id is untouched.
        entity.setDbId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OfflineDataBean entity) {
        if(entity != null) {
            return entity.getDbId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OfflineDataBean entity) {
        // Unlike getKey, this method needs a non-null entity.
        return entity.getDbId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
