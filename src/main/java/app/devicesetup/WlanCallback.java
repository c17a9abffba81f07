/*
 * WLAN callback with enabled and connected checks, refresh, toggle and select hooks, name and
 * password getters, and a chosen WlanInfo notification.
 */
package app.devicesetup;

import com.mm.android.deviceaddmodule.entity.WlanInfo;

public interface WlanCallback {
    boolean isWlanEnabled();
    boolean isWlanConnected();
    void onWlanRefresh();
    void onWlanToggle(boolean enable);
    String getWlanName();
    void onWlanSelect();
    String getWlanPassword();
    void onWlanChosen(WlanInfo wlanInfo);
}
