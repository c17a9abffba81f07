/*
 * Reads the stored USER_COMPANY_ID string, defaulting to empty: userCompanyId goes through SpUtil,
 * the object's invoke through SpHelper; lazy caches the lambda, not the value.
 */
package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.SpUtil

/**
 * 用户公司id
 */
internal val userCompanyId: () -> String by lazy { { SpUtil.get("USER_COMPANY_ID", "") as String } }

/**
 * 缓存提供者：用户公司ID
 */
internal object UserCompanyIdProvider : () -> String {
    override fun invoke(): String = SpHelper.get("USER_COMPANY_ID", "") as String

    /** The value read through [userCompanyId]. */
    val instance: String get() = userCompanyId()
}
