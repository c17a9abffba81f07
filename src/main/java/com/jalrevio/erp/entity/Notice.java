/*
 * Notice data whose display title is built by showTitle.
 */
package com.jalrevio.erp.entity;

import android.text.TextUtils;

import com.jalrevio.erp.utils.StringUtils;

public class Notice {
    public String Type_Name;
    public String Title;
    public String Notice_Id;
    public String PublishTime;
    public String URL; /* H5跳转Url */

    /**
     * TextUtils.isEmpty treats null and an empty string alike, and in either case Title is
     * returned alone; otherwise the type name, wrapped in 【】 brackets, is passed to
     * StringUtils.concat ahead of Title.
     */
    public String showTitle() {
        return TextUtils.isEmpty(Type_Name) ?
                Title :
                StringUtils.concat("【", Type_Name, "】 ", Title);
    }
}
