/*
 * Renders quality risk items either as a count field (type 0) or as a yes/no button pair (type 1),
 * and stores each answer as a string in the item's subTotal. In edit mode the controls are enabled
 * and write back: yes/no clicks set "1" or "0" directly. Typed counts go through one shared
 * TextWatcher into whichever item last gave its field focus. The watcher is added when a count row
 * enters the window and removed when it leaves. Outside edit mode the controls are disabled and
 * only show the stored values.
 */
package com.jalrevio.erp.engineer.adapter

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.entity.QaRiskItem
import com.jalrevio.erp.widget.ShapeButton

/**
 * 质量评估项
 */
class QaSourceRiskAdapter(context: Context, data: List<QaRiskItem>, hasWriteAuthority: Boolean, isEditMode: Boolean) :
    BaseMultiItemQuickAdapter<QaRiskItem, BaseViewHolder>(data) {

    private val normalColor: Int = ContextCompat.getColor(context, R.color.base_text_color_grey)
    private val selectColor: Int = ContextCompat.getColor(context, R.color.base_main_blue)
    private val selectStroke: Int = ContextCompat.getColor(context, R.color.base_card_background_blue)
    private val normalStroke: Int = ContextCompat.getColor(context, R.color.base_stroke_grey)

    /**
     * Both fields are set only by a count field's focus listener, and the shared watcher writes
     * into riskSource, so a field must have gained focus before its text changes reach the
     * watcher.
     */
    private lateinit var focusedEditText : EditText
    private lateinit var riskSource: QaRiskItem
    //标记编辑模式false:非编辑
    private var editMode: Boolean = isEditMode
    //标记是否有填写或修改权限
    private  var hasWriteAuthority : Boolean = hasWriteAuthority
/**
 * Only view types 0 and 1 are registered, so every QaRiskItem must report one of them as its
 * itemType.
 */
init {
    addItemType(0, R.layout.item_qa_risk_sub_count)
    addItemType(1, R.layout.item_qa_risk_sub_yes_no)
}

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if(TextUtils.isEmpty(s)){
            }
        }

        // An emptied field is stored as "0", and edit mode shows "0" as an empty field, so
        // clearing the field and entering zero look the same.
        override fun afterTextChanged(s: Editable?) {
            val countTitle:String = s.toString()
            if (TextUtils.isEmpty(countTitle)){
                riskSource.subTotal = "0"
            }else{
                riskSource.subTotal = countTitle
            }
        }

    }

    override fun convert(holder: BaseViewHolder, item: QaRiskItem) {
        holder.setText(R.id.tvItemTitle, item.subTitle)
        if (editMode){
            when(holder.itemViewType){
                0 -> {
                    val etCount:EditText = holder.getView(R.id.etCount)
                    holder.setText(R.id.tvCountUnit,item.subUnit)
                    etCount.hint = "整数，上限" + item.maxCount
                    etCount.isEnabled = true
                    if ("0" == item.subTotal){
                        holder.setText(R.id.etCount, null as String?)
                    }else{
                        holder.setText(R.id.etCount, item.subTotal)
                    }
                    // The listener is set again on every bind, so a recycled field records its
                    // current item when focused; this is how the shared watcher learns where typed
                    // text belongs.
                    etCount.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                        if (hasFocus) {
                            focusedEditText = etCount
                            riskSource = item
                        }
                    }
                }
                1 -> {
                    val shapeYesButton: ShapeButton = holder.getView(R.id.sb_yes)
                    val shapeNoButton: ShapeButton = holder.getView(R.id.sb_no)
                    holder.setEnabled(R.id.sb_yes,true)
                        .setEnabled(R.id.sb_no,true)
                    if ("1" == item.subTotal){
                        updateButtonStyle(shapeYesButton,true)
                        updateButtonStyle(shapeNoButton,false)
                    }else if ("0" == item.subTotal){
                        updateButtonStyle(shapeYesButton,false)
                        updateButtonStyle(shapeNoButton,true)
                    }else{
                        updateButtonStyle(shapeYesButton,false)
                        updateButtonStyle(shapeNoButton,false)
                    }
                    // Each click stores the answer first and then restyles both buttons; the
                    // strokeColor checks skip updateButtonStyle for a button whose stroke already
                    // differs as tested.
                    shapeYesButton.setOnClickListener { v ->
                        item.subTotal = "1"
                        if (shapeYesButton.strokeColor != selectColor){
                            updateButtonStyle(shapeYesButton,true)
                        }
                        if (shapeNoButton.strokeColor != normalColor){
                            updateButtonStyle(shapeNoButton,false)
                        }
                    }
                    shapeNoButton.setOnClickListener { v ->
                        item.subTotal = "0"
                        if (shapeNoButton.strokeColor != selectColor){
                            updateButtonStyle(shapeNoButton,true)
                        }
                        if (shapeYesButton.strokeColor != normalColor){
                            updateButtonStyle(shapeYesButton,false)
                        }
                    }
                }
            }
        }else{
            when(holder.itemViewType){
                0 -> {
                    val etCount:EditText = holder.getView(R.id.etCount)
                    holder.setText(R.id.tvCountUnit,item.subUnit)
                    etCount.isEnabled = false
                    if ("0" == item.subTotal){
                        // For a zero count in read-only mode, users with write authority get the
                        // limit hint and a single-space text, while others get the 待输入 hint and
                        // empty text.
                        if (hasWriteAuthority){
                            etCount.hint = "整数，上限" + item.maxCount
                            holder.setText(R.id.etCount, " ")
                        }else{
                            etCount.hint = "待输入"
                            holder.setText(R.id.etCount, "")
                        }
                    }else{
                        holder.setText(R.id.etCount, item.subTotal)
                    }
                }
                1 -> {
                    val shapeYesButton: ShapeButton = holder.getView(R.id.sb_yes)
                    val shapeNoButton: ShapeButton = holder.getView(R.id.sb_no)
                    holder.setEnabled(R.id.sb_yes,false)
                        .setEnabled(R.id.sb_no,false)
                    if ("1" == item.subTotal){
                        updateButtonStyle(shapeYesButton,true)
                        updateButtonStyle(shapeNoButton,false)
                    }else if ("0" == item.subTotal){
                        updateButtonStyle(shapeYesButton,false)
                        updateButtonStyle(shapeNoButton,true)
                    }else{
                        updateButtonStyle(shapeYesButton,false)
                        updateButtonStyle(shapeNoButton,false)
                    }
                }
            }
        }
    }


    /**
     * Only the flag changes; rows already bound keep their enabled state and listeners until they
     * are bound again, so the list must be refreshed to apply the change.
     */
    fun setEditMode(isEdit: Boolean) {
        this.editMode = isEdit
    }
    /**
     * Removing the shared watcher on detach stops an off-screen, reusable field from writing into
     * riskSource through it.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder.itemViewType == 0) {
            val etCount: EditText = holder.getView(R.id.etCount)
            etCount.removeTextChangedListener(textWatcher)
            etCount.clearFocus()

        }
    }

    /**
     * Adds the single shared watcher as each count field appears, and the removal on detach
     * balances it.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder.itemViewType == 0) {
            val etCount: EditText = holder.getView(R.id.etCount)
            etCount.addTextChangedListener(textWatcher)
        }

    }


    /**
     * Selected buttons use the main blue with the blue card background color, and unselected ones
     * use grey with the grey stroke color; the text color is also passed first to setColors.
     */
    private fun updateButtonStyle(button: ShapeButton, isSelected: Boolean) {
        if (isSelected) {
            button.setTextColor(selectColor)
            button.setColors(selectColor, selectStroke)
        } else {
            button.setTextColor(normalColor)
            button.setColors(normalColor, normalStroke)
        }
    }



}
