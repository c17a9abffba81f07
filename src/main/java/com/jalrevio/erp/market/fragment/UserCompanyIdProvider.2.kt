package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.utils.SpUtil

/**
 * 用户公司id
 */
internal val userCompanyId: () -> String by lazy { { SpUtil.get("USER_COMPANY_ID", "") as String } }
