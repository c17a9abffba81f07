package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.utils.SpHelper

/**
 * 缓存提供者：用户中文名名称
 */
internal object UserChineseNameProvider : () -> String {
    /**
     * Returns an empty string when no Chinese name is cached.
     */
    override fun invoke(): String = SpHelper.get("USER_CHINESE_NAME", "") as String
}
