/*
 * A memo input made of a title, an edit field and a character counter, inflated from one layout
 * and styled from XML attributes. The constructor reads every attribute first. Only then, using
 * the read-only flag and the final max length, does it decide whether to install the length filter
 * and the counter watcher. The watcher rewrites the counter as "length/max" after text changes and
 * switches its color at the limit. setMemoMode can later switch between editable and read-only,
 * attaching the filter and watcher once if the constructor skipped them. Text is read through
 * memoContent, memoContext or the exposed EditText.
 */
package com.jalrevio.erp.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalrevio.erp.R
import com.jalrevio.erp.utils.EmojiManager
import watcher.CallbackTextWatcher

/**
 * SetTextI18n is suppressed because the counter text is built by string concatenation.
 */
@SuppressLint("SetTextI18n")
class CustomMemoLayout @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defAttrStyle: Int = 0
) : LinearLayout(context, attributeSet, defAttrStyle) {

    /**
     * Shared by the filter and the counter; the count_maxLength attribute can replace the 500
     * default before either is set up.
     */
    private var maxLength: Int = 500
    /**
     * Restored as the edit field's minimum height when setMemoMode switches back to editable.
     */
    private var defaultMinHeight = resources.getDimension(R.dimen.dp_64)
    private val overLimitColor = ContextCompat.getColor(context, R.color.black_617D7F)
    private val normalCountColor = ContextCompat.getColor(context, R.color.black_A8ABB0)
    private lateinit var tvMemoTitle: TextView
    private lateinit var etMemoInfo: EditText
    private lateinit var tvMemoCount: TextView
    /**
     * Set only from the edit_readOnly attribute; setMemoMode does not update it.
     */
    private var readOnly: Boolean = false
    /**
     * Captured before the attribute loop, so it holds the hint from the inflated layout, which
     * setMemoMode(false) puts back.
     */
    private var hintText: CharSequence? = null
    /**
     * Keeps setMemoMode from adding a second filter-and-watcher pair when the constructor already
     * added one.
     */
    private var watcherAttached: Boolean = false

    /**
     * Blank text gives null, for example "   " yields null, while non-blank text is returned
     * untrimmed.
     */
    val memoContent: String? get() = etMemoInfo.editableText.toString().takeIf(String::isNotBlank)
    val editText: EditText get() = etMemoInfo

    /**
     * In the layout editor nothing is inflated, so the lateinit views stay unset and touching them
     * would throw.
     */
    init {
        if (!isInEditMode) {
            orientation = VERTICAL
            // With attachToRoot true, inflate returns this layout, so the lookups below search its
            // new children.
            val rootView = LayoutInflater.from(context).inflate(R.layout.custom_layout_memo, this, true)
            tvMemoTitle = rootView.findViewById(R.id.tv_memo_title)
            etMemoInfo = rootView.findViewById(R.id.et_memo_content)
            tvMemoCount = rootView.findViewById(R.id.tv_memo_count)
            val defaultTextSize = resources.getDimension(R.dimen.sp_16)
            val countTextSize = resources.getDimension(R.dimen.sp_10)
            val titleTextSize = resources.getDimension(R.dimen.sp_14)
            val titleMarginBottom = resources.getDimension(R.dimen.dp_5)
            hintText = etMemoInfo.hint
            val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomMemoLayout, defAttrStyle, 0)
            // getIndex maps positions 0 until indexCount to only the attributes actually set in
            // XML or the style, so each branch runs only for a present attribute.
            val indexMapper = MemoAttrIndexMapper(typedArray)
            (0 until typedArray.indexCount).asSequence().map(indexMapper).forEach { attrIndex ->
                when (attrIndex) {
                    R.styleable.CustomMemoLayout_edit_backgroundColor -> etMemoInfo.setBackgroundColor(
                        typedArray.getColor(attrIndex, ContextCompat.getColor(getContext(), android.R.color.transparent))
                    )
                    R.styleable.CustomMemoLayout_edit_col -> etMemoInfo.setTextColor(
                        typedArray.getColor(attrIndex, ContextCompat.getColor(getContext(), R.color.black_00A5FF))
                    )
                    // A blank hint attribute is ignored and the layout's own hint stays.
                    R.styleable.CustomMemoLayout_edit_hintText -> if (!typedArray.getString(attrIndex).isNullOrBlank()) {
                        etMemoInfo.hint = typedArray.getString(attrIndex)
                    }
                    R.styleable.CustomMemoLayout_edit_textSize -> etMemoInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(attrIndex, defaultTextSize))
                    R.styleable.CustomMemoLayout_edit_readOnly -> readOnly = typedArray.getBoolean(attrIndex, false)
                    // Changing the paint directly does not redraw the view, so invalidate is
                    // called when bold is switched on.
                    R.styleable.CustomMemoLayout_title_textBold -> typedArray.getBoolean(attrIndex, true).also {
                        tvMemoTitle.paint.isFakeBoldText = it
                        if (it) tvMemoTitle.invalidate()
                    }
                    // The margin only takes effect once the modified params are assigned back to
                    // the title.
                    R.styleable.CustomMemoLayout_title_marginBottom -> (tvMemoTitle.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        bottomMargin = typedArray.getDimension(attrIndex, titleMarginBottom).toInt()
                        tvMemoTitle.layoutParams = this
                    }
                    R.styleable.CustomMemoLayout_count_col -> tvMemoCount.setTextColor(
                        typedArray.getColor(attrIndex, normalCountColor)
                    )
                    R.styleable.CustomMemoLayout_count_textSize -> tvMemoCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(attrIndex, countTextSize))
                    // Without this attribute the counter keeps its layout text until the first
                    // edit.
                    R.styleable.CustomMemoLayout_count_maxLength -> {
                        maxLength = typedArray.getInt(attrIndex, 500)
                        tvMemoCount.text = "0/$maxLength"
                    }
                    R.styleable.CustomMemoLayout_title_color -> tvMemoTitle.setTextColor(
                        typedArray.getColor(attrIndex, ContextCompat.getColor(getContext(), R.color.black_00A5FF))
                    )
                    // Despite the attribute's name, this sets the title's text, not a hint.
                    R.styleable.CustomMemoLayout_title_hintText -> tvMemoTitle.text = typedArray.getString(attrIndex)
                    R.styleable.CustomMemoLayout_title_textSize -> tvMemoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(attrIndex, titleTextSize))
                }
            }
            // The TypedArray is recycled only after the loop, because every branch reads from it.
            typedArray.recycle()

            // The read-only branch installs neither filter nor watcher, so watcherAttached stays
            // false for setMemoMode.
            if (readOnly) {
                etMemoInfo.hint = "暂无数据"
                etMemoInfo.isEnabled = false
                tvMemoCount.visibility = GONE
                // minHeight and minimumHeight are both lowered so the disabled field can shrink to
                // its content.
                etMemoInfo.minHeight = 1
                etMemoInfo.minimumHeight = 1
            } else {
                // The filter is built here, after the attributes were read, so it uses the final
                // maxLength.
                etMemoInfo.filters = EmojiManager.getEmojiFilter(maxLength)
                etMemoInfo.addTextChangedListener(CallbackTextWatcher().apply {
                    onAfterChanged {
                        it.toString().also {
                            // With maxLength 500, a 500-character text shows "500/500" in
                            // overLimitColor, while 499 characters shows "499/500" in the normal
                            // color.
                            if (it.length >= maxLength) {
                                tvMemoCount.setTextColor(overLimitColor)
                            } else {
                                tvMemoCount.setTextColor(normalCountColor)
                            }
                            tvMemoCount.text = "${it.length}/${maxLength}"
                        }
                    }
                })
                watcherAttached = true
            }
        }
    }

    /**
     * The filter and watcher are attached even when switching to read-only, but only if none were
     * attached before.
     */
    fun setMemoMode(readOnlyMode: Boolean) {
        if (!watcherAttached) {
            etMemoInfo.filters = EmojiManager.getEmojiFilter(maxLength)
            etMemoInfo.addTextChangedListener(CallbackTextWatcher().apply {
                onAfterChanged {
                    it.toString().also {
                        // This watcher uses the over-limit color only when the length equals
                        // maxLength exactly.
                        if (it.length == maxLength) {
                            tvMemoCount.setTextColor(overLimitColor)
                        } else {
                            tvMemoCount.setTextColor(normalCountColor)
                        }
                        tvMemoCount.text = "${it.length}/${maxLength}"
                    }
                }
            })
            watcherAttached = true
        }
        if (readOnlyMode) {
            etMemoInfo.hint = "暂无数据"
            etMemoInfo.isEnabled = false
            tvMemoCount.visibility = GONE
            etMemoInfo.minHeight = 1
            etMemoInfo.minimumHeight = 1
        } else {
            etMemoInfo.isEnabled = true
            etMemoInfo.hint = hintText
            tvMemoCount.visibility = VISIBLE
            // The dp_64 dimension is converted to whole pixels by truncation.
            etMemoInfo.minHeight = defaultMinHeight.toInt()
        }
    }

    fun setMemoContext(newContext: CharSequence?) {
        // setText goes through the attached watcher, if there is one, so the counter follows
        // programmatic text too.
        etMemoInfo.setText(newContext)
    }

    /** The memo text as a property; its setter is [setMemoContext]. */
    var memoContext: CharSequence?
        get() = etMemoInfo.text
        /**
         * The JvmName keeps this setter's JVM signature from clashing with the setMemoContext
         * function above.
         */
        @JvmName("assignMemoContext") set(value) = setMemoContext(value)
}
