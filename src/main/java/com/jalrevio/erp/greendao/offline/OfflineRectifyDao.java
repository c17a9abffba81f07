/*
 * Maps OfflineRectify objects to rows of the OFFLINE_RECTIFY SQLite table for greenDAO.
 * createTable and dropTable manage the table itself. The two bindValues overloads write an
 * entity's fourteen fields into statement parameters, and readEntity and readKey rebuild entities
 * and keys from a cursor. updateKeyAfterInsert writes the new row id back into the entity. All of
 * these, and the Properties list, rely on one fixed column order from _id to SERIOUS_LEVEL, so a
 * column change must be made in each of them together.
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
 * Keys are boxed Long values, so an entity whose id is null counts as not yet stored.
 */
public class OfflineRectifyDao extends AbstractDao<OfflineRectify, Long> {
    public static final String TABLENAME = "OFFLINE_RECTIFY";
    public OfflineRectifyDao(DaoConfig daoConfig) {
        super(daoConfig);
    }

    public OfflineRectifyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    /**
     * With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "OFFLINE_RECTIFY"
     * (...) and does nothing when the table exists; with false it fails on an existing table. The
     * four INTEGER NOT NULL columns back the entity's int fields, which bindValues always binds,
     * while the TEXT columns may hold NULL.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite hand out ids larger than any used before, so a deleted
        // row's id is not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"OFFLINE_RECTIFY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PROJECT_ID\" TEXT," +
                "\"CHECK_AREA_ID\" TEXT," +
                "\"PROBLEM_CATEGORY\" TEXT," +
                "\"PROBLEM_DESC\" TEXT," +
                "\"ASSIGNER_TYPE\" INTEGER NOT NULL ," +
                "\"ASSIGN_ID\" TEXT," +
                "\"DEAD_LINE\" TEXT," +
                "\"RECTIFY_DESC\" TEXT," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"STATUS\" INTEGER NOT NULL ," +
                "\"PHOTO_STRING_PATH\" TEXT," +
                "\"DATA_INFORMATION\" TEXT," +
                "\"SERIOUS_LEVEL\" INTEGER NOT NULL );");
    }

    /**
     * With ifExists false, dropping a missing table raises an error; the quoted name must match
     * the one in createTable.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_RECTIFY\"";
        db.execSQL(sql);
    }

    /**
     * Indexes here are 1-based SQLite parameter positions, one above the cursor offsets used in
     * readEntity: projectId binds at 2 but is read at offset + 1.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OfflineRectify entity) {
        // The statement may be reused, and a null field is simply left unbound below; without this
        // clear such a field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        // A null id leaves _id unbound, that is NULL, so on insert SQLite assigns a new row id,
        // which updateKeyAfterInsert then stores back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(2, projectId);
        }

        String checkAreaId = entity.getCheckAreaId();
        if (checkAreaId != null) {
            stmt.bindString(3, checkAreaId);
        }

        String problemCategory = entity.getProblemCategory();
        if (problemCategory != null) {
            stmt.bindString(4, problemCategory);
        }

        String problemDesc = entity.getProblemDesc();
        if (problemDesc != null) {
            stmt.bindString(5, problemDesc);
        }
        // Int fields are bound with no null check; they fill the NOT NULL columns, so an unset int
        // is stored as 0 rather than NULL.
        stmt.bindLong(6, entity.getAssignerType());

        String assignId = entity.getAssignId();
        if (assignId != null) {
            stmt.bindString(7, assignId);
        }

        String deadLine = entity.getDeadLine();
        if (deadLine != null) {
            stmt.bindString(8, deadLine);
        }

        String rectifyDesc = entity.getRectifyDesc();
        if (rectifyDesc != null) {
            stmt.bindString(9, rectifyDesc);
        }
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getStatus());

        String photoStringPath = entity.getPhotoStringPath();
        if (photoStringPath != null) {
            stmt.bindString(12, photoStringPath);
        }

        String dataInformation = entity.getDataInformation();
        if (dataInformation != null) {
            stmt.bindString(13, dataInformation);
        }
        // SERIOUS_LEVEL is the last parameter, 14, matching the fourteen columns in createTable.
        stmt.bindLong(14, entity.getSeriousLevel());
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for the Android SQLiteStatement type;
     * both must change together or the two paths will write different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OfflineRectify entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(2, projectId);
        }

        String checkAreaId = entity.getCheckAreaId();
        if (checkAreaId != null) {
            stmt.bindString(3, checkAreaId);
        }

        String problemCategory = entity.getProblemCategory();
        if (problemCategory != null) {
            stmt.bindString(4, problemCategory);
        }

        String problemDesc = entity.getProblemDesc();
        if (problemDesc != null) {
            stmt.bindString(5, problemDesc);
        }
        stmt.bindLong(6, entity.getAssignerType());

        String assignId = entity.getAssignId();
        if (assignId != null) {
            stmt.bindString(7, assignId);
        }

        String deadLine = entity.getDeadLine();
        if (deadLine != null) {
            stmt.bindString(8, deadLine);
        }

        String rectifyDesc = entity.getRectifyDesc();
        if (rectifyDesc != null) {
            stmt.bindString(9, rectifyDesc);
        }
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getStatus());

        String photoStringPath = entity.getPhotoStringPath();
        if (photoStringPath != null) {
            stmt.bindString(12, photoStringPath);
        }

        String dataInformation = entity.getDataInformation();
        if (dataInformation != null) {
            stmt.bindString(13, dataInformation);
        }
        stmt.bindLong(14, entity.getSeriousLevel());
    }

    /**
     * Reads only the primary key, which sits in the first column of the entity's block of columns;
     * a NULL _id yields null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Here offset is the cursor index of the _id column, so the fourteen columns are read from
     * offset to offset + 13, and a nonzero offset lets the same code read this entity from a wider
     * row. The argument order must follow the OfflineRectify constructor, since a swapped pair of
     * strings would still compile.
     */
    @Override
    public OfflineRectify readEntity(Cursor cursor, int offset) {
        OfflineRectify entity = new OfflineRectify( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // projectId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // checkAreaId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // problemCategory
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // problemDesc
            cursor.getInt(offset + 5), // assignerType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // assignId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // deadLine
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // rectifyDesc
            cursor.getInt(offset + 9), // type
            cursor.getInt(offset + 10), // status
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // photoStringPath
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // dataInformation
            cursor.getInt(offset + 13) // seriousLevel
        );
        return entity;
    }

    /**
     * Fills an existing instance in place, using the same offsets as the constructor path. The int
     * columns are read with getInt and no isNull check, relying on their NOT NULL constraint.
     */
    @Override
    public void readEntity(Cursor cursor, OfflineRectify entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCheckAreaId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProblemCategory(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProblemDesc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAssignerType(cursor.getInt(offset + 5));
        entity.setAssignId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDeadLine(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRectifyDesc(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setType(cursor.getInt(offset + 9));
        entity.setStatus(cursor.getInt(offset + 10));
        entity.setPhotoStringPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDataInformation(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSeriousLevel(cursor.getInt(offset + 13));
    }

    /**
     * Called after an insert with the row id SQLite assigned, so that later updates and deletes
     * can find the row. For example, the first insert into an empty table gives rowId 1, and the
     * entity's id becomes 1.
     */
    @Override
    protected final Long updateKeyAfterInsert(OfflineRectify entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Null-safe: a null entity gives a null key rather than an exception.
     */
    @Override
    public Long getKey(OfflineRectify entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this calls getId directly, so the entity must not be null.
     */
    @Override
    public boolean hasKey(OfflineRectify entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true allows greenDAO's update calls on this entity type.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Each Property's first argument is its column ordinal, which equals the cursor offset
     * readEntity uses and is one below the bind index. The boolean marks only Id as the primary
     * key, and query builders refer to columns through these constants.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProjectId = new Property(1, String.class, "projectId", false, "PROJECT_ID");
        public final static Property CheckAreaId = new Property(2, String.class, "checkAreaId", false, "CHECK_AREA_ID");
        public final static Property ProblemCategory = new Property(3, String.class, "problemCategory", false, "PROBLEM_CATEGORY");
        public final static Property ProblemDesc = new Property(4, String.class, "problemDesc", false, "PROBLEM_DESC");
        public final static Property AssignerType = new Property(5, int.class, "assignerType", false, "ASSIGNER_TYPE");
        public final static Property AssignId = new Property(6, String.class, "assignId", false, "ASSIGN_ID");
        public final static Property DeadLine = new Property(7, String.class, "deadLine", false, "DEAD_LINE");
        public final static Property RectifyDesc = new Property(8, String.class, "rectifyDesc", false, "RECTIFY_DESC");
        public final static Property Type = new Property(9, int.class, "type", false, "TYPE");
        public final static Property Status = new Property(10, int.class, "status", false, "STATUS");
        public final static Property PhotoStringPath = new Property(11, String.class, "photoStringPath", false, "PHOTO_STRING_PATH");
        public final static Property DataInformation = new Property(12, String.class, "dataInformation", false, "DATA_INFORMATION");
        public final static Property SeriousLevel = new Property(13, int.class, "seriousLevel", false, "SERIOUS_LEVEL");
    }

}
