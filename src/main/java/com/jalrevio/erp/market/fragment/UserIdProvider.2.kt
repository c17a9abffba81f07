package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.utils.SpUtil

/**
 * 用户id
 */
internal val userId: () -> String by lazy { { SpUtil.get("USER_ID", "") as String } }
