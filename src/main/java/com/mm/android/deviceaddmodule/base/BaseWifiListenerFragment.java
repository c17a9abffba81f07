/*
 * Listens for Wi-Fi network state broadcasts during device setup and posts connected or
 * disconnected events through DeviceAddHelper. createIntentFilter subscribes only to network state
 * changes. onWifiStateChanged compares the phone's current SSID with the one stored in
 * DeviceAddModel. onCreate must run before getCurrentSsid, since it creates the wifiUtil that
 * method reads, and onDestroyView calls releaseResources after the superclass teardown.
 */
package com.mm.android.deviceaddmodule.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.velvara.mobile.utility.network.DHWifiUtil;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;

import model.DeviceAddModel;

public abstract class BaseWifiListenerFragment extends BaseDevAddFragment {
    protected DHWifiUtil wifiUtil;

    @Override
    protected IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        return filter;
    }

    @Override
    protected void onWifiStateChanged(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();
                // States other than CONNECTED and DISCONNECTED, such as CONNECTING, fall through
                // both branches and post nothing.
                boolean isConnected = state == NetworkInfo.State.CONNECTED;
                if (state == NetworkInfo.State.DISCONNECTED) {
                    DeviceAddHelper.postWifiDisconnected();
                } else if (isConnected) {
                    String ssid = DeviceAddModel.getInstance().getWifiInfo().getSsid();
                    String currentSsid = getCurrentSsid();
                    // With no current Wi-Fi info there is no SSID to compare, so nothing is
                    // posted.
                    if (currentSsid != null) {
                        // The system reports SSIDs wrapped in quotes
                        if (!currentSsid.startsWith("\"")) {
                            currentSsid = "\"" + currentSsid + "\"";
                        }
                        // Both sides are compared in quoted form. A stored ssid Home becomes
                        // "Home" with quotes, which matches a reported quoted "Home" or an
                        // unquoted Home wrapped above; any other network posts nothing.
                        if ((currentSsid).equals("\"" + ssid + "\"")) {
                            DeviceAddHelper.postWifiConnected(null);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wifiUtil = new DHWifiUtil(getContext().getApplicationContext());
    }

    public String getCurrentSsid() {
        String currentSsid = null;
        // Returns null when wifiUtil reports no current connection info.
        WifiInfo currentWifiInfo = wifiUtil.getCurrentWifiInfo();
        if (currentWifiInfo != null) {
            currentSsid = currentWifiInfo.getSSID();
        }
        return currentSsid;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseResources();
    }
}
