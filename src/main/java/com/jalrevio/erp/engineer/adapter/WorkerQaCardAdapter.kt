/*
 * Binds editable qualification-card rows to QaCardSource items and writes user edits straight back
 * into those items. The switch stores isSure as 1 or 0, the picture area switches between an
 * upload prompt and a loaded image, and the card-number field feeds one shared TextWatcher. That
 * watcher writes into riskSource, which is the item whose field last gained focus, so typing only
 * lands correctly after a focus change. The watcher is attached only while a row is on screen:
 * convert adds it for rows that are already attached, and the attach and detach callbacks add and
 * remove it.
 */
package com.jalrevio.erp.engineer.adapter

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.QaCardSource
import com.jalrevio.erp.widget.CustomEditTextClearView
import imageloader.ImageLoader

class WorkerQaCardAdapter(data: MutableList<QaCardSource>) :
    BaseQuickAdapter<QaCardSource, BaseViewHolder>(R.layout.item_qualification_card, data) {

    /**
     * Assigned only when a card-number field gains focus, and read by the watcher, so any text
     * change must follow such a focus.
     */
    private lateinit var riskSource: QaCardSource
    private var focusedEditText: EditText? = null

    override fun convert(helper: BaseViewHolder, item: QaCardSource) {
        helper.getView<SwitchCompat>(R.id.switch_qa_sure).run {
            // The listener is cleared first so that setting isChecked on a recycled view does not
            // run the previous row's listener and overwrite that item's isSure.
            setOnCheckedChangeListener(null)
            // Any non-zero isSure shows as checked; for example 2 shows on, and toggling then
            // writes back 1 or 0.
            isChecked = item.isSure != 0
            setOnCheckedChangeListener { _, isChecked ->
                item.isSure = if (isChecked) 1 else 0
            }
        }


        val cev1 = helper.getView<CustomEditTextClearView>(R.id.cev_qa_start_date)
        val cev2 = helper.getView<CustomEditTextClearView>(R.id.cev_qa_end_date)
        cev1.setTextViewString(item.startDate)
        cev2.setTextViewString(item.endDate)

        helper.getView<ImageView>(R.id.iv_qa_card_picture).also {
            // Only the row at adapter position 0 shows the picture prompt text.
            if (helper.adapterPosition == 0) {
                helper.setGone(R.id.tv_card_pic_prompt, false)
            } else {
                helper.setGone(R.id.tv_card_pic_prompt, true)
            }
            // These views report taps through the adapter's child-click listener rather than
            // through handlers here.
            helper.addOnClickListener(
                R.id.tv_card_pic_prompt,
                R.id.iv_card_delete,
                R.id.tv_qa_card_picture,
                R.id.cev_qa_start_date,
                R.id.cev_qa_end_date
            )
            // A null or empty picUrl shows the upload text and hides both image views.
            if (TextUtils.isEmpty(item.picUrl)) {
                helper.setGone(R.id.tv_qa_card_picture, false)
                helper.setGone(R.id.iv_qa_card_pic, true)
                it.visibility = View.GONE
            } else {
                helper.setGone(R.id.iv_qa_card_pic, false)
                helper.setGone(R.id.tv_qa_card_picture, true)
                it.visibility = View.VISIBLE
                ImageLoader.load(it, item.picUrl)
            }
        }

        val cev = helper.getView<CustomEditTextClearView>(R.id.cev_qa_card_number)
        val editText = cev.editText
        // The watcher is removed before setText so filling a recycled row does not fire it and
        // write this text into whichever item riskSource holds.
        editText.removeTextChangedListener(qaNameWatcher)
        cev.setText(item.qaName)
        // Adding the watcher only for attached rows prevents a duplicate registration, because
        // onViewAttachedToWindow adds it again later.
        if (helper.itemView.isAttachedToWindow) editText.addTextChangedListener(qaNameWatcher)
        editText.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    focusedEditText = editText
                    riskSource = item
                }
            }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val cev = holder.getView<CustomEditTextClearView>(R.id.cev_qa_card_number)
        cev?.editText?.let {
            it.removeTextChangedListener(qaNameWatcher)
            // Clearing focus keeps a row that has scrolled away from holding input.
            it.clearFocus()
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val cev = holder.getView<CustomEditTextClearView>(R.id.cev_qa_card_number)
        cev?.run {
            editText.addTextChangedListener(qaNameWatcher)
        }
    }

    private val qaNameWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Replaces the focused item's qaName with the field's whole current text.
            riskSource.qaName = s.toString()
        }

    }
}
