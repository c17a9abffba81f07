/*
 * Renders each HomeModuleBean as a tile with its name and icon, loading the icon from picUrl with
 * a default and a loading placeholder.
 */
package com.jalrevio.erp.main.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.HomeModuleBean
import imageloader.loadWithPlaceholder

class HomeDataAdapter(
    private val fragment: BaseFragment,
    menuList: List<HomeModuleBean>?
) :
    BaseQuickAdapter<HomeModuleBean, BaseViewHolder>(R.layout.item_function_module, menuList) {

    override fun convert(helper: BaseViewHolder, item: HomeModuleBean) {
        helper.setText(R.id.tv_function_name, item.moduleName)
        val imageView = helper.getView<ImageView>(R.id.iv_module_pic)
        if (!item.picUrl.isNullOrBlank()) {
            imageView.loadWithPlaceholder(item.picUrl,R.mipmap.ic_module_default, R.mipmap.icon_home_menu_loading)
        } else {
            // Without a picUrl the default icon is set explicitly, so a recycled tile does not
            // keep the previous module's image.
            imageView.setImageResource(R.mipmap.ic_module_default)
        }
    }
}
