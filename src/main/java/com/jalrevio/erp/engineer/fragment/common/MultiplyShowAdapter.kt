/*
 * Binds each Category row into a layout that shows its name, a three-column picture grid and an
 * attachment list. A section is hidden when its list is null or empty. Recycled rows keep their
 * nested RecyclerViews and layout managers, but every bind attaches fresh PictureShowAdapter and
 * AttachmentAdapter instances over the item's lists, passing the owning fragment on.
 */
package com.jalrevio.erp.engineer.fragment.common

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.engineer.adapter.AttachmentAdapter
import com.jalrevio.erp.engineer.adapter.PictureShowAdapter
import com.jalrevio.erp.entity.Category
import com.jalrevio.erp.utils.RecyclerViewUtil

class MultiplyShowAdapter(private val baseFragment: BaseFragment,
                          datas: List<Category>) : BaseQuickAdapter<Category, BaseViewHolder>(R.layout.listitem_multiply_show, datas) {
    override fun convert(helper: BaseViewHolder, item: Category) {
        helper.setText(R.id.tv_item_name, item.itemName)
        if (item.imageList == null || item.imageList.isNullOrEmpty()) {
            // With false, setGone makes the view GONE and with true VISIBLE, so the picture grid
            // and sv_picture are shown or hidden together.
            helper.setGone(R.id.rcv_img, false)
            helper.setGone(R.id.sv_picture, false)
        } else {
            helper.setGone(R.id.rcv_img, true)
            helper.setGone(R.id.sv_picture, true)
        }
        if (item.otherFileList == null || item.otherFileList.isNullOrEmpty()) {
            helper.setGone(R.id.rcv_file, false)
        } else {
            helper.setGone(R.id.rcv_file, true)
        }
        val recyclerPicture = helper.getView<View>(R.id.rcv_img) as RecyclerView
        // The layout manager is set only on the first bind of this view; later binds of the same
        // recycled view reuse it and get an adapter for this item's list.
        if (recyclerPicture.adapter == null) {
            // Three columns, so a list of seven images fills three rows.
            RecyclerViewUtil.setGridLayoutManager(recyclerPicture, 3, LinearLayoutManager.VERTICAL)
            recyclerPicture.adapter = PictureShowAdapter(baseFragment, item.imageList, false)
        } else {
            // A new adapter on every bind keeps a recycled row from showing the previous item's
            // pictures.
            recyclerPicture.adapter = PictureShowAdapter(baseFragment, item.imageList, false)
        }
        val recyclerAccessories = helper.getView<View>(R.id.rcv_file) as RecyclerView
        if (recyclerAccessories.adapter == null) {
            RecyclerViewUtil.setLinearLayoutManager(recyclerAccessories)
            // The !! throws if the fragment has no context when a row is bound.
            recyclerAccessories.adapter = AttachmentAdapter(baseFragment.context!!, baseFragment, item.otherFileList)
        } else {
            recyclerAccessories.adapter = AttachmentAdapter(baseFragment.context!!, baseFragment, item.otherFileList)
        }
    }
}
