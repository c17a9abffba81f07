/*
 * Binds each disclosure record as a time-and-recorder line above two nested lists: a three-column
 * image grid and a file list, each hidden when its list is null or empty. Every bind gives both
 * nested RecyclerViews fresh adapters for the current record.
 */
package com.jalrevio.erp.engineer.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.base.BaseFragment
import com.jalrevio.erp.entity.DisclosureRecord
import com.jalrevio.erp.utils.RecyclerHelper
import com.jalrevio.erp.utils.StringUtil

class DisclosureRecordAdapter(private val fragment: BaseFragment, data: MutableList<DisclosureRecord>?)
    : BaseQuickAdapter<DisclosureRecord, BaseViewHolder>(R.layout.list_item_safe_disclosure_record,data){

    override fun convert(helper: BaseViewHolder, item: DisclosureRecord): Unit = with(helper){
        // concat puts two spaces between the record time and the recorder.
        setText(
            R.id.tv_record_trans,
            StringUtil.concat(item.recordTime, "  ", item.recorder)
        )

        // setGone(id, false) hides the view, so a null or empty file list collapses its
        // RecyclerView.
        if(item.fileList.isNullOrEmpty()) {
            setGone(R.id.rcv_disclosure_file, false)
        } else {
            setGone(R.id.rcv_disclosure_file, true)
        }
        if(item.imgList.isNullOrEmpty()) {
            setGone(R.id.rcv_disclosure_img, false)
        } else {
            setGone(R.id.rcv_disclosure_img, true)
        }

        val imageRv = getView<RecyclerView>(R.id.rcv_disclosure_img)
        // Layout is set once per view holder; later binds give the view an adapter for the current
        // record.
        if(imageRv.adapter == null) {
            RecyclerHelper.setGridLayout(imageRv,3,RecyclerView.VERTICAL)
            imageRv.adapter = PictureShowAdapter(fragment, item.imgList, false)
        } else {
            imageRv.adapter = PictureShowAdapter(fragment, item.imgList, false)
        }
        val fileRv = getView<RecyclerView>(R.id.rcv_disclosure_file)
        if(fileRv.adapter == null) {
            RecyclerHelper.setLinearLayout(fileRv)
            // The three-argument constructor leaves onlyShow false, so files here can be
            // downloaded and opened. The fragment must be attached for context!! to succeed.
            fileRv.adapter = AttachmentAdapter(fragment.context!!, fragment, item.fileList)

        } else {
            fileRv.adapter = AttachmentAdapter(fragment.context!!, fragment, item.fileList)
        }
    }
}
