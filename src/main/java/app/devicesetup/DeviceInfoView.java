/*
 * View bound to DeviceAddCallback that renders a DEVICE_NET_INFO_EX, loading and saved states, and
 * switches whether saving is enabled.
 */
package app.devicesetup;

import com.company.NetSDK.DEVICE_NET_INFO_EX;

import mvp.BaseView;

public interface DeviceInfoView extends BaseView<DeviceAddCallback> {
    void showDeviceNetInfo(DEVICE_NET_INFO_EX netInfo);
    void showDeviceLoading();
    void setSaveEnabled(boolean enabled);
    void showDeviceSaved();
}
