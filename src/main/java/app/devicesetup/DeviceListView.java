/*
 * View bound to DeviceListProvider that takes devices or an error as strings, or shows an empty
 * state.
 */
package app.devicesetup;

import mvp.BaseView;

public interface DeviceListView extends BaseView<DeviceListProvider> {
    void showDevice(String devices);
    void showDeviceError(String error);
    void showDeviceEmpty();
}
