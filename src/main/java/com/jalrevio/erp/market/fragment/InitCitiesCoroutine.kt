/*
 * Builds the city tree from a province and city list response.
 */
package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.shortcut.subsidy.bean.ProvinceCityBean
import com.lzy.okgo.model.Response

/**
 * 市县城市
 */
internal inline fun RegisterClueFragment.initCitiesCoroutine(response: Response<ListDataBase<ProvinceCityBean>>) {
    val content = response.body().content
    for (bean in content) {
        // Only the first entry with id "0" is used, and if no entry matches, no tree is built.
        if (bean.id == "0") {
            buildCityTree(bean)
            return
        }
    }
}
