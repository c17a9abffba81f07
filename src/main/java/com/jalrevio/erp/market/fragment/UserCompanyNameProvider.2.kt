package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.utils.SpUtil

/**
 * 用户公司名称
 */
internal val userCompanyName: () -> String by lazy { { SpUtil.get("USER_COMPANY_NAME", "") as String } }
