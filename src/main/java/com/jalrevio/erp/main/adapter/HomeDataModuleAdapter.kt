/*
 * Binds each ModuleGroupBean to a titled section holding a nested grid of its modules, using a
 * fresh HomeDataAdapter each time. The constructor's type picks the style and click route. Type 1
 * uses 4 columns and openHomeModule. Any other value uses 3 columns and handleModuleClick with the
 * current expanded flag, and type 2 also adds top padding and a larger title.
 */
package com.jalrevio.erp.main.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.HomeModuleBean
import com.jalrevio.erp.entity.ModuleGroupBean
import com.jalrevio.erp.utils.RecyclerViewUtil
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.handleModuleClick
import com.jalrevio.erp.utils.openHomeModule

class HomeDataModuleAdapter(
    val fragment: BaseFragment,
    data: MutableList<ModuleGroupBean>?,
    val type:Int = 1
) :
    BaseQuickAdapter<ModuleGroupBean, BaseViewHolder>(R.layout.item_module_group, data) {

    /**
     * Read when a module is tapped, not at bind time, so a change applies to later taps without
     * rebinding.
     */
    var expanded: Boolean = true

    override fun convert(helper: BaseViewHolder, item: ModuleGroupBean) {
        val tvModuleName = helper.getView<TextView>(R.id.tv_module_name)
        if(type == 2){
            tvModuleName.setPadding(0, ScreenUtils.dpToPx(8f),0,0)
            tvModuleName.textSize = 15f
        }
        tvModuleName.text = item.GroupName
        val recyclerView = helper.getView<RecyclerView>(R.id.rv_modules) as RecyclerView

        if (item.group.isNullOrEmpty()) {
            recyclerView.visibility = View.GONE
            // Returning early skips the adapter setup, which is why the end of convert must make
            // the list visible again for recycled rows.
            return
        }

        val spanCount = if(type == 1) 4 else 3
        RecyclerViewUtil.initGridLayout(recyclerView, spanCount, RecyclerView.VERTICAL)
        val workAdapter = HomeDataAdapter(fragment,item.group)
        recyclerView.adapter = workAdapter
        workAdapter.setOnItemClickListener { adapter, _, position ->
            val module = adapter.getItem(position) as HomeModuleBean
            if(type == 1){
                openHomeModule(fragment, module)
            } else {
                handleModuleClick(fragment, module, expanded)
            }
        }
        recyclerView.visibility = View.VISIBLE
    }

}
