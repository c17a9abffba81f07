package com.mm.android.deviceaddmodule;

import android.app.Application;

/**
 * What the device-add module is started with: the application, the open platform's address and the app's id and
 * secret there.
 */
public class CommonParam {
    private Application context;
    private String envirment;
    private String appId;
    private String appSecret;

    public Application getContext() {
        return context;
    }

    public void setContext(Application context) {
        this.context = context;
    }

    public String getEnvirment() {
        return envirment;
    }

    public void setEnvirment(String envirment) {
        this.envirment = envirment;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
