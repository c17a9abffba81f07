/*
 * Wi-Fi listener with a request hook and a result carrying SSID, password and encryption strings.
 */
package app.devicesetup;

public interface WifiInfoListener {
    void onWifiInfoRequest();
    void onWifiInfoResult(String ssid, String password, String encryption);
}
