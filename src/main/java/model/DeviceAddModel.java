/*
 * Process-wide holder of the current DeviceAddInfo.
 */
package model;

import com.mm.android.deviceaddmodule.mobilecommon.entity.deviceadd.DeviceAddInfo;

/**
 * Holds the device of the add flow under way; startNew begins another.
 */
public class DeviceAddModel {
    private static final DeviceAddModel instance = new DeviceAddModel();
    private DeviceAddInfo deviceInfo = new DeviceAddInfo();

    public static DeviceAddModel getInstance() {
        return instance;
    }

    /**
     * Replaces rather than clears, so a DeviceAddInfo already handed out, for example in a Bundle,
     * keeps its values.
     */
    public DeviceAddInfo startNew() {
        deviceInfo = new DeviceAddInfo();
        return deviceInfo;
    }

    public DeviceAddInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Same as getDeviceInfo().getWifiInfo(), never null.
     */
    public DeviceAddInfo.WifiInfo getWifiInfo() {
        return deviceInfo.getWifiInfo();
    }
}
