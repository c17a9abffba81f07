package com.jalrevio.erp.utils;

import android.content.Context;

import com.jalrevio.erp.entity.ObjectDataBase;
import com.jalrevio.erp.entity.UserExtraInfo;
import com.jalrevio.erp.net.bean.UserInfoBean;
import com.lzy.okgo.model.Response;

import api.ApiRequest;
import callback.JsonCallback2;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's session in the app's store.
 */
public class UserSessionUtils {

    /**
     * The values of the signed-in user. USER_EDIT_INPUT and USER_PASSWORD stay, so the login form
     * is filled in again, and so does the phone's APP_DEVICE_ID.
     */
    private static final String[] SESSION_KEYS = {
            "TOKEN", "USER_ID", "USER_JOB_CODE", "USER_CHINESE_NAME", "USER_ENGLISH_NAME",
            "USER_DEPARTMENT", "USER_DEPARTMENT_ID", "USER_POSITION_NAME", "USER_MOBILE",
            "USER_IDENTITYCARD", "USER_SEX", "USER_HEAD_IMG", "USER_IS_BIRTHDAY", "USER_IS_ENTRYDAY",
            "USER_ENTER_YEAR", "USER_ENTER_DAYS", "USER_THOUSAND_DAY", "USER_COMPANY_ID",
            "USER_COMPANY_NAME", "USER_WORK_LINE", "ALLOW_SCREEN_SHOT", "IS_VIRTUAL_LOGIN",
            "IS_AUTH_WORKER_TEAM", "MONITOR_ACCESS_TOKEN", "MONITOR_IS_ADMIN"
    };

    public static void clearUserSession() {
        SpUtil.remove(SESSION_KEYS);
    }

    /**
     * The body of the study platform's single sign-on: the user's job code, the time and a
     * signature over both with the key from the system property com.jalrevio.erp.sso_key.
     */
    public static Map<String, String> createSignedPostEntity() {
        String jobCode = (String) SpUtil.get("USER_JOB_CODE", "");
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> entity = new HashMap<>();
        entity.put("uname", jobCode);
        entity.put("salt", timestamp);
        entity.put("signature", SignUtil.sign(jobCode + timestamp + System.getProperty("com.jalrevio.erp.sso_key", "")));
        return entity;
    }

    /**
     * Stores the company and the business line of the user, which the marketing pages read, once
     * the server has answered.
     */
    public static void updateMarketPermission(Context context, UserInfoBean bean) {
        ApiRequest.getUserExtraInfo(context, bean.getJobCode(), new JsonCallback2<ObjectDataBase<UserExtraInfo>>() {
            @Override
            public void onSuccess(Response<ObjectDataBase<UserExtraInfo>> response) {
                ObjectDataBase<UserExtraInfo> body = response.body();
                if (body != null && "200".equals(body.code) && body.data != null) {
                    SpUtil.put("USER_COMPANY_ID", body.data.getCompanyId());
                    SpUtil.put("USER_COMPANY_NAME", body.data.getCompanyName());
                    SpUtil.put("USER_WORK_LINE", body.data.getOrgMainLineName());
                }
            }
        });
    }
}
