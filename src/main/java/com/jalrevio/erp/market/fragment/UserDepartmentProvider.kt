package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.utils.SpHelper

/**
 * 缓存提供者：用户部门
 */
internal object UserDepartmentProvider : () -> String {
    /**
     * Returns an empty string when no department is cached.
     */
    override fun invoke(): String = SpHelper.get("USER_DEPARTMENT", "") as String
}
