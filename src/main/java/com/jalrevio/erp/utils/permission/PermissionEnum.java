/*
 * Maps Android permission strings and permission-group strings to enum constants, each carrying a
 * Chinese display label. onResultPermissions turns a raw permission string back into its constant,
 * so callbacks can report outcomes as PermissionEnum lists.
 */
package com.jalrevio.erp.utils.permission;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

/**
 * 权限申请项
 */
@SuppressLint("InlinedApi")
public enum PermissionEnum {

    /**
     * Each constant pairs the exact string the platform uses with a label for display. Labels are
     * not unique: several phone permissions share one label and cannot be told apart by it.
     */
    BODY_SENSORS("android.permission.BODY_SENSORS", "传感器"),
    READ_CALENDAR("android.permission.READ_CALENDAR", "读取日历"),
    WRITE_CALENDAR("android.permission.WRITE_CALENDAR", "写入日历"),
    READ_CONTACTS("android.permission.READ_CONTACTS", "读取联系人"),
    WRITE_CONTACTS("android.permission.WRITE_CONTACTS", "写入联系人"),
    GET_ACCOUNTS("android.permission.GET_ACCOUNTS", "手机账户列表"),
    READ_EXTERNAL_STORAGE("android.permission.READ_EXTERNAL_STORAGE", "读取内存卡"),
    WRITE_EXTERNAL_STORAGE("android.permission.WRITE_EXTERNAL_STORAGE", "写入内存卡"),
    ACCESS_FINE_LOCATION("android.permission.ACCESS_FINE_LOCATION", "定位"),
    ACCESS_COARSE_LOCATION("android.permission.ACCESS_COARSE_LOCATION", "定位"),
    RECORD_AUDIO("android.permission.RECORD_AUDIO", "录音"),
    READ_PHONE_STATE("android.permission.READ_PHONE_STATE", "电话"),
    CALL_PHONE("android.permission.CALL_PHONE", "电话"),
    READ_CALL_LOG("android.permission.READ_CALL_LOG", "电话"),
    WRITE_CALL_LOG("android.permission.WRITE_CALL_LOG", "电话"),
    /**
     * ADD_VOICEMAIL uses a different prefix from the others, so matching relies on the full string
     * rather than a shared prefix.
     */
    ADD_VOICEMAIL("com.android.voicemail.permission.ADD_VOICEMAIL", "语音信箱"),
    USE_SIP("android.permission.USE_SIP", "视频"),
    PROCESS_OUTGOING_CALLS("android.permission.PROCESS_OUTGOING_CALLS", "电话"),
    CAMERA("android.permission.CAMERA", "相机"),
    SEND_SMS("android.permission.SEND_SMS", "发送短信"),
    RECEIVE_SMS("android.permission.RECEIVE_SMS", "接收短信"),
    READ_SMS("android.permission.READ_SMS", "读取短信"),
    RECEIVE_WAP_PUSH("android.permission.RECEIVE_WAP_PUSH", "接收Wap Push"),
    RECEIVE_MMS("android.permission.RECEIVE_MMS", "接收彩信"),
    ACCESS_WIFI_STATE("android.permission.ACCESS_WIFI_STATE", "wifi状态"),

    /**
     * Group constants hold permission-group names rather than single permissions.
     * onResultPermissions matches them the same way as the entries above.
     */
    GROUP_CALENDAR("android.permission-group.CALENDAR", "日历"),
    GROUP_CAMERA("android.permission-group.CAMERA", "相机"),
    GROUP_CONTACTS("android.permission-group.CONTACTS", "联系人"),
    GROUP_LOCATION("android.permission-group.LOCATION", "位置"),
    GROUP_MICROPHONE("android.permission-group.MICROPHONE", "麦克风"),
    GROUP_PHONE("android.permission-group.PHONE", "电话"),
    GROUP_SENSORS("android.permission-group.SENSORS", "传感器"),
    GROUP_SMS("android.permission-group.SMS", "短信"),
    GROUP_STORAGE("android.permission-group.STORAGE", "内存卡");

    private final String permisson;

    private String name_cn;

    PermissionEnum(String permisson, String name_cn) {
        this.permisson = permisson;
        this.name_cn = name_cn;
    }

    public String getName_cn() {
        return name_cn;
    }

    public String getPermisson() {
        return permisson;
    }

    /**
     * Scans every constant in declaration order and returns the first whose string equals item
     * ignoring case, e.g. "android.permission.camera" yields CAMERA. An unknown string yields
     * null, which callers must handle. A null item throws, because equalsIgnoreCase is called on
     * it.
     */
    public static PermissionEnum onResultPermissions(@NonNull String item) {
        PermissionEnum[] permissionItems = PermissionEnum.values();
        for (PermissionEnum permissionItem : permissionItems) {
            if (item.equalsIgnoreCase(permissionItem.permisson)) return permissionItem;
        }
        return null;
    }
}
