/*
 * Shows a two-level expandable list in which Area headers (TYPE_FATHER) open to show their
 * Location rows (TYPE_CHILD). Tapping a header row collapses or expands it through the adapter's
 * expand support. The header's photo icon opens LocationPicFragment on the hosting BaseFragment
 * for that area's viewId. Each location row shows its names and its comma-separated task list, one
 * task per line.
 */
package com.jalrevio.erp.engineer.adapter

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.fragment.LocationPicFragment
import com.jalrevio.erp.entity.Area
import com.jalrevio.erp.entity.Location
import com.jalrevio.erp.entity.TYPE_CHILD
import com.jalrevio.erp.entity.TYPE_FATHER
import com.jalrevio.erp.utils.ScreenUtils
import com.jalrevio.erp.utils.ThrottledClickListener

class QRLocationAdapter(private val baseFragment: BaseFragment,
                        data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    companion object{
        /**
         * The holder's adapterPosition is read at click time, not captured at bind time, so the
         * toggle still targets the right header after rows above it were expanded or collapsed;
         * false turns off the animation.
         */
        private fun onAreaHeaderClick(helper: BaseViewHolder, area: Area, adapter: QRLocationAdapter, View: View) {
            val position = helper.adapterPosition
            if (area.isExpanded) {
                adapter.collapse(position, false)
            } else {
                adapter.expand(position, false)
            }
        }
    }

    init {
        // convert picks the layout by each entity's itemType and then casts, so Area must report
        // TYPE_FATHER and Location must report TYPE_CHILD.
        addItemType(TYPE_FATHER, R.layout.item_qr_component_area)
        addItemType(TYPE_CHILD, R.layout.item_qr_component_location)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (item.itemType) {
            TYPE_FATHER -> {
                item as Area
                helper.setText(R.id.tvAreaName, item.name)
                val areaState = helper.getView<TextView>(R.id.tvAreaState)
                areaState.text = item.areaName
                // Expanded areas show ic_open and collapsed ones base_ic_arrow; an area with null
                // or empty locations gets no drawable in either state.
                if (item.isExpanded) {
                    if (item.locations.isNullOrEmpty()) {
                        areaState.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    } else {
                        areaState.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_open, 0)
                    }
                } else {
                    if (item.locations.isNullOrEmpty()) {
                        areaState.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    } else {
                        areaState.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.base_ic_arrow, 0)
                    }
                }
                helper.itemView.setOnClickListener { v -> onAreaHeaderClick(helper, item, this, v) }
                // The click is wrapped in ThrottledClickListener with 300 and starts
                // LocationPicFragment with the area's viewId under ENGINEER_LOCATION_ID.
                helper.getView<ImageView>(R.id.ivPhotoGraph).setOnClickListener(object : ThrottledClickListener(300) {
                    override fun onThrottledClick(v: View) {
                        val args = Bundle()
                        args.putString("ENGINEER_LOCATION_ID",item.viewId)
                        baseFragment.start(LocationPicFragment.newInstance(args))
                    }

                })
            }
            TYPE_CHILD -> {
                item as Location
                helper.setText(R.id.tvLocationName, item.locationName)
                helper.setText(R.id.tvLocationFullName, item.name)
                val container = helper.getView<RelativeLayout>(R.id.qr_location_container)
                val locationFullName = item.name
                // name must be non-null here; a row whose full name contains 位置1 gets no top
                // padding, while every other row gets 12dp converted to pixels.
                if (!locationFullName!!.contains("位置1")) {
                    container.setPadding(0, ScreenUtils.dpToPx(12f), 0, 0)
                } else {
                    container.setPadding(0, 0, 0, 0)
                }
                val taskName:String? = item.tasks
                // A null or empty tasks string sets empty text, so a recycled view does not keep
                // the previous row's tasks.
                if (!TextUtils.isEmpty(taskName)) {
                    val taskArray: Array<String>? = taskName?.split(",")?.toTypedArray()
                    val taskBuilder = StringBuilder()
                    var i = 0
                    if (taskArray != null) {
                        for (task in taskArray) {
                            // Newlines go between tasks but not after the last, so "A,B,C" becomes
                            // three lines; "A," gives A followed by an empty line.
                            if (i == taskArray.size - 1){
                                taskBuilder.append(task)
                            }else{
                                taskBuilder.append(task).append("\n")
                            }
                            i++
                        }
                        
                    }
                    helper.setText(R.id.tvTaskName, taskBuilder.toString())
                } else {
                    helper.setText(R.id.tvTaskName, "")
                }
            }
        }
    }
}
