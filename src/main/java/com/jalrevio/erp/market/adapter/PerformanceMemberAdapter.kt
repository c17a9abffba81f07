/*
 * Binds team-member rows for a contract performance split, where each member's achievement share
 * can be typed as a percentage. One TextWatcher is shared by every row. It trims the typed value
 * and writes it into the item last recorded by a row's focus listener. The watcher is detached
 * while convert sets text and while a row is off the window, and is added again on attach.
 */
package com.jalrevio.erp.market.adapter

import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.market.entity.PerformanceMember
import com.jalrevio.erp.utils.StringUtils
import com.jalrevio.erp.widget.CustomEditTextClearView

/**
 * Description:合同绩效 调整 团队成员
 */
class PerformanceMemberAdapter(data: MutableList<PerformanceMember>) : BaseQuickAdapter<PerformanceMember, BaseViewHolder>(R.layout.item_performance_member, data) {

    /**
     * Reads and rewrites through tmpEditable and clueOpportunity. Each setText on tmpEditable
     * re-enters this watcher, which runs its checks again on the corrected text.
     */
    private val textWatcher = object : TextWatcher {
        private var lastText: String? = ""
        private var maxDecimalDigits = 2
        private val maxValue = 100

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            lastText = s.toString()
            // 限制小数点后两位
            if (lastText != null && lastText!!.contains(".")) {
                // Counts the digits after the point. For "12.345", 6 - 1 - 2 = 3 exceeds 2, so the
                // text is cut to "12.34" and the cursor moves to its end.
                if (s.length - 1 - lastText!!.indexOf(".") > maxDecimalDigits) {
                    val substring = lastText!!.subSequence(0, lastText!!.indexOf(".") + maxDecimalDigits + 1).toString()
                    tmpEditable.setText(substring)
                    clueOpportunity.achievementPercentShow = substring
                    tmpEditable.setSelection(substring.length)
                }else{
                    clueOpportunity.achievementPercentShow = lastText
                }
            }else if (!lastText!!.contains(".")){
                clueOpportunity.achievementPercentShow = lastText
            }

        // 首位为点时，默认补齐0
        if(lastText != null && lastText!!.trim().substring(0) == ".") {
            // Reached only when the trimmed text is exactly ".". It becomes "0." with the cursor
            // after the point.
            val substring = StringUtils.concat("0", lastText)
            tmpEditable.setText(substring)
            clueOpportunity.achievementPercentShow = substring
            tmpEditable.setSelection(2)
        }


        // 处理0开头的数字
        if (lastText != null && lastText!!.startsWith("0") && lastText!!.trim().length > 1) {
            // For "05" the second character is "5", so the text is reset to "0". "0.5" passes
            // because its second character is the point.
            val substring = lastText!!.substring(1, 2)
            if (substring != ".") {
                tmpEditable.setText(s.subSequence(0, 1))
                tmpEditable.setSelection(1)
                return
            }
        }

        // 限制整数位最大输入值
        if (!TextUtils.isEmpty(lastText) && maxValue < Int.MAX_VALUE) {
            // For "150", 150.0 exceeds 100, so both the field and the item become "100".
            if (lastText!!.toDouble() > maxValue) {
                val substring = maxValue.toString()
                tmpEditable.setText(maxValue.toString())
                clueOpportunity.achievementPercentShow = substring
                tmpEditable.setSelection(substring.length)
            }
        }
    }

    override fun afterTextChanged(editable: Editable?) {
    }
}

override fun convert(holder: BaseViewHolder, item: PerformanceMember) {
    // Members are numbered from 1 by adapter position.
    holder.setText(R.id.tv_member_number, "团队成员${holder.absoluteAdapterPosition + 1}")
    val etName = holder.getView<CustomEditTextClearView>(R.id.et_name)
    val etDept = holder.getView<CustomEditTextClearView>(R.id.et_dept_name)
    etName.setTextViewString(item.memberName)
    etDept.setTextViewString(item.departMentName)

    val etProportion = holder.getView<CustomEditTextClearView>(R.id.et_proportion)
    // Binding sets text programmatically; keep the shared watcher off while it does.
    etProportion.editText.removeTextChangedListener(textWatcher)

    if (item.editable) {
        etProportion.setEtEnable(true)
        etProportion.setDrawableRightShow(true)
        //添加监听
        val editText = etProportion.editText
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        editText.setText(item.achievementPercentShow)
        // Focusing a row points the shared watcher at this EditText and item, so later typing is
        // written to them.
        editText.setOnFocusChangeListener { _, _ ->
            this.tmpEditable = editText
            this.clueOpportunity = item
        }
    } else {
        etProportion.setEtEnable(false)
        etProportion.setDrawableRightShow(false)
        etProportion.setTextViewString(item.achievementPercentShow)
    }
    // A row bound while detached gets the watcher from onViewAttachedToWindow instead.
    if (etProportion.editText.isAttachedToWindow) {
        etProportion.editText.addTextChangedListener(textWatcher)
    }

    holder.addOnClickListener(R.id.tv_status, R.id.et_name)
}


/**
 * A detached row stops feeding the shared watcher and drops focus.
 */
override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
    super.onViewDetachedFromWindow(holder)
    val etProportion = holder.getView<CustomEditTextClearView>(R.id.et_proportion)
    etProportion?.apply {
        editText.removeTextChangedListener(textWatcher)
        editText.clearFocus()
    }
}


override fun onViewAttachedToWindow(holder: BaseViewHolder) {
    super.onViewAttachedToWindow(holder)
    holder.getView<CustomEditTextClearView>(R.id.et_proportion)?.apply {
        editText.addTextChangedListener(textWatcher)
    }
}

/**
 * These are set only by a row's focus listener and read by the watcher.
 */
private lateinit var tmpEditable: EditText
private lateinit var clueOpportunity: PerformanceMember


}
