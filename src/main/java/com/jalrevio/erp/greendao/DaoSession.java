/*
 * Gives callers one DAO per table, all sharing one database handle and a per-session entity cache.
 * The constructor takes the configurations that DaoMaster registered and clones each, so this
 * session's identity scope is separate from other sessions'. It then builds the ten DAOs over
 * those clones and registers each with the base session under its entity class. clear empties
 * every cache at once, and the getters hand out the DAOs built here.
 */
package com.jalrevio.erp.greendao;

import java.util.Map;

import com.jalrevio.erp.greendao.offline.OfflineDataBean;
import com.jalrevio.erp.greendao.offline.OfflineDataBeanDao;
import com.jalrevio.erp.greendao.offline.OfflineLocation;
import com.jalrevio.erp.greendao.offline.OfflineLocationDao;
import com.jalrevio.erp.greendao.offline.OfflineProject;
import com.jalrevio.erp.greendao.offline.OfflineProjectDao;
import com.jalrevio.erp.greendao.offline.OfflineRectify;
import com.jalrevio.erp.greendao.offline.OfflineRectifyDao;
import com.jalrevio.erp.greendao.offline.OfflineTask;
import com.jalrevio.erp.greendao.offline.OfflineTaskDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per table of DaoMaster, each with its own identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Cloned configurations owned by this session. Each holds the identity scope for its table,
     * which clear empties.
     */
    private final DaoConfig entityTestDaoConfig;
    private final DaoConfig scheduleEntityDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;
    private final DaoConfig marketHistoryDaoConfig;
    private final DaoConfig rongUserInfoDaoConfig;
    private final DaoConfig offlineDataBeanDaoConfig;
    private final DaoConfig offlineLocationDaoConfig;
    private final DaoConfig offlineProjectDaoConfig;
    private final DaoConfig offlineRectifyDaoConfig;
    private final DaoConfig offlineTaskDaoConfig;

    /**
     * Created once in the constructor and returned by the getters, so every caller of a session
     * shares one DAO per table.
     */
    private final EntityTestDao entityTestDao;
    private final ScheduleEntityDao scheduleEntityDao;
    private final SearchHistoryDao searchHistoryDao;
    private final MarketHistoryDao marketHistoryDao;
    private final RongUserInfoDao rongUserInfoDao;
    private final OfflineDataBeanDao offlineDataBeanDao;
    private final OfflineLocationDao offlineLocationDao;
    private final OfflineProjectDao offlineProjectDao;
    private final OfflineRectifyDao offlineRectifyDao;
    private final OfflineTaskDao offlineTaskDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for a DAO class that DaoMaster never registered, and clone would then
        // throw, so the map must come from the DaoMaster constructor. Cloning leaves the shared
        // map untouched while this copy gets its own scope.
        entityTestDaoConfig = daoConfigMap.get(EntityTestDao.class).clone();
        // With IdentityScopeType.None no cache is kept. With Session, loading the same key twice
        // returns the same instance.
        entityTestDaoConfig.initIdentityScope(type);

        scheduleEntityDaoConfig = daoConfigMap.get(ScheduleEntityDao.class).clone();
        scheduleEntityDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        marketHistoryDaoConfig = daoConfigMap.get(MarketHistoryDao.class).clone();
        marketHistoryDaoConfig.initIdentityScope(type);

        rongUserInfoDaoConfig = daoConfigMap.get(RongUserInfoDao.class).clone();
        rongUserInfoDaoConfig.initIdentityScope(type);

        offlineDataBeanDaoConfig = daoConfigMap.get(OfflineDataBeanDao.class).clone();
        offlineDataBeanDaoConfig.initIdentityScope(type);

        offlineLocationDaoConfig = daoConfigMap.get(OfflineLocationDao.class).clone();
        offlineLocationDaoConfig.initIdentityScope(type);

        offlineProjectDaoConfig = daoConfigMap.get(OfflineProjectDao.class).clone();
        offlineProjectDaoConfig.initIdentityScope(type);

        offlineRectifyDaoConfig = daoConfigMap.get(OfflineRectifyDao.class).clone();
        offlineRectifyDaoConfig.initIdentityScope(type);

        offlineTaskDaoConfig = daoConfigMap.get(OfflineTaskDao.class).clone();
        offlineTaskDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, because each DAO takes its
        // cache from the config it is given.
        entityTestDao = new EntityTestDao(entityTestDaoConfig, this);
        scheduleEntityDao = new ScheduleEntityDao(scheduleEntityDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        marketHistoryDao = new MarketHistoryDao(marketHistoryDaoConfig, this);
        rongUserInfoDao = new RongUserInfoDao(rongUserInfoDaoConfig, this);
        offlineDataBeanDao = new OfflineDataBeanDao(offlineDataBeanDaoConfig, this);
        offlineLocationDao = new OfflineLocationDao(offlineLocationDaoConfig, this);
        offlineProjectDao = new OfflineProjectDao(offlineProjectDaoConfig, this);
        offlineRectifyDao = new OfflineRectifyDao(offlineRectifyDaoConfig, this);
        offlineTaskDao = new OfflineTaskDao(offlineTaskDaoConfig, this);

        // Registering by entity class lets the base session's generic insert, load, update and
        // delete calls find the right DAO for a given object.
        registerDao(EntityTest.class, entityTestDao);
        registerDao(ScheduleEntity.class, scheduleEntityDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(MarketHistory.class, marketHistoryDao);
        registerDao(RongUserInfo.class, rongUserInfoDao);
        registerDao(OfflineDataBean.class, offlineDataBeanDao);
        registerDao(OfflineLocation.class, offlineLocationDao);
        registerDao(OfflineProject.class, offlineProjectDao);
        registerDao(OfflineRectify.class, offlineRectifyDao);
        registerDao(OfflineTask.class, offlineTaskDao);
    }

    /**
     * Empties only the caches; rows in the database are untouched, and later loads build fresh
     * objects from the cursor. Without this, objects cached before a raw SQL change would still be
     * returned with their old values.
     */
    public void clear() {
        entityTestDaoConfig.clearIdentityScope();
        scheduleEntityDaoConfig.clearIdentityScope();
        searchHistoryDaoConfig.clearIdentityScope();
        marketHistoryDaoConfig.clearIdentityScope();
        rongUserInfoDaoConfig.clearIdentityScope();
        offlineDataBeanDaoConfig.clearIdentityScope();
        offlineLocationDaoConfig.clearIdentityScope();
        offlineProjectDaoConfig.clearIdentityScope();
        offlineRectifyDaoConfig.clearIdentityScope();
        offlineTaskDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the instance built in the constructor, which is the same object on every call.
     */
    public EntityTestDao getEntityTestDao() {
        return entityTestDao;
    }

    public ScheduleEntityDao getScheduleEntityDao() {
        return scheduleEntityDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public MarketHistoryDao getMarketHistoryDao() {
        return marketHistoryDao;
    }

    public RongUserInfoDao getRongUserInfoDao() {
        return rongUserInfoDao;
    }

    public OfflineDataBeanDao getOfflineDataBeanDao() {
        return offlineDataBeanDao;
    }

    public OfflineLocationDao getOfflineLocationDao() {
        return offlineLocationDao;
    }

    public OfflineProjectDao getOfflineProjectDao() {
        return offlineProjectDao;
    }

    public OfflineRectifyDao getOfflineRectifyDao() {
        return offlineRectifyDao;
    }

    public OfflineTaskDao getOfflineTaskDao() {
        return offlineTaskDao;
    }
}
