/*
 * Shows quality disclosure groups (type 1) that expand to their child entries (type 2), and opens
 * a detail page when a child is tapped. A group row shows a completed/total count, has an arrow
 * for its expansion state and toggles expansion when tapped. Child rows highlight entries that
 * have files. The Bundle passed to the constructor is shared: each child tap writes that child's
 * id into it and hands the same Bundle to QualityDisclosureDetailFragment.
 */
package com.jalrevio.erp.engineer.adapter

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.fragment.QualityDisclosureDetailFragment
import com.jalrevio.erp.entity.QualityItemChild
import com.jalrevio.erp.entity.QualityItemFather
import com.jalrevio.erp.utils.StringUtils

/**
 * 质量交底
 */
class QualityDisclosureAdapter(
    private val baseFragment: BaseFragment,
    data: MutableList<MultiItemEntity>,
    private val bundle: Bundle
) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    companion object {
        private fun onFatherClick(
            helper: BaseViewHolder,
            father: QualityItemFather,
            adapter: QualityDisclosureAdapter,
            v: View
        ) {
            // adapterPosition is read at click time, so the toggle hits the group's current
            // position even after other groups changed size; false turns off the animation.
            val position = helper.adapterPosition
            if (father.isExpanded) {
                adapter.collapse(position,false)
            }else{
                adapter.expand(position,false)
            }
        }

        private fun onChildClick(
            adapter: QualityDisclosureAdapter,
            child: QualityItemChild,
            v: View
        ) {
            // Every tap overwrites DISCLOSURE_CHILD_ID in the same Bundle, so other keys the
            // caller put in it are carried along and the id of the last tapped child wins.
            adapter.bundle.putString("DISCLOSURE_CHILD_ID", child.childId)
            adapter.baseFragment.start(QualityDisclosureDetailFragment.newInstance(adapter.bundle))
        }
    }


    init {
        // Types 1 and 2 must match the itemType of QualityItemFather and QualityItemChild, because
        // convert dispatches on the holder's view type and then casts.
        addItemType(1, R.layout.item_quality_disclosure_father)
        addItemType(2, R.layout.item_quality_disclosure_child)
    }
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when(helper.itemViewType){
            1 ->{
                item as QualityItemFather
                helper.setText(R.id.tvDisclosureFatherTitle,item.fatherTitle)
                    .setText(R.id.tvDisclosureFatherSubTitle,StringUtils.joinNonNull(item.completeCount,"/",item.totalCount))
                val tvDisclosureFatherSubTitle = helper.getView<TextView>(R.id.tvDisclosureFatherSubTitle)
                if (item.isExpanded){
                    tvDisclosureFatherSubTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_open,0)
                }else{
                    tvDisclosureFatherSubTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.base_ic_arrow,0)
                }
                helper.itemView.setOnClickListener { v: View ->
                    onFatherClick(
                        helper,
                        item,
                        this,
                        v
                    )
                }
            }

            2 ->{
                item as QualityItemChild
                // A child with zero files hides the count and shows a black title; with, say, 3
                // files, the title and the count both turn blue and the count reads 3.
                if (item.fileCount == 0){
                    helper.setVisible(R.id.tvDisclosureChildSubTitle,false)
                        .setTextColor(R.id.tvDisclosureChildTitle,ContextCompat.getColor(mContext,R.color.base_text_color_black))
                        .setText(R.id.tvDisclosureChildTitle,item.childTitle)
                }else{
                    helper.setVisible(R.id.tvDisclosureChildSubTitle,true)
                        .setTextColor(R.id.tvDisclosureChildTitle,ContextCompat.getColor(mContext,R.color.base_main_blue))
                        .setText(R.id.tvDisclosureChildTitle,item.childTitle)
                        .setTextColor(R.id.tvDisclosureChildSubTitle,ContextCompat.getColor(mContext,R.color.base_main_blue))
                        .setText(R.id.tvDisclosureChildSubTitle,item.fileCount.toString())
                }
                // setGone shows the divider only when isLastItem equals 0 and removes it from the
                // layout for any other value.
                helper.setGone(R.id.viewBottomDivider,item.isLastItem == 0)
                helper.itemView.setOnClickListener { v: View ->
                    onChildClick(
                        this,
                        item,
                        v
                    )
                }
            }
        }
    }
}
