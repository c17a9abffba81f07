/*
 * Base of the device-add screens that runs initViews, then onPrepareData, in onActivityCreated.
 * When a subclass returns an IntentFilter, it registers one receiver that forwards matching
 * broadcasts to onWifiStateChanged until releaseResources or onDestroy.
 */
package com.mm.android.deviceaddmodule.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.jalrevio.erp.base.BaseFragment;

/**
 * Base of the device-add screens. Once the view exists, initViews finds its views and onPrepareData fills them; a
 * screen that gives an IntentFilter gets the matching broadcasts (the phone's Wi-Fi state) in onWifiStateChanged
 * until releaseResources.
 */
public abstract class BaseDevAddFragment extends BaseFragment {
    /**
     * Non-null exactly while registered.
     */
    private BroadcastReceiver wifiReceiver;

    protected abstract void initViews(View rootView);

    protected abstract void onPrepareData();

    /**
     * Null by default, so no receiver is registered.
     */
    protected IntentFilter createIntentFilter() {
        return null;
    }

    protected void onWifiStateChanged(Context context, Intent intent) {
    }

    /**
     * Left empty; views are found in initViews once the activity is created.
     */
    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(getView());
        onPrepareData();
        IntentFilter filter = createIntentFilter();
        // The null check keeps a repeated onActivityCreated from registering a second receiver.
        if (filter != null && wifiReceiver == null) {
            wifiReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onWifiStateChanged(context, intent);
                }
            };
            requireContext().registerReceiver(wifiReceiver, filter);
        }
    }

    protected void releaseResources() {
        // Nulled after unregistering, so a later call, such as the one in onDestroy, does nothing.
        if (wifiReceiver != null) {
            requireContext().unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
    }
}
