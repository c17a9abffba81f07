package com.jalrevio.erp.main.bean;

/**
 * 某项功能权限
 */

public class MenuAuth {

    /**
     * 权限对应功能Id
     */
    public String resId;

    /**
     * 权限对应功能名称
     */
    public String resName;

}
