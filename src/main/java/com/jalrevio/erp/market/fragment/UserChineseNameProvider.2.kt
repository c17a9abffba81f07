package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.utils.SpUtil

/**
 * 用户姓名
 */
internal val userChineseName: () -> String by lazy { { SpUtil.get("USER_CHINESE_NAME", "") as String } }
