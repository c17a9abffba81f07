// Stand-in for the LeChange Open SDK (com.lechange.opensdk), types only: the cloud's answer whether a device is online.
package com.lechange.opensdk.api.bean;

public class DeviceOnline {
    public static class Response {
        public ResponseData data;
    }

    public static class ResponseData {
        /** "1" when online. */
        public String onLine;
    }
}
