package com.jalrevio.erp.entity;

/**
 * Both fields are public and are null when their key is absent.
 */
public class SplashBackground {
    /**
     * 背景图片 pic_url
     * 跳转的页面 web_url
     */
    public String pic_url;
    public String web_url;
}
