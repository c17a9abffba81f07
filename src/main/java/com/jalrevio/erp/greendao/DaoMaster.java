/*
 * Builds and opens the app's SQLite schema through greenDAO. The static createAllTables and
 * dropAllTables walk the same ten DAO classes that the DaoMaster(Database) constructor registers.
 * Every DaoSession made by newSession draws its per-table setup from that registration, so a new
 * table has to be added to all three lists and to DaoSession. OpenHelper creates the tables the
 * first time the database is opened. DevOpenHelper handles any change of SCHEMA_VERSION by
 * dropping and recreating every table, which discards all rows.
 */
package com.jalrevio.erp.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import com.jalrevio.erp.greendao.offline.OfflineDataBeanDao;
import com.jalrevio.erp.greendao.offline.OfflineLocationDao;
import com.jalrevio.erp.greendao.offline.OfflineProjectDao;
import com.jalrevio.erp.greendao.offline.OfflineRectifyDao;
import com.jalrevio.erp.greendao.offline.OfflineTaskDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 9): knows all DAOs of the app's one database. GreenDaoHelper's
 * onUpgrade steps from versions 1 to 8 lead to this schema.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both open helpers and to the AbstractDaoMaster superclass. Raising it makes an
     * existing database go through onUpgrade the next time it is opened.
     */
    public static final int SCHEMA_VERSION = 9;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO issues one CREATE TABLE. With ifNotExists false, a table that already exists
        // makes execSQL throw, so that mode suits only a database that has none of these tables
        // yet.
        EntityTestDao.createTable(db, ifNotExists);
        ScheduleEntityDao.createTable(db, ifNotExists);
        SearchHistoryDao.createTable(db, ifNotExists);
        MarketHistoryDao.createTable(db, ifNotExists);
        RongUserInfoDao.createTable(db, ifNotExists);
        OfflineDataBeanDao.createTable(db, ifNotExists);
        OfflineLocationDao.createTable(db, ifNotExists);
        OfflineProjectDao.createTable(db, ifNotExists);
        OfflineRectifyDao.createTable(db, ifNotExists);
        OfflineTaskDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, a table that is missing is skipped instead of raising an error, so a
        // partly built database can still be reset.
        EntityTestDao.dropTable(db, ifExists);
        ScheduleEntityDao.dropTable(db, ifExists);
        SearchHistoryDao.dropTable(db, ifExists);
        MarketHistoryDao.dropTable(db, ifExists);
        RongUserInfoDao.dropTable(db, ifExists);
        OfflineDataBeanDao.dropTable(db, ifExists);
        OfflineLocationDao.dropTable(db, ifExists);
        OfflineProjectDao.dropTable(db, ifExists);
        OfflineRectifyDao.dropTable(db, ifExists);
        OfflineTaskDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's Database interface, so the registration below
        // works the same for either constructor.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds the DaoConfig for one table into daoConfigMap. DaoSession looks
        // up every one of these by class and fails if any is absent.
        registerDaoClass(EntityTestDao.class);
        registerDaoClass(ScheduleEntityDao.class);
        registerDaoClass(SearchHistoryDao.class);
        registerDaoClass(MarketHistoryDao.class);
        registerDaoClass(RongUserInfoDao.class);
        registerDaoClass(OfflineDataBeanDao.class);
        registerDaoClass(OfflineLocationDao.class);
        registerDaoClass(OfflineProjectDao.class);
        registerDaoClass(OfflineRectifyDao.class);
        registerDaoClass(OfflineTaskDao.class);
    }

    public DaoSession newSession() {
        // Session scope makes repeated loads of one key return the same object until
        // DaoSession.clear is called.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Uses false because onCreate runs on a database that has no tables yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops the tables before recreating them, because onCreate alone would throw on
            // tables that still exist, since it creates them with ifNotExists false.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
