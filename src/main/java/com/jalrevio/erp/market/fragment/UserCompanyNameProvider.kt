package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.utils.SpHelper

/**
 * 缓存提供者：用户公司名称
 */
internal object UserCompanyNameProvider : () -> String {
    /**
     * Returns an empty string when no company name is cached.
     */
    override fun invoke(): String = SpHelper.get("USER_COMPANY_NAME", "") as String
}
