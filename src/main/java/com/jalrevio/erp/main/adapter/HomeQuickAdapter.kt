/*
 * Binds each ModuleGroupBean to a row with its group name and a 4-column grid of
 * FastFunctionAdapter tiles.
 */
package com.jalrevio.erp.main.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.ModuleGroupBean
import com.jalrevio.erp.utils.RecyclerViewUtil

class HomeQuickAdapter(
    private val fragment: BaseFragment,
    data:MutableList<ModuleGroupBean>?
) :BaseQuickAdapter <ModuleGroupBean, BaseViewHolder>(R.layout.item_quick_function,data){
    override fun convert(helper: BaseViewHolder, item: ModuleGroupBean) {
        helper.setText(R.id.tv_module_name,item.GroupName)

        val rvModules = helper.getView<RecyclerView>(R.id.rv_modules)
        // The nested adapter is created only on the first bind of a row. A recycled row keeps its
        // adapter, gets this group assigned to moduleList and is told its data changed. The cast
        // relies on this row's list having only ever received a FastFunctionAdapter from the
        // branch above.
        if(rvModules.adapter ==null){
            RecyclerViewUtil.initGridLayout(rvModules, 4, RecyclerView.VERTICAL)
            val fastFunctionAdapter = FastFunctionAdapter(fragment,item.group)
            rvModules.adapter = fastFunctionAdapter
        } else {
            val adapter = rvModules.adapter as FastFunctionAdapter
            adapter.moduleList = item.group
            adapter.notifyDataSetChanged()
        }
    }
}
