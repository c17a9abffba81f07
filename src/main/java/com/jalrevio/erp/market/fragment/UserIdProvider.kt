package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.utils.SpHelper

/**
 * 缓存提供者：用户ID
 */
internal object UserIdProvider : () -> String {
    /**
     * The cast fails if the stored value is not a String.
     */
    override fun invoke(): String = SpHelper.get("USER_ID", "") as String
}
