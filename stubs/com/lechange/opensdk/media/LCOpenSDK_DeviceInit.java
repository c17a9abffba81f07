// Stand-in for the LeChange Open SDK (com.lechange.opensdk), plain: finding and initialising a camera on the phone's
// local network. A registered camera (LCOpenSDK_Api.addDevice) is found while it is online; it reports status 1 until
// it is initialised with a password, then 2. There is no network search here, so an answer comes at once.
package com.lechange.opensdk.media;

import com.lechange.opensdk.api.LCOpenSDK_Api;

public class LCOpenSDK_DeviceInit {
    private static final java.util.Map<String, String> passwords = new java.util.concurrent.ConcurrentHashMap<>();

    /** The camera with this serial on the local network, or null. */
    public static DeviceInitInfo searchDeviceInitInfo(String deviceId, int timeout) {
        LCOpenSDK_Api.Camera camera = LCOpenSDK_Api.getCamera(deviceId);
        if (camera == null || !camera.online) {
            return null;
        }
        DeviceInitInfo info = new DeviceInitInfo();
        info.mIp = camera.ip;
        info.mMac = camera.mac;
        info.mStatus = passwords.containsKey(camera.mac) ? 2 : 1;
        return info;
    }

    /** Sets the camera's password; false when no such camera is on the network or it keeps another password. */
    public static boolean initDevice(String mac, String password) {
        LCOpenSDK_Api.Camera camera = LCOpenSDK_Api.getCameraByMac(mac);
        if (camera == null || !camera.online) {
            return false;
        }
        String old = passwords.putIfAbsent(mac, password == null ? "" : password);
        return old == null || old.equals(password == null ? "" : password);
    }

    public static boolean initDeviceByIP(String mac, String ip, String password) {
        LCOpenSDK_Api.Camera camera = LCOpenSDK_Api.getCameraByMac(mac);
        return camera != null && camera.ip.equals(ip) && initDevice(mac, password);
    }
}
