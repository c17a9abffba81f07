/*
 * Reads the stored USER_ID string, defaulting to empty: userId uses SpUtil, invoke uses SpHelper;
 * lazy caches only the lambda, so each call re-reads.
 */
package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.SpUtil

/**
 * 用户id
 */
internal val userId: () -> String by lazy { { SpUtil.get("USER_ID", "") as String } }

/**
 * 缓存提供者：用户ID
 */
internal object UserIdProvider : () -> String {
    override fun invoke(): String = SpHelper.get("USER_ID", "") as String

    /** The value read through [userId]. */
    val instance: String get() = userId()
}
