package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.utils.SpHelper

/**
 * 缓存提供者：用户公司ID
 */
internal object UserCompanyIdProvider : () -> String {
    /**
     * Returns an empty string when no company ID has been cached.
     */
    override fun invoke(): String = SpHelper.get("USER_COMPANY_ID", "") as String
}
