/*
 * Binds OfflineProject rows into item_offline_engineer_home. Each row shows the project code and
 * name, a state icon chosen from the numeric projectState, the tv_city_type view toggled by
 * projectWorkType, and the department name and work stage. Every branch sets the icon and the
 * toggle on each bind, so a recycled row never keeps the values of an earlier project.
 */
package com.jalrevio.erp.offline.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.greendao.offline.OfflineProject

class OfflineEngineerListAdapter(private val con: Context, datas: MutableList<OfflineProject>) :
        BaseQuickAdapter<OfflineProject, BaseViewHolder>(R.layout.item_offline_engineer_home, datas) {

    override fun convert(helper: BaseViewHolder, item: OfflineProject) {

        helper.setText(R.id.tv_project_code, item.projectCode)
        helper.setText(R.id.tv_engin_name, item.projectName)

        //项目状态图
        when(item.projectState){
            // Each listed state code maps to one status-light mipmap. Any other code falls to a
            // color resource passed to setImageResource.
            2415 -> helper.setImageResource(R.id.iv_state, R.mipmap.ic_statu_light_03)
            2414 -> helper.setImageResource(R.id.iv_state, R.mipmap.ic_statu_light_09)
            2416 -> helper.setImageResource(R.id.iv_state, R.mipmap.ic_statu_light_04)
            2420 -> helper.setImageResource(R.id.iv_state, R.mipmap.ic_statu_light_07)
            2418 -> helper.setImageResource(R.id.iv_state, R.mipmap.ic_statu_light_05)
            2417 -> helper.setImageResource(R.id.iv_state, R.mipmap.ic_statu_light_08)
            else -> helper.setImageResource(R.id.iv_state, R.color.placeholder_icon)
        }


        // Only projectWorkType 2 passes true to setGone for tv_city_type. Type 1 and every other
        // value pass false, so the 1 branch acts the same as else.
        when (item.projectWorkType) {

            1 -> helper.setGone(R.id.tv_city_type, false)
            2 -> helper.setGone(R.id.tv_city_type, true)
            else -> helper.setGone(R.id.tv_city_type, false)
        }

        // This view shows deptName.
        helper.setText(R.id.tv_project_manager, item.deptName)
        helper.setText(R.id.tv_project_phase, item.workStage)
    }
}
