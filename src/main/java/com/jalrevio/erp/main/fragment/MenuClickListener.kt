/*
 * Handles menu tab taps for InformationFlowFragment: it logs the tapped entry's label as an event,
 * then sets the fragment's refresh helper to that entry's category id.
 */
package com.jalrevio.erp.main.fragment

import api.ApiRequest
import com.jalrevio.erp.entity.LogModuleBean
import com.jalrevio.erp.main.bean.MenuEntity
import listener.ItemClickListener

class MenuClickListener(
    private val fragment: InformationFlowFragment,
    private val list: List<MenuEntity>
) : ItemClickListener {
    override fun onItemClick(position: Int) {
        ApiRequest.logEvent(fragment.context, LogModuleBean.getHomeFlowTabJson(list[position].label))
        fragment.refreshHelper?.setCategoryId(list[position].id)
    }

    override fun onItemChildClick(childId: Int) {
    }
}
