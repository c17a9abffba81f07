/*
 * Holds the app's one database connection and DAO session as an enum singleton built on first use
 * of INSTANCE; opening the writable database there runs GreenDaoHelper's create or upgrade steps.
 */
package com.jalrevio.erp.greendao;

import android.database.sqlite.SQLiteDatabase;

import com.jalrevio.erp.app.ErpApp;
import com.jalrevio.erp.utils.LogUtils;

import org.greenrobot.greendao.database.StandardDatabase;

public enum  GreenDaoManager{
    INSTANCE;
    private GreenDaoHelper daoHelper;
    private DaoSession daoSession;
    private DaoMaster daoMaster;

    private SQLiteDatabase db;
    GreenDaoManager(){
        daoHelper = new GreenDaoHelper(ErpApp.getInstance().getContext());
        db = daoHelper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        LogUtils.logDebug("daoHelper %s,daoMaster %s,daoSession %s",daoHelper.toString(),daoMaster.toString(),daoSession.toString());
    }

    public void clearDB(){
        DaoMaster.dropAllTables(new StandardDatabase(db),true);
    }

    public GreenDaoHelper getDaoHelper(){
        return daoHelper;
    }

    public DaoMaster getDaoMaster(){
        return daoMaster;
    }

    public DaoSession getDaoSession(){
        return daoSession;
    }

    /**
     * Replaces the shared session, so later getDaoSession calls, including GreenDaoHelper's, use
     * the new one.
     */
    public DaoSession getNewDaoSession(){
        return daoSession = daoMaster.newSession();
    }
}
