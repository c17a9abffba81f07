/*
 * Network info callback with start, stop, readiness, retry and timeout hooks that delivers its
 * result as a DEVICE_NET_INFO_EX.
 */
package app.devicesetup;

import com.company.NetSDK.DEVICE_NET_INFO_EX;

public interface NetInfoCallback {
    void onStart();
    void onStop();
    boolean isNetworkReady();
    void onRetry();
    void onNetInfo(DEVICE_NET_INFO_EX info);
    void onTimeout();
}
