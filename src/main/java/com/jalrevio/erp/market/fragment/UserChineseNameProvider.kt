/*
 * Reads the stored USER_CHINESE_NAME string, defaulting to empty: userChineseName goes through
 * SpUtil, the object's invoke through SpHelper; lazy caches the lambda, not the value.
 */
package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.SpUtil

/**
 * 用户姓名
 */
internal val userChineseName: () -> String by lazy { { SpUtil.get("USER_CHINESE_NAME", "") as String } }

/**
 * 缓存提供者：用户中文名名称
 */
internal object UserChineseNameProvider : () -> String {
    override fun invoke(): String = SpHelper.get("USER_CHINESE_NAME", "") as String

    /** The value read through [userChineseName]. */
    val instance: String get() = userChineseName()
}
