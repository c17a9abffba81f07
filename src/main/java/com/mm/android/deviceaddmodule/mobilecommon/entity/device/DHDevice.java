/*
 * Plain serializable holder of one account camera, with a status check on top of the raw status
 * string.
 */
package com.mm.android.deviceaddmodule.mobilecommon.entity.device;

import java.io.Serializable;

/**
 * A camera of the account: serial, name and status ("online" or "offline").
 */
public class DHDevice implements Serializable {
    private String deviceId;
    private String name;
    private String status;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Null-safe: a null status, or any other spelling such as "Online", reads as offline.
     */
    public boolean isOnline() {
        return "online".equals(status);
    }
}
