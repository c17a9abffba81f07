/*
 * Serializable record of one device add, created by DeviceAddModel.startNew and sent whole inside
 * a Bundle, its Wi-Fi settings included.
 */
package com.mm.android.deviceaddmodule.mobilecommon.entity.deviceadd;

import java.io.Serializable;

/**
 * The device being added: serial, safety (registration) code and the Wi-Fi it is given.
 */
public class DeviceAddInfo implements Serializable {
    private String deviceSn;
    private String regCode;
    /**
     * Created with the object and given no setter, so getWifiInfo never returns null and callers
     * fill ssid and pwd in place.
     */
    private WifiInfo wifiInfo = new WifiInfo();

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getRegCode() {
        return regCode;
    }

    public void setRegCode(String regCode) {
        this.regCode = regCode;
    }

    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }

    /**
     * Serializable too, otherwise serialising the enclosing info would fail on this field.
     */
    public static class WifiInfo implements Serializable {
        private String ssid;
        private String pwd;

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }
    }
}
