/*
 * Mutable row object. OfflineLocationDao binds its getters into OFFLINE_LOCATION, fills it back
 * from a cursor through the constructor or the setters, and writes the generated key into id after
 * an insert.
 */
package com.jalrevio.erp.greendao.offline;

/**
 * One row of OFFLINE_LOCATION, as mapped by OfflineLocationDao: a check area (location) of one
 * task (teWorkId). status holds the scan state of OfflineConst (SCAN_INIT, SCAN_OK, SCAN_REDO).
 */
public class OfflineLocation {
    /**
     * Local row key. It is null until the row is inserted, when SQLite assigns it.
     */
    private Long id;
    private String projectId;
    private String teWorkId;
    private String locationId;
    private String checkAreaId;
    private String areaPosition;
    /**
     * Primitive, so an object made with the no-argument constructor starts with status 0, and the
     * column never holds NULL.
     */
    private int status;

    /**
     * The arguments follow the table's column order, which OfflineLocationDao.readEntity relies on
     * when it passes cursor values by position.
     */
    public OfflineLocation(Long id, String projectId, String teWorkId, String locationId,
            String checkAreaId, String areaPosition, int status) {
        this.id = id;
        this.projectId = projectId;
        this.teWorkId = teWorkId;
        this.locationId = locationId;
        this.checkAreaId = checkAreaId;
        this.areaPosition = areaPosition;
        this.status = status;
    }

    public OfflineLocation() {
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
    public String getTeWorkId() {
        return this.teWorkId;
    }
    public void setTeWorkId(String teWorkId) {
        this.teWorkId = teWorkId;
    }
    public String getLocationId() {
        return this.locationId;
    }
    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }
    public String getCheckAreaId() {
        return this.checkAreaId;
    }
    public void setCheckAreaId(String checkAreaId) {
        this.checkAreaId = checkAreaId;
    }
    public String getAreaPosition() {
        return this.areaPosition;
    }
    public void setAreaPosition(String areaPosition) {
        this.areaPosition = areaPosition;
    }
    public int getStatus() {
        return this.status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
}
