/*
 * Update check result that Gson maps from "IsUpdate", "Version", "AndroidUrl" and "Memo" onto the
 * field names used in code.
 */
package com.jalrevio.erp.entity;

import com.google.gson.annotations.SerializedName;

public class UpdateObject {

    @SerializedName("IsUpdate")
    public int needForceUpdate; /* 是否强制更新 */
    @SerializedName("Version")
    public String versionName; /*新版本的版本号 */
    @SerializedName("AndroidUrl")
    public String apkDownloadUrl; /* 下载地址 */
    @SerializedName("Memo")
    public String decsContent;/* 更新的描述**/
    
}
