/*
 * An IntentService that downloads offline data on its worker thread and saves it through
 * GreenDaoManager's daoHelper. The companion start functions queue intents with one of two
 * actions. The main-data action clears the offline tables and then stores projects, their tasks
 * and locations, plus team, department and supporter beans tagged with the project id and a type.
 * The problem action stores data beans and their children with a type derived from the parent's
 * type. Errors in either path are caught and only printed.
 */
package com.jalrevio.erp.app

import android.app.IntentService
import android.content.Context
import android.content.Intent
import api.ApiRequest
import com.jalrevio.erp.greendao.GreenDaoManager

/**
 * An [IntentService] subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
class OfflineDownloadService : IntentService("OfflineDataService") {
    override fun onHandleIntent(intent: Intent?) {
        // A null intent or an unknown action does nothing. Catching Throwable keeps a failure in
        // one job from ending the service's handling of later queued intents.
        when (intent?.action) {
            "OFFLINE_MAIN_DAT" -> {
                try {
                    saveOfflineProjects()
                }catch (t : Throwable){
                    println("2080离线数据库报错")
                }
            }
            "OFFLINE_PROBLEM" -> {
                try {
                    saveOfflineDataBeans()
                }catch (t : Throwable){
                    println("2080离线数据库报错")
                }
            }
        }
    }

    private fun saveOfflineDataBeans(){
        val listDataBase = ApiRequest.getOfflineScanProblems(this)
        // Nothing is saved unless the response exists and its code is "0". Parents are saved
        // before their children.
        if (listDataBase != null && listDataBase.code == "0")
            listDataBase.content.let {
                GreenDaoManager.INSTANCE.daoHelper.saveDataBeanList(it)
                it.forEach { db->
                    val projectId = db.id
                    val sons = db.son
                    // A child's type is set to 2 when the parent's type is 0 and to 3 when it is
                    // 1; other parent types leave it unchanged. Every child gets the parent's id
                    // as its projectId.
                    sons.forEach {son ->
                        if (db.type == 0)
                            son.type = 2
                        else if (db.type == 1)
                            son.type = 3
                        son.projectId = projectId
                    }
                    GreenDaoManager.INSTANCE.daoHelper.saveDataBeanList(db.son)
                }
            }
    }

    private fun saveOfflineProjects(){
        val listDataBase = ApiRequest.getSyncOfflineProject(this)
        // The offline tables are reset only after a code "0" response, so a failed download leaves
        // the previous offline data in place.
        if (listDataBase.code == "0")
            listDataBase.content.let {
                val greenDao = GreenDaoManager.INSTANCE
                greenDao.daoHelper.resetOfflineTables()
                greenDao.daoHelper.saveOfflineProjectList(it)
                it.forEach { project ->
                    greenDao.daoHelper.saveOfflineTaskList(project.taskList)
                    project.taskList.forEach {task->
                        greenDao.daoHelper.saveOfflineLocationList(task.locationList)
                    }
                    val projectId = project.projectId
                    val team = project.teamList
                    val department = project.departmentList
                    val supporter = project.supporterList
                    // The three groups share saveDataBeanList and are told apart by type (4 for
                    // team, 5 for supporter, 6 for department) together with projectId.
                    team.forEach { it->
                        it.projectId = projectId
                        it.type = 4
                    }
                    department.forEach { it->
                        it.projectId = projectId
                        it.type = 6
                    }
                    supporter.forEach { it->
                        it.projectId = projectId
                        it.type = 5
                    }
                    val dao = greenDao.daoHelper
                    dao.saveDataBeanList(team)
                    dao.saveDataBeanList(department)
                    dao.saveDataBeanList(supporter)
                }
            }

    }


    companion object {
        /**
         * Starts this service to download the main offline data with the given parameters. If
         * the service is already performing a task this action will be queued.
         *
         * @see IntentService
         */
        @JvmStatic
        fun startMainData(context: Context, param1: String, param2: String) {
            // The IntentService handles intents one at a time, so this queues behind any job
            // already running.
            val intent = Intent(context, OfflineDownloadService::class.java).apply {
                action = "OFFLINE_MAIN_DAT"
                putExtra(EXTRA_PARAM1, param1)
                putExtra(EXTRA_PARAM2, param2)
            }
            context.startService(intent)
        }

        @JvmStatic
        fun startProblem(context: Context, param1: String, param2: String) {
            val intent = Intent(context, OfflineDownloadService::class.java).apply {
                action = "OFFLINE_PROBLEM"
                putExtra(EXTRA_PARAM1, param1)
                putExtra(EXTRA_PARAM2, param2)
            }
            context.startService(intent)
        }

        private const val EXTRA_PARAM1 = "com.jalrevio.erp.app.extra.PARAM1"
        private const val EXTRA_PARAM2 = "com.jalrevio.erp.app.extra.PARAM2"
    }
}
