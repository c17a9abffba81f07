/*
 * Maps OfflineTask objects to rows of the OFFLINE_TASK SQLite table for greenDAO. createTable and
 * dropTable manage the table, and the two bindValues overloads copy a task's fourteen persisted
 * fields into statement parameters. readEntity and readKey turn cursor rows back into tasks, and
 * updateKeyAfterInsert records the row id SQLite assigns. Each of these, and Properties, assumes
 * the same column order from _id to EXEC_MEMO, so a column change must be applied to all of them
 * at once.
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

public class OfflineTaskDao extends AbstractDao<OfflineTask, Long> {
    public static final String TABLENAME = "OFFLINE_TASK";
    public OfflineTaskDao(DaoConfig daoConfig) {
        super(daoConfig);
    }

    public OfflineTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    /**
     * When ifNotExists is true, IF NOT EXISTS is added so repeat calls do nothing; when false, the
     * call fails if OFFLINE_TASK already exists. TE_WORK_ID is UNIQUE: inserting a second task
     * with the same non-null teWorkId raises a constraint error, while SQLite allows any number of
     * NULLs there.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id uses AUTOINCREMENT, row ids only grow and a deleted task's id is not handed
        // out again.
        db.execSQL("CREATE TABLE " + constraint + "\"OFFLINE_TASK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PROJECT_ID\" TEXT," +
                "\"TE_WORK_ID\" TEXT UNIQUE ," +
                "\"WORK_STATUS\" TEXT," +
                "\"WORK_ITEM_NAME\" TEXT," +
                "\"WORK_STAGE\" TEXT," +
                "\"ROLE_NAME\" TEXT," +
                "\"WORK_TYPE_ID\" INTEGER NOT NULL ," +
                "\"END_DATE\" TEXT," +
                "\"WORK_SOURCE\" TEXT," +
                "\"IS_WRITE\" INTEGER NOT NULL ," +
                "\"COLOR_LEVEL\" INTEGER NOT NULL ," +
                "\"TIME_INFO\" TEXT," +
                "\"EXEC_MEMO\" TEXT);");
    }

    /**
     * With ifExists false, dropping an absent table is an error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_TASK\"";
        db.execSQL(sql);
    }

    /**
     * Parameter positions are 1-based and follow createTable, with _id at 1 and EXEC_MEMO at 14,
     * each one higher than the cursor offset readEntity uses for the same column.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OfflineTask entity) {
        // Clears earlier bindings because greenDAO can reuse a statement; a null String is skipped
        // below, and only this clear turns that skip into NULL instead of the last task's value.
        stmt.clearBindings();

        // With id null, _id goes in as NULL and SQLite picks the next row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(2, projectId);
        }

        // This value goes into the UNIQUE column, so binding a teWorkId that another row already
        // holds makes the insert fail.
        String teWorkId = entity.getTeWorkId();
        if (teWorkId != null) {
            stmt.bindString(3, teWorkId);
        }

        String workStatus = entity.getWorkStatus();
        if (workStatus != null) {
            stmt.bindString(4, workStatus);
        }

        String workItemName = entity.getWorkItemName();
        if (workItemName != null) {
            stmt.bindString(5, workItemName);
        }

        String workStage = entity.getWorkStage();
        if (workStage != null) {
            stmt.bindString(6, workStage);
        }

        String roleName = entity.getRoleName();
        if (roleName != null) {
            stmt.bindString(7, roleName);
        }
        // The fields workTypeId, isWrite and colorLevel are ints and are always bound, feeding the
        // NOT NULL columns.
        stmt.bindLong(8, entity.getWorkTypeId());

        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(9, endDate);
        }

        String workSource = entity.getWorkSource();
        if (workSource != null) {
            stmt.bindString(10, workSource);
        }
        stmt.bindLong(11, entity.getIsWrite());
        stmt.bindLong(12, entity.getColorLevel());

        String timeInfo = entity.getTimeInfo();
        if (timeInfo != null) {
            stmt.bindString(13, timeInfo);
        }

        // The last column is a nullable string, so a task without execMemo leaves parameter 14 as
        // NULL.
        String execMemo = entity.getExecMemo();
        if (execMemo != null) {
            stmt.bindString(14, execMemo);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; the two must stay
     * identical so that both statement paths write the same row.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OfflineTask entity) {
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

        String workStatus = entity.getWorkStatus();
        if (workStatus != null) {
            stmt.bindString(4, workStatus);
        }

        String workItemName = entity.getWorkItemName();
        if (workItemName != null) {
            stmt.bindString(5, workItemName);
        }

        String workStage = entity.getWorkStage();
        if (workStage != null) {
            stmt.bindString(6, workStage);
        }

        String roleName = entity.getRoleName();
        if (roleName != null) {
            stmt.bindString(7, roleName);
        }
        stmt.bindLong(8, entity.getWorkTypeId());

        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(9, endDate);
        }

        String workSource = entity.getWorkSource();
        if (workSource != null) {
            stmt.bindString(10, workSource);
        }
        stmt.bindLong(11, entity.getIsWrite());
        stmt.bindLong(12, entity.getColorLevel());

        String timeInfo = entity.getTimeInfo();
        if (timeInfo != null) {
            stmt.bindString(13, timeInfo);
        }

        String execMemo = entity.getExecMemo();
        if (execMemo != null) {
            stmt.bindString(14, execMemo);
        }
    }

    /**
     * The key is the column at offset itself; a NULL there gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Reads offsets offset through offset + 13 into the constructor in its parameter order. With
     * offset 0 on a plain SELECT of this table, column 2 is teWorkId and column 13 is execMemo.
     */
    @Override
    public OfflineTask readEntity(Cursor cursor, int offset) {
        OfflineTask entity = new OfflineTask( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // projectId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // teWorkId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // workStatus
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // workItemName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // workStage
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // roleName
            cursor.getInt(offset + 7), // workTypeId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // endDate
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // workSource
            cursor.getInt(offset + 10), // isWrite
            cursor.getInt(offset + 11), // colorLevel
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // timeInfo
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // execMemo
        );
        return entity;
    }

    /**
     * In-place variant that overwrites every persisted field of an existing task from the same
     * offsets; locationList is left as it was.
     */
    @Override
    public void readEntity(Cursor cursor, OfflineTask entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTeWorkId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWorkStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWorkItemName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWorkStage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRoleName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWorkTypeId(cursor.getInt(offset + 7));
        entity.setEndDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWorkSource(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsWrite(cursor.getInt(offset + 10));
        entity.setColorLevel(cursor.getInt(offset + 11));
        entity.setTimeInfo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setExecMemo(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    /**
     * Stores the SQLite row id in the task so later updates and deletes by key reach this row; the
     * same value is returned as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(OfflineTask entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null for a null task instead of throwing.
     */
    @Override
    public Long getKey(OfflineTask entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null task, since it calls getId directly; a task with a null id is treated as
     * not yet inserted.
     */
    @Override
    public boolean hasKey(OfflineTask entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO run updates against OFFLINE_TASK rows.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Ordinals 0 to 13 match readEntity's cursor offsets, the column names must equal those in
     * createTable, and only Id is flagged as the primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProjectId = new Property(1, String.class, "projectId", false, "PROJECT_ID");
        public final static Property TeWorkId = new Property(2, String.class, "teWorkId", false, "TE_WORK_ID");
        public final static Property WorkStatus = new Property(3, String.class, "workStatus", false, "WORK_STATUS");
        public final static Property WorkItemName = new Property(4, String.class, "workItemName", false, "WORK_ITEM_NAME");
        public final static Property WorkStage = new Property(5, String.class, "workStage", false, "WORK_STAGE");
        public final static Property RoleName = new Property(6, String.class, "roleName", false, "ROLE_NAME");
        public final static Property WorkTypeId = new Property(7, int.class, "workTypeId", false, "WORK_TYPE_ID");
        public final static Property EndDate = new Property(8, String.class, "endDate", false, "END_DATE");
        public final static Property WorkSource = new Property(9, String.class, "workSource", false, "WORK_SOURCE");
        public final static Property IsWrite = new Property(10, int.class, "isWrite", false, "IS_WRITE");
        public final static Property ColorLevel = new Property(11, int.class, "colorLevel", false, "COLOR_LEVEL");
        public final static Property TimeInfo = new Property(12, String.class, "timeInfo", false, "TIME_INFO");
        public final static Property ExecMemo = new Property(13, String.class, "execMemo", false, "EXEC_MEMO");
    }

}
