/*
 * View bound to WlanCallback that shows the WLAN list, reports visibility and returns typed input.
 */
package app.devicesetup;

import mvp.BaseView;

public interface WlanView extends BaseView<WlanCallback> {
    void showWlanList();
    boolean isWlanVisible();
    String getWlanInput();
}
