/*
 * Holds one stored project. The scalar fields are filled either through the 17-argument
 * constructor or through the setters. The four public lists hold related tasks and people
 * alongside those fields. With the no-argument constructor, the int flags and counters start at 0,
 * and the strings and lists start as null.
 */
package com.jalrevio.erp.greendao.offline;

import java.util.List;

/**
 * One row of OFFLINE_PROJECT, as mapped by OfflineProjectDao. The four lists come with the sync
 * reply only: they have no column, and OfflineDownloadService stores their items in their own
 * tables.
 */
public class OfflineProject {
    /**
     * Local row key, null until stored. projectId, by contrast, is a string identifier kept as
     * ordinary data.
     */
    private Long id;
    private String projectId;
    private String projectCode;
    private int projectWorkType;
    private String projectName;
    private int projectState;
    private String projectStateName;
    private String deptName;
    /**
     * isKey through riskLevel are plain ints with no range check here, so any value given is kept
     * as is.
     */
    private int isKey;
    private int isOverTime;
    private int isPerfect;
    private int isEpc;
    private String workStage;
    /**
     * isManager and the other is-prefixed fields are ints, not booleans, so callers compare their
     * values rather than test them directly.
     */
    private int isManager;
    private int overTimeTaskCount;
    private int riskLevel;
    private String phone;
    /**
     * taskList holds OfflineTask items. The other three hold OfflineDataBean entries, the kinds
     * that OfflineDataBean's type tells apart (team, department, supporter).
     */
    public List<OfflineTask> taskList;
    public List<OfflineDataBean> teamList;
    public List<OfflineDataBean> departmentList;
    public List<OfflineDataBean> supporterList;

    /**
     * Parameter order is the field order from id to phone. The four lists are not parameters, so
     * they stay null until assigned.
     */
    public OfflineProject(Long id, String projectId, String projectCode, int projectWorkType, String projectName, int projectState, String projectStateName, String deptName, int isKey, int isOverTime, int isPerfect, int isEpc, String workStage, int isManager, int overTimeTaskCount, int riskLevel, String phone) {
        this.id = id;
        this.projectId = projectId;
        this.projectCode = projectCode;
        this.projectWorkType = projectWorkType;
        this.projectName = projectName;
        this.projectState = projectState;
        this.projectStateName = projectStateName;
        this.deptName = deptName;
        this.isKey = isKey;
        this.isOverTime = isOverTime;
        this.isPerfect = isPerfect;
        this.isEpc = isEpc;
        this.workStage = workStage;
        this.isManager = isManager;
        this.overTimeTaskCount = overTimeTaskCount;
        this.riskLevel = riskLevel;
        this.phone = phone;
    }

    /**
     * Leaves every field at its default: null for id, the strings and the lists, and 0 for the
     * ints.
     */
    public OfflineProject() {
    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getProjectId() {
        return this.projectId;
    }
    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
    public String getProjectCode() {
        return this.projectCode;
    }
    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }
    public int getProjectWorkType() {
        return this.projectWorkType;
    }
    public void setProjectWorkType(int projectWorkType) {
        this.projectWorkType = projectWorkType;
    }
    public String getProjectName() {
        return this.projectName;
    }
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
    public int getProjectState() {
        return this.projectState;
    }
    public void setProjectState(int projectState) {
        this.projectState = projectState;
    }
    public String getProjectStateName() {
        return this.projectStateName;
    }
    public void setProjectStateName(String projectStateName) {
        this.projectStateName = projectStateName;
    }
    public String getDeptName() {
        return this.deptName;
    }
    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
    public int getIsKey() {
        return this.isKey;
    }
    public void setIsKey(int isKey) {
        this.isKey = isKey;
    }
    public int getIsOverTime() {
        return this.isOverTime;
    }
    public void setIsOverTime(int isOverTime) {
        this.isOverTime = isOverTime;
    }
    public int getIsPerfect() {
        return this.isPerfect;
    }
    public void setIsPerfect(int isPerfect) {
        this.isPerfect = isPerfect;
    }
    public int getIsEpc() {
        return this.isEpc;
    }
    public void setIsEpc(int isEpc) {
        this.isEpc = isEpc;
    }
    public String getWorkStage() {
        return this.workStage;
    }
    public void setWorkStage(String workStage) {
        this.workStage = workStage;
    }
    public int getIsManager() {
        return this.isManager;
    }
    public void setIsManager(int isManager) {
        this.isManager = isManager;
    }
    /**
     * The count is kept as given; nothing here ties it to the size of taskList.
     */
    public int getOverTimeTaskCount() {
        return this.overTimeTaskCount;
    }
    public void setOverTimeTaskCount(int overTimeTaskCount) {
        this.overTimeTaskCount = overTimeTaskCount;
    }
    public int getRiskLevel() {
        return this.riskLevel;
    }
    public void setRiskLevel(int riskLevel) {
        this.riskLevel = riskLevel;
    }
    public String getPhone() {
        return this.phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
}
