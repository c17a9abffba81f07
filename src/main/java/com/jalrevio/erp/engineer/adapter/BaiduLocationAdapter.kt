/*
 * Binds each POI search result's name and label into the two text views of an address row. A
 * result with null properties shows empty text in both.
 */
package com.jalrevio.erp.engineer.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.net.bean.LKPoiSearch.ResultBean

class BaiduLocationAdapter(dataList: MutableList<ResultBean>) :
    BaseQuickAdapter<ResultBean, BaseViewHolder>(R.layout.list_item_baidu_address, dataList) {

    override fun convert(helper: BaseViewHolder, poiInfo: ResultBean) {
        with(helper) {
            val properties = poiInfo.properties
            setText(R.id.tv_feature_name, properties?.name)
            val properties1 = poiInfo.properties
            setText(R.id.tv_feature_address, properties1?.label)
        }
    }
}
