package com.jalrevio.erp.utils.lecheng;

import android.os.Handler;
import android.os.Message;

import com.lechange.opensdk.api.LCOpenSDK_Api;
import com.lechange.opensdk.media.DeviceInitInfo;
import com.lechange.opensdk.media.LCOpenSDK_DeviceInit;

/**
 * The Lechange open platform calls of the monitor screens: the app's id, secret and host given at start, the user's
 * access token, and the camera calls (search and initialise on the local network, online check, bind), each run on
 * the task pool and answered on the caller's Handler: what 0 on success, else negative.
 */
public class Business {
    private static final Business instance = new Business();
    private String appId;
    private String appSecret;
    private String host;
    private String token = "";

    public static Business getInstance() {
        return instance;
    }

    /** A cloud call's answer: resp on success, mMsg on failure. */
    public static class RetObject {
        public int mErrorCode;
        public String mMsg;
        public Object resp;
    }

    private interface CloudCall {
        Object run() throws LCOpenSDK_Api.ApiException;
    }

    public void init(String appId, String appSecret, String host) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.host = host;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    private static void answer(Handler handler, int what, Object obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }

    private void cloud(final Handler handler, final CloudCall call) {
        TaskPoolHelper.addTask(() -> {
            RetObject ret = new RetObject();
            try {
                ret.resp = call.run();
            } catch (LCOpenSDK_Api.ApiException e) {
                ret.mErrorCode = -1;
                ret.mMsg = e.getMessage();
            }
            answer(handler, ret.mErrorCode, ret);
        });
    }

    /** what 0 with the DeviceInitInfo when found in time, else -2. */
    public void searchDevice(final String deviceId, final int timeout, final Handler handler) {
        TaskPoolHelper.addTask(() -> {
            DeviceInitInfo info = LCOpenSDK_DeviceInit.searchDeviceInitInfo(deviceId, timeout);
            answer(handler, info == null ? -2 : 0, info);
        });
    }

    public void initDevice(final String mac, final String password, final Handler handler) {
        TaskPoolHelper.addTask(() -> {
            boolean done = LCOpenSDK_DeviceInit.initDevice(mac, password);
            answer(handler, done ? 0 : -1, done ? "init success" : "init failed");
        });
    }

    public void initDeviceByIP(final String mac, final String ip, final String password, final Handler handler) {
        TaskPoolHelper.addTask(() -> {
            boolean done = LCOpenSDK_DeviceInit.initDeviceByIP(mac, ip, password);
            answer(handler, done ? 0 : -1, done ? "init by ip success" : "init by ip failed");
        });
    }

    /** resp: DeviceOnline.Response. */
    public void checkOnline(final String deviceId, final Handler handler) {
        cloud(handler, () -> LCOpenSDK_Api.deviceOnline(token, deviceId));
    }

    /** what 0 with the binding the camera takes as text, else the error text. */
    public void unBindDeviceInfo(final String deviceId, final Handler handler) {
        TaskPoolHelper.addTask(() -> {
            try {
                answer(handler, 0, LCOpenSDK_Api.unBindDeviceInfo(token, deviceId));
            } catch (LCOpenSDK_Api.ApiException e) {
                answer(handler, -1, e.getMessage());
            }
        });
    }

    public void bindDevice(final String deviceId, final String code, final Handler handler) {
        cloud(handler, () -> {
            LCOpenSDK_Api.bindDevice(token, deviceId, code);
            return deviceId;
        });
    }
}
