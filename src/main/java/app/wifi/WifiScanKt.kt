/*
 * Holds the result, progress-step, mode and timeout constants used with the LCOpenSDK Wi-Fi
 * configuration. It also has helpers to read the security capabilities of the network the device
 * is on and to stop configuration.
 */
package app.wifi

import android.content.Context
import android.net.wifi.WifiManager
import com.lechange.opensdk.configwifi.LCOpenSDK_ConfigWifi

// Result
val resultOk = 0

// Progress
val stepSearch = 16
val stepConnect = 17
val stepVerify = 18
val stepDone = 19
val stepPending = 24
val stepTimeout = 25
val stepError = 26
val stepCancel = 27

// 配网模式
val modeDefault = 0
val modeAlt = 1

// 超时
val connectTimeoutMs = 60000L
val scanTimeoutMs = 10000L

/**
 * Returns the capabilities string only when the device is connected to ssid and a scan result has
 * the same SSID. Quotes are removed from both names before comparing, so a connection SSID of
 * "\"Office\"" matches ssid Office. It returns null if the WifiManager or connection info is
 * missing, if the device is on another network, or if no scan result matches.
 */
fun getWifiCapabilities(ssid: String, context: Context): String? {
    val wifiManager = context.getSystemService(android.content.Context.WIFI_SERVICE) as WifiManager?
    val info = wifiManager?.connectionInfo
    if (wifiManager != null && info != null && info.ssid != null) {
        var currentSSID = info.ssid
        currentSSID = currentSSID.replace("\"".toRegex(), "")
        if (currentSSID == ssid) {
            val scanResults = wifiManager.scanResults
            if (scanResults != null) {
                for (result in scanResults) {
                    var resultSSID = result.SSID
                    resultSSID = resultSSID.replace("\"".toRegex(), "")
                    if (resultSSID == ssid) {
                        return result.capabilities
                    }
                }
            }
        }
    }
    return null
}
fun stopConfigWifi() {
    LCOpenSDK_ConfigWifi.configWifiStop()
}
