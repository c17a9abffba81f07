/*
 * Maps OfflineProject objects to rows of the OFFLINE_PROJECT SQLite table for greenDAO, and back.
 * The Properties ordinals, the column order in createTable, the bind indices and the cursor
 * offsets all follow one fixed order: bind index n in a statement is column n-1 in a cursor row.
 * Writes go through bindValues. After an insert, updateKeyAfterInsert copies the new row id into
 * the entity. Reads go through readKey and the two readEntity forms. createTable must run before
 * any of these are used, and dropTable removes the table with all its rows.
 */
package com.jalrevio.erp.greendao.offline;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalrevio.erp.greendao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * Data access object for table OFFLINE_PROJECT.
 */
public class OfflineProjectDao extends AbstractDao<OfflineProject, Long> {

    /**
     * Kept equal to the quoted table name in createTable and dropTable. Those methods spell the
     * name out rather than use this constant, so a rename must change all three.
     */
    public static final String TABLENAME = "OFFLINE_PROJECT";

    /**
     * Properties of entity OfflineProject.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, used as the cursor offset in readEntity and
         * one less than the bind index in bindValues. Id is the only property marked as primary
         * key, and it maps to the _id column rather than an upper-case name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProjectId = new Property(1, String.class, "projectId", false, "PROJECT_ID");
        public final static Property ProjectCode = new Property(2, String.class, "projectCode", false, "PROJECT_CODE");
        /**
         * Properties typed int.class map to INTEGER NOT NULL columns and are read without a null
         * check. String properties map to TEXT columns that may hold NULL.
         */
        public final static Property ProjectWorkType = new Property(3, int.class, "projectWorkType", false, "PROJECT_WORK_TYPE");
        public final static Property ProjectName = new Property(4, String.class, "projectName", false, "PROJECT_NAME");
        public final static Property ProjectState = new Property(5, int.class, "projectState", false, "PROJECT_STATE");
        public final static Property ProjectStateName = new Property(6, String.class, "projectStateName", false, "PROJECT_STATE_NAME");
        public final static Property DeptName = new Property(7, String.class, "deptName", false, "DEPT_NAME");
        public final static Property IsKey = new Property(8, int.class, "isKey", false, "IS_KEY");
        public final static Property IsOverTime = new Property(9, int.class, "isOverTime", false, "IS_OVER_TIME");
        public final static Property IsPerfect = new Property(10, int.class, "isPerfect", false, "IS_PERFECT");
        public final static Property IsEpc = new Property(11, int.class, "isEpc", false, "IS_EPC");
        public final static Property WorkStage = new Property(12, String.class, "workStage", false, "WORK_STAGE");
        public final static Property IsManager = new Property(13, int.class, "isManager", false, "IS_MANAGER");
        public final static Property OverTimeTaskCount = new Property(14, int.class, "overTimeTaskCount", false, "OVER_TIME_TASK_COUNT");
        public final static Property RiskLevel = new Property(15, int.class, "riskLevel", false, "RISK_LEVEL");
        public final static Property Phone = new Property(16, String.class, "phone", false, "PHONE");
    }


    public OfflineProjectDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * This form also hands the owning DaoSession to AbstractDao along with the config.
     */
    public OfflineProjectDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is kept with its rows. With false, a second
        // call fails because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PROJECT_ID is UNIQUE, so inserting a second row with the same non-null project id fails
        // with a constraint error, while several rows may hold NULL there. AUTOINCREMENT on _id
        // stops the ids of deleted rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"OFFLINE_PROJECT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PROJECT_ID\" TEXT UNIQUE ," + // 1: projectId
                "\"PROJECT_CODE\" TEXT," + // 2: projectCode
                "\"PROJECT_WORK_TYPE\" INTEGER NOT NULL ," + // 3: projectWorkType
                "\"PROJECT_NAME\" TEXT," + // 4: projectName
                "\"PROJECT_STATE\" INTEGER NOT NULL ," + // 5: projectState
                "\"PROJECT_STATE_NAME\" TEXT," + // 6: projectStateName
                "\"DEPT_NAME\" TEXT," + // 7: deptName
                "\"IS_KEY\" INTEGER NOT NULL ," + // 8: isKey
                "\"IS_OVER_TIME\" INTEGER NOT NULL ," + // 9: isOverTime
                "\"IS_PERFECT\" INTEGER NOT NULL ," + // 10: isPerfect
                "\"IS_EPC\" INTEGER NOT NULL ," + // 11: isEpc
                "\"WORK_STAGE\" TEXT," + // 12: workStage
                "\"IS_MANAGER\" INTEGER NOT NULL ," + // 13: isManager
                "\"OVER_TIME_TASK_COUNT\" INTEGER NOT NULL ," + // 14: overTimeTaskCount
                "\"RISK_LEVEL\" INTEGER NOT NULL ," + // 15: riskLevel
                "\"PHONE\" TEXT);"); // 16: phone
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an error. With true,
        // the statement does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_PROJECT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OfflineProject entity) {
        // The statement is reused for one entity after another, so earlier bindings are cleared
        // first. Any parameter the code below leaves unbound then goes in as NULL, which is how
        // null fields become NULL columns.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so on insert SQLite picks the next _id.
        // updateKeyAfterInsert then writes that id back to the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(2, projectId);
        }
 
        String projectCode = entity.getProjectCode();
        if (projectCode != null) {
            stmt.bindString(3, projectCode);
        }
        // Int fields are bound without a check because a primitive cannot be null. These NOT NULL
        // columns therefore always receive a value.
        stmt.bindLong(4, entity.getProjectWorkType());
 
        String projectName = entity.getProjectName();
        if (projectName != null) {
            stmt.bindString(5, projectName);
        }
        stmt.bindLong(6, entity.getProjectState());
 
        String projectStateName = entity.getProjectStateName();
        if (projectStateName != null) {
            stmt.bindString(7, projectStateName);
        }
 
        String deptName = entity.getDeptName();
        if (deptName != null) {
            stmt.bindString(8, deptName);
        }
        stmt.bindLong(9, entity.getIsKey());
        stmt.bindLong(10, entity.getIsOverTime());
        stmt.bindLong(11, entity.getIsPerfect());
        stmt.bindLong(12, entity.getIsEpc());
 
        String workStage = entity.getWorkStage();
        if (workStage != null) {
            stmt.bindString(13, workStage);
        }
        stmt.bindLong(14, entity.getIsManager());
        stmt.bindLong(15, entity.getOverTimeTaskCount());
        stmt.bindLong(16, entity.getRiskLevel());
 
        String phone = entity.getPhone();
        if (phone != null) {
            // Index 17 is the last parameter and matches PHONE, column 16 in createTable.
            stmt.bindString(17, phone);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OfflineProject entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(2, projectId);
        }
 
        String projectCode = entity.getProjectCode();
        if (projectCode != null) {
            stmt.bindString(3, projectCode);
        }
        stmt.bindLong(4, entity.getProjectWorkType());
 
        String projectName = entity.getProjectName();
        if (projectName != null) {
            stmt.bindString(5, projectName);
        }
        stmt.bindLong(6, entity.getProjectState());
 
        String projectStateName = entity.getProjectStateName();
        if (projectStateName != null) {
            stmt.bindString(7, projectStateName);
        }
 
        String deptName = entity.getDeptName();
        if (deptName != null) {
            stmt.bindString(8, deptName);
        }
        stmt.bindLong(9, entity.getIsKey());
        stmt.bindLong(10, entity.getIsOverTime());
        stmt.bindLong(11, entity.getIsPerfect());
        stmt.bindLong(12, entity.getIsEpc());
 
        String workStage = entity.getWorkStage();
        if (workStage != null) {
            stmt.bindString(13, workStage);
        }
        stmt.bindLong(14, entity.getIsManager());
        stmt.bindLong(15, entity.getOverTimeTaskCount());
        stmt.bindLong(16, entity.getRiskLevel());
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(17, phone);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update calls for this entity type.
        return true;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's block. A NULL there gives null rather
        // than the 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public OfflineProject readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so the entity's 17 columns may start anywhere in
        // the row. For example, with offset 3, projectId comes from column 4 and phone from column
        // 19. Int columns skip isNull because the table declares them NOT NULL.
        OfflineProject entity = new OfflineProject(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // projectId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // projectCode
            cursor.getInt(offset + 3), // projectWorkType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // projectName
            cursor.getInt(offset + 5), // projectState
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // projectStateName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // deptName
            cursor.getInt(offset + 8), // isKey
            cursor.getInt(offset + 9), // isOverTime
            cursor.getInt(offset + 10), // isPerfect
            cursor.getInt(offset + 11), // isEpc
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // workStage
            cursor.getInt(offset + 13), // isManager
            cursor.getInt(offset + 14), // overTimeTaskCount
            cursor.getInt(offset + 15), // riskLevel
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // phone
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OfflineProject entity, int offset) {
        // Refills an existing entity instead of building a new one, overwriting every field
        // including id. It reads the same columns in the same order as the constructor form above,
        // so the two must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProjectCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProjectWorkType(cursor.getInt(offset + 3));
        entity.setProjectName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProjectState(cursor.getInt(offset + 5));
        entity.setProjectStateName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDeptName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsKey(cursor.getInt(offset + 8));
        entity.setIsOverTime(cursor.getInt(offset + 9));
        entity.setIsPerfect(cursor.getInt(offset + 10));
        entity.setIsEpc(cursor.getInt(offset + 11));
        entity.setWorkStage(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsManager(cursor.getInt(offset + 13));
        entity.setOverTimeTaskCount(cursor.getInt(offset + 14));
        entity.setRiskLevel(cursor.getInt(offset + 15));
        entity.setPhone(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OfflineProject entity, long rowId) {
        // rowId is the value SQLite assigned to the INTEGER PRIMARY KEY _id. Storing it gives the
        // entity the key of its new row, and it is also returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OfflineProject entity) {
        // A null entity yields null here instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OfflineProject entity) {
        // Unlike getKey, this dereferences entity, so the argument must not be null. A non-null id
        // counts as having a key.
        return entity.getId() != null;
    }
}
