// Stand-in for the LeChange Open SDK (com.lechange.opensdk), plain: sends Wi-Fi settings to a device over the air.
// There is no radio here: a registered camera (LCOpenSDK_Api.addDevice) in reach of that Wi-Fi joins it, and so comes
// online, when the name and password are the ones it knows; any other camera never takes them.
package com.lechange.opensdk.configwifi;

import com.lechange.common.configwifi.LCSmartConfig;
import com.lechange.opensdk.api.LCOpenSDK_Api;

public class LCOpenSDK_ConfigWifi {
    public static void configWifiStart(String deviceId, String ssid, String password, String capabilities,
                                       LCSmartConfig.ConfigType type, boolean isSC, int frequency, int packetInterval) {
        LCOpenSDK_Api.Camera camera = LCOpenSDK_Api.getCamera(deviceId);
        if (camera != null && camera.ssid.equals(ssid) && camera.wifiPassword.equals(password)) {
            camera.online = camera.known = true;
        }
    }

    public static void configWifiStop() {
    }
}
