// Stand-in for the LeChange SDK (com.lechange.common), types only: how Wi-Fi settings are sent to a device.
package com.lechange.common.configwifi;

public class LCSmartConfig {
    public enum ConfigType {
        LCConfigWifi_Type_ALL
    }
}
