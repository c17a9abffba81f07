package com.mm.android.deviceaddmodule.helper;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import events.DeviceEvent;

/**
 * Tells the device-add screens about the phone's Wi-Fi: postWifiConnected (with extras, may be null) when it is back
 * on the Wi-Fi of the add, postWifiDisconnected when it has lost its Wi-Fi.
 */
public class DeviceAddHelper {

    public static void postWifiConnected(Bundle extras) {
        EventBus.getDefault().post(new DeviceEvent("TYPE_WIFI_CONNECTED", extras == null ? new Bundle() : extras));
    }

    public static void postWifiDisconnected() {
        EventBus.getDefault().post(new DeviceEvent("TYPE_WIFI_DISCONNECTED", new Bundle()));
    }
}
