/*
 * Wraps the app's greenDAO SQLite database. As the open helper it creates tables and, on a version
 * bump, walks each intermediate version adding tables and columns; as a plain object it offers
 * per-table read and write helpers. Those helpers do not use this instance's own connection but
 * reach every DAO through the GreenDaoManager singleton session, which itself constructs a
 * GreenDaoHelper. Keyed saves follow a find, delete, insert pattern, history rows are scoped to
 * the user id kept in SpUtil under "USER_ID", and offline locations link to tasks through TeWorkId
 * and to projects through ProjectId.
 */
package com.jalrevio.erp.greendao;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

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
import com.jalrevio.erp.utils.LogUtils;
import com.jalrevio.erp.utils.SpUtil;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GreenDaoHelper extends DaoMaster.OpenHelper {

    /**
     * Name of the database file handed to the parent open helper; a different name would make the
     * app open a separate, new database file.
     */
    public static final String DBNAME = "gold_mantis_erp.db";

    public GreenDaoHelper(Context context) {
        // The null argument keeps the default cursor factory.
        super(context, DBNAME, null);
    }

    @Override
    public void onCreate(Database db) {
        super.onCreate(db);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Each case from oldVersion up to, but not including, newVersion runs in turn.
        super.onUpgrade(db, oldVersion, newVersion);
        LogUtils.logDebug("greenDao数据库升级from %d to %d", oldVersion, newVersion);
        /**
         * 注意一定要break,否则高版本升级时会走上面所有的版本的升级方法
         */
        for (int version = oldVersion; version < newVersion; version++) {
            // Example: upgrading from version 3 to 6 runs cases 3, 4 and 5 in that order; a
            // version with no case of its own reaches default and changes nothing.
            switch (version) {
                case 1:
                    // Passing true adds IF NOT EXISTS, so the table is only created when absent;
                    // with the hasColumn check before each ALTER, a step can run on a database
                    // that already has the table or column without failing, since ALTER TABLE ADD
                    // on an existing column is an error.
                    ScheduleEntityDao.createTable(db, true);
                    if (!hasColumn(db, "SCHEDULE_ENTITY", "REMINDER_TIME"))
                        db.execSQL("ALTER TABLE 'SCHEDULE_ENTITY' ADD 'REMINDER_TIME' int;");
                    break;
                case 2:
                    EntityTestDao.createTable(db, true);
                    if (!hasColumn(db, "ENTITY_TEST", "TELEPHONE"))
                        db.execSQL("ALTER TABLE 'ENTITY_TEST' ADD 'TELEPHONE' varchar(10);");
                    break;
                case 3:
                    ScheduleEntityDao.createTable(db, true);
                    if (!hasColumn(db, "SCHEDULE_ENTITY", "REMINDER_ID"))
                        db.execSQL("ALTER TABLE 'SCHEDULE_ENTITY' ADD 'REMINDER_ID' long;");
                    break;
                case 4:
                    MarketHistoryDao.createTable(db, true);
                    break;
                case 5:
                    MarketHistoryDao.createTable(db, true);
                    if (!hasColumn(db, "MARKET_HISTORY", "TYPE"))
                        db.execSQL("ALTER TABLE 'MARKET_HISTORY' ADD 'TYPE' int;");
                    break;
                // Creates all five offline tables, so later steps such as 7 and 8 find them in
                // place when an upgrade passes through this version.
                case 6:     //添加离线相关表
                    OfflineDataBeanDao.createTable(db,true);
                    OfflineLocationDao.createTable(db,true);
                    OfflineProjectDao.createTable(db,true);
                    OfflineRectifyDao.createTable(db,true);
                    OfflineTaskDao.createTable(db,true);
                    break;
                case 7:     //添加整改问题严重程度更新
                    OfflineRectifyDao.createTable(db,true);
                    if (!hasColumn(db, "OFFLINE_RECTIFY", "SERIOUS_LEVEL"))
                        db.execSQL("ALTER TABLE 'OFFLINE_RECTIFY' ADD 'SERIOUS_LEVEL' int;");
                    break;
                // Only adds columns, so it relies on OFFLINE_DATA_BEAN having been created, which
                // step 6 does on the upgrade path.
                case 8:
                    if (!hasColumn(db, "OFFLINE_DATA_BEAN", "UNIT_NAME"))
                        db.execSQL("ALTER TABLE 'OFFLINE_DATA_BEAN' ADD 'UNIT_NAME' varchar(300);");
                    if (!hasColumn(db, "OFFLINE_DATA_BEAN", "WORK_TYPE"))
                        db.execSQL("ALTER TABLE 'OFFLINE_DATA_BEAN' ADD 'WORK_TYPE' varchar(300);");
                default:
                    break;
            }
        }
    }

    private static boolean hasColumn(Database db, String table, String column) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                if (column.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) {
                    return true;
                }
            }
            return false;
        } finally {
            cursor.close();
        }
    }


    /**
     * EntityTest表数据库操作
     * @param entity
     */
    public void saveEntity(EntityTest entity) {
        // Rows are keyed by KeyId here: any stored row with the same KeyId is deleted and the
        // passed entity inserted, so the call replaces the whole row. A null entity or empty KeyId
        // is ignored. unique() gives null when nothing matches and throws if more than one row
        // shares the KeyId.
        if (entity != null && !TextUtils.isEmpty(entity.getKeyId())) {
            AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getEntityTestDao();
            //数据库中存在则先删除
            EntityTest entityTest = (EntityTest) dao.queryBuilder().where(EntityTestDao.Properties.KeyId.eq(entity.getKeyId()))
                    .build().unique();
            if (entityTest != null) {
                dao.delete(entityTest);
            }
            //再存入
            dao.insert(entity);
        }
    }

    /**
     * Returns null, not an empty list, for an empty name; otherwise every row with exactly that
     * NickName.
     */
    public List<EntityTest> getEntityListByNickerName(String nickName) {
        if (TextUtils.isEmpty(nickName)) {
            return null;
        }
        AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getEntityTestDao();
        return dao.queryBuilder().where(EntityTestDao.Properties.NickName.eq(nickName)).build().list();
    }


    /**
     * update writes by the entity's primary key; the KeyId check only filters out entities lacking
     * one and is not the match condition.
     */
    public void updateEntity(EntityTest entity) {
        if (entity != null && !TextUtils.isEmpty(entity.getKeyId())) {
            AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getEntityTestDao();
            dao.update(entity);
        }
    }

    /**
     * Does nothing when the key is empty or no row matches.
     */
    public void deleteEntityByKeyId(String keyId){
        if (TextUtils.isEmpty(keyId)) {
            return;
        }
        AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getEntityTestDao();
        EntityTest entityTest = (EntityTest) dao.queryBuilder().where(EntityTestDao.Properties.KeyId.eq(keyId))
                .build().unique();
        if(entityTest != null){
            dao.delete(entityTest);
        }
    }

    /**
     * Runs one SQL DELETE for all matching rows; executeDeleteWithoutDetachingEntities leaves
     * already loaded EntityTest objects attached to the session's identity scope.
     */
    public void deleteEntityList(String nickName){
        if (TextUtils.isEmpty(nickName)) {
            return;
        }
        AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getEntityTestDao();
        dao.queryBuilder().where(EntityTestDao.Properties.NickName.eq(nickName)).buildDelete().executeDeleteWithoutDetachingEntities();
    }


    /**
     * Schedule表数据库操作
     *
     * @param entity
     */
    public void saveScheduleEntity(ScheduleEntity entity) {
        // Same delete-then-insert replacement as saveEntity, keyed by ScheduleId.
        if (entity != null && !TextUtils.isEmpty(entity.getScheduleId())) {
            AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getScheduleEntityDao();
            //数据库中存在则先删除
            ScheduleEntity te = (ScheduleEntity) dao.queryBuilder().where(ScheduleEntityDao.Properties.ScheduleId.eq(entity.getScheduleId()))
                    .build().unique();
            if (te != null) {
                dao.delete(te);
            }
            //再存入
            dao.insert(entity);
        }
    }


    public void deleteScheduleEntity(String scheduleId){
        if (TextUtils.isEmpty(scheduleId)) {
            return;
        }
        AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getScheduleEntityDao();

        ScheduleEntity te = (ScheduleEntity) dao.queryBuilder().where(ScheduleEntityDao.Properties.ScheduleId.eq(scheduleId))
                .build().unique();

        if(te != null){
            dao.delete(te);
        }
    }

    /**
     * Returns null for an empty id or when no schedule matches.
     */
    public ScheduleEntity getScheduleById(String scheduleId) {
        if (TextUtils.isEmpty(scheduleId)) {
            return null;
        }
        AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getScheduleEntityDao();
        return (ScheduleEntity) dao.queryBuilder()
                .where(ScheduleEntityDao.Properties.ScheduleId.eq(scheduleId)).build().unique();
    }

    /**
     * SearchHistory表数据库操作
     *
     * @param History
     */
    public void saveHistorySearch(SearchHistory History) {
        // The current user id comes from SpUtil with "" as default, and without a user nothing is
        // stored. A keyword is kept once per user: an existing row with the same keyword and user
        // is removed and the passed object inserted, so repeating a search leaves a single, newly
        // inserted row for it.
        String userId = (String) SpUtil.get("USER_ID", "");
        if (History != null && !TextUtils.isEmpty(History.getKeyWords())
                && !TextUtils.isEmpty(userId)) {
            AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getSearchHistoryDao();
            //数据库中存在则先删除
            SearchHistory te = (SearchHistory) dao.queryBuilder().where(SearchHistoryDao.Properties.KeyWords.eq(History.getKeyWords()),
                    SearchHistoryDao.Properties.UserId.eq(userId)).build().unique();
            if (te != null && !TextUtils.isEmpty(te.getKeyWords())) {
                dao.delete(te);
            }
            //再存入
            dao.insert(History);
        }
    }

    /**
     * 保存行情搜索关键字
     * @param History
     */
    public void saveMarketKeyWord(MarketHistory History) {
        // Rows match on keyword, user and type together, so one keyword can be stored once per
        // type. Clearing the id lets the database assign a new one on insert; for example a
        // keyword stored with id 4 while the newest row has id 9 is deleted and reinserted with an
        // id above 9, and getMarketList, which sorts by Id descending, then lists it first.
        String userId = (String) SpUtil.get("USER_ID", "");
        if (History != null && !TextUtils.isEmpty(History.getKeyWord())
                && !TextUtils.isEmpty(userId)) {
            AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getMarketHistoryDao();
            //数据库中存在则先删除
            MarketHistory te = (MarketHistory) dao.queryBuilder().where(MarketHistoryDao.Properties.KeyWord.eq(History.getKeyWord()),
                    MarketHistoryDao.Properties.UserId.eq(userId), MarketHistoryDao.Properties.Type.eq(History.getType())).build().unique();
            if (te != null && !TextUtils.isEmpty(te.getKeyWord())) {
                dao.delete(te);
            }
            //再存入
            History.setId(null);    //设置为null，否则id相同会无法插入
            dao.insert(History);
        }
    }
    public void deleteHistoryList(){
        // Clears every search history row of the current user only; with no user nothing is
        // deleted.
        String userId = (String) SpUtil.get("USER_ID", "");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getSearchHistoryDao();
        dao.queryBuilder()
                .where(SearchHistoryDao.Properties.UserId.eq(userId))
                .buildDelete().executeDeleteWithoutDetachingEntities();

    }

    public List<SearchHistory> getSearchHistoryList() {
        // Null when no user is set and an empty list when the user has no rows. The query has no
        // ORDER BY, so the reverse flips whatever order SQLite returns.
        String userId = (String) SpUtil.get("USER_ID", "");
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getSearchHistoryDao();
        List<SearchHistory> list = dao.queryBuilder().where(SearchHistoryDao.Properties.UserId.eq(userId)).build().list();
        if(list != null && !list.isEmpty()){
            Collections.reverse(list);
        }else{
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Removes only the current user's row for that keyword; an empty keyword or no user does
     * nothing.
     */
    public void deleteHistorySearchByWord(String keyWords) {
        String userId = (String) SpUtil.get("USER_ID", "");
        if (!TextUtils.isEmpty(keyWords)
                && !TextUtils.isEmpty(userId)) {
            AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getSearchHistoryDao();
            SearchHistory te = (SearchHistory) dao.queryBuilder().where(SearchHistoryDao.Properties.KeyWords.eq(keyWords),
                    SearchHistoryDao.Properties.UserId.eq(userId)).build().unique();
            if(te != null){
                dao.delete(te);
            }
        }
    }

    /**
     * Unlike saveMarketKeyWord this does not filter on type, so when the keyword is stored under
     * several types, limit(1) hands unique() at most one row and only that one is deleted.
     */
    public void deleteMarketByKeyWord(String keyWord) {
        String userId = (String) SpUtil.get("USER_ID", "");
        if (!TextUtils.isEmpty(keyWord)
                && !TextUtils.isEmpty(userId)) {
            AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getMarketHistoryDao();
            MarketHistory te = (MarketHistory) dao.queryBuilder().where(MarketHistoryDao.Properties.KeyWord.eq(keyWord),
                    MarketHistoryDao.Properties.UserId.eq(userId)).limit(1).build().unique();
            if(te != null){
                dao.delete(te);
            }
        }
    }

    /**
     * Shorthand for the ten newest market keywords of a type.
     */
    public List<MarketHistory> getMarketList(int type) {
        return getMarketList(type, 10);
    }

    /**
     * Filters by current user and type, sorts by Id descending and caps the count, so with ids 3,
     * 7 and 12 and a limit of 2 the result is 12 then 7. An unset user gives an empty list rather
     * than null.
     */
    public List<MarketHistory> getMarketList(int type, int limit) {
        String userId = (String) SpUtil.get("USER_ID", "");
        if (TextUtils.isEmpty(userId)) {
            return new ArrayList<>();
        }
        AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getMarketHistoryDao();
        List<MarketHistory> list = dao.queryBuilder()
                .where(MarketHistoryDao.Properties.UserId.eq(userId),
                        MarketHistoryDao.Properties.Type.eq(type))
                .limit(limit)
                .orderDesc(MarketHistoryDao.Properties.Id)
                .build().list();
        return list;
    }

    /**
     * Deletes the current user's market history of one type and leaves the other types.
     */
    public void deleteMarketList(int type) {
        String userId = (String) SpUtil.get("USER_ID", "");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getMarketHistoryDao();
        dao.queryBuilder()
                .where(MarketHistoryDao.Properties.UserId.eq(userId), MarketHistoryDao.Properties.Type.eq(type))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * RongUserInfo表数据库操作
     *
     * @param rongUserInfo
     */
    public void saveRongUserInfo(RongUserInfo rongUserInfo) {
        // Replaces any stored row with the same user id by the passed object, the same
        // delete-then-insert pattern as the other single-row saves.
        if (rongUserInfo != null && !TextUtils.isEmpty(rongUserInfo.getUserId())) {
            AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getRongUserInfoDao();
            //数据库中存在则先删除
            RongUserInfo te = (RongUserInfo) dao.queryBuilder().where(RongUserInfoDao.Properties.UserId.eq(rongUserInfo.getUserId())).build().unique();
            if (te != null) {
                dao.delete(te);
            }
            //再存入
            dao.insert(rongUserInfo);
        }
    }

    /**
     * Looks up by the UserId column; null on an empty id or no match.
     */
    public RongUserInfo getUserInfoByJobCode(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getRongUserInfoDao();
        return (RongUserInfo) dao.queryBuilder()
                .where(RongUserInfoDao.Properties.UserId.eq(userId)).build().unique();
    }

    /**
     * OfflineDataBean表数据库操作
     *
     * @param list
     */
    public void saveDataBeanList(List<OfflineDataBean> list) {
        // insertInTx writes the whole list in one transaction; unlike the single-row saves,
        // existing rows are not removed first. A null or empty list returns before any write.
        AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getOfflineDataBeanDao();
        if (list == null || list.isEmpty()) {
            return;
        }
        dao.insertInTx(list);
    }

    /**
     * The task argument is compared with the ProjectId column; an empty one drops that filter and
     * returns all rows of the type.
     */
    public List<OfflineDataBean> getDataBeanList(String task,int type){
        AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getOfflineDataBeanDao();
        if(TextUtils.isEmpty(task)){
            return dao.queryBuilder().where(OfflineDataBeanDao.Properties.Type.eq(type)).build().list();
        }else{
            return dao.queryBuilder().where(OfflineDataBeanDao.Properties.ProjectId.eq(task),
                    OfflineDataBeanDao.Properties.Type.eq(type)).build().list();
        }
    }

    /**
     * OfflineProject表数据库操作
     *
     * @param list
     */
    public void saveOfflineProjectList(List<OfflineProject> list) {
        AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getOfflineProjectDao();
        if (list == null || list.isEmpty()) {
            return;
        }
        dao.insertInTx(list);
    }

    /**
     * Returns every stored offline project, with no filter or order.
     */
    public List<OfflineProject> getProjectList(){
        GreenDaoManager manager = GreenDaoManager.INSTANCE;
        DaoSession session = manager.getDaoSession();
        AbstractDao dao = session.getOfflineProjectDao();
        return dao.queryBuilder().build().list();
    }

    /**
     * OfflineTask表数据库操作
     *
     * @param list
     */
    public void saveOfflineTaskList(List<OfflineTask> list) {
        AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getOfflineTaskDao();
        if (list == null || list.isEmpty()) {
            return;
        }
        dao.insertInTx(list);
    }

    /**
     * An empty project id gives an empty list instead of a query.
     */
    public List<OfflineTask> getTaskList(String project){
        if(TextUtils.isEmpty(project)){
            return new ArrayList<>();
        }
        GreenDaoManager manager = GreenDaoManager.INSTANCE;
        DaoSession session = manager.getDaoSession();
        AbstractDao dao = session.getOfflineTaskDao();
        return dao.queryBuilder().where(OfflineTaskDao.Properties.ProjectId.eq(project)).build().list();
    }

    /**
     * Finds the task whose TeWorkId equals the given id; null when none.
     */
    public OfflineTask getofflineTaskByTaskId(String taskId){
        GreenDaoManager manager = GreenDaoManager.INSTANCE;
        DaoSession session = manager.getDaoSession();
        AbstractDao dao = session.getOfflineTaskDao();
        return (OfflineTask) dao.queryBuilder().where(OfflineTaskDao.Properties.TeWorkId.eq(taskId)).build().unique();
    }

    /**
     * A location id can have several rows, one per task (TeWorkId); only the first returned is
     * used to find the project, so all of them are expected to share one ProjectId. Null when no
     * location row exists.
     */
    public OfflineProject getOfflineProjectByLocationId(String locationId){
        GreenDaoManager manager = GreenDaoManager.INSTANCE;
        List<OfflineLocation> qc = manager.getDaoSession()
                .getOfflineLocationDao().queryBuilder()
                .where(OfflineLocationDao.Properties.LocationId.eq(locationId)).build().list();
        if(qc != null && !qc.isEmpty()){
            OfflineLocation location = qc.get(0);
            return manager.getDaoSession()
                    .getOfflineProjectDao().queryBuilder()
                    .where(OfflineProjectDao.Properties.ProjectId.eq(location.getProjectId())).build().unique();
        }
        return null;
    }

    /**
     * Returns the first of possibly several rows for the location id, or null.
     */
    public OfflineLocation getOfflineLocationByLocationId(String locationId) {
        List<OfflineLocation> qc = GreenDaoManager.INSTANCE.getDaoSession()
                .getOfflineLocationDao().queryBuilder()
                .where(OfflineLocationDao.Properties.LocationId.eq(locationId)).build().list();
        if (qc != null && !qc.isEmpty()) {
            return qc.get(0);
        }
        return null;
    }

    /**
     * OfflineLocation表数据库操作
     *
     * @param list
     */
    public void saveOfflineLocationList(List<OfflineLocation> list) {
        AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getOfflineLocationDao();
        if (list == null || list.isEmpty()) {
            return;
        }
        dao.insertInTx(list);
    }

    /**
     * 获取检查区域id
     * @param locationId
     * @param teWorkId
     * @return
     */
    public String getCheckAreaId(String locationId,String teWorkId){
        // The pair of location id and TeWorkId selects one location row, whose check area id is
        // returned.
        AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getOfflineLocationDao();
        return ((OfflineLocation)dao.queryBuilder().where(OfflineLocationDao.Properties.LocationId.eq(locationId),
                OfflineLocationDao.Properties.TeWorkId.eq(teWorkId)).build().unique()).getCheckAreaId();
    }

    /**
     * Collects tasks for a location from its rows with Status 0: each row is mapped through its
     * TeWorkId to one task, and rows without a task are skipped. For example three status-0 rows
     * of which two have tasks give a two-element list; no such rows give an empty list.
     */
    public List<OfflineTask> getTaskByLocationId(String locationId){
        GreenDaoManager manager = GreenDaoManager.INSTANCE;

        List<OfflineLocation> qc = manager.getDaoSession()
                .getOfflineLocationDao().queryBuilder()
                .where(OfflineLocationDao.Properties.LocationId.eq(locationId),
                        OfflineLocationDao.Properties.Status.eq(0)).build().list();


        if(qc != null && !qc.isEmpty()){
            List<OfflineTask> taskList = new ArrayList<>();
            AbstractDao dao = manager.getDaoSession().getOfflineTaskDao();
            for (OfflineLocation location : qc) {
                OfflineTask task = (OfflineTask) dao.queryBuilder().where(OfflineTaskDao.Properties.TeWorkId.eq(location.getTeWorkId())).build().unique();
                if(task != null){
                    taskList.add(task);
                }
            }
            return taskList;
        }
        return new ArrayList<>();
    }

    /**
     * Same pair lookup as getCheckAreaId but returns the whole row, or null.
     */
    public OfflineLocation getLocationByTaskIdAndLocationId(String taskId,String LocationId){
        GreenDaoManager manager = GreenDaoManager.INSTANCE;

        AbstractDao dao = manager.getDaoSession().getOfflineLocationDao();
        return (OfflineLocation) dao.queryBuilder()
                .where(OfflineLocationDao.Properties.TeWorkId.eq(taskId),
                   OfflineLocationDao.Properties.LocationId.eq(LocationId)).build().unique();
    }

    /**
     * The first argument is the task (TeWorkId) and the second the location id; the matched row
     * gets the new status and is written back.
     */
    public void updateLocationById(String task,String location,int status){
        AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getOfflineLocationDao();
        OfflineLocation offlineLocation = (OfflineLocation) dao.queryBuilder()
                .where(OfflineLocationDao.Properties.LocationId.eq(location),
                        OfflineLocationDao.Properties.TeWorkId.eq(task)).build().unique();
        offlineLocation.setStatus(status);
        dao.update(offlineLocation);
    }

    /**
     * OfflineRectify表数据库操作
     *
     * @param offlineRectify
     */
    public void saveOfflineRectify(OfflineRectify offlineRectify) {
        // save inserts when the entity has no key and updates the row with that key otherwise, so
        // one call serves both new and edited rectify records.
        AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getOfflineRectifyDao();
        dao.save(offlineRectify);
    }

    /**
     * An empty project id gives an empty list.
     */
    public List<OfflineRectify> getRectifyByProjectId(String projectId){
        if(TextUtils.isEmpty(projectId)){
            return new ArrayList<>();
        }
        return GreenDaoManager.INSTANCE.getDaoSession().getOfflineRectifyDao().queryBuilder().where(OfflineRectifyDao.Properties.ProjectId.eq(projectId)).build().list();
    }

    /**
     * Loads the row by primary key, stores the reason in its DataInformation field and writes it
     * back; an empty reason leaves the row untouched.
     */
    public void updateRectifyById(String reason,Long id){
        if (TextUtils.isEmpty(reason)) {
            return;
        }
        AbstractDao dao = GreenDaoManager.INSTANCE.getDaoSession().getOfflineRectifyDao();

        OfflineRectify offlineRectify = (OfflineRectify) dao.queryBuilder().where(OfflineRectifyDao.Properties.Id.eq(id)).build().unique();

        offlineRectify.setDataInformation(reason);

        dao.update(offlineRectify);
    }

    /**
     * Deletes by primary key directly, without loading the row first.
     */
    public void deleteRectifyById(Long id){
        GreenDaoManager.INSTANCE.getDaoSession().getOfflineRectifyDao().deleteByKey(id);
    }

    /**
     *  清空离线项目、位置、任务及数据表
     */
    public void resetOfflineTables() {
        // Empties the offline project, location, task and data tables, while OfflineRectify rows
        // stay.
        GreenDaoManager manager = GreenDaoManager.INSTANCE;
        DaoSession session = manager.getDaoSession();
        AbstractDao projectDao = session.getOfflineProjectDao();
        AbstractDao locationDao = session.getOfflineLocationDao();
        AbstractDao taskDao = session.getOfflineTaskDao();
        AbstractDao beanDao = session.getOfflineDataBeanDao();

        locationDao.deleteAll();
        taskDao.deleteAll();
        beanDao.deleteAll();
        projectDao.deleteAll();
    }
}
