/*
 * Describes one home-screen shortcut item; itemType picks TYPE_ZERO for the normal holder or
 * TYPE_ONE for the recommended holder.
 */
package com.jalrevio.erp.entity;

public class HomeShortItem {

    /** 普通类型的holder */
    public static final int TYPE_ZERO = 0;

    /** 推荐类型的holder */
    public static final int TYPE_ONE = 1;

    public int itemType;

    public String id;

    public String icon;

    public String title;

    public boolean isRecommend;

    public boolean newMsg;

    public int resourceId;

}
