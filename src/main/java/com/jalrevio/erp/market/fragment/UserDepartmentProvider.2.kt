package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.utils.SpUtil

/**
 * 用户科室
 */
internal val userDepartment: () -> String by lazy { { SpUtil.get("USER_DEPARTMENT", "") as String } }
