/*
 * Goes through the province list in the response body, passes the first entry whose id is "0" to
 * buildAreaTree and stops; when no entry matches, nothing is built.
 */
package com.jalrevio.erp.market.fragment

import com.jalrevio.erp.entity.ListDataBase
import com.jalrevio.erp.shortcut.subsidy.bean.ProvinceCityBean
import com.lzy.okgo.model.Response

fun AddCustomerFragment.selectDefaultProvince(response: Response<ListDataBase<ProvinceCityBean>>){
    val listDataBase: List<ProvinceCityBean> = response.body().content;
    for (areaBean in listDataBase) {
        if ("0" == (areaBean.id)) {
            buildAreaTree(areaBean)
            break;
        }
    }
}
