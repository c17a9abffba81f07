package com.mm.android.deviceaddmodule.device_wifi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * Serializable holder for a device's current Wi-Fi report: authentication, intensity, signal
 * strength text, SSID and a link-enable flag, filled from JSON by the nested parser.
 */
public class CurWifiInfo implements Serializable {
    private String auth;
    private int intensity;
    private String sigStrength;
    private String ssid;
    private boolean linkEnable;

    public String getAuth() {
        return auth;
    }

    public int getIntensity() {
        return intensity;
    }

    public String getSigStrength() {
        return sigStrength;
    }

    public String getSsid() {
        return ssid;
    }

    public boolean isLinkEnable() {
        return linkEnable;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public void setLinkEnable(boolean linkEnable) {
        this.linkEnable = linkEnable;
    }

    public void setSigStrength(String sigStrength) {
        this.sigStrength = sigStrength;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public static class CurWifiInfoParser {
        public CurWifiInfo wifiInfo;

        /**
         * Re-serialises the JsonObject to text and lets Gson map keys onto fields by name. Keys
         * missing from the object keep their defaults, so an empty object yields null strings,
         * intensity 0 and linkEnable false.
         */
        public void parseFromJson(JsonObject jo) {
            Gson gson = new Gson();
            String str = jo.toString();
            wifiInfo = gson.fromJson(str, CurWifiInfo.class);
        }

    }

}
