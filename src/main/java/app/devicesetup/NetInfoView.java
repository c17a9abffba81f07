/*
 * View bound to NetInfoCallback that supplies an SSID and an integer network type and shows
 * loading, error or info.
 */
package app.devicesetup;

import mvp.BaseView;

public interface NetInfoView extends BaseView<NetInfoCallback> {
    String getSsidName();
    void showNetInfoError();
    void showNetInfoLoading();
    int getNetType();
    void showNetInfo();
}
