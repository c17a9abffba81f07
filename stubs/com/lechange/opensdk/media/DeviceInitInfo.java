// Stand-in for the LeChange Open SDK (com.lechange.opensdk), types only: a device found on the local network.
package com.lechange.opensdk.media;

public class DeviceInitInfo {
    public String mIp;
    public String mMac;
    public int mStatus;
}
