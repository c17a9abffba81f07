/*
 * Converts EntityTest objects to and from rows of ENTITY_TEST. DaoMaster calls createTable and
 * dropTable. The two bindValues overloads fill a prepared statement from an object, and readKey
 * and readEntity rebuild objects from a cursor. The ordinals in Properties, the bind indices and
 * the cursor offsets all follow one column order, so they must change together.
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
 * Maps EntityTest to the ENTITY_TEST table, keyed by the Long id.
 */
public class EntityTestDao extends AbstractDao<EntityTest, Long> {

    public static final String TABLENAME = "ENTITY_TEST";

    /**
     * Properties of entity EntityTest. Each ordinal is the column's position in the table.
     */
    public static class Properties {
        /**
         * SQLite bind indices start at 1, so a property with ordinal n is bound at n + 1 and read
         * at offset + n. For example, KeyId has ordinal 1, so it is bound at 2 and read at offset
         * + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property KeyId = new Property(1, String.class, "keyId", false, "KEY_ID");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property Telephone = new Property(3, String.class, "telephone", false, "TELEPHONE");
    }

    public EntityTestDao(DaoConfig config) {
        super(config);
    }

    public EntityTestDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY AUTOINCREMENT means that an insert with the id left
        // null makes SQLite choose a new row id that is never reused. The three text columns
        // accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ENTITY_TEST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY_ID\" TEXT," + // 1: keyId
                "\"NICK_NAME\" TEXT," + // 2: nickName
                "\"TELEPHONE\" TEXT);"); // 3: telephone
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENTITY_TEST\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EntityTest entity) {
        // Clearing first matters because a statement is reused for many entities. A null field is
        // skipped below, and without this step the previous entity's value at that index would be
        // written instead of NULL.
        stmt.clearBindings();

        // A null id stays unbound, so the insert gets a generated key. For example, a new object
        // with id null inserted into an empty table becomes row 1.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String keyId = entity.getKeyId();
        if (keyId != null) {
            stmt.bindString(2, keyId);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }

        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(4, telephone);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EntityTest entity) {
        // Same bindings as the Database overload above, for the platform statement type, so the
        // two must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String keyId = entity.getKeyId();
        if (keyId != null) {
            stmt.bindString(2, keyId);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }

        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(4, telephone);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position of this table's first column in the cursor, so these readers also
        // work when other columns come before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EntityTest readEntity(Cursor cursor, int offset) {
        EntityTest entity = new EntityTest( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // keyId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // telephone
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EntityTest entity, int offset) {
        // Overwrites every field of an existing object, setting a field to null wherever its
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTelephone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(EntityTest entity, long rowId) {
        // Writes the generated row id back, so the object has a key for later updates, deletes and
        // the session cache.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EntityTest entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EntityTest entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true because every field has a setter, which the three-argument readEntity and
        // updateKeyAfterInsert use to change existing objects.
        return true;
    }
}
