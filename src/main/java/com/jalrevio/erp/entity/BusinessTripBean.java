/*
 * Holds one task row (act, node and task names, creator, time, number, status and a URL) as eight
 * private strings behind plain getters and setters. It implements Serializable but declares no
 * serialVersionUID, so the runtime computes one from the class's members, and changing those
 * members makes copies serialized earlier unreadable.
 */
package com.jalrevio.erp.entity;

import java.io.Serializable;

public class BusinessTripBean implements Serializable {

    private String actName;
    private String createName;
    private String createTime;
    private String goTaskUrl;
    private String nodeName;
    private String number;
    private String status;
    private String taskName;

    public String getActName() {
        return actName;
    }

    public String getCreateName() {
        return createName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getGoTaskUrl() {
        return goTaskUrl;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getNumber() {
        return number;
    }

    public String getStatus() {
        return status;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * No check is made here, so any string, including null, is stored as given.
     */
    public void setGoTaskUrl(String goTaskUrl) {
        this.goTaskUrl = goTaskUrl;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
