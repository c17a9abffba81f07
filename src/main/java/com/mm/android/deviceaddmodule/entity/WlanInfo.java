package com.mm.android.deviceaddmodule.entity;

import java.io.Serializable;

/**
 * A Wi-Fi network that a device sees: name, signal quality (0–100), authentication mode and encryption algorithm
 * (both 0 for an open network), as the device reports it.
 */
public class WlanInfo implements Serializable {
    private String wlanSSID;
    private int wlanQuality;
    private int wlanAuthMode;
    private int wlanEncrAlgr;

    public String getWlanSSID() {
        return wlanSSID;
    }

    public int getWlanQuality() {
        return wlanQuality;
    }

    public int getWlanAuthMode() {
        return wlanAuthMode;
    }

    public int getWlanEncrAlgr() {
        return wlanEncrAlgr;
    }
}
