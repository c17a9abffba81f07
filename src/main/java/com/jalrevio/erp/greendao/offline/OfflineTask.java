/*
 * Holds one offline work task as a plain object whose fields OfflineTaskDao stores in the
 * OFFLINE_TASK table, reading and writing them through the getters, setters and fourteen-argument
 * constructor. The constructor's parameter order is the table's column order, which readEntity
 * relies on. locationList has no column in the DAO, so it is neither saved nor filled when a task
 * is loaded.
 */
package com.jalrevio.erp.greendao.offline;

import java.util.List;

public class OfflineTask {
    /**
     * Null until the task is inserted, at which point the DAO sets it to the new row id; a null id
     * makes hasKey report the task as unsaved.
     */
    public Long id;//主键
    public String projectId;
    /**
     * Stored in a UNIQUE column, so two saved tasks cannot share one non-null value.
     */
    private String teWorkId;//工作记录id
    public List<OfflineLocation> locationList;
    private String workStatus;// 工作状态
    private String workItemName;//工作名称
    private String workStage;//所处阶段
    private String roleName;//所属角色
    /**
     * Primitive, so it is never null and is always written to the NOT NULL WORK_TYPE_ID column; an
     * unset value is stored as 0.
     */
    private int workTypeId;
    private String endDate;//结束日期
    private String workSource;//工作来源
    private int isWrite;//是否可编辑
    private int colorLevel;// 颜色级别
    private String timeInfo;//时间信息
    private String execMemo;// 执行备注
    /**
     * Parameters come in column order, id through execMemo; swapping two String parameters would
     * compile but load values into the wrong fields.
     */
    public OfflineTask(Long id, String projectId, String teWorkId,
            String workStatus, String workItemName, String workStage,
            String roleName, int workTypeId, String endDate, String workSource,
            int isWrite, int colorLevel, String timeInfo, String execMemo) {
        this.id = id;
        this.projectId = projectId;
        this.teWorkId = teWorkId;
        this.workStatus = workStatus;
        this.workItemName = workItemName;
        this.workStage = workStage;
        this.roleName = roleName;
        this.workTypeId = workTypeId;
        this.endDate = endDate;
        this.workSource = workSource;
        this.isWrite = isWrite;
        this.colorLevel = colorLevel;
        this.timeInfo = timeInfo;
        this.execMemo = execMemo;
    }
    /**
     * Leaves id and every String null and every int 0 until setters, or the DAO's in-place
     * readEntity on an existing task, fill them.
     */
    public OfflineTask() {
    }

    public int getColorLevel() {
        return this.colorLevel;
    }
    public String getEndDate() {
        return this.endDate;
    }
    public String getExecMemo() {
        return this.execMemo;
    }
    public Long getId() {
        return this.id;
    }
    public int getIsWrite() {
        return this.isWrite;
    }
    public String getProjectId() {
        return this.projectId;
    }
    public String getRoleName() {
        return this.roleName;
    }
    public String getTeWorkId() {
        return this.teWorkId;
    }
    public String getTimeInfo() {
        return this.timeInfo;
    }
    public String getWorkItemName() {
        return this.workItemName;
    }
    public String getWorkSource() {
        return this.workSource;
    }
    public String getWorkStage() {
        return this.workStage;
    }
    public String getWorkStatus() {
        return this.workStatus;
    }
    public int getWorkTypeId() {
        return this.workTypeId;
    }
    public void setColorLevel(int colorLevel) {
        this.colorLevel = colorLevel;
    }
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
    public void setExecMemo(String execMemo) {
        this.execMemo = execMemo;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setIsWrite(int isWrite) {
        this.isWrite = isWrite;
    }
    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
    public void setTeWorkId(String teWorkId) {
        this.teWorkId = teWorkId;
    }
    public void setTimeInfo(String timeInfo) {
        this.timeInfo = timeInfo;
    }
    public void setWorkItemName(String workItemName) {
        this.workItemName = workItemName;
    }
    public void setWorkSource(String workSource) {
        this.workSource = workSource;
    }
    public void setWorkStage(String workStage) {
        this.workStage = workStage;
    }
    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }
    public void setWorkTypeId(int workTypeId) {
        this.workTypeId = workTypeId;
    }
}
