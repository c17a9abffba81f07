/*
 * Holds one rectification record for offline use as a plain mutable object with no logic: string
 * ids and texts, int codes, a photo path string, a free-form data string and a separate photo
 * list. The full constructor sets every field except photoList. The no-argument constructor leaves
 * ints at 0 and references null, so such an object is then filled through the setters.
 */
package com.jalrevio.erp.greendao.offline;

import com.jalrevio.erp.entity.Attachment;

import java.util.List;

public class OfflineRectify {
    /*
    id: 主键
    projectId： 项目Guid
    checkAreaId：检查区域Guid
    problemCategory：问题分类
    problemDesc：问题描述
    assignerType：指派人类型
    assignId：选定部门接收人ID
    deadLine: 整改期限
    rectifyDesc：整改建议
    type:问题类型
    status：处理方式
    photoStringPath：拍照的图片的文件名称
     */


    public Long id;
    /**
     * The private fields below are reached only through their getters and setters. The id and
     * photoList fields are public and can also be read or assigned directly.
     */
    private String projectId;
    private String checkAreaId;
    private String problemCategory;
    private String problemDesc;
    /**
     * assignerType, type and status are plain int codes. No range check is made, so any int is
     * stored as given.
     */
    private int assignerType;
    private String assignId;
    /**
     * The deadline is kept as a String rather than a date type, so no format is checked here.
     */
    private String deadLine;
    private String rectifyDesc;
    private int type;
    private int status;
    /**
     * photoStringPath and photoList are independent: setting one does not change the other.
     */
    private String photoStringPath;

    /**
     * No getter or setter exists for this field, and neither constructor sets it. It stays null
     * until code assigns the public field.
     */
    public List<Attachment> photoList;

    private int seriousLevel;
    private String dataInformation;

    /**
     * The last two arguments come in a different order from the field declarations:
     * dataInformation, a String, comes before seriousLevel, an int. Callers must pass them in that
     * order.
     */
    public OfflineRectify(Long id, String projectId, String checkAreaId, String problemCategory, String problemDesc, int assignerType, String assignId, String deadLine, String rectifyDesc, int type, int status, String photoStringPath,
                          String dataInformation, int seriousLevel) {
        this.id = id;
        this.projectId = projectId;
        this.checkAreaId = checkAreaId;
        this.problemCategory = problemCategory;
        this.problemDesc = problemDesc;
        this.assignerType = assignerType;
        this.assignId = assignId;
        this.deadLine = deadLine;
        this.rectifyDesc = rectifyDesc;
        this.type = type;
        this.status = status;
        this.photoStringPath = photoStringPath;
        this.dataInformation = dataInformation;
        this.seriousLevel = seriousLevel;
    }

    /**
     * Leaves every field at its default value for the setters to fill.
     */
    public OfflineRectify() {
    }



    public String getAssignId() {
        return this.assignId;
    }

    public int getAssignerType() {
        return this.assignerType;
    }

    public String getCheckAreaId() {
        return this.checkAreaId;
    }

    public String getDataInformation() {
        return this.dataInformation;
    }

    public String getDeadLine() {
        return this.deadLine;
    }

    public Long getId() {
        return this.id;
    }

    public String getPhotoStringPath() {
        return this.photoStringPath;
    }

    public String getProblemCategory() {
        return this.problemCategory;
    }

    public String getProblemDesc() {
        return this.problemDesc;
    }

    public String getProjectId() {
        return this.projectId;
    }

    public String getRectifyDesc() {
        return this.rectifyDesc;
    }

    public int getSeriousLevel() {
        return this.seriousLevel;
    }

    public int getStatus() {
        return this.status;
    }

    public int getType() {
        return this.type;
    }

    public void setAssignId(String assignId) {
        this.assignId = assignId;
    }

    public void setAssignerType(int assignerType) {
        this.assignerType = assignerType;
    }



    public void setCheckAreaId(String checkAreaId) {
        this.checkAreaId = checkAreaId;
    }

    public void setDataInformation(String dataInformation) {
        this.dataInformation = dataInformation;
    }

    public void setDeadLine(String deadLine) {
        this.deadLine = deadLine;
    }

    /**
     * Writes the same field that code may also assign directly, since id is public.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setPhotoStringPath(String photoStringPath) {
        this.photoStringPath = photoStringPath;
    }

    public void setProblemCategory(String problemCategory) {
        this.problemCategory = problemCategory;
    }

    public void setProblemDesc(String problemDesc) {
        this.problemDesc = problemDesc;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setRectifyDesc(String rectifyDesc) {
        this.rectifyDesc = rectifyDesc;
    }

    public void setSeriousLevel(int seriousLevel) {
        this.seriousLevel = seriousLevel;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

}
