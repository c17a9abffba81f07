// Stand-in for the LeChange Open SDK (com.lechange.opensdk), plain: the LeChange cloud (openapi.lechange.cn) and its
// cameras can't be had. This cloud knows the cameras that a run or test registers with addDevice: serial, safety
// code and the Wi-Fi (name, password) that the camera is in reach of. A camera comes online when it is registered
// online, or when LCOpenSDK_ConfigWifi sends it that Wi-Fi's name and password; until it has once been online the
// cloud doesn't know it. Every call needs an access token; a refusal is thrown as an ApiException.
package com.lechange.opensdk.api;

import com.lechange.opensdk.api.bean.DeviceOnline;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LCOpenSDK_Api {
    public static class ApiException extends Exception {
        public ApiException(String message) {
            super(message);
        }
    }

    /** A camera of this stand-in. */
    public static class Camera {
        public final String deviceId;
        public final String safetyCode;
        public final String ssid;
        public final String wifiPassword;
        public final String ip;
        public final String mac;
        public volatile boolean online;
        public volatile boolean known;
        public volatile boolean bound;

        Camera(String deviceId, String safetyCode, String ssid, String wifiPassword, int number) {
            this.deviceId = deviceId;
            this.safetyCode = safetyCode;
            this.ssid = ssid;
            this.wifiPassword = wifiPassword;
            this.ip = "192.168.1." + (100 + number % 100);
            this.mac = String.format(Locale.ROOT, "3c:ef:8c:00:%02x:%02x", number / 256 % 256, number % 256);
        }
    }

    private static final Map<String, Camera> cameras = new ConcurrentHashMap<>();

    /** Registers a camera (a run or test does this); online: it is on the Wi-Fi already and known to the cloud. */
    public static void addDevice(String deviceId, String safetyCode, String ssid, String wifiPassword, boolean online) {
        Camera camera = new Camera(deviceId, safetyCode, ssid, wifiPassword, cameras.size() + 1);
        camera.online = camera.known = online;
        cameras.put(deviceId.toUpperCase(Locale.ROOT), camera);
    }

    /** The registered camera with this serial (any letter case), or null. */
    public static Camera getCamera(String deviceId) {
        return deviceId == null ? null : cameras.get(deviceId.toUpperCase(Locale.ROOT));
    }

    public static Camera getCameraByMac(String mac) {
        for (Camera camera : cameras.values()) {
            if (camera.mac.equalsIgnoreCase(mac)) {
                return camera;
            }
        }
        return null;
    }

    private static Camera knownCamera(String token, String deviceId) throws ApiException {
        if (token == null || token.isEmpty()) {
            throw new ApiException("accessToken is empty");
        }
        Camera camera = getCamera(deviceId);
        if (camera == null || !camera.known) {
            throw new ApiException("device " + deviceId + " does not exist");
        }
        return camera;
    }

    public static DeviceOnline.Response deviceOnline(String token, String deviceId) throws ApiException {
        Camera camera = knownCamera(token, deviceId);
        DeviceOnline.Response response = new DeviceOnline.Response();
        response.data = new DeviceOnline.ResponseData();
        response.data.onLine = camera.online ? "1" : "0";
        return response;
    }

    /** What binding the camera takes: "RegCode" (its safety code) when it has one. */
    public static String unBindDeviceInfo(String token, String deviceId) throws ApiException {
        Camera camera = knownCamera(token, deviceId);
        return camera.safetyCode == null || camera.safetyCode.isEmpty() ? "Bind" : "Bind,RegCode";
    }

    public static void bindDevice(String token, String deviceId, String code) throws ApiException {
        Camera camera = knownCamera(token, deviceId);
        if (!camera.online) {
            throw new ApiException("device " + deviceId + " is offline");
        }
        if (camera.safetyCode != null && !camera.safetyCode.isEmpty() && !camera.safetyCode.equals(code)) {
            throw new ApiException("safety code of " + deviceId + " is wrong");
        }
        camera.bound = true;
    }

    /** The Wi-Fi the camera is on, as JSON (ssid, linkEnable, intensity, sigStrength, auth). */
    public static String currentDeviceWifi(String token, String deviceId) throws ApiException {
        Camera camera = knownCamera(token, deviceId);
        if (!camera.online) {
            throw new ApiException("device " + deviceId + " is offline");
        }
        return "{\"ssid\":\"" + camera.ssid + "\",\"linkEnable\":true,\"intensity\":4,\"sigStrength\":\"-40\",\"auth\":\"WPA2-PSK\"}";
    }
}
