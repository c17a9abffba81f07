/*
 * Reads the stored USER_COMPANY_NAME string, defaulting to empty: userCompanyName uses SpUtil, the
 * object's invoke uses SpHelper; lazy caches only the lambda, so each call re-reads.
 */
package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.SpUtil

/**
 * 用户公司名称
 */
internal val userCompanyName: () -> String by lazy { { SpUtil.get("USER_COMPANY_NAME", "") as String } }

/**
 * 缓存提供者：用户公司名称
 */
internal object UserCompanyNameProvider : () -> String {
    override fun invoke(): String = SpHelper.get("USER_COMPANY_NAME", "") as String

    /** The value read through [userCompanyName]. */
    val instance: String get() = userCompanyName()
}
