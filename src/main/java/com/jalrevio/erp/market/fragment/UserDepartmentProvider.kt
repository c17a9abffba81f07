/*
 * Reads the stored USER_DEPARTMENT string, defaulting to empty: userDepartment uses SpUtil, the
 * object's invoke uses SpHelper; lazy caches only the lambda, so each call re-reads.
 */
package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.utils.SpHelper
import com.jalrevio.erp.utils.SpUtil

/**
 * 用户科室
 */
internal val userDepartment: () -> String by lazy { { SpUtil.get("USER_DEPARTMENT", "") as String } }

/**
 * 缓存提供者：用户部门
 */
internal object UserDepartmentProvider : () -> String {
    override fun invoke(): String = SpHelper.get("USER_DEPARTMENT", "") as String

    /** The value read through [userDepartment]. */
    val instance: String get() = userDepartment()
}
