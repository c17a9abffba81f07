package com.jalrevio.erp.greendao.offline;

import java.util.List;

/**
 * One row of OFFLINE_DATA_BEAN, as mapped by OfflineDataBeanDao: a problem category (type 0/1) or
 * description (2/3), or a person who can be assigned (team 4, supporter 5, department 6). id is
 * the server's id; dbId is the local row key. son (the descriptions of a category) comes with the
 * reply only and has no column.
 */
public class OfflineDataBean {
    private Long dbId;
    private String id;
    private String projectId;
    private int type;
    private String name;
    private String phone;
    private String unitName;
    private String workType;
    public List<OfflineDataBean> son;

    public OfflineDataBean(Long dbId, String id, String projectId, int type, String name,
            String phone, String unitName, String workType) {
        this.dbId = dbId;
        this.id = id;
        this.projectId = projectId;
        this.type = type;
        this.name = name;
        this.phone = phone;
        this.unitName = unitName;
        this.workType = workType;
    }

    public OfflineDataBean() {
    }

    public Long getDbId() {
        return this.dbId;
    }
    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }
    public String getId() {
        return this.id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getProjectId() {
        return this.projectId;
    }
    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
    public int getType() {
        return this.type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getPhone() {
        return this.phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public String getUnitName() {
        return this.unitName;
    }
    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
    public String getWorkType() {
        return this.workType;
    }
    public void setWorkType(String workType) {
        this.workType = workType;
    }
}
