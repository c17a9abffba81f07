/*
 * View bound to WifiInfoListener whose single method shows the empty Wi-Fi info state.
 */
package app.devicesetup;

import mvp.BaseView;

public interface WifiInfoView extends BaseView<WifiInfoListener> {
    void showWifiInfoEmpty();
}
