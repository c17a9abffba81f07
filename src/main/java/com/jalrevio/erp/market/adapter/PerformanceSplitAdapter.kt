/*
 * Binds each performance split row (member name, main-salesman checkbox, duty memo and two percent
 * fields) and keeps the model and the fragment's totals in step with typing. One watcher instance
 * per field kind is shared by every row. Each watcher is attached when a row's view enters the
 * window, removed when it leaves, and writes to whichever row the focus listeners last recorded. A
 * field must therefore gain focus, which sets focusSplit and the matching EditText, before its
 * watcher can act on typed text. convert raises isBinding while it fills the views, so the shared
 * watchers skip that programmatic text.
 */
package com.jalrevio.erp.market.adapter

import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalrevio.erp.R
import com.jalrevio.erp.market.entity.PerformanceSplit
import com.jalrevio.erp.market.fragment.PerformanceSplitFragment
import com.jalrevio.erp.utils.NumberUtils
import com.jalrevio.erp.utils.SimpleTextWatcher
import com.jalrevio.erp.utils.StringUtils
import com.jalrevio.erp.widget.CustomMemoLayout

class PerformanceSplitAdapter(
    val fragment: PerformanceSplitFragment,
    data: MutableList<PerformanceSplit>
) :
    BaseQuickAdapter<PerformanceSplit, BaseViewHolder>(
        R.layout.item_performance_split,
        data
    ) {


    /**
     * Row whose field last gained focus. Only the focus callbacks set it, and the shared watchers
     * write their values into it.
     */
    private lateinit var focusSplit: PerformanceSplit
    /**
     * Performance field of the focused row, which achievementWatcher rewrites in place when the
     * input breaks a rule.
     */
    private lateinit var focusEtPerformance: EditText
    /**
     * Cost field of the focused row, which costWatcher rewrites in place when the input breaks a
     * rule.
     */
    private lateinit var focusEtCost: EditText

    // True while convert fills a row, so the shared watchers ignore those programmatic changes.
    private var isBinding = false

    /**
     * Limits for both percent fields: at most two digits after the point, and any value above 100
     * is replaced by 100.
     */
    val decimalPlaces = 2
    val maxValue = 100

    /**
     * Copies the memo text into the focused row on every edit.
     */
    private val memberDutyWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            super.afterTextChanged(s)
            if (isBinding) return
            focusSplit.memberDuty = s.toString()
        }
    }

    /**
     * Cleans up cost input while it is typed, then re-sums the cost column of every row.
     */
    private val costWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            if (isBinding) return

            val str = s.toString()


            if (str.contains(".")) {
                // Counts the digits after the point. For "12.345" the point is at index 2, and 6 -
                // 1 - 2 = 3 > 2, so the text becomes "12.34" with the cursor at the end.
                if (s.length - 1 - str.indexOf(".") > decimalPlaces) {
                    val truncated = str.subSequence(0, str.indexOf(".") + decimalPlaces + 1)
                    focusEtCost.setText(truncated)
                    focusEtCost.setSelection(truncated.length)
                }
            }
            // A lone "." becomes "0." with the cursor placed after the point.
            if (str.trim { it <= ' ' } == ".") {
                //如果以"."为第一位
                val prefixed = StringUtils.concat("0", str)
                focusEtCost.setText(prefixed)
                focusEtCost.setSelection(2)
            }
            // A leading zero followed by anything but a point is cut back to "0", so "05" shows
            // "0". The return skips the max check for this pass.
            if (str.startsWith("0")) {
                if (str.trim { it <= ' ' }.length > 1) {
                    if (str[1] != '.') {
                        focusEtCost.setText(s.subSequence(0, 1))
                        focusEtCost.setSelection(1)
                        return
                    }
                }
            }
            // Text above maxValue is replaced by it, so "150" becomes "100". Text that doesn't
            // parse counts as 0 and is left unchanged.
            if (!TextUtils.isEmpty(str) && maxValue < Int.MAX_VALUE) {
                if ((str.toDoubleOrNull() ?: 0.0) > maxValue) {
                    val msg: String = maxValue.toString()
                    focusEtCost.setText(msg)
                    focusEtCost.setSelection(msg.length)
                }
            }


        }

        // Stores the formatted text on the focused row. It then sums costPercentShow over all
        // rows, skipping null or blank entries, and reports the sum as total 2.
        override fun afterTextChanged(s: Editable) {
            super.afterTextChanged(s)
            if (isBinding) return
            focusSplit.costPercentShow = NumberUtils.formatPercentString(s.toString())

            var total = 0.0

            mData.forEach {
                if (!it.costPercentShow.isNullOrBlank()) {
                    total += (it.costPercentShow
                        ?: "0.00").toDouble()
                }
            }

            fragment.showTotal(2, total)

        }
    }

    /**
     * Same input rules as costWatcher, applied to the performance field through
     * focusEtPerformance.
     */
    private val achievementWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            if (isBinding) return

            val str = s.toString()


            if (str.contains(".")) {
                if (s.length - 1 - str.indexOf(".") > decimalPlaces) {
                    val truncated = str.subSequence(0, str.indexOf(".") + decimalPlaces + 1)
                    focusEtPerformance.setText(truncated)
                    focusEtPerformance.setSelection(truncated.length)

                }
            }
            if (str.trim { it <= ' ' } == ".") {
                //如果以"."为第一位
                val prefixed = StringUtils.concat("0", str)
                focusEtPerformance.setText(prefixed)
                focusEtPerformance.setSelection(2)

            }
            if (str.startsWith("0")) {
                if (str.trim { it <= ' ' }.length > 1) {
                    if (str[1] != '.') {
                        focusEtPerformance.setText(s.subSequence(0, 1))
                        focusEtPerformance.setSelection(1)
                        return
                    }
                }
            }
            if (!TextUtils.isEmpty(str) && maxValue < Int.MAX_VALUE) {
                if ((str.toDoubleOrNull() ?: 0.0) > maxValue) {
                    val msg = maxValue.toString()

                    focusEtPerformance.setText(msg)
                    focusEtPerformance.setSelection(msg.length)
                }
            }
        }

        // After storing the focused row's performance text, recomputes both column sums over all
        // rows. It reports the performance sum as total 1 and the cost sum as total 2.
        override fun afterTextChanged(s: Editable) {
            super.afterTextChanged(s)
            if (isBinding) return
            focusSplit.achievementPercentShow = NumberUtils.formatPercentString(s.toString())

            var totalAmount = 0.0
            var totalCost = 0.0

            mData.forEach {
                if (!it.achievementPercentShow.isNullOrBlank()) {
                    totalAmount += (it.achievementPercentShow
                        ?: "0.00").toDouble()
                }

                if (!it.costPercentShow.isNullOrBlank()) {
                    totalCost += (it.costPercentShow
                        ?: "0.00").toDouble()
                }
            }

            fragment.showTotal(1, totalAmount)
            fragment.showTotal(2, totalCost)
        }
    }


    /**
     * Memo focus only records the row, because memberDutyWatcher needs no EditText reference.
     */
    private fun onSplitFocusChanged(item: PerformanceSplit, v: View?, hasFocus: Boolean) {

        if (hasFocus) {
            focusSplit = item
        }
    }

    /**
     * Gaining focus points costWatcher at this row and its cost field.
     */
    private fun onCostFocusChanged(
        item: PerformanceSplit,
        etCostPercent: EditText,
        v: View?,
        hasFocus: Boolean
    ) {
        if (hasFocus) {
            focusSplit = item
            focusEtCost = etCostPercent
        }


    }

    /**
     * Gaining focus points achievementWatcher at this row. On losing focus, if the cost field
     * still shows "0.00", the performance text is copied into both the cost field and
     * item.costPercentShow, so entering 30 also leaves the cost at 30.
     */
    private fun onPerformanceFocusChanged(
        item: PerformanceSplit,
        etAchievementPercent: EditText,
        etCostPercent: EditText,
        v: View?,
        hasFocus: Boolean
    ) {
        if (hasFocus) {
            focusSplit = item
            focusEtPerformance = etAchievementPercent
        } else {
            if (etCostPercent.editableText.toString() == "0.00") {
                val money = etAchievementPercent.editableText.toString()
                etCostPercent.setText(money)
                item.costPercentShow = money
            }
        }
    }


    override fun convert(holder: BaseViewHolder, item: PerformanceSplit) {
        val memoLayout = holder.getView<CustomMemoLayout>(R.id.memoLayout)
        // Raised before any setText, so the shared watchers ignore the bound values if they are
        // already on this recycled view. It is lowered before the focus listeners are set.
        isBinding = true
        memoLayout.setMemoContext(item.memberDuty)
        val etPerformance = holder.getView<EditText>(R.id.etPerformance)
        val etCost = holder.getView<EditText>(R.id.etCost)
        holder.setText(
            R.id.tvSaleman,
            item.memberName + "（" + item.orgName + "）"
        )
            .setChecked(R.id.cbMainSaleman, item.memberType == 18114)
            .addOnClickListener(R.id.cbMainSaleman)
        // Null percents are defaulted to "0.00" on the model itself. onPerformanceFocusChanged
        // treats that same value as an untouched cost.
        if (item.achievementPercentShow == null) {
            item.achievementPercentShow = "0.00"
        }
        etPerformance.setText(NumberUtils.formatTwoDecimalsString(item.achievementPercentShow))
        if (item.costPercentShow == null) {
            item.costPercentShow = "0.00"
        }
        etCost.setText(NumberUtils.formatTwoDecimalsString(item.costPercentShow))
        isBinding = false

        // The focus listeners are replaced on every bind, so each one captures the current item
        // rather than the row previously shown in this view.
        memoLayout.editText.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                onSplitFocusChanged(item, v, hasFocus)
            }

        etPerformance.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                onPerformanceFocusChanged(item, etPerformance, etCost, v, hasFocus)
            }

        etCost.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                onCostFocusChanged(item, etCost, v, hasFocus)
            }
    }

    /**
     * Removes the shared watchers and clears focus when a view leaves the window. As a result,
     * only attached rows carry the watchers.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)

        val memoLayout = holder.getView<CustomMemoLayout>(R.id.memoLayout)

        memoLayout?.editText?.removeTextChangedListener(memberDutyWatcher)
        memoLayout?.editText?.clearFocus()

        val etCost = holder.getView<EditText>(R.id.etCost)
        etCost?.removeTextChangedListener(costWatcher)
        etCost?.clearFocus()

        val etPerformance = holder.getView<EditText>(R.id.etPerformance)
        etPerformance?.removeTextChangedListener(achievementWatcher)
        etPerformance?.clearFocus()

    }

    /**
     * Adds back the watchers removed on detach. Without that removal, a view attached again would
     * hold the same watcher twice and react to each change twice.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)

        val memoLayout = holder.getView<CustomMemoLayout>(R.id.memoLayout)
        memoLayout?.editText?.addTextChangedListener(memberDutyWatcher)

        val etCost = holder.getView<EditText>(R.id.etCost)
        etCost?.addTextChangedListener(costWatcher)

        val etPerformance = holder.getView<EditText>(R.id.etPerformance)
        etPerformance?.addTextChangedListener(achievementWatcher)
    }

}
