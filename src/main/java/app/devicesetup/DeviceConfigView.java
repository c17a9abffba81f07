/*
 * View bound to StringResultListener that shows a config start and a device name with credentials.
 */
package app.devicesetup;

import mvp.BaseView;

public interface DeviceConfigView extends BaseView<StringResultListener> {
    void showConfigStart();
    void showConfigInfo(String deviceName, String username, String password);
}
