// Stand-in for the LeChange Open SDK (com.lechange.opensdk), plain: sends Wi-Fi settings to a device over the air.
// There is no radio and no device here, so no device ever takes them (the caller's timeouts decide).
package com.lechange.opensdk.configwifi;

import com.lechange.common.configwifi.LCSmartConfig;

public class LCOpenSDK_ConfigWifi {
    public static void configWifiStart(String deviceId, String ssid, String password, String capabilities,
                                       LCSmartConfig.ConfigType type, boolean isSC, int frequency, int packetInterval) {
    }

    public static void configWifiStop() {
    }
}
