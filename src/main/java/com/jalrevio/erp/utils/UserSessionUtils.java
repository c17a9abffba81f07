package com.jalrevio.erp.utils;

import android.content.Context;

import com.jalrevio.erp.entity.ObjectDataBase;
import com.jalrevio.erp.entity.PostCloudEntity;
import com.jalrevio.erp.entity.UserExtraInfo;
import com.jalrevio.erp.net.bean.UserInfoBean;
import com.lzy.okgo.model.Response;

import api.ApiRequest;
import callback.JsonCallback;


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
     * The body of the e-learning (云学堂) sign-on request: the user's job code, a fresh salt (the
     * time in milliseconds) and the signature of the entity's api key followed by that salt.
     */
    public static PostCloudEntity createSignedPostEntity() {
        PostCloudEntity entity = new PostCloudEntity();
        String salt = String.valueOf(System.currentTimeMillis());
        entity.setUserName(SpUtil.getString("USER_JOB_CODE", ""));
        entity.setSalt(salt);
        entity.setSignature(SignUtil.sign(entity.getApiKey() + salt));
        return entity;
    }

    /**
     * Stores the company and the business line of the user, which the marketing pages read, once
     * the server has answered.
     */
    public static void updateMarketPermission(Context context, UserInfoBean bean) {
        ApiRequest.getUserExtraInfo(context, bean.getJobCode(), new JsonCallback<ObjectDataBase<UserExtraInfo>>() {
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
