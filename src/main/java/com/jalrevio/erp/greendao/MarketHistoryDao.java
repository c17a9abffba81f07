/*
 * Converts MarketHistory objects to and from rows of MARKET_HISTORY, where TYPE is NOT NULL and
 * the other non-key columns accept NULL. DaoMaster calls createTable and dropTable. bindValues
 * writes an object's fields into a prepared statement, and readKey and readEntity rebuild objects
 * from a cursor, all in the column order fixed by Properties.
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
 * Maps MarketHistory to the MARKET_HISTORY table, keyed by the Long id.
 */
public class MarketHistoryDao extends AbstractDao<MarketHistory, Long> {

    public static final String TABLENAME = "MARKET_HISTORY";

    /**
     * Properties of entity MarketHistory. Each ordinal is the column's position in the table.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property KeyWord = new Property(1, String.class, "keyWord", false, "KEY_WORD");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        /**
         * Type has ordinal 3, so it is bound at index 4 and read from cursor column offset + 3.
         */
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
    }

    public MarketHistoryDao(DaoConfig config) {
        super(config);
    }

    public MarketHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TYPE is declared NOT NULL to match the primitive field, so every row carries a number.
        // The text columns have no UNIQUE constraint, so the same keyword can be stored more than
        // once for one user.
        db.execSQL("CREATE TABLE " + constraint + "\"MARKET_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY_WORD\" TEXT," + // 1: keyWord
                "\"USER_ID\" TEXT," + // 2: userId
                "\"TYPE\" INTEGER NOT NULL );"); // 3: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MARKET_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MarketHistory entity) {
        // Resets all indices so that fields skipped below as null are written as NULL and not
        // carried over from the last entity bound.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String keyWord = entity.getKeyWord();
        if (keyWord != null) {
            stmt.bindString(2, keyWord);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        // Bound on every call with no null check, since an int always has a value. bindLong takes
        // the int widened to long.
        stmt.bindLong(4, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MarketHistory entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String keyWord = entity.getKeyWord();
        if (keyWord != null) {
            stmt.bindString(2, keyWord);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        stmt.bindLong(4, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, which the library can use to find an object already cached
        // for this row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MarketHistory readEntity(Cursor cursor, int offset) {
        // type is read with getInt and no isNull check, because its NOT NULL column can't hold
        // NULL. The key and text columns map NULL back to null.
        MarketHistory entity = new MarketHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // keyWord
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.getInt(offset + 3) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MarketHistory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyWord(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(MarketHistory entity, long rowId) {
        // The generated row id becomes the object's key, so a later update of the same object
        // targets this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MarketHistory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MarketHistory entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
