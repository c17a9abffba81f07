/*
 * Shows a two-level, expandable list of areas and their locations so the user can pick one.
 * Tapping an area header toggles it through the base adapter's expand and collapse. Picking a
 * location posts an event carrying it on the event bus and then backs out of the host activity, so
 * the caller learns the choice from that event.
 */
package com.jalrevio.erp.engineer.adapter

import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.Event
import com.jalrevio.erp.entity.LocationChild
import com.jalrevio.erp.entity.LocationFather
import com.jalrevio.erp.utils.EventBusUtil

class ProjectLocationAdapter(private val activity: FragmentActivity, data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    init {
        // Type 1 is an expandable area header, type 2 a selectable location inside it
        addItemType(1, R.layout.item_location_father)
        addItemType(2, R.layout.item_location_child)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // The view type, not a type check on the item, picks the branch. Each cast holds only if
        // every entity's item type matches the class registered for it.
        when (helper.itemViewType) {
            1 -> {
                val father = item as LocationFather
                val tvName = helper.getView<TextView>(R.id.location_father_name)
                tvName.text = father.areaName
                if (father.isExpanded) {
                    tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_location_expand, 0)
                } else {
                    tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_location_contract, 0)
                }
                // The header divider is shown only while the area is collapsed, and the icon
                // switches between the expand and contract drawables.
                helper.setGone(R.id.v_line, !father.isExpanded)
                helper.itemView.setOnClickListener { view ->
                    val adapterPosition = helper.adapterPosition
                    if (father.isExpanded) {
                        collapse(adapterPosition, false)
                    } else {
                        expand(adapterPosition, false)
                    }
                }
            }
            2 -> {
                val child = item as LocationChild
                helper.setText(R.id.tv_location_title, child.locationName)
                    .setGone(R.id.v_line_child, if (child.isLastItem == 0) true else false)
                helper.itemView.setOnClickListener { view ->
                    val event = Event<LocationChild>(289)
                    event.date = child
                    EventBusUtil.post(event)
                    activity.onBackPressed()
                }
            }
        }
    }


}
