/*
 * Packs the saved job code, password and device id with the device brand and model into one JSON
 * string via GsonUtil.
 */
package com.jalrevio.erp.entity;

import android.os.Build;

import com.jalrevio.erp.utils.GsonUtil;

import preference.PreferenceHelper;

/**
 * 获取设备信息
 */

public class DeviceInformation {

    public String jobCode;
    public String password;
    public String deviceId;
    public String deviceName;
    public String deviceType;

    public DeviceInformation(String jobCode, String password, String deviceId, String deviceName, String deviceType) {
        this.jobCode = jobCode;
        this.password = password;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
    }

    /**
     * Reads three preference strings, each defaulting to empty when absent, takes Build.BRAND as
     * deviceName and Build.MODEL as deviceType, and serializes the new object.
     */
    public static String getDeviceInformation() {
        String jobCode = PreferenceHelper.getString("USER_JOB_CODE", "");
        String password = PreferenceHelper.getString("USER_PASSWORD", "");
        String deviceId = PreferenceHelper.getString("APP_DEVICE_ID", "");
        String deviceName = Build.BRAND;
        String deviceType = Build.MODEL;
        return GsonUtil.toJson(new DeviceInformation(jobCode, password, deviceId, deviceName, deviceType));
    }
}
