package events;

import android.os.Bundle;

/**
 * What the device-add module tells the app, on EventBus: the added device (TYPE_DEVICE_INFO, with "device_info" and
 * "device_name"), or the phone joining (TYPE_WIFI_CONNECTED) or leaving (TYPE_WIFI_DISCONNECTED) the Wi-Fi of the add.
 */
public class DeviceEvent {
    public static final int TYPE_DEVICE_INFO = 1;
    public static final int TYPE_WIFI_CONNECTED = 2;
    public static final int TYPE_WIFI_DISCONNECTED = 3;

    private final int action;
    private final Bundle bundle;

    public DeviceEvent(int action, Bundle bundle) {
        this.action = action;
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public int getAction() {
        return action;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
